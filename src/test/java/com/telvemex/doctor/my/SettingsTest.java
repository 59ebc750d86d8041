/*
 * Exercises SettingActivity and the rating screens against the test server and Robolectric's
 * shadows. The switches are read from doctor_settings and a tap writes them back, with the sound
 * switch also written into local preferences. The update check compares the server's version row
 * with the app's and hands a newer version to DownloadManager. The completion broadcast must then
 * start exactly one install and must stop being received once the screen is destroyed. The other
 * rows open their screens and send feedback, and the rating screens report what they would send
 * through their HttpCallback params.
 */
package com.telvemex.doctor.my;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.view.SettingItem;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.ui.activity.AboutUsActivity;
import com.telvemex.doctor.ui.activity.CommentActivity;
import com.telvemex.doctor.ui.activity.CommitActivity;
import com.telvemex.doctor.ui.activity.ServiceTermActivity;
import com.telvemex.doctor.ui.activity.SettingActivity;
import com.telvemex.doctor.ui.activity.SuggestionActivity;
import com.telvemex.doctor.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: accepting consultations, the message sound, updates, feedback, about; the rating screens. */
public class SettingsTest extends AppTest {

    @Test
    public void switchesShowAndAreStored() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        SettingActivity settings = open(SettingActivity.class);
        SettingItem accept = view(settings, R.id.settings_accept);
        SettingItem sound = view(settings, R.id.settings_new_msg_sound);
        // Doctor 1 starts with both switches on in the server's data.
        waitFor("settings", () -> accept.isChecked() && sound.isChecked());

        // The tap that toggles the item goes to its CheckedTextView.
        accept.getCheckedTextView().performClick();
        waitForToast("已关闭接诊");
        assertEquals("0", server.db.find("doctor_settings", "doc_id", "1").getString("cooperation"));
        sound.getCheckedTextView().performClick();
        waitFor("sound off", () -> server.db.find("doctor_settings", "doc_id", "1").optString("sound").equals("0"));
        assertFalse(ECPreferences.getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND));
    }

    @Test
    public void updateCheckSaysLatestOrDownloadsTheNewVersion() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        SettingActivity settings = open(SettingActivity.class);
        view(settings, R.id.rl_update).performClick();
        // Two seconds of looper clock pass, so any delayed dialog can show before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("latest", () -> dialogTexts().contains("已经是最新版本"));

        // Raising the server's version above the app's 1.0.0 turns the answer into an update
        // offer.
        server.db.find("versions", "type", "1").put("version", "1.0.1");
        view(settings, R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("new version", () -> dialogTexts().contains("版本号：1.0.1"));
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming enqueues exactly one request, for the APK at the server's download path.
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(server.url() + "download/doctor.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));

        // 再下载一次: 下载完成只打开一次安装, 关掉页面后不再接收
        view(settings, R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("new version again", () -> dialogTexts().contains("版本号：1.0.1"));
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Clears the activities started earlier, so the next one read comes from the completion
        // broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The broadcast carries the id of the first download, taken from the cursor read above,
        // even though a second download has since been confirmed.
        settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A second install start here would mean the completion reached the screen twice.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new Instrumentation().callActivityOnDestroy(settings);
        // Destroying the screen must unregister its receiver; any remaining filter for download
        // completion fails the test.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Test
    public void settingsRowsFeedbackAndAbout() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        SettingActivity settings = open(SettingActivity.class);
        view(settings, R.id.rl_serevice).performClick();
        MyTabTest.started(ServiceTermActivity.class);
        view(settings, R.id.rl_about).performClick();
        AboutUsActivity about = next(AboutUsActivity.class);
        assertTrue(texts(about.getWindow().getDecorView())
                .containsAll(Arrays.asList(about.getString(R.string.app_name), "版本 1.0.0")));
        view(settings, R.id.rl_suggestion).performClick();
        SuggestionActivity feedback = next(SuggestionActivity.class);

        ((EditText) view(feedback, R.id.et_context)).setText("希望增加夜间模式");
        view(feedback, R.id.bt_commit).performClick();
        waitForToast("感谢您的反馈,我们会尽快处理");
        // The feedback is stored under the signed-in doctor's id.
        assertEquals("希望增加夜间模式", server.db.find("opinions", "doc_id", "1").getString("content"));
    }

    @Test
    public void ratingScreensOpenAndClose() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        // Asks every HomeFragment among the launcher's fragments to start the rating for order 0.
        for (Fragment f : launch().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).startCommentAction("0");
            }
        }
        CommitActivity commit = next(CommitActivity.class);
        ((RatingBar) view(commit, R.id.small_ratingbar)).setRating(4);
        // The rating shows as a float in the toast, 4.0, but goes into the params as the whole
        // number 4.
        waitForToast("rating:4.0");
        assertEquals("4", commentParams(commit).get(CommitActivity.STAR));
        commit.onBackPressed();
        assertTrue(commit.isFinishing());

        Bundle order = new Bundle();
        order.putString(CommentActivity.ORDER_ID, "5");
        order.putString(CommentActivity.DOC_ID, "1");
        // The comment screen is started from the first rating screen, with order 5 and doctor 1 in
        // its bundle.
        CommentActivity.startAction(commit, order, CommentActivity.TYPE_FROM_STAR);
        CommentActivity comment = next(CommentActivity.class);
        ((RatingBar) view(comment, R.id.small_ratingbar)).setRating(3);
        Map<String, Object> sent = commentParams(comment);
        // Rating 3 sits alongside the bundle's ids: order 5, doctor 1, star 3.
        assertEquals(Arrays.asList("5", "1", "3"), Arrays.asList(sent.get(CommentActivity.ORDER_ID),
                sent.get(CommentActivity.DOC_ID), sent.get(CommentActivity.STAR)));
        view(comment, R.id.iv_close).performClick();
        assertTrue(comment.isFinishing());
    }

    /** The parameters a rating screen's comment request (its SIGN_COMMENT, 0x72) goes out with. */
    private static Map<String, Object> commentParams(HttpCallback screen) {
        // Both rating screens are HttpCallbacks; the map is whatever onParams returns for that
        // request code at this moment.
        return screen.onParams(0x72);
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or one already dismissed, gives an empty list, so a wait keeps polling
        // instead of matching a closed dialog or failing on null.
        return d == null || !d.isShowing() ? Collections.<String>emptyList() : texts(d.getWindow().getDecorView());
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals text; it returns that
     * match itself rather than a clickable parent, and null when there is none.
     */
    private static View button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = button(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
