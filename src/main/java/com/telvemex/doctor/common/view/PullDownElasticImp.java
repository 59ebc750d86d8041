/*
 * Header view for PullDownScrollView, built from the pull_down_elastic layout. changeElasticState
 * is the entry point. For each state it shows the arrow or the progress bar, shows the last-update
 * text only when it is non-empty, sets the tip string and turns the arrow. The header height comes
 * from a dimension resource, and the container uses it to size and hide the header.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvemex.doctor.R;

/**
 * PullDownScrollView 的头部: 箭头 (可松手时转向), 刷新中的转圈, 提示文字和上次更新的说明.
 */
public class PullDownElasticImp implements IPullDownElastic {

    private View mElasticLayout;
    private ImageView mArrow;
    private ProgressBar mProgressBar;
    private TextView mTips;
    private TextView mLastUpdate;
    private int mHeight;

    public PullDownElasticImp(Context context) {
        // Inflated with no parent, so the container supplies the layout params when it adds the
        // view.
        mElasticLayout = LayoutInflater.from(context).inflate(R.layout.pull_down_elastic, null);
        mArrow = (ImageView) mElasticLayout.findViewById(R.id.pull_arrow);
        mProgressBar = (ProgressBar) mElasticLayout.findViewById(R.id.pull_progress);
        mTips = (TextView) mElasticLayout.findViewById(R.id.pull_tips);
        mLastUpdate = (TextView) mElasticLayout.findViewById(R.id.pull_last_update);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.lists_refresh_header_height);
    }

    @Override
    public void setLastUpdateText(String updateText) {
        mLastUpdate.setText(updateText);
    }

    @Override
    public void setTips(String tipsText) {
        mTips.setText(tipsText);
    }

    @Override
    public void startAnimation(Animation anim) {
        mArrow.startAnimation(anim);
    }

    @Override
    public void clearAnimation() {
        mArrow.clearAnimation();
    }

    @Override
    public void showArrow(int state) {
        // The arrow is hidden while refreshing and when idle, leaving the progress bar or nothing
        // in its place.
        mArrow.setVisibility(state == REFRESHING || state == DONE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showProgressBar(int state) {
        mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLastUpdate(int state) {
        // Ignores state: the line shows whenever setLastUpdateText has given it non-empty text.
        mLastUpdate.setVisibility(TextUtils.isEmpty(mLastUpdate.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getElasticLayout() {
        return mElasticLayout;
    }

    @Override
    public int getElasticHeight() {
        return mHeight;
    }

    /** isBackOfBottom: 从"松开刷新"退回到"下拉刷新", 箭头转回来 */
    @Override
    public void changeElasticState(int state, boolean isBackOfBottom) {
        showArrow(state);
        showProgressBar(state);
        showLastUpdate(state);
        if (state == RELEASE_To_REFRESH) {
            setTips(mTips.getContext().getString(R.string.lists_release_to_refresh));
            // Flips the arrow half a turn to signal that letting go will refresh.
            startAnimation(rotate(0, 180));
        } else if (state == PULL_To_REFRESH) {
            setTips(mTips.getContext().getString(R.string.lists_pull_to_refresh));
            // Turns the arrow back only when coming down from release state, not on the first
            // entry into pull state.
            if (isBackOfBottom) {
                startAnimation(rotate(180, 0));
            }
        } else {
            // Drops the kept rotation, so the arrow starts at its unrotated angle on the next
            // pull.
            clearAnimation();
            setTips(mTips.getContext().getString(state == REFRESHING ? R.string.lists_refreshing : R.string.lists_pull_to_refresh));
        }
    }

    private Animation rotate(float from, float to) {
        RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        // Keeps the arrow at its end angle after the 200 ms turn around its centre, instead of
        // snapping back.
        anim.setFillAfter(true);
        return anim;
    }
}
