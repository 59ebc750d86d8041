/*
 * Checks the video detail screen and the web page screen against the collection table on the test
 * server. The overflow menu offers 收藏 or 已收藏 according to what the server holds, and each choice
 * changes the table. The tests also share to a platform from the share dialog, call the page's
 * script bridge from a thread of its own, and check which server URL each WebViewActivity type
 * loads.
 */
package com.telvemex.doctor.material;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.ui.activity.VideoDetailActivity;
import com.telvemex.doctor.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailTest extends MaterialTest {

    static VideoDetailActivity openVideo(String id) {
        // Builds the screen directly with its video_id extra rather than going through a list;
        // setup() takes it to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("video_id", id);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    boolean collected(String docId, String videoId) {
        // True if any of the doctor's rows in the server's video_collections table names this
        // video; a row without video_id reads as empty and never matches.
        return server.db.where("video_collections", "doc_id", docId).stream()
                .anyMatch(c -> c.optString("video_id").equals(videoId));
    }

    /** The menu offers collect or un-collect as the server holds it; each shows on the next open. */
    @Test
    public void collectAndUncollectAVideo() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        VideoDetailActivity video = openVideo("7");
        // The screen does not consume volume keys.
        assertFalse(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        video.getTopBarView().getRightButton().performClick();
        waitFor("menu", () -> menu().equals(Arrays.asList("分享", "收藏")));
        clickMenu("收藏");
        waitForToast("收藏成功!");
        assertTrue(collected("1", "7"));

        // A new screen for the same video must read the collected state back from the server, so
        // its menu now offers un-collecting.
        video = openVideo("7");
        video.getTopBarView().getRightButton().performClick();
        waitFor("menu", () -> menu().equals(Arrays.asList("分享", "已收藏")));
        clickMenu("已收藏");
        waitForToast("取消收藏成功!");
        assertFalse(collected("1", "7"));
    }

    /** Share sheet: the chosen platform reports back and the screen says so. */
    @Test
    public void shareAVideo() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        VideoDetailActivity video = openVideo("2");
        video.getTopBarView().getRightButton().performClick();
        waitFor("menu", () -> menu().contains("分享"));
        clickMenu("分享");
        // ll_wechat_friend is the chat-friends entry of the share dialog; the toast confirms that
        // the platform reported success.
        latestDialog().findViewById(R.id.ll_wechat_friend).performClick();
        waitForToast("WEIXIN 分享成功啦");
    }

    /** WebViewActivity: the same for a video, and a medical page from the server's data. */
    @Test
    public void webViewPages() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.TYPE, WebViewActivity.TYPE_VIDEO).putExtra(WebViewActivity.PARAM, "1");
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity page = screen.get();
        ShadowWebView web = shadowOf((WebView) view(page, R.id.video_webview));
        // TYPE_VIDEO with PARAM 1 loads the server's getVideo page for video 1.
        assertEquals(server.url() + "patients/getVideo?video_id=1", web.getLastLoadedUrl());
        // the page's script reaches the contact bridge, not the screen; keys but Back go on; the page resumes with the screen
        Object contact = web.getJavascriptInterface("contact");
        Method call = contact.getClass().getMethod("call", String.class);
        // WebView exposes to script only the methods that carry @JavascriptInterface, so an
        // unannotated call would not be reachable from the page.
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        // setAccessible lets invoke reach the method even when the bridge's class is not public.
        call.setAccessible(true);
        // A lambda cannot throw a checked exception out, so the thread stores what it caught for
        // the assert after join().
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {   // script calls in on a thread of its own
            try {
                call.invoke(contact, "10000000000");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        script.start();
        script.join();
        assertNull(thrown[0]);
        waitForToast("js回调");
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        screen.pause().resume();
        assertTrue(web.wasOnResumeCalled());
        page.getTopBarView().getRightButton().performClick();
        // Doctor 1 already holds video 1 in the server's data, so the menu starts with 已收藏.
        waitFor("menu", () -> menu().equals(Arrays.asList("分享", "已收藏")));
        clickMenu("已收藏");
        waitForToast("取消收藏成功!");
        assertFalse(collected("1", "1"));
        // Once the un-collect succeeds, the menu's titles switch back to 收藏 without the screen
        // being reopened.
        waitFor("menu", () -> menu().equals(Arrays.asList("分享", "收藏")));

        // putExtra replaces both extras in the same intent, so the second screen gets TYPE_MEDICAL
        // and medical id 2.
        intent.putExtra(WebViewActivity.TYPE, WebViewActivity.TYPE_MEDICAL).putExtra(WebViewActivity.PARAM, "2");
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) view(page, R.id.video_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "patients/medicalViewShow?medical_id=2", url);
        assertTrue(get(url).contains("<h3>骨质疏松的预防</h3>"));
    }
}
