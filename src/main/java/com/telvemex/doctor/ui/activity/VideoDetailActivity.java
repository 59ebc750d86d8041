/*
 * Shows one video's web page in a WebView, lets the user share it through the Umeng social
 * library, and lets the current user add or remove the video from their collection. onCreate reads
 * the video id, sends two DoctorServer requests (video info and collection status) and loads the
 * page. Each request carries a SIGN_ flag. onParams turns that flag into request parameters, and
 * onSuccess uses it to choose how to handle the JSON reply. The collection state is kept in
 * isCollection and copied into the two-item overflow menu whenever a reply arrives. For fullscreen
 * playback, xWebChromeClient swaps the page for the player's custom view inside videoview, while
 * the back key and the landscape button drive orientation.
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

public class VideoDetailActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Keys for the intent and the request parameters; VEDIO_ID is both the extra that holds the
     * video id and the parameter name sent to the server.
     */
    public static final String VEDIO_URL = "vedio_url";
    public static final String VEDIO_ID = "video_id";
    public static final String DOC_ID = "doc_id";

    private String vedio_url;
    private String vedio_id;
    private WebView webView;
    private FrameLayout videoview;
    /**
     * Non-null only while the page's player is in fullscreen; inCustomView and onHideCustomView
     * test it to decide whether there is a fullscreen view to tear down.
     */
    private View xCustomView;
    /**
     * Received together with the custom view; it must be told when the view is hidden so the
     * page's player leaves fullscreen.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private xWebChromeClient xwebchromeclient;
    private TextView videoerror;//布局当中的 错误日志描述
    private TextView videorefresh;//布局当中的刷新
    private Button videolandport;//布局当中的 横竖屏切换

    /**
     * True while the last orientation seen in onConfigurationChanged is portrait; the landscape
     * button reads it to choose which way to switch.
     */
    private Boolean islandport = true;

    private DoctorServer mDoctorServer;

    /**
     * Each flag belongs to one DoctorServer call and comes back as callBackFlag in onSuccess and
     * as paramFlag in onParams, so the values must stay distinct.
     */
    private final int SIGN_IS_COLLECTION = 1;//标记--是否收藏
    private final int SIGN_CANCEL_COLLECTION = 2;//标记--取消收藏
    private final int SIGN_COLLECTION = 3;//标记--收藏
    private final int SIGN_GET_VIDEO_INFO = 4;//标记--获取视频信息
    /**
     * Each tag is the class's simple name followed by its flag, e.g. "VideoDetailActivity" plus 1
     * gives "VideoDetailActivity1".
     */
    private final String REQUEST_TAG_IS_COLLECTION = VideoDetailActivity.class.getSimpleName() + SIGN_IS_COLLECTION;
    private final String REQUEST_TAG_CANCEL_COLLECTION = VideoDetailActivity.class.getSimpleName() + SIGN_CANCEL_COLLECTION;
    private final String REQUEST_TAG_COLLECTION = VideoDetailActivity.class.getSimpleName() + SIGN_COLLECTION;
    private final String REQUEST_TAG_GET_VIDEO_INFO = VideoDetailActivity.class.getSimpleName() + SIGN_GET_VIDEO_INFO;
    /**
     * At first it holds only the page URL; it is replaced with the full record once the video-info
     * reply is parsed. Sharing reads its image URL and title.
     */
    public VideoItem mViewInfo;

    /**
     * Changed only by server replies; it decides which label the second menu item shows and
     * whether tapping that item cancels or adds the collection.
     */
    private boolean isCollection = false;

    private String mViewUrl;

    private OverflowHelper mOverflowHelper;//右上角弹出PopWindow操作类

    /**
     * Two slots once built: index 0 is share, index 1 is the collection toggle, whose label
     * follows isCollection.
     */
    private OverflowAdapter.OverflowItem[] mItems;//右上角弹出PopWindow条目

    /**
     * Double-tap state for videoview: the number of ACTION_DOWN events in the current pair, and
     * the times of the first and second.
     */
    private int count = 0;
    private long firClick;
    private long secClick;

    private onDoubleClick listClick = new onDoubleClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBarView().setTopBarToStatus(
                1,
                R.drawable.arrow_left,
                R.drawable.more,
                null,
                null,
                getString(R.string.str_vedio_detail),
                null,
                this);

        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));

        // The right button opens or closes the overflow menu; the left button closes the page.
        getTopBarView().getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlPlusSubMenu();
            }
        });

        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assumes the starting intent carries extras; getExtras() returns null when there are
        // none, and this line would then throw.
        vedio_id = getIntent().getExtras().getString(VEDIO_ID);

        mDoctorServer = new DoctorServer(this);
        // The reply is handled in onSuccess under SIGN_GET_VIDEO_INFO, where mViewInfo is rebuilt
        // from the server's data.
        mDoctorServer.getVideoInfo(REQUEST_TAG_GET_VIDEO_INFO, SIGN_GET_VIDEO_INFO, "");

        // The page URL is the server base plus the video id as a query value, e.g. id "42" gives
        // base + "patients/getVideo?video_id=42"; the same string is shared and reloaded after an
        // error.
        mViewUrl = BaseServer.getServerUrl() + "patients/getVideo?video_id=" + vedio_id;
        mViewInfo = new VideoItem();
        mViewInfo.setUrl(mViewUrl);

        mDoctorServer = new DoctorServer(this);
        // Asks whether this user already collected the video; the reply sets isCollection and
        // refreshes the menu labels.
        mDoctorServer.videoIsCollection(REQUEST_TAG_IS_COLLECTION, SIGN_IS_COLLECTION, "");

        videoview = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.video_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(mViewUrl);
        // Exposes a Contact instance to page scripts as the global object "contact".
        webView.addJavascriptInterface(new Contact(), "contact");
        mOverflowHelper = new OverflowHelper(this);

        // Touches on the fullscreen container go to the double-tap detector.
        videoview.setOnTouchListener(listClick);

        videolandport = (Button) findViewById(R.id.video_landport);
        videolandport.setOnClickListener(new Listener());

        webView = (WebView) findViewById(R.id.video_webview);
        videoerror = (TextView) findViewById(R.id.video_error);
        videorefresh = (TextView) findViewById(R.id.video_refresh);

        // After an error, tapping the message blanks the page, reloads mViewUrl and shows the
        // refresh indicator. onPageFinished or onReceivedError later decides which view becomes
        // visible again.
        videoerror.setOnClickListener(new View.OnClickListener() {//在出现错误日志时的点击效果
                                          @Override
                                          public void onClick(View arg0) {


                                              webView.loadUrl("about:blank");//重新刷一遍数据那

                                              webView.loadUrl(mViewUrl);
                                              videoerror.setVisibility(View.GONE);
                                              videorefresh.setVisibility(View.VISIBLE);
                                              webView.setVisibility(View.GONE);
                                          }
                                      }
        );

        // These settings let the page scale to the screen width with zoom controls, and turn on
        // scripts and DOM storage.
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        // enable navigator.geolocation
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // enable Web Storage: localStorage, sessionStorage
        ws.setDomStorageEnabled(true);
        // The chrome client is kept in a field so that hideCustomView can call its
        // onHideCustomView from the back key.
        xwebchromeclient = new xWebChromeClient();
        webView.setWebChromeClient(xwebchromeclient);
        webView.setWebViewClient(new xWebViewClientent());


    }

    /**
     * Builds the menu only once. When mItems already exists, or the media check fails, it does
     * nothing and mItems stays as it was, which may be null.
     */
    void initOverflowItems() {
        if (mItems == null) {
            if (SDKCoreHelper.getInstance().isSupportMedia()) {

                mItems = new OverflowAdapter.OverflowItem[2];
                mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.str_share));
                mItems[0].setIcon(R.drawable.menu_share);

                if (isCollection == true) {
                    mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection_true));
                    mItems[1].setIcon(R.drawable.menu_star);
                } else {
                    mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection));
                    mItems[1].setIcon(R.drawable.menu_star);
                }

            }
        }
    }

    /**
     * Toggles the popup: if it is showing it is dismissed; otherwise the items are built if needed
     * and the list is anchored below the top bar's right button.
     */
    private void controlPlusSubMenu() {
        if (mOverflowHelper != null) {
            if (mOverflowHelper.isOverflowShowing()) {
                mOverflowHelper.dismiss();
            } else {
                if (mItems == null) {
                    initOverflowItems();
                }
                mOverflowHelper.setOverflowItems(mItems);
                mOverflowHelper.setOnOverflowItemClickListener(mOverflowItemCliclListener);
                mOverflowHelper.showAsDropDown(getTopBarView().getRightButton());
            }
        }
    }

    /**
     * A tap on an item first closes the popup through controlPlusSubMenu. It then acts by
     * comparing the item's title with string resources, not by its position.
     */
    private final AdapterView.OnItemClickListener mOverflowItemCliclListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            controlPlusSubMenu();
            OverflowAdapter.OverflowItem overflowItem = mItems[position];
            final String title = overflowItem.getTitle();

            if (getString(R.string.str_share).equals(title)) {

                showSharePopView();

            } else if (getString(R.string.str_collection).equals(title) || getString(R.string.str_collection_true).equals(title)) {
                // The collection item matches either label; the request sent depends on
                // isCollection, not on which label was tapped.
                if (isCollection == true) {
                    mDoctorServer.cancelCollectVideo(REQUEST_TAG_CANCEL_COLLECTION, SIGN_CANCEL_COLLECTION, "");
                } else {
                    mDoctorServer.collectVideo(REQUEST_TAG_COLLECTION, SIGN_COLLECTION, "");
                }
            }


        }
    };


    @Override
    public void onClick(View view) {

    }

    /**
     * Sends the whole task to the background without finishing this activity.
     */
    public void doTaskToBackEvent() {
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so that returns from the sharing apps reach
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the outcome of every share as a short toast that names the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(VideoDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 显示分享视图
     */
    private void showSharePopView() {
        // Shows the share dialog and maps its position to a platform: 0 WeChat moments, 1 WeChat,
        // 2 Sina Weibo, 3 QQ, 4 QZone. Any other position shares nothing.
        SharePopuDialog dialog = new SharePopuDialog(this);
        dialog.showAnim(bas_in).show();
        dialog.setShareItemClick(new SharePopuDialog.ShareItemClick() {
            @Override
            public void itemClick(int position) {

                // Uses whatever image URL mViewInfo holds at tap time; it is set only once the
                // video-info reply has been parsed.
                UMImage image = new UMImage(VideoDetailActivity.this, mViewInfo.getImg_url());//网络图片
                UMusic music = new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
                music.setTitle(mViewInfo.getTitle());
                music.setThumb(new UMImage(VideoDetailActivity.this, "http://www.umeng.com/images/pic/social/chart_1.png"));

                UMVideo umVideo = new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");

                switch (position) {
                    case 0://朋友圈
                        // Each share sends the image, a fixed text and mViewUrl as the link
                        // target, with umShareListener as the callback.
                        new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .withText("无忧青蓝")
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                    case 1://微信
                        new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .withText("无忧青蓝")
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                    case 2:
                        new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withText("无忧青蓝")
                                .withMedia(image)
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;
                    case 3:
                        new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText("无忧青蓝")
                                .withMedia(image)
                                .withTargetUrl(mViewUrl)
                                .share();
                        break;

                    case 4:
                        new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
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

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the lifecycle on so the WebView pauses and resumes its page work together with
        // the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops any load in progress, then destroys the WebView before the activity itself is torn
        // down; webView must not be used after this point.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vedio_list_fragment;
    }

    /**
     * Returns a new map for the given flag. The three collection flags send the user id under
     * DOC_ID and the video id under VEDIO_ID, the info request sends only the video id, and an
     * unknown flag gets an empty map.
     */
    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();

        switch (paramFlag) {
            case SIGN_IS_COLLECTION:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(VEDIO_ID, vedio_id);
                break;
            case SIGN_CANCEL_COLLECTION:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(VEDIO_ID, vedio_id);
                break;
            case SIGN_COLLECTION:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(VEDIO_ID, vedio_id);
                break;
            case SIGN_GET_VIDEO_INFO:
                map.put(VEDIO_ID, vedio_id);
                break;
            default:
                break;
        }

        return map;
    }

    /**
     * Rewrites both menu slots in place with the labels for the given state, then hands the array
     * back to the popup helper.
     */
    public void showMenu(boolean isollection) {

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

        // Every reply must parse as a JSON object with "status" and "message". A missing key or
        // bad JSON throws and is only logged below, and the state is left unchanged.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String status = json.getString("status");
                String message = json.getString("message");

                if (callBackFlag == SIGN_IS_COLLECTION) {


                    // For this query, status "1" is read as not collected and any other value as
                    // collected. For example, status "0" sets isCollection to true, and the menu
                    // then shows the collected label.
                    if (status.equals("1")) {
                        isCollection = false;
                    } else {
                        isCollection = true;
                    }
                    showMenu(isCollection);

                } else if (callBackFlag == SIGN_CANCEL_COLLECTION) {

                    // Status "1" means the cancel succeeded: the flag is cleared, other screens
                    // are told through EventBus, and the menu is rebuilt. Because isCollection was
                    // just set to false, the else branch is the one that runs here.
                    if (status.equals("1")) {
                        isCollection = false;
                        ToastUtil.showMessage("取消收藏成功!");
                        EventBus.getDefault().post(new EventMain(EventMain.EVENT_CANCEL_VIDEO));

                        mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.str_share));
                        mItems[0].setIcon(R.drawable.menu_share);

                        if (isCollection == true) {
                            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection_true));
                            mItems[1].setIcon(R.drawable.menu_star);
                        } else {
                            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection));
                            mItems[1].setIcon(R.drawable.menu_star);
                        }


                        mOverflowHelper.setOverflowItems(mItems);
                    } else {
                        ToastUtil.showMessage("取消收藏失败");
                    }
                } else if (callBackFlag == SIGN_COLLECTION) {
                    // The same flow for adding: on status "1" the flag is set, the same
                    // EVENT_CANCEL_VIDEO event is posted, and the menu is rebuilt with the
                    // collected label.
                    if (status.equals("1")) {
                        isCollection = true;
                        ToastUtil.showMessage("收藏成功!");
                        EventBus.getDefault().post(new EventMain(EventMain.EVENT_CANCEL_VIDEO));

                        mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.str_share));
                        mItems[0].setIcon(R.drawable.menu_share);

                        if (isCollection == true) {
                            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection_true));
                            mItems[1].setIcon(R.drawable.menu_star);
                        } else {
                            mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.str_collection));
                            mItems[1].setIcon(R.drawable.menu_star);
                        }
                        mOverflowHelper.setOverflowItems(mItems);
                    } else {
                        ToastUtil.showMessage("收藏失败!");
                    }
                } else if (callBackFlag == SIGN_GET_VIDEO_INFO) {
                // In the info reply, "message" holds an object whose fields are copied as strings.
                // Both long_time and len are taken from "long_time", and watch is taken from
                // "times".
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
                // Every parse failure ends up here; nothing is shown to the user.
                UtilLog.e("", e.toString());
            }

        }

    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }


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
            // Builds a fixed JSON array and passes it to the page's show() function through a
            // javascript: URL; the call is posted to the WebView for the same thread reason as in
            // call().
            String json = "[{\"name\":\"demo\", \"amount\":\"9999999\", \"phone\":\"10000000000\"}]";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:show('" + json + "')");
                }
            });
        }
    }

    /**
     * 负责视频全屏显示与退出的 WebChromeClient
     */
    public class xWebChromeClient extends WebChromeClient {
        //显示自定义VIEW 的时候调用此方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (islandport) {

            }

            // Entering fullscreen hides the top bar, forces landscape and hides the page before
            // the duplicate check below runs, so these steps happen even when a new view is
            // refused.
            getTopBarView().setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            webView.setVisibility(View.GONE);

            // Only one custom view is held at a time; a second request is declined at once through
            // its callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The player's view goes into videoview, and the callback is kept for
            // onHideCustomView.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        @Override
        // 视频播放退出全屏会被调用的
        public void onHideCustomView() {

            // Does nothing when no view is in fullscreen, so a repeated call or a back-key call
            // has no effect.
            if (xCustomView == null)return;

            getTopBarView().setVisibility(View.VISIBLE);

            // Restores the top bar and portrait, detaches the view and clears xCustomView before
            // notifying the page, so inCustomView returns false from this point on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);

            videoview.removeView(xCustomView);

            xCustomView = null;

            videoview.setVisibility(View.GONE);

            xCustomViewCallback.onCustomViewHidden();

            //Show the webview
            webView.setVisibility(View.VISIBLE);

        }


        // 视频加载添加默认图标
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once for each client instance and reused on later calls.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.load_fail);
            }
            return xdefaltvideo;
        }

        // 视频加载时进程loading 可自定义
        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once with no parent and reused as the loading view.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(VideoDetailActivity.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) { //自带 接收标题
            // The page's title becomes the activity title.
            VideoDetailActivity.this.setTitle(title);

        }

        private Bitmap xdefaltvideo;
        private View xprogressvideo;


    }

    /**
     * The button only requests an orientation. islandport changes later, in
     * onConfigurationChanged, so repeated taps before that change arrives keep requesting the same
     * orientation.
     */
    class Listener implements View.OnClickListener {//点击是为了关于横竖屏的实现

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_landport://点击该按钮切换横竖屏

                    if (islandport) {

                        android.util.Log.i("testwebview", "竖屏切换到横屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制屏幕横屏
                        videolandport.setText("全屏不显示该按钮，点击切换竖屏");

                    } else {
                        android.util.Log.i("testwebview", "横屏切换到竖屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        videolandport.setText("全屏不显示该按钮，点击切换横屏");
                    }

            }
        }
    }

    /**
     * 适配 全屏横 竖屏
     *
     * @param newConfig 横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {//全屏转换横竖屏时

        android.util.Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");

        // Records the new orientation; any other value, such as undefined, leaves islandport as it
        // was.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //如果是横屏
            android.util.Log.i("webview", "   现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            android.util.Log.i("webview", "   现在是竖屏1");
            islandport = true;
        }
    }

    /**
     * 返回键：全屏时退出全屏，否则关闭页面
     *
     * @param keyCode 键码
     * @param event   事件
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits fullscreen if a custom view is showing; otherwise it blanks the page and
        // closes the activity. The key is consumed either way, so the default back handling never
        // runs.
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

    /**
     * True exactly while a fullscreen view is held.
     */
    public boolean inCustomView() {//是否处于全屏自定义视图

        return (xCustomView != null);

    }

    /**
     * Goes through the chrome client so the back key uses the same teardown as the page's own exit
     * from fullscreen.
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();

    }


    public class xWebViewClientent extends WebViewClient {
        //这个会给出Webview的一些状态的监听..

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every URL itself rather than handing it to
            // another app.
            android.util.Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            return false;
        }

        /**
         * On a load error the page is hidden and only the error text is shown; tapping that text
         * retries through the click handler set in onCreate.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { //错误日志

            super.onReceivedError(view, errorCode, description, failingUrl);

            android.util.Log.i("onPageStarted", "错误");
            webView.setVisibility(View.GONE);
            videoerror.setVisibility(View.VISIBLE);
            videorefresh.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//刚加载的时候

            android.util.Log.i("onPageStarted", "onPage               Started" + url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {//加载完成

            android.util.Log.i("onPageFinished", "onPageFinished>>>>>>" + url);
            // A finished load shows the page and hides both the error text and the refresh
            // indicator.
            webView.setVisibility(View.VISIBLE);
            videoerror.setVisibility(View.GONE);
            videorefresh.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }


    }


    /**
     * Detects a double tap from pairs of ACTION_DOWN events and consumes every touch.
     */
    class onDoubleClick implements View.OnTouchListener {//双击屏幕实现功能

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();

                } else if (count == 2) {

                    secClick = System.currentTimeMillis();
                    // Two down events less than 500 ms apart count as a double tap. With the first
                    // at 1000 ms and the second at 1300 ms the gap is 300 and the toast shows;
                    // with the second at 1700 ms the gap is 700 and nothing shows. Either way the
                    // pair resets, so the next tap starts a new pair.
                    if (secClick - firClick < 500) {
                        Toast.makeText(VideoDetailActivity.this, "双击了屏幕", Toast.LENGTH_LONG).show();

                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }

            }

            return true;

        }

    }

    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
}
