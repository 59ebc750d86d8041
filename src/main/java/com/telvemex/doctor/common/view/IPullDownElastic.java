/*
 * Declares what a pull-down elastic header view offers: setting tip and last-update text, running
 * and clearing animations, showing the arrow, progress bar or last-update text for a given state,
 * and reporting its layout and height. The four integer state constants are passed as the state
 * arguments.
 */
package com.telvemex.doctor.common.view;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {

    // 下拉刷新彈性视图四种状态
    public final static int RELEASE_To_REFRESH = 0; // 释放可以刷新
    public final static int PULL_To_REFRESH = 1; // 下拉可以刷新
    public final static int REFRESHING = 2; // 正在刷新
    public final static int DONE = 3; // 完成

    public void setLastUpdateText(String updateText);

    public void setTips(String tipsText);

    public void startAnimation(Animation anim);

    public void clearAnimation();

    public void showArrow(int state);

    public void showProgressBar(int state);

    public void showLastUpdate(int state);

    public View getElasticLayout();

    public int getElasticHeight();

    public void changeElasticState(int state, boolean isBackOfBottom);
}
