/*
 * Tests the Tools tab. openTools starts the app, opens the third tab and waits until the
 * ToolsFragment list shows exactly the four titles in TOOLS. tap clicks the row whose only text is
 * a given title. The tests check what each tool opens, the assistant call stored on the server,
 * and that the list still appears from its cached copy when the request fails.
 */
package com.telvemex.doctor.tools;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.JointDoctorActivity;
import com.telvemex.doctor.ui.activity.QuickReplayActivity;
import com.telvemex.doctor.ui.activity.ShowCardWebView;
import com.telvemex.doctor.ui.fragment.ToolsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tools tab: its list from DoctorInfo/confPerson (or the cache), and what each tool opens. */
public class ToolsTest extends AppTest {

    /**
     * These are the expected titles in order, and openTools compares the whole list against them.
     */
    static final List<String> TOOLS = Arrays.asList("我的名片", "为病人推荐医生", "快速回复用语设置", "呼叫助理医生");

    /** Starts the app, taps the Tools tab and waits for the tool list. */
    static ListView openTools() {
        LauncherActivity launcher = launch();
        ViewGroup tabs = view(launcher, R.id.main_tabs);
        // The third tab holds ToolsFragment.
        tabs.getChildAt(2).performClick();
        ListView list = null;
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (f instanceof ToolsFragment) {
                list = (ListView) f.getView().findViewById(R.id.item_listview);
            }
        }
        // The list is copied into an effectively final local so the lambda can read it.
        ListView l = list;
        waitFor("tool list", () -> texts(l).equals(TOOLS));
        return list;
    }

    /** Taps the tool row with this title. */
    static void tap(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches only if its text is exactly the title, and the click goes to ll_layout
            // inside the row, not to the row itself.
            if (texts(row).equals(Arrays.asList(title))) {
                row.findViewById(R.id.ll_layout).performClick();
                return;
            }
        }
        // Fails the test when no row matches.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void toolsOpenTheCardThePartnersAndTheQuickReplies() throws Exception {
        signIn("1");
        ListView list = openTools();

        tap(list, "我的名片");
        ShowCardWebView card = next(ShowCardWebView.class);
        // The card screen shows the server's showCard page for doctor 1.
        String url = shadowOf((WebView) view(card, R.id.card_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "DoctorInfo/showCard?doc_id=1", url);
        // Fetching the same URL checks that the page itself holds the doctor's name, hospital and
        // department.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("李明") && page.contains("北京协和医院") && page.contains("康复科"));
        }

        tap(list, "为病人推荐医生");
        next(JointDoctorActivity.class);
        tap(list, "快速回复用语设置");
        // Only the class name of the started intent is checked for the quick-reply screen.
        assertEquals(QuickReplayActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callingTheAssistantIsRecordedAndConfirmed() throws Exception {
        signIn("2");
        tap(openTools(), "呼叫助理医生");
        waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("呼叫成功"));
        // The call is stored once for doctor 2.
        assertEquals(1, server.db.where("assistant_calls", "doc_id", "2").size());
    }

    @Test
    public void cachedToolsShowWhenTheRequestFails() throws Exception {
        signIn("1");
        openTools();
        // The first open saves the list to a cache file, and that file's existence means a
        // fallback is ready.
        waitFor("cache saved", () -> RuntimeEnvironment.getApplication().getFileStreamPath("cache_toollist__0").exists());
        server.stop();
        // With the server down, openTools still sees the four titles only if they come from the
        // cache.
        openTools();
    }
}
