/*
 * Shows one health-video or medical-encyclopedia page in a WebView, choosing the page URL and
 * top-bar setup from the TYPE and PARAM extras of the launching intent. For videos it also asks
 * the server for the video's details and collection state; the base activity fetches each
 * request's parameters through onParams and delivers replies to onSuccess by flag. That reply
 * state drives the overflow menu's share and collect items. A WebChromeClient moves the page's
 * fullscreen video into a separate frame and forces landscape. A WebViewClient swaps the page for
 * an error label and back as loading fails or finishes.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.Log;
import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.base.OverflowAdapter;
import com.telvemex.doctor.common.base.OverflowHelper;
import com.telvemex.doctor.common.dialog.SharePopuDialog;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Entity.VideoItem;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频播放页面
 */
public class WebViewActivity extends ECSuperActivity implements View.OnClickListener {
    public final static String TYPE = "type"; //判断类型
    public final static String PARAM = "param"; //参数名
    /**
     * Prefix only; onCreate appends the PARAM extra, so an id of 42 yields this prefix followed by
     * 42.
     */
    private final String VIDEO_URL = BaseServer.getServerUrl() + "patients/getVideo?video_id=";//健康视频详情
    private final String MEDICAL_URL = BaseServer.getServerUrl() + "patients/medicalViewShow?medical_id=";//医学百科详情
    public final static String TYPE_VIDEO = "type_video"; //标识 ：传递的参数是视频详情
    public final static String TYPE_MEDICAL= "type_medical";//标识 ：传递的参数是医学百科详情
    private xWebChromeClient xwebchromeclient;
    private WebView webView;
    private FrameLayout videoview;
    private View xCustomView;
    private Button videolandport;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * True while the screen is portrait. Only onConfigurationChanged updates it; the orientation
     * button reads it to decide which way to switch.
     */
    private Boolean islandport = true;
    /**
     * count, firClick and secClick hold the double-tap state of onDoubleClick, which resets all
     * three after every second press.
     */
    private int count = 0;
    private long firClick;
    private long secClick;
    private TextView videoerror;
    private TextView videorefresh;
    private String mType;
    private String mParam;

    private final int SIGN_IS_COLLECTION = 1;//是否收藏视频
    private final int SIGN_CANCEL_COLLECTION = 2;//取消收藏视频
    private final int SIGN_COLLECTION = 3;//收藏视频
    private final int SIGN_GET_VIDEO_INFO = 5;//得到视频信息

