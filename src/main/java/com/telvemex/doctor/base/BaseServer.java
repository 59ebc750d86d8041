/*
 * Sends HTTP requests through one shared Volley RequestQueue and reports results to an
 * HttpCallback. Each helper builds a full URL from getServerUrl plus a path. send then asks
 * callback.onParams(flag) for parameters and puts them in the query for GET or in the form body
 * otherwise. It wraps callback and flag in a ResponseListener that handles both success and error.
 * Requests carry a tag, so cancel(tag) drops every pending request with that tag.
 */
package com.telvemex.doctor.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.telvemex.doctor.ECApplication;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.http.ResponseListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求基类: 路径拼在服务器地址后, 参数在发送时由 callback.onParams(flag) 取得,
 * 结果经 ResponseListener 在UI线程回调
 */
public class BaseServer {

    private static RequestQueue sQueue;

    protected HttpCallback mCallback;

    public BaseServer(HttpCallback callback) {
        mCallback = callback;
    }

    /**
     * 服务器地址, 以 "/" 结尾; 设置为空时用资源里的默认地址
     */
    public static String getServerUrl() {
        String url = ECPreferences.getString(ECPreferenceSettings.SETTINGS_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            url = ECApplication.getContext().getString(R.string.default_server_url);
        }
        // Example: a saved value ending in "api" becomes "api/", so paths are appended without a
        // leading slash.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 七牛上传: 上传地址也是服务器设置
     */
    public static UploadManager newUploadManager() {
        // The same address fills both of Zone's slots, so uploads always go to the server's
        // qiniu/upload path.
        ServiceAddress up = new ServiceAddress(getServerUrl() + "qiniu/upload");
        return new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).build());
    }

    /**
     * Created on first use and started once. synchronized so two threads arriving together cannot
     * build two queues.
     */
    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            Context context = ECApplication.getContext();
            sQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }

    public static void cancel(String tag) {
        // Volley delivers neither success nor error for cancelled requests, so their callbacks are
        // not called.
        getQueue().cancelAll(tag);
    }

    /**
     * Identical to sendGetRequest: the method argument, not the helper's name, decides GET or
     * POST.
     */
    protected void sendMd5PostRequest(int method, String path, String tag, int flag, HttpCallback callback) {
        send(method, getServerUrl() + path, tag, flag, callback);
    }

    protected void sendGetRequest(int method, String path, String tag, int flag, HttpCallback callback) {
        send(method, getServerUrl() + path, tag, flag, callback);
    }

    /**
     * params 依次作为路径的后续段
     */
    protected void sendRequest(int method, String path, String tag, int flag, HttpCallback callback, String... params) {
        // Example: path "order/list" with params "12" and "a b" gives the server URL plus
        // "order/list/12/a%20b". A null param adds an empty segment, as in "order/list//".
        StringBuilder url = new StringBuilder(getServerUrl()).append(path);
        if (params != null) {
            for (String param : params) {
                url.append('/').append(Uri.encode(param == null ? "" : param));
            }
        }
        send(method, url.toString(), tag, flag, callback);
    }

    private void send(int method, String url, String tag, int flag, HttpCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        // Parameters are read at send time on the calling thread, so they reflect the caller's
        // state when the request is made.
        Map<String, Object> map = callback.onParams(flag);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Null values become empty strings; others go through String.valueOf, so an
                // Integer 5 is sent as "5".
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        // Volley does not send a body for GET, so parameters move into the query string here. For
        // other methods getParams supplies the form body instead.
        if (method == Request.Method.GET && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        ResponseListener listener = new ResponseListener(callback, flag);
        // One ResponseListener serves as both the success and the error listener.
        StringRequest request = new StringRequest(method, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is always decoded as UTF-8, whatever charset the headers name.
                    // UTF-8 support is required of every Java platform, so the fallback is not
                    // reached in practice.
                    return Response.success(new String(response.data, "UTF-8"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return super.parseNetworkResponse(response);
                }
            }
        };
        // 不重试, 以免一次操作(如提现)被服务器执行两次
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are never stored in the disk cache, so every call goes to the network.
        request.setShouldCache(false);
        // cancel matches requests against this tag.
        request.setTag(tag);
        getQueue().add(request);
    }
}
