package com.telvemex.doctor.netserver;

import com.android.volley.Request;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.http.HttpCallback;

public class TokenServer extends BaseServer {

    public TokenServer(HttpCallback callback) {
        super(callback);
    }

    /**
     * The only GET here, so it passes Request.Method.GET. sendSetting posts to a "patients/" path
     * despite this class's name.
     */
    public void getToken(String tag, int callBackflag) {
        sendGetRequest(Request.Method.GET, "cloud/qiniu", tag, callBackflag, mCallback);
    }

    public void sendSetting(String tag, int callBackflag) {
        sendMd5PostRequest(Request.Method.POST, "patients/patientsSet", tag, callBackflag, mCallback);
    }
}
