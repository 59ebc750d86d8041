/*
 * Groups patient-side POST calls for coupons, orders, consultation, videos, feedback, balance and
 * payment. Each method sends Request.Method.POST, its patients/ path, the caller's tag and
 * callBackflag, and the constructor's callback through sendMd5PostRequest.
 */
package com.telvemex.doctor.netserver;

import com.android.volley.Request;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.http.HttpCallback;

public class PatientServer extends BaseServer {
    public PatientServer(HttpCallback callback) {
        super(callback);
    }

    public void getCoupons(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/coupons", tag, callBackflag, mCallback);
    }


    /**
     * startOrder and patientConsult post to separate endpoints, patients/startOrder and
     * patients/consult.
     */
    public void startOrder(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/startOrder", tag, callBackflag, mCallback);
    }


    public void patientConsult(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/consult", tag, callBackflag, mCallback);
    }


    /**
     * Posts to patients/allVideo; DoctorServer.docAllVideo posts to the doctor/allVideo
     * counterpart.
     */
    public void getVideoList(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/allVideo", tag, callBackflag, mCallback);
    }

    /**
     * Posts to patients/cancelAssociate, the counterpart of HomeServer.attentionDoctor, which
     * posts to patients/associate.
     */
    public void cancelAttention(String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/cancelAssociate", tag, callBackflag, mCallback);
    }

    public void freeBack (String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/patientOpinions", tag, callBackflag, mCallback);
    }

    public void myMoney (String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/patientMoney", tag, callBackflag, mCallback);
    }

    /**
     * balcanePay and aliPay each post to their own path, so the payment route is chosen by which
     * method the caller invokes.
     */
    public void balcanePay (String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/balcanePay", tag, callBackflag, mCallback);
    }

    public void aliPay (String tag, int callBackflag, String... params) {
        sendMd5PostRequest(Request.Method.POST, "patients/alipay", tag, callBackflag, mCallback);
    }
}
