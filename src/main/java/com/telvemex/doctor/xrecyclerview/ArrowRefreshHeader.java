/*
 * A pull-to-refresh header whose only size is its layout height. onMove grows the header by the
 * drag distance. releaseAction either snaps it to the fixed refresh height and starts refreshing,
 * or collapses it. refreshComplate collapses it. The state moves between normal,
 * release-to-refresh and refreshing, and the arrow, spinner and text follow each change.
 * Visibility is tied to height, so a header of zero height is GONE.
 */
package com.telvemex.doctor.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvemex.doctor.R;

/**
 * 下拉刷新头部: 拉多高显示多高; 拉过自身高度松手即刷新, 刷新中保持展开直到 refreshComplate.
 * XRecyclerView 和 UpDownListViewNoTitle 共用.
 */
public class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private ImageView mArrow;
    private ProgressBar mProgress;
    private TextView mStatus;
    private int mState = STATE_NORMAL;
    private int mHeight;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.xrecyclerview_header, this, true);
        mArrow = (ImageView) findViewById(R.id.xrv_arrow);
        mProgress = (ProgressBar) findViewById(R.id.xrv_progress);
        mStatus = (TextView) findViewById(R.id.xrv_status);
        mHeight = getResources().getDimensionPixelSize(R.dimen.lists_refresh_header_height);
        // Starts at zero height and GONE. getVisibleHeight reads this layout height, so these
        // params must be in place before any move.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setVisibility(GONE);
    }

    public void setArrowImageView(int resId) {
        mArrow.setImageResource(resId);
    }

    private void setState(int state) {
        mArrow.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
        // The arrow turns 180 degrees once the pull passes the threshold, and turns back below it.
        mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mStatus.setText(state == STATE_REFRESHING ? R.string.lists_refreshing
                : state == STATE_RELEASE_TO_REFRESH ? R.string.lists_release_to_refresh : R.string.lists_pull_to_refresh);
        mState = state;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ListView 不按头部的0高度量它: 总是只量拉开的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A negative height from an upward drag is clamped to zero, which also hides the header.
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
        setVisibility(lp.height > 0 ? VISIBLE : GONE);
    }

    /** 展开并进入刷新中 */
    public void setRefreshing() {
        setState(STATE_REFRESHING);
        setVisibleHeight(mHeight);
    }

    @Override
    public void onMove(float delta) {
        // While the header is collapsed, only a downward drag opens it, so scrolling up on a
        // closed header does nothing.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            // While refreshing, the state is left alone and only the height follows the drag.
            if (mState < STATE_REFRESHING) {
                // For example, with a 60 px refresh height, a pull that reaches 61 px shows
                // release-to-refresh, and one at 60 px or less shows pull-to-refresh.
                setState(getVisibleHeight() > mHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        // Released past the threshold: the header opens to exactly mHeight and returns true, so
        // the caller fires onRefresh.
        if (mState == STATE_RELEASE_TO_REFRESH) {
            setRefreshing();
            return true;
        }
        // Otherwise a refreshing header snaps back to its full height and any other pull collapses
        // to zero. Returning false means no new refresh starts.
        setVisibleHeight(mState == STATE_REFRESHING ? mHeight : 0);
        return false;
    }

    @Override
    public void refreshComplate() {
        // Resets the arrow and text before collapsing, so the next pull begins at pull-to-refresh.
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }
}
