/*
 * Sends home-screen and patient-facing requests, all under patients/: three fetches go out as GETs
 * through sendGetRequest, the rest as POSTs through sendMd5PostRequest. Each carries the caller's
 * tag and callBackflag plus the callback given to the constructor, and none of these methods takes
 * a params argument.
 */
package com.telvemex.doctor.netserver;

import com.android.volley.Request;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.http.HttpCallback;

public class HomeServer extends BaseServer {
    /**
     * The callback passed here becomes the mCallback that every request below is sent with.
     */
    public HomeServer(HttpCallback callback) {
        super(callback);
    }

    /**
     * GET calls pass Request.Method.GET and POST calls Request.Method.POST as the first argument;
     * keep that pairing when adding a call.
     */
    public void getBanner(String tag, int callBackflag) {
        sendGetRequest(Request.Method.GET, "patients/getBanner", tag, callBackflag, mCallback);
    }

    public void getRecommendDoctor(String tag, int callBackflag) {
        sendGetRequest(Request.Method.GET, "patients/getDoctor", tag, callBackflag, mCallback);
    }

    public void getConsulting(String tag, int callBackflag) {
        sendGetRequest(Request.Method.GET, "patients/consulting", tag, callBackflag, mCallback);
    }

    /**
     * From here on each call posts, so it uses sendMd5PostRequest rather than the GET helper used
     * above.
     */
    public void getDoctorListByKind(String tag, int callBackflag) {
        sendMd5PostRequest(Request.Method.POST, "patients/allDoctor", tag, callBackflag, mCallback);
    }

    public void getDoctorevaluation(String tag, int callBackflag) {
        sendMd5PostRequest(Request.Method.POST, "patients/evaluation", tag, callBackflag, mCallback);
    }

    public void getDoctorInfo(String tag, int callBackflag) {
        sendMd5PostRequest(Request.Method.POST, "patients/getServer", tag, callBackflag, mCallback);
    }

    public void attentionDoctor(String tag, int callBackflag) {
        sendMd5PostRequest(Request.Method.POST, "patients/associate", tag, callBackflag, mCallback);
    }

    public void getChatRecord(String tag, int callBackflag) {
        sendMd5PostRequest(Request.Method.POST, "patients/chatRecord", tag, callBackflag, mCallback);
    }
}
