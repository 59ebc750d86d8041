/*
 * Stand-in for Mob SMSSDK (the SMS code service can't be had): getVerificationCode makes a random
 * 4-digit code for the phone and logs it (tag "SMSSDK") as the SMS would bring it;
 * submitVerificationCode checks it. Results reach the registered handlers on a worker thread.
 */
package cn.smssdk;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<EventHandler>();
    /** 已发出的验证码, 键为 "国家码 手机号" */
    private static final Map<String, String> sCodes = new ConcurrentHashMap<String, String>();
    private static final Random sRandom = new Random();
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SMSSDK");
            t.setDaemon(true);
            return t;
        }
    });

    public static void registerEventHandler(EventHandler handler) {
        sHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    public static void getVerificationCode(final String country, final String phone) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                String code = String.format("%04d", sRandom.nextInt(10000));
                sCodes.put(country + " " + phone, code);
                Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
                // The data is always Boolean.FALSE here; in SMSSDK a true value marks a number
                // passed by smart verification, with no SMS sent.
                afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
            }
        });
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (code != null && code.equals(sCodes.get(country + " " + phone))) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("phone", phone);
                    data.put("country", country);
                    afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
                } else {
                    // The message is plain text here; SMSSDK's error Throwable carries a JSON
                    // message with status and detail fields.
                    afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("verification code is wrong"));
                }
            }
        });
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : sHandlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
