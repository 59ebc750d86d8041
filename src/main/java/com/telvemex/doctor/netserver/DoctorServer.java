/*
 * Wraps the doctor-side HTTP endpoints, one method per call, each posting through the inherited
 * sendMd5PostRequest with Request.Method.POST, a relative path, and the caller's tag and
 * callBackflag. Every request carries the same mCallback, the one handed to the constructor, so
 * all calls from one instance are sent with one handler. Paths mix Doctor/, doctor/, DoctorInfo/
 * and patients/ prefixes and are passed exactly as written.
 */
package com.telvemex.doctor.netserver;

import com.android.volley.Request;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.http.HttpCallback;

public class DoctorServer extends BaseServer {
    /**
     * Hands the callback to BaseServer; the methods below read it back as mCallback, so pick the
     * handler meant for every call this instance will make.
     */
    public DoctorServer(HttpCallback callback) {
        super(callback);
    }

    /**
     * Posts to Doctor/getConsult; tag and callBackflag pass through unchanged, the same shape
     * every method below follows, so a new endpoint needs only another one-line method with its
     * path.
     */
    public void getConsult(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getConsult", tag, callBackflag, mCallback);
    }

    /**
     * Account calls: this, docLogin and forgetPassWord differ only in the Doctor/ path they post
     * to.
     */
    public void docRegister(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/register", tag, callBackflag, mCallback);
    }

    public void docLogin(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/login", tag, callBackflag, mCallback);
    }

    public void forgetPassWord(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/forgetPassword", tag, callBackflag, mCallback);
    }

    /**
     * The method name and path differ in wording: doctorCertified posts to Doctor/getCertified.
     */
    public void doctorCertified(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getCertified", tag, callBackflag, mCallback);
    }

    public void doctorArea(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorArea", tag, callBackflag, mCallback);
    }


    /**
     * docOrder and docRefuseOrder post to Doctor/getOrder and Doctor/refuseOrder; the order
     * history goes through docHistoryOrder on the lowercase doctor/ prefix.
     */
    public void docOrder(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getOrder", tag, callBackflag, mCallback);
    }

    public void docRefuseOrder(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/refuseOrder", tag, callBackflag, mCallback);
    }

    /**
     * Video collection set: this, collectVideo, cancelCollectVideo and videoIsCollection post to
     * getCollection, doctorCollection, cancelCollection and isCollection, so each of those server
     * paths has exactly one method here.
     */
    public void getMyCollectionVideoList(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getCollection", tag, callBackflag, mCallback);
    }

