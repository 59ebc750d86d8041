/*
 * Callback contract for a file upload: completion with a Qiniu response, progress per key, and
 * cancellation checks.
 */
package com.telvemex.doctor.interfacer;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 上传文件接口
 */
public interface UpLoadFileInterface {
    public void complete(String key, ResponseInfo info, JSONObject response);

    public void progress(String key, double percent);

    public boolean isCancelled();
}
