/*
 * Handles pull-to-refresh inside onTouchEvent. It tracks the raw Y of the last event and, while
 * the list is at its top, feeds half of each move to ArrowRefreshHeader. On release it lets the
 * header decide whether a refresh starts. Refresh must first be switched on with
 * setPullRefreshEnable, and the listener ends the refresh by calling stopPullRefresh.
 */
package com.telvemex.doctor.common.PulltoRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telvemex.doctor.xrecyclerview.ArrowRefreshHeader;

/**
 * 可下拉刷新的 ListView: 自带的刷新头部占第 0 行 (平时高度为 0).
 * 在顶部下拉过头部高度松手调 onPullDownRefresh, 刷新头部保持展开直到 stopPullRefresh.
 */
public class UpDownListViewNoTitle extends ListView {

    /**
     * Finger movement is divided by this, so a 100 px drag changes the header by 50 px.
     */
    private static final float DRAG_RATE = 2;

    private ArrowRefreshHeader mRefreshHeader;
    private OnPullRefreshListenerNoTitle mPullRefreshListener;
    /**
     * False by default, so pulling does nothing until enabled.
     */
    private boolean mPullRefreshEnable;
    private int mBottomOffset;
    /**
     * -1 means no gesture is being tracked; it is reset at the end of every gesture.
     */
    private float mLastY = -1;

    public UpDownListViewNoTitle(Context context) {
        this(context, null);
    }

    public UpDownListViewNoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new ArrowRefreshHeader(context);
        // The header is a non-selectable first row, so positions passed to item click listeners
        // count it: data index is position minus one.
        addHeaderView(mRefreshHeader, null, false);
    }

    public void setOnPullRefreshListener(OnPullRefreshListenerNoTitle listener) {
        mPullRefreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** 列表底部被遮住的高度 (dp), 调用方同时加了同高的空白底部; 只有加载更多用得到, 而没有页面注册加载更多 */
    public void setBottomOffset(int dp) {
        mBottomOffset = dp;
    }

    /** delayMs 毫秒后收起刷新头部 */
    public void stopPullRefresh(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread once the delay has passed.
                mRefreshHeader.refreshComplate();
            }
        }, delayMs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event seen here is not ACTION_DOWN, so the first delta is 0
        // instead of a jump from a stale value.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Position 0 is the header row itself, so this holds only while the list is
                // scrolled to its top.
                if (mPullRefreshEnable && getFirstVisiblePosition() == 0) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0 && !mRefreshHeader.isRefreshing()) {
                        // Consuming the move keeps ListView from scrolling while the header is
                        // pulled open. Once refreshing, moves pass through to normal scrolling.
                        return true;
                    }
                }
                break;
            default:
                // Every action other than DOWN and MOVE ends the gesture, including CANCEL. The
                // listener runs only when releaseAction returns true.
                mLastY = -1;
                if (mPullRefreshEnable && getFirstVisiblePosition() == 0 && mRefreshHeader.releaseAction()
                        && mPullRefreshListener != null) {
                    mPullRefreshListener.onPullDownRefresh(this);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
