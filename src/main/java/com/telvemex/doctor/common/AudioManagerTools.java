/*
 * Lazily created singleton holding the system AudioManager, fetched through the application
 * Context. It must first be used after ECApplication.onCreate has run, or getContext returns null.
 */
package com.telvemex.doctor.common;

import android.content.Context;
import android.media.AudioManager;

import com.telvemex.doctor.ECApplication;

public class AudioManagerTools {

    private static AudioManagerTools sInstance;
    private final AudioManager mAudioManager;

    private AudioManagerTools() {
        mAudioManager = (AudioManager) ECApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * synchronized so concurrent first calls share a single instance.
     */
    public static synchronized AudioManagerTools getInstance() {
        if (sInstance == null) {
            sInstance = new AudioManagerTools();
        }
        return sInstance;
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }
}
