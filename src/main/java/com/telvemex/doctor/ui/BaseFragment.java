/*
 * Base fragment that steps the music-stream volume on the volume keys, supplies default HTTP
 * callback behaviour and starts lazy loading when it becomes visible to the user. onCreate caches
 * the audio manager and the music stream's maximum, and onKeyDown needs both. Until onCreate has
 * run, volume keys fall through to the parent. setUserVisibleHint records visibility in isVisible,
 * then calls onVisible, which runs the subclass's lazyLoad, or calls onInvisible.
 */
package com.telvemex.doctor.ui;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.android.volley.TimeoutError;
import com.telvemex.doctor.common.AudioManagerTools;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用Fragment基类
 */
public abstract class BaseFragment extends CCPFragment implements HttpCallback {

	protected boolean isVisible;

	private FragmentActivity mActionBarActivity;

    private AudioManager mAudioManager;

    private int mMusicMaxVolume;

    public void setActionBarActivity(FragmentActivity activity) {
		this.mActionBarActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioManager = AudioManagerTools.getInstance().getAudioManager();
		mMusicMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && mAudioManager != null) {
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // At or above the maximum, the volume is left unchanged, but the key is still
            // consumed.
            if(currentVolume >= mMusicMaxVolume) {
                LogUtil.d(LogUtil.getLogUtilsTag(BaseFragment.class), "has set the max volume");
            }else {
                // The step is one seventh of the maximum and at least 1. A maximum of 15 gives
                // 15/7 = 2; a maximum of 5 gives 0, which is raised to 1.
                int adj = (mMusicMaxVolume / 7);
                adj = adj == 0 ? 1 : adj;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC , currentVolume + adj, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN &&  mAudioManager != null) {
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int adj = (mMusicMaxVolume / 7);
            adj = adj == 0 ? 1 : adj;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC , currentVolume - adj, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }else {
            return super.onKeyDown(keyCode, event);
        }
        // Both volume branches report the key as handled; every other key goes to the parent.
        return true;
    }

    @Override
	public Map<String, Object> onParams(int paramFlag) {
		// By default no parameters are sent; subclasses fill the map for each request flag.
		return new HashMap<String, Object>();
	}

	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		if(result != null) {
			LogUtil.w( "", result.toString());
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		// A timeout also gets a toast before the error is logged.
		if(error instanceof TimeoutError){
			ToastUtil.showMessage("请求超时,请稍后重试...");
		}
		if(error != null) {
			LogUtil.e( "", error.toString());
		}
	}

	@Override
	public String setToastMessage(int type, int flag) {
		return null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility is read back through getUserVisibleHint after the parent stores it, so each
		// call fires either onVisible or onInvisible.
		if(getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		}else {
			isVisible = false;
			onInvisible();
		}
	}
	
	protected void onVisible() {
		lazyLoad();   
	}
	
	protected abstract void lazyLoad();   
	
	protected void onInvisible() {}
    
}
