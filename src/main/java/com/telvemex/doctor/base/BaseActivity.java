/*
 * Base FragmentActivity that answers HttpCallback with defaults. It sends no request parameters,
 * only logs success results, gives no custom toast message, and logs failures, adding a toast for
 * timeouts. Subclasses override only the calls they need.
 */
package com.telvemex.doctor.base;

import android.support.v4.app.FragmentActivity;

import com.android.volley.TimeoutError;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 没有标题栏的Activity基类, 子类自己 setContentView
 */
public class BaseActivity extends FragmentActivity implements HttpCallback {

    @Override
    public Map<String, Object> onParams(int flag) {
        // An empty map means a GET gets no query string and other methods send no form fields.
        return new HashMap<String, Object>();
    }

    @Override
    public void onSuccess(Object result, int flag, boolean isFromCache) {
        if (result != null) {
            LogUtil.w(LogUtil.getLogUtilsTag(getClass()), result.toString());
        }
    }

    @Override
    public String setToastMessage(int flag, int errorNo) {
        return null;
    }

    @Override
    public void onFailure(Exception error, int flag) {
        // Only Volley's TimeoutError shows a toast; every other failure is only logged.
        if (error instanceof TimeoutError) {
            ToastUtil.showMessage("请求超时,请稍后重试...");
        }
        if (error != null) {
            LogUtil.e(LogUtil.getLogUtilsTag(getClass()), error.toString());
        }
    }
}
