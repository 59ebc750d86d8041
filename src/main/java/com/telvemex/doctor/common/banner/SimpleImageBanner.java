/*
 * Builds one centre-cropped ImageView per BannerItem, loading img_Url through BitmapsUtils over a
 * titlegray background. The item's title goes in the indicator bar. setTransformerClass installs a
 * page animation by creating an instance of the given class.
 */
package com.telvemex.doctor.common.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.BannerItem;

import java.util.List;

/**
 * 轮播图: 每张显示 BannerItem 的图片 (img_Url), 底栏显示它的标题
 */
public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 翻页效果, cls 为 ViewPager.PageTransformer 的实现类 (如 DataProvider.transformers 里的)
     */
    public SimpleImageBanner setTransformerClass(Class<?> cls) {
        try {
            // The class needs an accessible no-argument constructor. A class that is not a
            // PageTransformer throws ClassCastException here, while failures to instantiate become
            // IllegalArgumentException.
            mViewPager.setPageTransformer(true, (ViewPager.PageTransformer) cls.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public View onCreateItemView(int position, List<BannerItem> list) {
        // A new view is built for every call; nothing here reuses them.
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The gray background shows until the image loads, and stays if loading fails.
        iv.setBackgroundColor(getResources().getColor(R.color.titlegray));
        BitmapsUtils.getInstance().display(iv, list.get(position).img_Url);
        return iv;
    }

    @Override
    public void onTitleSlect(TextView tv, int position, List<BannerItem> list) {
        tv.setText(list.get(position).title);
    }
}
