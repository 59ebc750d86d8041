/*
 * Counts down on the main looper. start() fixes an end time on the elapsed-realtime clock and
 * posts an immediate message. Each message recomputes the time left, calls onTick, and posts the
 * next one, until none is left and onFinish runs.
 */
package com.telvemex.doctor.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时: start()后每隔countDownInterval在UI线程调用onTick(剩余毫秒), 到时调用onFinish()
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Time left comes from the clock, not from counting ticks, so a late message does not
            // push back the end.
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                // The shorter wait lands the last delay at the end time. Example: 2500 ms with a
                // 1000 ms interval ticks at 2500, about 1500 and about 500, then finishes.
                sendEmptyMessageDelayed(MSG, Math.min(left, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * 开始(或重新开始)倒计时
     */
    public synchronized void start() {
        mHandler.removeMessages(MSG);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendEmptyMessage(MSG);
    }

    public synchronized void cancel() {
        mHandler.removeMessages(MSG);
    }
}
