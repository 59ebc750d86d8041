/*
 * Dialog holding one 200 dp SimpleImageBanner. onCreateView builds the banner. setUiBeforShow then
 * applies the chosen transformer, a ZoomInEnter indicator animation and the guide items from
 * UserGuideActivity, and starts auto-scrolling. transformerClass must be called before the dialog
 * is shown to take effect.
 */
package com.telvemex.doctor.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.telvemex.doctor.common.banner.SimpleImageBanner;
import com.telvemex.doctor.ui.activity.UserGuideActivity;

/**
 * 预览翻页效果: 用 transformerClass 给的效果轮播引导页
 */
public class BannerDialog extends BaseDialog<BannerDialog> {

    private Class<?> mTransformerClass;
    private SimpleImageBanner mBanner;

    public BannerDialog(Context context) {
        super(context);
    }

    public BannerDialog transformerClass(Class<?> transformerClass) {
        mTransformerClass = transformerClass;
        return this;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        mBanner = new SimpleImageBanner(mContext);
        // dp converts 200 dp to pixels for the current screen density.
        root.addView(mBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(200)));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        // With no transformer given, the banner keeps its default paging.
        if (mTransformerClass != null) {
            mBanner.setTransformerClass(mTransformerClass);
        }
        mBanner.setSelectAnimClass(ZoomInEnter.class)
                .setSource(UserGuideActivity.guideItems(mContext))
                .startScroll();
    }
}
