/*
 * Shows a bottom dialog of six share rows and reports which one was tapped. onCreateView inflates
 * the layout and caches the rows, and setUiBeforShow then attaches a click listener to each row,
 * so onCreateView must have run first. Each tap passes a fixed position from 0 to 5 to
 * shareItemClick and then dismisses the dialog. The entry and exit animator sets are built lazily
 * and reused.
 */
package com.telvemex.doctor.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ViewFindUtils;

/**
 * 模仿ios淘宝弹出框
 */
public class SharePopuDialog extends BottomBaseDialog<SharePopuDialog> {
    private LinearLayout ll_wechat_friend_circle, ll_wechat_friend, ll_weibo,
            ll_qq, ll_zone, ll_link;

    private BaseAnimatorSet windowInAs;


    private BaseAnimatorSet windowOutAs;

    /**
     * Must be set before any row is tapped, because every row listener calls it without a null
     * check.
     */
    public ShareItemClick shareItemClick;

    public SharePopuDialog(Context context, View animateView) {
        super(context, animateView);
    }

    public SharePopuDialog(Context context) {
        super(context);

    }

    public ShareItemClick getShareItemClick() {
        return shareItemClick;
    }

    public void setShareItemClick(ShareItemClick shareItemClick) {
        this.shareItemClick = shareItemClick;
    }

    /**
     * Positions follow the order in which the row fields are declared, from 0 for
     * ll_wechat_friend_circle through 5 for ll_link.
     */
    public interface ShareItemClick {
        void itemClick(int position);
    }

    @Override
    public View onCreateView() {
        // The rows are stored in fields because setUiBeforShow attaches its listeners to them
        // later.
        View v = View.inflate(mContext, R.layout.dialog_ios_taobao, null);
        ll_wechat_friend_circle = ViewFindUtils.find(v, R.id.ll_wechat_friend_circle);
        ll_wechat_friend = ViewFindUtils.find(v, R.id.ll_wechat_friend);
        ll_weibo = ViewFindUtils.find(v, R.id.ll_sina_weibo);
        ll_qq = ViewFindUtils.find(v, R.id.ll_qq);
        ll_zone = ViewFindUtils.find(v, R.id.ll_qq_zone);
        ll_link = ViewFindUtils.find(v, R.id.ll_share_link);
        return v;
    }

    @Override
    public void setUiBeforShow() {
        // The callback runs before dismiss, so the dialog is still showing while the caller
        // handles the tap. The five listeners below repeat this pattern with positions 1 to 5.
        ll_wechat_friend_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(0);
                dismiss();
            }
        });
        ll_wechat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(1);
                dismiss();
            }
        });
        ll_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(2);
                dismiss();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(3);
                dismiss();
            }
        });
        ll_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(4);
                dismiss();
            }
        });
        ll_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(5);
                dismiss();
            }
        });


    }


    @Override
    protected BaseAnimatorSet getWindowInAs() {
        // Created on the first request and reused on every later show.
        if (windowInAs == null) {
            windowInAs = new WindowsInAs();
        }
        return windowInAs;
    }

    @Override
    protected BaseAnimatorSet getWindowOutAs() {
        if (windowOutAs == null) {
            windowOutAs = new WindowsOutAs();
        }
        return windowOutAs;
    }

    /**
     * Shrinks the view to 80%, tilts it 10 degrees over 200 ms and back over the next 150 ms, and
     * lifts it by a tenth of the screen height, for example 192 pixels on a 1920-pixel display.
     * Every part ends at 350 ms.
     */
    class WindowsInAs extends BaseAnimatorSet {
        @Override
        public void setAnimation(View view) {
            // Starts 200 ms in, when the first tilt ends, so the two rotations run back to back.
            ObjectAnimator animRotate = ObjectAnimator.ofFloat(view, "rotationX", 10, 0).setDuration(150);
            animRotate.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f).setDuration(350),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f).setDuration(350),
                    ObjectAnimator.ofFloat(view, "rotationX", 0, 10).setDuration(200),
                    animRotate,
                    ObjectAnimator.ofFloat(view, "translationY", 0, -0.1f * mDisplayMetrics.heightPixels).setDuration(350)
            );
        }
    }

    /**
     * Mirrors WindowsInAs for scale and shift, returning from 80% and from the lifted position to
     * rest, with the same tilt timing.
     */
    class WindowsOutAs extends BaseAnimatorSet {
        @Override
        public void setAnimation(View view) {
            ObjectAnimator animRotate = ObjectAnimator.ofFloat(view, "rotationX", 10, 0).setDuration(150);
            animRotate.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1).setDuration(350),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1).setDuration(350),
                    ObjectAnimator.ofFloat(view, "rotationX", 0, 10).setDuration(200),
                    animRotate,
                    ObjectAnimator.ofFloat(view, "translationY", -0.1f * mDisplayMetrics.heightPixels, 0).setDuration(350)
            );
        }
    }

}