    /**
     * Each tag is the simple class name followed by the flag number, so the four tags differ only
     * in their trailing digit.
     */
    private final String REQUEST_TAG_IS_COLLECTION = VideoDetailActivity.class.getSimpleName() + SIGN_IS_COLLECTION;
    private final String REQUEST_TAG_CANCEL_COLLECTION = VideoDetailActivity.class.getSimpleName() + SIGN_CANCEL_COLLECTION;
    private final String REQUEST_TAG_COLLECTION = VideoDetailActivity.class.getSimpleName() + SIGN_COLLECTION;
    private final String REQUEST_TAG_GET_VIDEO_INFO = VideoDetailActivity.class.getSimpleName() + SIGN_GET_VIDEO_INFO;
    private String mViewUrl;
    /**
     * Mirrors the server's answer on whether the video is collected; decides whether the collect
     * menu item sends a collect or a cancel request.
     */
    private boolean isCollection = false;
    private DoctorServer mDoctorServer;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private VideoItem mViewInfo;
    private String vedio_url;
    private String vedio_id;
    public static final String PAT_ID = "pat_id";
    public static final String VEDIO_URL = "vedio_url";
    public static final String VEDIO_ID = "video_id";
    public static final String MEDICAL_ID = "medical_id";
    private OverflowHelper mOverflowHelper;
    /**
     * Two slots: share at index 0 and the collect item at index 1. The item click handler reads
     * the slot by position but chooses the action by title.
     */
    private OverflowAdapter.OverflowItem[] mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDoctorServer = new DoctorServer(this);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry a non-null TYPE extra; equals is called on it directly.
        mType = bundle.getString(TYPE);
        mParam = bundle.getString(PARAM);
        //判断来源类型
        //医学百科详情
        if (mType.equals(TYPE_MEDICAL)){
            getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, R.drawable.more, null, null, getString(R.string.str_medical_detail), null, this);
            getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
           //先暂时隐藏掉右上角
            getTopBarView().getRightButton().setVisibility(View.GONE);
            mViewUrl = MEDICAL_URL+mParam;
            LogUtil.e("web",mViewUrl);
            //健康视频
        }else if (mType.equals(TYPE_VIDEO)){
            getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, R.drawable.more, null, null, getString(R.string.str_vedio_detail), null, this);
            getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
            getTopBarView().getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlPlusSubMenu();
                }
            });
            mViewUrl = VIDEO_URL +mParam;
            // Both requests go out before the WebView loads. onParams supplies the video id for
            // each flag, and onSuccess stores the details and sets the menu's collect title.
            mDoctorServer.getVideoInfo(REQUEST_TAG_COLLECTION, SIGN_GET_VIDEO_INFO);
            mDoctorServer.videoIsCollection(REQUEST_TAG_IS_COLLECTION, SIGN_IS_COLLECTION, "");
        }
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gives the share dialog a non-null object to read before the video-info reply replaces it
        // in onSuccess.
        mViewInfo = new VideoItem();
        videoview = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView)findViewById(R.id.video_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(mViewUrl);
        webView.addJavascriptInterface(new Contact(), "contact");
        mOverflowHelper = new OverflowHelper(this);
        // Taps on the fullscreen video frame go to the double-tap counter rather than to the
        // frame's children.
        videoview.setOnTouchListener(listClick);
        //处理屏幕切换
        videolandport = (Button) findViewById(R.id.video_landport);
        videolandport.setOnClickListener(new Listener());
        webView = (WebView) findViewById(R.id.video_webview);
        videoerror = (TextView)findViewById(R.id.video_error);
        videorefresh = (TextView)findViewById(R.id.video_refresh);

        // Retry: blank the page, reload the same URL and show the refreshing label while the
        // WebView stays hidden. onPageFinished shows the WebView again; onReceivedError brings the
        // error label back.
        videoerror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("about:blank");
                webView.loadUrl(mViewUrl);
                videoerror.setVisibility(View.GONE);
                videorefresh.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

        WebSettings ws = webView.getSettings();

        ws.setBuiltInZoomControls(true);

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);

        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);

        ws.setGeolocationEnabled(true);//启用地理定位
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        ws.setDomStorageEnabled(true);

        // Kept in a field so hideCustomView can close fullscreen video from the back key.
        xwebchromeclient = new xWebChromeClient();
        webView.setWebChromeClient(xwebchromeclient);

        //页面内的链接继续在当前WebView中打开，不交给系统浏览器
        webView.setWebViewClient(new xWebViewClientent());


    }

    //处理收藏视频的OverflowMenu
    void initOverflowItems() {
        // Builds the items only once, and only when media support is reported. Otherwise mItems
        // stays null and that null is handed to the overflow helper.
        if (mItems == null && SDKCoreHelper.getInstance().isSupportMedia()) {
            mItems = new OverflowAdapter.OverflowItem[2];
            //init default items
            mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.str_share));
            mItems[0].setIcon(R.drawable.menu_share);
            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection));
            mItems[1].setIcon(R.drawable.menu_star);
        }
    }

    /**
     * Acts as a toggle: one call shows the menu under the right button, the next dismisses it. The
     * item click handler relies on this to close the menu.
     */
    private void controlPlusSubMenu() {
        if (mOverflowHelper != null) {
            if (mOverflowHelper.isOverflowShowing()) {
                mOverflowHelper.dismiss();
            } else {
                if (mItems == null) // 动态添加说明Overflow展示内容会根据配置而定
                    initOverflowItems();
                mOverflowHelper.setOverflowItems(mItems);
                mOverflowHelper.setOnOverflowItemClickListener(mOverflowItemCliclListener);
                mOverflowHelper.showAsDropDown(getTopBarView().getRightButton());
            }
        }
    }

    /**
     * 处理点击到后台
     */
    public void doTaskToBackEvent() {
        // Sends the whole task to the background without finishing this activity.
        moveTaskToBack(true);
    }

    private onDoubleClick listClick = new onDoubleClick();
    /**
     * Counts ACTION_DOWN events in pairs. A first press at 1000 ms and a second at 1300 ms differ
     * by 300, under the 500 limit, so the toast shows. At 1800 ms the second press shows nothing,
     * but the pair still resets, so the third press starts a new pair. Returning true consumes
     * every event.
     */
    class onDoubleClick implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction()==MotionEvent.ACTION_DOWN){
                count ++;
                if (count ==1){
                    firClick = System.currentTimeMillis();
                }else if (count ==2){
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 500){
                        Toast.makeText(WebViewActivity.this,"双击了屏幕", Toast.LENGTH_LONG).show();
                    }
                    count=0;
                    firClick=0;
                    secClick=0;
                }
            }
            return true;
        }
    }

    /**
     * Only requests the opposite orientation and relabels the button. islandport changes later,
     * when onConfigurationChanged reports the new orientation.
     */
    class Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_landport:
                    if (islandport) {
                        android.util.Log.i("testwebview", "竖屏切换到横屏");
                        WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videolandport.setText("全屏不显示该按扭，点击切换竖屏");
                    } else {
                        android.util.Log.i("testwebview", "横屏切换到竖屏");
                        WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        videolandport.setText("全屏不显示该按扭，点击切换横屏");
                    }

                    break;
            }
        }
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if(islandport){

            }
            getTopBarView().setVisibility(View.GONE);
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);
            // 已有全屏视图时直接通知隐藏新的视图
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Stores the view and its callback so onHideCustomView can remove the view and tell
            // the WebView that fullscreen has ended.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);

        }

        @Override
        public void onHideCustomView() {

            if (xCustomView == null)// 不是全屏播放状态
                return;

            // Hide the custom view.
            getTopBarView().setVisibility(View.VISIBLE);
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            // 移除自定义view并且重置视图
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            // Show the content view.
            webView.setVisibility(View.VISIBLE);


        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            //首次调用时加载默认视频封面
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.load_fail);
            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {

            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles replace the activity title as each page reports one.
            setTitle(title);
        }

    }

    public class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            android.util.Log.i("webviewtest","shouldOverrideUrlLoading: "+url);
           return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            android.util.Log.i("onPageStarted", "错误");
            webView.setVisibility(View.GONE);
            videoerror.setVisibility(View.VISIBLE);
            videorefresh.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            android.util.Log.i("onPageStarted", "onPage               Started"+url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            android.util.Log.i("onPageFinished", "onPageFinished>>>>>>"+url);
            webView.setVisibility(View.VISIBLE);
            videoerror.setVisibility(View.GONE);
            videorefresh.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Positions 0 to 4 each map to one share platform; any other position shares nothing. Every
     * share sends the video's image from mViewInfo, and positions 1 to 4 also send the fixed text
     * and the page URL as the link.
     */
    private void showSharePopView() {
        SharePopuDialog dialog = new SharePopuDialog(this);
        dialog.showAnim(bas_in).show();
        dialog.setShareItemClick(new SharePopuDialog.ShareItemClick() {
            @Override
            public void itemClick(int position) {
                UMImage image = new UMImage(WebViewActivity.this, mViewInfo.getImg_url());//网络图片
                UMusic music = new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");//音乐链接
                music.setTitle(mViewInfo.getTitle());
                music.setThumb(new UMImage(WebViewActivity.this, "http://www.umeng.com/images/pic/social/chart_1.png"));//音乐图片
                UMVideo video = new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");//视频链接

                switch (position) {
                    case 0:
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .share();
                        break;
                    case 1:
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .withText("无忧青蓝")
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                    case 2:
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withText("无忧青蓝")
                                .withMedia(image)
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                    case 3:
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText("无忧青蓝")
                                .withMedia(image)
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                    case 4:
                        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener)
                                .withText("无忧青蓝")
                                .withMedia(image)
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                }
            }
        });

    }

    /**
     * Reports each share outcome with a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(WebViewActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebViewActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebViewActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * The first call closes the open menu through the toggle. Matching by title means either
     * collect label, collected or not, leads to the same branch, and isCollection then picks
     * cancel or collect.
     */
    private final AdapterView.OnItemClickListener mOverflowItemCliclListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            controlPlusSubMenu();
            OverflowAdapter.OverflowItem overflowItem = mItems[position];
            String title = overflowItem.getTitle();
            if (getString(R.string.str_share).equals(title)) {
                showSharePopView();
            } else if (getString(R.string.str_collection).equals(title) || getString(R.string.str_collection_true).equals(title)) {
                if (isCollection) {
                    mDoctorServer.cancelCollectVideo(REQUEST_TAG_CANCEL_COLLECTION, SIGN_CANCEL_COLLECTION, "");
                } else {
                    mDoctorServer.collectVideo(REQUEST_TAG_COLLECTION, SIGN_COLLECTION, "");
                }
            }


        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed after the activity and paused before it, so page activity stops
        // while the screen is not in front.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped before destroy so no callback runs against a destroyed WebView.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Its annotated methods are exposed to page script under the name contact, as added in
     * onCreate.
     */
    private final class Contact {
        @JavascriptInterface
        public void call(String phone) {
            // the page's script calls in on its own thread; the toast and the page need the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage("js回调");
                }
            });
        }

        @JavascriptInterface
        public void showcontacts() {
            // The fixed JSON is handed to the page's show function inside single quotes. The call
            // is posted because loadUrl must run on the UI thread, while script calls arrive on
            // another thread.
            String json = "[{\"name\":\"demo\", \"amount\":\"9999999\", \"phone\":\"10000000000\"}]";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:show('" + json + "')");
                }
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.vedio_list_fragment;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_IS_COLLECTION:
                map.put(VideoDetailActivity.DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(VEDIO_ID, mParam);
                break;
            case SIGN_CANCEL_COLLECTION:
                map.put(VideoDetailActivity.DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(VEDIO_ID, mParam);
                break;
            case SIGN_COLLECTION:
                map.put(VideoDetailActivity.DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(VEDIO_ID, mParam);
                break;

            case SIGN_GET_VIDEO_INFO:
                map.put(VEDIO_ID, mParam);
                break;
        }

        return map;
    }


    /**
     * Rebuilds both items on every call so the collect label matches the argument, then pushes
     * them to the helper. This keeps the array alive even when initOverflowItems left it null.
     */
    public void showMenu(boolean isollection) {
        if (mItems == null) mItems = new OverflowAdapter.OverflowItem[2];
        mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.str_share));
        mItems[0].setIcon(R.drawable.menu_share);
        if (isollection == true) {
            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection_true));
            mItems[1].setIcon(R.drawable.menu_star);
        } else {
            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection));
            mItems[1].setIcon(R.drawable.menu_star);
        }
        mOverflowHelper.setOverflowItems(mItems);
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (result == null)
            return;
        try {
            JSONObject json = new JSONObject(result.toString());
            String status = json.getString("status");
            String errmessage = json.getString("message");
            if (callBackFlag == SIGN_IS_COLLECTION) {
                // For this check, status 1 means not collected and any other status means
                // collected.
                if (status.equals("1")) {
                    isCollection = false;
                } else {
                    isCollection = true;
                }
                showMenu(isCollection);
            } else if (callBackFlag == SIGN_CANCEL_COLLECTION) {
                // Collect and cancel change isCollection, post the event and relabel the menu only
                // on status 1; other statuses are ignored without notice.
                if (status.equals("1")) {
                    isCollection = false;
                    EventBus.getDefault().post(new EventMain(EventMain.EVENT_CANCEL_VIDEO));
                    ToastUtil.showMessage("取消收藏成功!");
                    showMenu(isCollection);
                }
            } else if (callBackFlag == SIGN_COLLECTION) {
                if (status.equals("1")) {
                    isCollection = true;
                    ToastUtil.showMessage("收藏成功!");
                    EventBus.getDefault().post(new EventMain(EventMain.EVENT_CANCEL_VIDEO));
                    showMenu(isCollection);
                }
            } else if (callBackFlag == SIGN_GET_VIDEO_INFO) {
                // Here message is an object holding the video fields. len and long_time both take
                // long_time, and watch takes times.
                JSONObject obj = json.getJSONObject("message");
                mViewInfo = new VideoItem();
                mViewInfo.date = obj.getString("date");
                mViewInfo.id = obj.getString("id");
                mViewInfo.category = obj.getString("category");
                mViewInfo.img_url = obj.getString("img_url");
                mViewInfo.instructions = obj.getString("instructions");
                mViewInfo.long_time = obj.getString("long_time");
                mViewInfo.len = obj.getString("long_time");
                mViewInfo.url = obj.getString("url");
                mViewInfo.title = obj.getString("title");
                mViewInfo.watch = obj.getString("times");
            }
        } catch (Exception e) {
            UtilLog.e("", e.toString());
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            android.util.Log.i("webview", "   现在是横屏1");
            islandport = false;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            android.util.Log.i("webview", "   现在是竖屏1");
            islandport = true;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
            } else {
                webView.loadUrl("about:blank");
                finish();
                android.util.Log.i("testwebview", "===>>>2");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Safe to call when nothing is fullscreen, because onHideCustomView returns early when
     * xCustomView is null.
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }


}
