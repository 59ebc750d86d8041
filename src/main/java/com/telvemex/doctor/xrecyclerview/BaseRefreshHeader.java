/*
 * Contract for a pull-to-refresh header: four numbered states from idle through refreshing to
 * done, plus callbacks for drag, release and completion.
 */
package com.telvemex.doctor.xrecyclerview;

interface BaseRefreshHeader {
    public static final int STATE_NORMAL = 0;//普通状态
    public static final int STATE_RELEASE_TO_REFRESH = 1;//准备刷新
    public static final int STATE_REFRESHING = 2;//刷新中
    public static final int STATE_DONE = 3;//刷新结束

    public boolean releaseAction();

    public void onMove(float delta);

    public void refreshComplate();
}
