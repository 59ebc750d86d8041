/*
 * Adapts one Volley request's success and error callbacks to an HttpCallback, passing along the
 * flag given at construction, and marks every successful string response as coming from the
 * network.
 */
package com.telvemex.doctor.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ResponseListener implements Response.Listener<String>,Response.ErrorListener{

	private HttpCallback callback;
	private int callBackFlag;
	
	public ResponseListener(HttpCallback callback,int callBackFlag){
		this.callback = callback;
		this.callBackFlag = callBackFlag;
	}

	@Override
	public void onResponse(String response) {
		callback.onSuccess(response, callBackFlag,HttpCallback.FROM_NET);
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		 callback.onFailure(volleyError, callBackFlag);
	}
}
