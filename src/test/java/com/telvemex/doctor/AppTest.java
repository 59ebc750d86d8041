/*
 * Shared base for Robolectric tests of the app. Each test starts a fresh Backend, stores its URL
 * as the app's server setting and clears the logged-in user. Afterwards the server stops and
 * EventBus's default instance is dropped. Helpers sign in a seeded doctor, start and follow
 * activities, run the main looper until replies arrive, and read or click views by the text they
 * show. waitFor sits under most of these: it idles the looper and sleeps in turn until a condition
 * holds or 15 seconds pass.
 */
package com.telvemex.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telvemex.backend.Backend;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh server replacement per test, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /**
     * serverBack replaces this field, so tests should read it each time rather than keep their own
     * reference.
     */
    protected Backend server;

    @Before
    public void startServer() throws Exception {
        serverBack();
        // Clears any user a previous test left in CCPAppManager, so each test starts logged out
        // unless it calls signIn.
        CCPAppManager.setClientUser(null);
    }

    /** A fresh server, with the app pointed at it (after a test stopped the last one). */
    protected void serverBack() throws Exception {
        server = Backend.start();
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_SERVER_URL, server.url(), true);
    }

    /** Pulls the list down while the server is stopped, waits for the refresh to end, then brings the server back. */
    protected void refreshWhileServerDown(XRecyclerView list) throws Exception {
        // Stopping the server first makes the refresh request fail.
        server.stop();
        list.refresh();
        // Running the looper lets the scroll to position 0 done by refresh() take effect, so child
        // 0 is the refresh header row.
        shadowOf(Looper.getMainLooper()).idle();
        View header = list.getChildAt(0);
        // The header turns GONE only when it collapses to zero height, so this waits until the
        // screen has ended the refresh.
        waitFor("refresh ended", () -> header.getVisibility() == View.GONE);
        // Requests after this point go to the fresh server.
        serverBack();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // screens of this test that were never destroyed must not receive the next test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Saves a seeded doctor as the logged-in account, as a finished login leaves it, so that the
     * app starts on its main screen.
     */
    protected ClientUser signIn(String docId) throws Exception {
        // Reads the seeded doctor row; optString turns any missing name, password or avatar into
        // an empty string.
        JSONObject doctor = server.db.find("doctors", "id", docId);
        ClientUser user = new ClientUser(docId);
        user.setUserName(doctor.optString("name"));
        user.setPassword(doctor.optString("password"));
        user.setAvator(doctor.optString("avator"));
        // Stored under the auto-login setting in ClientUser's toString form.
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
        return user;
    }

    /** Starts the app as its launcher icon does. */
    public static LauncherActivity launch() {
        // setup takes the activity through creation to resumed and visible.
        return Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, because server replies come on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first means a condition already met after pending main-thread work passes
            // without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Short sleeps give background threads time to post their results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the latest toast to be this text. */
    public static void waitForToast(String text) {
        // Only the most recent toast is compared, so an earlier toast with the same text does not
        // count once another toast has replaced it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity the app starts, checks its class, and creates it. */
    public static <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each activity start is consumed
        // once.
        waitFor("start of " + type.getSimpleName(), () ->
                (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // The activity is built from the captured intent, so its extras reach onCreate.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        // Starts the activity directly with an empty intent and no extras, without going through
        // the launcher.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The texts of the visible TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or GONE view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence h = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (h != null && h.length() > 0) {
                out.add("[" + h + "]");
            }
        }
        // Children are visited in index order, so texts come out depth-first in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        assertNotNull(v);
        return v;
    }

    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        // Returns the first fragment of the type added to this manager; child fragments nested
        // inside them are not searched.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        return fragment(a.getSupportFragmentManager(), type);
    }

    /** The next activity the app started, checked to be of the type (not created). */
    public static Intent started(Class<?> type) {
        // Unlike next, this neither waits nor builds the activity, so the start must already have
        // happened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished activity's result to the one that started it. */
    public static void returnResult(Activity from, Activity to) {
        // The source must already have called finish. Its own intent tells which start-for-result
        // call this result answers.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list, without an XRecyclerView's own header and footer. */
    public static int rows(RecyclerView list) {
        // For an XRecyclerView the adapter is the wrapper, which adds the refresh header and
        // footer, so 10 rows report 12. Views added with addHeaderView are still counted.
        return list.getAdapter().getItemCount() - (list instanceof XRecyclerView ? 2 : 0);
    }

    /** Scrolls a list to its end, as a user's fling does, and lets it load the next page. */
    public static void loadMore(XRecyclerView list) {
        // Scrolls to the footer's position so the last caller row is in view when the check runs.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A direct call runs the same load-more check that a real fling runs when it stops.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Moves the looper's clock forward by 1.1 s, so tasks posted with delays up to that long
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The texts of the list row holding the text. */
    public static List<String> row(View list, String text) {
        View v = find(list, text);
        // Climbs until the parent is the list, so the texts returned are those of the whole row
        // item.
        while (!(v.getParent() instanceof AbsListView || v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return texts(v);
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View v = find(root, text);
        // Climbs to the nearest ancestor with a click listener, since the text view itself may
        // have none.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles the looper so the click's posted effects run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        View found = search(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        return found;
    }

    protected static View search(View root, String text) {
        // The whole text must match exactly, and only shown views count; isShown also checks every
        // ancestor.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        // Depth-first search that returns the first match in child order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = search(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