    public void collectVideo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorCollection", tag, callBackflag, mCallback);
    }

    public void cancelCollectVideo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/cancelCollection", tag, callBackflag, mCallback);
    }

    public void videoIsCollection(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/isCollection", tag, callBackflag, mCallback);
    }

    /**
     * docAllVideo and docSearchVideo use the lowercase doctor/ prefix, while getVideoInfo posts to
     * patients/getVideoInfo from this doctor class.
     */
    public void docAllVideo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "doctor/allVideo", tag, callBackflag, mCallback);
    }

    public void getVideoInfo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/getVideoInfo", tag, callBackflag, mCallback);
    }

    public void docSearchVideo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "doctor/searchVideo", tag, callBackflag, mCallback);
    }

    /**
     * System message pair: docSysMessage posts to Doctor/doctorMessage and docDelSysMessage to
     * Doctor/delDocMessage.
     */
    public void docSysMessage(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorMessage", tag, callBackflag, mCallback);
    }

    public void docDelSysMessage(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/delDocMessage", tag, callBackflag, mCallback);
    }

    public void docHistoryOrder(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "doctor/historyOrder", tag, callBackflag, mCallback);
    }


    /**
     * Pricing is split over two endpoints, Doctor/pricing here and Doctor/getPricing in
     * docGetPrice.
     */
    public void docPriceSet(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/pricing", tag, callBackflag, mCallback);
    }


    public void docGetPrice(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getPricing", tag, callBackflag, mCallback);
    }


    /**
     * Friend request pair posting to Doctor/receiveFirend and Doctor/refuseFirend; renaming these
     * methods must leave the path strings untouched.
     */
    public void docReceivFriend(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/receiveFirend", tag, callBackflag, mCallback);
    }

    public void docRefuseFriend(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/refuseFirend", tag, callBackflag, mCallback);
    }

    /**
     * Colleague calls: docAddDoctor posts to Doctor/addDoctor, docSearchDoctor to Doctor/getDoctor
     * and docGetJointDoctor to Doctor/partners.
     */
    public void docAddDoctor(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/addDoctor", tag, callBackflag, mCallback);
    }

    public void docSearchDoctor(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getDoctor", tag, callBackflag, mCallback);
    }

    public void docGetJointDoctor(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/partners", tag, callBackflag, mCallback);
    }

    /**
     * Money calls: docWithDrawal, docCashLog and docMoney post to Doctor/withdrawal,
     * Doctor/doctorLog and Doctor/doctorMoney; this class adds no fields that carry anything
     * between them.
     */
    public void docWithDrawal(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/withdrawal", tag, callBackflag, mCallback);
    }

    public void docCashLog(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorLog", tag, callBackflag, mCallback);
    }

    public void docMoney(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorMoney", tag, callBackflag, mCallback);
    }

    /**
     * docInfo posts to Doctor/doctorInfo; doctorSetInfo further down posts to Doctor/setInfo.
     */
    public void docInfo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorInfo", tag, callBackflag, mCallback);
    }

    public void docSuggestion(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorOpinions", tag, callBackflag, mCallback);
    }

    public void docGetCheckMsg(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getMseeage", tag, callBackflag, mCallback);
    }

    /**
     * Cooperation pair on the lowercase doctor/ prefix: openCooperation and setCooperation.
     */
    public void docOpenCooperation(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "doctor/openCooperation", tag, callBackflag, mCallback);
    }

    public void docSetCooperation(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "doctor/setCooperation", tag, callBackflag, mCallback);
    }

    /**
     * Message sound pair: docShowMsgSound posts to Doctor/showSound and docSetMsgSound to
     * Doctor/sound.
     */
    public void docShowMsgSound(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/showSound", tag, callBackflag, mCallback);
    }

    public void docSetMsgSound(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/sound", tag, callBackflag, mCallback);
    }


    /**
     * docGetAllEvaluation uses lowercase doctor/allEva, while getRecommendEvaluation posts to
     * Doctor/talkEva.
     */
    public void docGetAllEvaluation(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "doctor/allEva", tag, callBackflag, mCallback);
    }

    public void getRecommendEvaluation(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/talkEva", tag, callBackflag, mCallback);
    }

    /**
     * getToolsConf and callAssistant are the first calls under the DoctorInfo/ prefix; the quick
     * reply calls at the end share it.
     */
    public void getToolsConf(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "DoctorInfo/confPerson", tag, callBackflag, mCallback);
    }

    public void callAssistant(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "DoctorInfo/callAssistant", tag, callBackflag, mCallback);
    }

    /**
     * getVersion posts to Doctor/getVersion the same way as every other call here, with no
     * handling of its own.
     */
    public void getVersion(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/getVersion", tag, callBackflag, mCallback);
    }

    /**
     * Evaluation collection set: getCollectEva, doctorCollectEva, doctorCancelCollectEva and
     * doctorIsCollectEva post to doctorEva, collectionEva, cancleEva and judgeEva under Doctor/.
     */
    public void getCollectEva(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/doctorEva", tag, callBackflag, mCallback);
    }


    public void doctorCollectEva(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/collectionEva", tag, callBackflag, mCallback);
    }


    public void doctorCancelCollectEva(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/cancleEva", tag, callBackflag, mCallback);
    }

    public void doctorIsCollectEva(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/judgeEva", tag, callBackflag, mCallback);
    }

    public void doctorSetInfo(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "Doctor/setInfo", tag, callBackflag, mCallback);
    }


    /**
     * Quick reply trio under DoctorInfo/: getReplayList posts to doctorReply, addQuickReplay to
     * addReply and delQuickReplay to delReply.
     */
    public void getReplayList(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "DoctorInfo/doctorReply", tag, callBackflag, mCallback);
    }


    public void addQuickReplay(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "DoctorInfo/addReply", tag, callBackflag, mCallback);
    }

    public void delQuickReplay(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "DoctorInfo/delReply", tag, callBackflag, mCallback);
    }
}
