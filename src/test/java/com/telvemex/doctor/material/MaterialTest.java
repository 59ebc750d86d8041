/*
 * Gives the materials tests a user's view of the screens under Robolectric: pager pages found by
 * the tag FragmentPagerAdapter gives them, views found by their shown text, the titles of the
 * latest overflow popup, the latest dialog, and raw page bodies from the test server. Clicks are
 * followed by idling the main looper, so the handlers they post have run before a test looks
 * again.
 */
package com.telvemex.doctor.material;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.base.OverflowAdapter;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the materials tests: finding pages, lists and menus as a user sees them. */
abstract class MaterialTest extends AppTest {

    /** The page a FragmentPagerAdapter shows at this position of the pager. */
    static Fragment page(Fragment host, int pagerId, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so a page
        // that has not been created yet gives null and fails the assert.
        Fragment f = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        assertNotNull(f);
        return f;
    }

    /** Taps the page's failure notice, as a user does, and waits for its retry's rows. */
    static void retry(Fragment page) {
        View notice = page.getView().findViewById(R.id.error_layout);
        notice.performClick();
        // Moves the looper clock a second, so tasks posted with a delay run too; a plain idle
        // would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor("rows again", () -> notice.getVisibility() == View.GONE);
    }

    /** Clicks the shown text, or the nearest clickable view around it. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from a text view up to the row or button that holds the listener; with no
        // clickable ancestor, the root itself gets the click.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first view whose whole text equals text,
     * or null; a partial match does not count.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static XRecyclerView list(Fragment f) {
        return (XRecyclerView) f.getView().findViewById(R.id.recyclerview);
    }

    /** The titles of the overflow menu that opened last. */
    static List<String> menu() {
        // Reads the ListView held by the last popup shown; each adapter item must be an
        // OverflowItem or the cast fails.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((OverflowAdapter.OverflowItem) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static void clickMenu(String title) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The title must be one that menu() lists; its index serves as both the position and the
        // id of the item click.
        int i = menu().indexOf(title);
        menu.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Fetches the whole body of the URL as UTF-8, for checking what a loaded web page would show.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
