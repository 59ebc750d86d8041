package com.telvemex.doctor.netserver;

import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.http.HttpCallback;

/**
 * None of these methods takes params; each sends only its fixed path with tag and flag.
 */
public class HomeServer extends BaseServer {
    public HomeServer(HttpCallback callback) {
        super(callback);
    }

    /**
     * GET calls pass 0 and POST calls pass 1 as the first argument; keep that pairing when adding
     * a call.
     */
    public void getBanner(String tag, int callBackflag) {
        sendGetRequest(0, "patients/getBanner", tag, callBackflag, mCallback);
    }

    public void getRecommendDoctor(String tag, int callBackflag) {
        sendGetRequest(0, "patients/getDoctor", tag, callBackflag, mCallback);
    }

    public void getConsulting(String tag, int callBackflag) {
        sendGetRequest(0, "patients/consulting", tag, callBackflag, mCallback);
    }

    public void getDoctorListByKind(String tag, int callBackflag) {
        sendMd5PostRequest(1, "patients/allDoctor", tag, callBackflag, mCallback);
    }

    public void getDoctorevaluation(String tag, int callBackflag) {
        sendMd5PostRequest(1, "patients/evaluation", tag, callBackflag, mCallback);
    }

    public void getDoctorInfo(String tag, int callBackflag) {
        sendMd5PostRequest(1, "patients/getServer", tag, callBackflag, mCallback);
    }

    public void attentionDoctor(String tag, int callBackflag) {
        sendMd5PostRequest(1, "patients/associate", tag, callBackflag, mCallback);
    }

    public void getChatRecord(String tag, int callBackflag) {
        sendMd5PostRequest(1, "patients/chatRecord", tag, callBackflag, mCallback);
    }
}
