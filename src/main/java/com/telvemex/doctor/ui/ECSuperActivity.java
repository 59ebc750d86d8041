/*
 * Base activity that builds a vertical layout with a TopBarView above the subclass layout from
 * getLayoutId(), then calls onActivityInit. Broadcast handling works like CCPFragment:
 * registerReceiver merges actions into one set and replaces the receiver, and register() is the
 * shared helper both classes use. onDestroy unregisters the receiver.
 */
package com.telvemex.doctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.telvemex.doctor.base.BaseActivity;
import com.telvemex.doctor.common.view.TopBarView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 带标题栏的Activity基类: 标题栏下面是 getLayoutId() 的布局
 */
public abstract class ECSuperActivity extends BaseActivity {

    private TopBarView mTopBarView;
    private final Set<String> mActions = new LinkedHashSet<String>();
    private BroadcastReceiver mReceiver;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopBarView = new TopBarView(this);
        root.addView(mTopBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot true places the inflated layout below the top bar in the same LinearLayout.
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
        // This runs after setContentView, so findViewById already works inside onActivityInit.
        onActivityInit();
    }

    protected void onActivityInit() {
    }

    public TopBarView getTopBarView() {
        return mTopBarView;
    }

    /**
     * 监听这些广播, 收到后交给 handleReceiver
     */
    protected final void registerReceiver(String[] actions) {
        if (actions == null) {
            return;
        }
        for (String action : actions) {
            // Actions accumulate across calls. Calling with {A} and then {B} leaves one receiver
            // listening for both A and B.
            mActions.add(action);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleReceiver(context, intent);
            }
        };
        register(this, mReceiver, mActions);
    }

    /**
     * 注册只收本应用广播的接收器
     */
    static void register(Context context, BroadcastReceiver receiver, Set<String> actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // From API 33 (TIRAMISU) the flag form is used. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the receiver is registered without the flag. SDKCoreHelper.send still
            // addresses its intents to this package.
            context.registerReceiver(receiver, filter);
        }
    }

    protected void handleReceiver(Context context, Intent intent) {
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }
}
