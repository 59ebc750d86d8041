/*
 * Base fragment that inflates getLayoutId() as its content view and lets subclasses find views,
 * handle key events and listen for broadcasts. registerReceiver adds actions to a growing set and
 * registers one receiver for all of them on the application context, through
 * ECSuperActivity.register. Each broadcast is routed to handleReceiver. onDestroy unregisters the
 * receiver.
 */
package com.telvemex.doctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Fragment基类: 视图为 getLayoutId() 的布局
 */
public abstract class CCPFragment extends Fragment {

    private View mContentView;
    private final Set<String> mActions = new LinkedHashSet<String>();
    private BroadcastReceiver mReceiver;

    protected abstract int getLayoutId();

    /**
     * 标题栏布局, -1 表示没有
     */
    public int getTitleLayoutId() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mContentView = inflater.inflate(getLayoutId(), container, false);
        return mContentView;
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has run.
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    /**
     * The default false means the key was not consumed. LauncherActivity asks the current tab this
     * before handling the key itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected final void registerReceiver(String[] actions) {
        if (actions == null || getActivity() == null) {
            return;
        }
        for (String action : actions) {
            mActions.add(action);
        }
        // The old receiver is dropped first, so the old and new actions together go through
        // exactly one receiver.
        unregister();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleReceiver(context, intent);
            }
        };
        // On the application context the receiver is not tied to the activity's lifetime. That is
        // why onDestroy must unregister it.
        ECSuperActivity.register(getActivity().getApplicationContext(), mReceiver, mActions);
    }

    private void unregister() {
        if (mReceiver != null && getActivity() != null) {
            getActivity().getApplicationContext().unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    protected void handleReceiver(Context context, Intent intent) {
    }

    public void hideSoftKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        unregister();
        super.onDestroy();
    }
}
