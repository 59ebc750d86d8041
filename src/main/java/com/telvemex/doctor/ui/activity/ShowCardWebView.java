/*
 * Opens the URL passed in the "card_url" extra inside a WebView with JavaScript turned on. The top
 * bar's left button is wired to onClick and closes the screen.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 名片页: 在WebView里打开 "card_url" 给的地址, 标题栏左键返回
 */
public class ShowCardWebView extends ECSuperActivity implements View.OnClickListener {

    public static final String CARD_URL = "card_url";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null,
                getString(R.string.str_show_card), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));

        mWebView = (WebView) findViewById(R.id.card_webview);
        // Settings are applied before loadUrl, so scripts can run on the first page loaded.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页内链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // The extra is used as given, with no check on its form or presence.
        mWebView.loadUrl(getIntent().getStringExtra(CARD_URL));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_card;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
