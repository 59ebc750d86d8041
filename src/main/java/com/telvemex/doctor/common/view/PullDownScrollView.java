/*
 * A vertical LinearLayout with the refresh header as child 0 and the content as child 1.
 * onInterceptTouchEvent takes over a downward drag only when the content cannot scroll up.
 * onTouchEvent then moves the header by half the finger distance and switches between pull and
 * release states. On lift it either starts a refresh or collapses the header. setState forwards
 * each state change to the IPullDownElastic so the header can update its arrow and text.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器: 内容 (如 ScrollView) 已在顶部时下拉, 露出 setPullDownElastic 给的头部;
 * 拉过头部高度松手调 onRefresh, 头部保持展开直到 finishRefresh.
 */
public class PullDownScrollView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    private RefreshListener mRefreshListener;
    private IPullDownElastic mElastic;
    /**
     * Current header state, starting as DONE. While it is REFRESHING, touches are left to the
     * default handling.
     */
    private int mState = IPullDownElastic.DONE;
    /**
     * Raw Y of the last down event; the drag distance is measured from here.
     */
    private float mDownY;
    private final int mTouchSlop;

    public PullDownScrollView(Context context) {
        this(context, null);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    /** 头部放在内容之上, 平时以负的上边距收起并隐藏 */
    public void setPullDownElastic(IPullDownElastic elastic) {
        mElastic = elastic;
        // Must be called once, before any touches or finishRefresh. The header is inserted at
        // index 0, and the content is then expected at index 1.
        addView(elastic.getElasticLayout(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, elastic.getElasticHeight()));
        setPulled(0);
    }

    /** 收起头部, text 为上次更新的说明 */
    public void finishRefresh(String text) {
        mElastic.setLastUpdateText(text);
        setState(IPullDownElastic.DONE);
        setPulled(0);
    }

    private void setState(int state) {
        if (state != mState) {
            // The second argument is true when leaving release state, so the header can turn its
            // arrow back.
            mElastic.changeElasticState(state, mState == IPullDownElastic.RELEASE_To_REFRESH);
            mState = state;
        }
    }

    private void setPulled(int pulled) {
        View header = mElastic.getElasticLayout();
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        // The negative top margin hides the part not yet pulled: with a 60px header and 20px
        // pulled, the margin is -40 and 20px show.
        lp.topMargin = Math.max(pulled, 0) - mElastic.getElasticHeight();
        header.setLayoutParams(lp);
        // Kept invisible at zero so that nothing peeks out.
        header.setVisibility(pulled > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mElastic != null
                && mState != IPullDownElastic.REFRESHING && ev.getRawY() - mDownY > mTouchSlop) {
            View content = getChildAt(1);
            // Intercepts when the content is already at its top or is missing; otherwise the
            // content keeps scrolling.
            return content == null || !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mElastic == null || mState == IPullDownElastic.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        // Half the finger movement, which gives the drag resistance. A 150px drag moves the header
        // 75px, which passes a 60px header height and selects release state.
        int pulled = (int) ((ev.getRawY() - mDownY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down event, so the start point is recorded
                // here instead.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setPulled(pulled);
                setState(pulled >= mElastic.getElasticHeight() ? IPullDownElastic.RELEASE_To_REFRESH
                        : IPullDownElastic.PULL_To_REFRESH);
                break;
            // Up, cancel and any other action end the drag.
            default:
                if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
                    setState(IPullDownElastic.REFRESHING);
                    // Holds the header fully open until finishRefresh collapses it.
                    setPulled(mElastic.getElasticHeight());
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else {
                    setState(IPullDownElastic.DONE);
                    setPulled(0);
                }
                break;
        }
        // Consumes every event so the rest of the gesture keeps coming here.
        return true;
    }
}
