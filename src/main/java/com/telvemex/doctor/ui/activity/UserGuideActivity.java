/*
 * Plays the guide banner. onCreate picks the page transformer given by the "position" extra, feeds
 * the banner the pages built by guideItems and starts scrolling. The enter button closes the
 * screen.
 */
package com.telvemex.doctor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.banner.SimpleImageBanner;
import com.telvemex.doctor.common.utils.DataProvider;
import com.telvemex.doctor.model.Entity.BannerItem;

import java.util.ArrayList;

/**
 * 引导页: 用 DataProvider.transformers[position] 的翻页效果轮播引导页, "进入"返回
 */
public class UserGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // Defaults to 0 when absent. The value indexes DataProvider.transformers, so it must fall
        // within that array.
        int position = getIntent().getIntExtra("position", 0);
        SimpleImageBanner banner = (SimpleImageBanner) findViewById(R.id.sib_guide);
        // startScroll comes last, so the transformer, selection animation and pages are all set
        // before scrolling begins.
        banner.setTransformerClass(DataProvider.transformers[position])
                .setSelectAnimClass(ZoomInEnter.class)
                .setSource(guideItems(this))
                .startScroll();
        findViewById(R.id.bt_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 引导页, 每页一句说明 */
    public static ArrayList<BannerItem> guideItems(Context context) {
        // One item per entry of the patient_guide string array, in array order. Only the title is
        // set, and an empty array gives an empty list.
        ArrayList<BannerItem> list = new ArrayList<BannerItem>();
        for (String title : context.getResources().getStringArray(R.array.patient_guide)) {
            BannerItem item = new BannerItem();
            item.title = title;
            list.add(item);
        }
        return list;
    }
}
