/*
 * Runs a callback on the main looper after a delay, repeating while looping is set and the
 * callback returns true. Each start removes the pending message first, so at most one is queued by
 * sendEmptyMessageDelayed(long).
 */
package com.telvemex.doctor.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在UI线程延时回调; looping为true时, 回调返回true就按同样的延时再回调一次
 */
public class CoreHandler extends Handler {

    public interface HandlerCallbck {
        boolean dispatchMessage();
    }

    private static final int MSG_CALLBACK = 1;

    private final HandlerCallbck mCallback;
    private final boolean mLooping;
    /**
     * Kept so repeats reuse the delay of the last start call.
     */
    private long mDelayMillis;

    public CoreHandler(HandlerCallbck callback, boolean looping) {
        super(Looper.getMainLooper());
        mCallback = callback;
        mLooping = looping;
    }

    /**
     * delayMillis毫秒后在UI线程调用回调(可在任何线程调用)
     */
    public boolean sendEmptyMessageDelayed(long delayMillis) {
        mDelayMillis = delayMillis;
        removeMessages(MSG_CALLBACK);
        return sendEmptyMessageDelayed(MSG_CALLBACK, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mCallback != null && mCallback.dispatchMessage() && mLooping) {
            // Calls the two-argument Handler method, not the overload above, and reuses
            // mDelayMillis.
            sendEmptyMessageDelayed(MSG_CALLBACK, mDelayMillis);
        }
    }
}
