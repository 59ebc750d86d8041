package com.telvemex.doctor.http;

import java.util.Map;

/**
 * 结果回调接口 可以适配handle和volley的回调处理 回调到UI主线程进行处理
 */
public interface HttpCallback {
    /**数据来源：网络或本地**/
    public boolean FROM_NET =true;
    /**
     * Interface fields are implicitly public static final, so these constants are shared by every
     * implementer and name where a result came from.
     */
    public boolean FROM_LOCAL=false;

    /**
     * 设置参数(在这里进行非UI主线程的数据处理)
     * 可以返回null
     * @param flag 回调标示位
     * @return 需要加入到url的参数
     */
    public Map<String,Object> onParams(int flag);

    /**
     * 设置的回调成功的方法
     * @param result 回调结果对象
     * @param flag 每个回调的标志位 由请求者设置
     */
    public void onSuccess(Object result, int flag, boolean isFromCache);

    /**
     * *基于handle的回调
     * 如果处理的内容是设置toast 调用此方法进行toast
     * @param flag
     * @param errorNo 错误码
     */
    public String setToastMessage(int flag, int errorNo);

    /**
     * 设置的回调失败的方法
     * @param error 异常处理
     * @param flag 每个回调的标志位
     */
    public void onFailure(Exception error, int flag);
}
