/*
 * Exercises the main screen and the consultation pages against the test server: tab switching and
 * key routing, the ongoing and pending order lists, accepting and refusing, empty and failed
 * loads, history and notices. Tests edit server.db before or during a run to set end dates and
 * states. Each race is set up by changing the server record just before the click that depends on
 * it. Each test then checks both the screen and the stored records. inHours, clickDelete and
 * thisYear build the dates, clicks and expected ages the tests compare against.
 */
package com.telvemex.doctor.consult;

import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.AudioManagerTools;
import com.telvemex.doctor.storage.IMessageSqlManager;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.HistoryActivity;
import com.telvemex.doctor.ui.activity.NoticeActivity;
import com.telvemex.doctor.ui.activity.NoticeDetailActivity;
import com.telvemex.doctor.ui.chatting.ChattingActivity;
import com.telvemex.doctor.ui.fragment.ConsultListFragment;
import com.telvemex.doctor.ui.fragment.MyFragment;
import com.telvemex.doctor.ui.fragment.StartOrderFragment;
import com.telvemex.doctor.ui.fragment.UnOrderFragment;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the consultations: ongoing and pending orders, history and notices. */
public class ConsultTest extends AppTest {

    /**
     * Checks the five tab labels in order and that tapping a tab moves the user-visible hint. A
     * second tap on the current tab keeps every fragment, so tabs are shown and hidden rather than
     * replaced.
     */
    @Test
    public void mainScreenShowsTabsAndHandsThemVisibilityAndKeys() throws Exception {
        signIn("1");
        LauncherActivity main = launch();
        ViewGroup bar = view(main, R.id.main_tabs);
        assertEquals(List.of("咨询", "资料", "工具", "我的", "首页"), texts(bar));
        // A copy of the fragments as first added, used later to prove that switching tabs keeps
        // the same instances.
        List<Fragment> tabs = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        ConsultListFragment consult = page(main, ConsultListFragment.class);
        MyFragment my = page(main, MyFragment.class);
        assertTrue(consult.getUserVisibleHint());
        assertFalse(my.getUserVisibleHint());

        bar.getChildAt(3).performClick();
        waitFor("my tab", () -> my.getUserVisibleHint() && !consult.getUserVisibleHint());
        bar.getChildAt(0).performClick();
        // Taps the already current tab a second time, which must not drop or rebuild any page.
        bar.getChildAt(0).performClick();
        waitFor("consult tab", consult::getUserVisibleHint);
        assertTrue(main.getSupportFragmentManager().getFragments().containsAll(tabs));
        assertTrue(consult.isAdded() && my.isAdded());

        // Keys go to the current tab first: volume is its own, back falls through to the host.
        AudioManager audio = AudioManagerTools.getInstance().getAudioManager();
        // Reads the music volume before the key, so the next assert can see it rise.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // true means the key was handled, and the music volume must now be higher.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // Back goes in as a down event and then an up event through dispatchKeyEvent. The host
        // finishing shows that the tab did not use it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Checks an ongoing row: the remaining time, the patient, the sex and the age. The unread
     * count and last message follow the message store, and tapping the row opens the chat with the
     * order's extras.
     */
    @Test
    public void ongoingRowsShowPatientUnreadMessagesAndOpenTheChat() throws Exception {
        // inHours adds one extra minute, so 48 hours reads as 2 days 0 hours and not 1 day 23
        // hours.
        String end = inHours(48);
        server.db.find("orders", "id", "4").put("end_date", end);
        signIn("1");
        LauncherActivity main = launch();
        View list = page(main, StartOrderFragment.class).getView();
        waitFor("ongoing rows", () -> texts(list).contains("陈静"));
        // The age is this year minus a birth year of 1985, worked out the same way here, so the
        // check holds in any year.
        assertEquals(List.of("剩余时间:2天0小时", "陈静", "女", String.valueOf(thisYear() - 1985)), row(list, "陈静").subList(0, 4));

        // A received message raises the row's unread count and shows as its last message.
        IMessageSqlManager.insertMessage("YOUR_APP_ID#3", "YOUR_APP_ID#3", "今天头不晕了", ECMessage.Type.TXT.ordinal(), true, 1L);
        // The message is written straight into storage rather than delivered through the SDK, so
        // the row must update from the message table itself.
        waitFor("unread", () -> row(list, "陈静").containsAll(List.of("1", "今天头不晕了")));
        // An outgoing reply from "1", marked false, followed by setSessionRead. The count must
        // leave the row, and the reply becomes the last message shown.
        IMessageSqlManager.insertMessage("YOUR_APP_ID#3", "1", "好的", ECMessage.Type.TXT.ordinal(), false, 2L);
        IMessageSqlManager.setSessionRead("YOUR_APP_ID#3");
        waitFor("read", () -> !row(list, "陈静").contains("1") && row(list, "陈静").contains("好的"));

        click(list, "陈静");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("recipients"));
        assertEquals("陈静", chat.getStringExtra("contact_user"));
        assertEquals("4", chat.getStringExtra("order_id"));
        // order_end_time is the end date parsed in the default time zone and written as epoch
        // milliseconds.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(end).getTime()),
                chat.getStringExtra("order_end_time"));

        // Pull to refresh reads the server again: an ended order leaves the list.
        server.db.find("orders", "id", "5").put("end_date", "2026-01-01 00:00:00");
        ((PullToRefreshScrollView) list.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
        // After order 5's end date is changed, the pull refresh drops that order's row and the
        // server record reads "ended".
        waitFor("refresh", () -> !texts(list).contains("杨磊"));
        assertEquals("ended", server.db.find("orders", "id", "5").getString("state"));
    }

    /**
     * Covers pending orders. A badge shows while there are any, and each row offers to take the
     * order and shows its price. Tapping a row opens a dialog that asks whether to accept or
     * refuse.
     */
    @Test
    public void acceptingAPendingOrderMakesItOngoingAndOpensTheChat() throws Exception {
        signIn("1");
        LauncherActivity main = launch();
        View badge = view(main, R.id.iv_order_msg);
        waitFor("order badge", () -> badge.getVisibility() == View.VISIBLE);
        click(view(main, R.id.tl_2), "待接受咨询");
        View list = page(main, UnOrderFragment.class).getView();
        waitFor("pending rows", () -> texts(list).containsAll(List.of("刘洋", "张伟")));
        assertEquals(List.of("刘洋", "开始接单", "单次咨询 30.00元"), row(list, "刘洋"));

        // Refused elsewhere meanwhile: the server refuses the accept, the order stays and no chat opens.
        server.db.find("orders", "id", "6").put("state", "refused");
        click(list, "张伟");
        // Looks for the button text inside the most recent dialog's window.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "接受");
        waitForToast("订单已失效");
        assertTrue(texts(list).contains("张伟"));
        // null means that no activity at all was started after the failed accept.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(list, "刘洋");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "接受");
        Intent[] chat = new Intent[1];
        // Polls the started-activity queue and keeps the intent in the array for the checks after
        // it.
        waitFor("chat", () -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChattingActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("2", chat[0].getStringExtra("recipients"));
        assertEquals("7", chat[0].getStringExtra("order_id"));
        JSONObject order = server.db.find("orders", "id", "7");
        assertEquals("ongoing", order.getString("state"));
        // The accepted order leaves the pending list, while the badge stays visible.
        assertFalse(texts(list).contains("刘洋"));
        assertEquals(View.VISIBLE, badge.getVisibility());

        click(view(main, R.id.tl_2), "进行中咨询");
        View ongoing = page(main, StartOrderFragment.class).getView();
        waitFor("accepted order ongoing", () -> texts(ongoing).contains("刘洋"));
        assertEquals("剩余时间:23小时59分钟", row(ongoing, "刘洋").get(0));
    }

    /**
     * Refusing removes the row and marks the order refused. An order that is already ongoing on
     * the server rejects a refusal with the same expiry toast as a failed accept.
     */
    @Test
    public void refusingRemovesTheOrderAndATakenOrderCannotBeRefused() throws Exception {
        signIn("1");
        LauncherActivity main = launch();
        click(view(main, R.id.tl_2), "待接受咨询");
        View list = page(main, UnOrderFragment.class).getView();
        waitFor("pending rows", () -> texts(list).contains("张伟"));

        click(list, "张伟");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝");
        waitForToast("已拒绝该订单");
        waitFor("refused order gone", () -> !texts(list).contains("张伟"));
        assertEquals("refused", server.db.find("orders", "id", "6").getString("state"));

        // Accepted elsewhere meanwhile: the server refuses the refusal and the order stays ongoing.
        server.db.find("orders", "id", "7").put("state", "ongoing");
        click(list, "刘洋");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝");
        waitForToast("订单已失效");
        assertEquals("ongoing", server.db.find("orders", "id", "7").getString("state"));
    }

    /**
     * Doctor 3 has no orders, so both pages show no data and the badge stays hidden. Once the
     * server is stopped, going back to the ongoing tab reloads the page and shows the retry text.
     */
    @Test
    public void withoutOrdersBothPagesShowNoDataAndAFailedRequestShowsTheError() throws Exception {
        signIn("3");
        LauncherActivity main = launch();
        View ongoing = page(main, StartOrderFragment.class).getView();
        waitFor("no ongoing", () -> texts(ongoing).contains("暂无数据"));
        click(view(main, R.id.tl_2), "待接受咨询");
        View pending = page(main, UnOrderFragment.class).getView();
        waitFor("no pending", () -> texts(pending).contains("暂无数据"));
        assertEquals(View.GONE, view(main, R.id.iv_order_msg).getVisibility());

        // With the server stopped, the load started by the next tab switch fails.
        server.stop();
        click(view(main, R.id.tl_2), "进行中咨询");
        waitFor("error", () -> texts(ongoing).contains("加载失败，点击重试"));
    }

    /**
     * History lists only ended orders. Each row shows the name, sex, birth year, plan with price,
     * and a date.
     */
    @Test
    public void historyFromTheMyTabListsEndedOrders() throws Exception {
        // Sets order 5's end date before sign-in, so the first load of history already includes
        // it.
        server.db.find("orders", "id", "5").put("end_date", "2026-12-01 08:00:00");
        signIn("1");
        LauncherActivity main = launch();
        ((ViewGroup) view(main, R.id.main_tabs)).getChildAt(3).performClick();
        waitFor("my tab", () -> texts(page(main, MyFragment.class).getView()).contains("历史订单"));
        click(page(main, MyFragment.class).getView(), "历史订单");
        HistoryActivity history = next(HistoryActivity.class);
        View list = view(history, R.id.recyclerview);
        waitFor("history rows", () -> texts(list).contains("周杰"));
        assertEquals(List.of("杨磊", "男", "1990", "包周咨询 80.00元", "2026-12-14"), row(list, "杨磊"));
        assertEquals(List.of("周杰", "男", "1979", "包月咨询 300.00元", "2026-11-01"), row(list, "周杰"));
        assertTrue(texts(list).contains("黄敏"));
        // Orders that are still ongoing or pending must not be listed.
        assertFalse(texts(list).contains("陈静") || texts(list).contains("吴娟") || texts(list).contains("张伟"));
    }

    /**
     * Covers notices. A star shows while unseen notices exist and clears when the bell is opened.
     * A delete either works or reports failure, and a row opens its detail. After a resume, seen
     * notices leave no star but a new one brings it back. An empty refresh shows a notice whose
     * retry loads afresh.
     */
    @Test
    public void noticesFromTheBellCanBeReadAndDeletedAndNewOnesShowTheStar() throws Exception {
        signIn("1");
        // Built by hand instead of with launch(), so the controller can pause and resume the main
        // screen later on.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        LauncherActivity main = controller.get();
        View star = view(main, R.id.iv_star_msg);
        waitFor("star for unseen notices", () -> star.getVisibility() == View.VISIBLE);

        view(main, R.id.iv_notice).performClick();
        // The star hides on the click itself, before the notice list has loaded.
        assertEquals(View.GONE, star.getVisibility());
        NoticeActivity notices = next(NoticeActivity.class);
        View list = view(notices, R.id.pull_refresh_list);
        waitFor("notices", () -> texts(list).containsAll(List.of("认证通过", "提现到账", "系统维护通知")));

        clickDelete(list, "提现到账");
        waitForToast("删除成功!");
        assertFalse(texts(list).contains("提现到账"));
        assertNull(server.db.find("notices", "id", "2"));
        // Deleted elsewhere meanwhile: the server refuses, and the screen says the delete failed.
        server.db.delete("notices", server.db.find("notices", "id", "1"));
        // The record was deleted on the server before this click, so the delete request fails.
        clickDelete(list, "认证通过");
        waitForToast("删除失败!");

        click(list, "系统维护通知");
        NoticeDetailActivity detail = next(NoticeDetailActivity.class);
        assertEquals("12月20日凌晨2:00至4:00系统维护, 期间咨询消息可能延迟送达。",
                ((TextView) view(detail, R.id.tv_notice)).getText().toString());

        // Back on the main screen: seen notices show no star, a new one does.
        controller.pause().resume();
        // pause then resume runs the main screen's resume path again. One second of idling lets
        // its notice check finish before the star is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, star.getVisibility());
        server.db.insert("notices", new JSONObject().put("doc_id", "1").put("title", "新订单")
                .put("content", "您有一个新的咨询订单。").put("date", inHours(0)));
        // A second resume picks up the notice just inserted on the server.
        controller.pause().resume();
        waitFor("star for a new notice", () -> star.getVisibility() == View.VISIBLE);

        // None left: a pull-down says so and ends; the retry from there shows only what is there now.
        server.db.table("notices").removeIf(n -> n.optString("doc_id").equals("1"));
        ((PullToRefreshListView) list).setRefreshing();
        // Two seconds of looper time let the pull-down finish. The missing loading text below
        // checks that its indicator stopped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View empty = view(notices, R.id.error_layout);
        waitFor("no notices", () -> texts(empty).contains("暂无通知"));
        // The pull header's loading text must be gone: the refresh ended even though there was no
        // data.
        assertFalse(texts(list).contains("正在载入..."));
        server.db.insert("notices", new JSONObject().put("doc_id", "1").put("title", "订单取消")
                .put("content", "患者取消了咨询订单。").put("date", inHours(0)));
        click(empty, "暂无通知");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor("notices again", () -> empty.getVisibility() == View.GONE);
        // The old notice must be absent and only the new one shown, so the retry replaced the list
        // instead of keeping old rows.
        assertFalse(texts(list).contains("系统维护通知"));
        assertTrue(texts(list).contains("订单取消"));
    }

    static void clickDelete(View list, String title) {
        // Walks up from the title's text view until the parent is the AbsListView. v is then the
        // row itself, so the click hits that row's own delete button.
        View v = find(list, title);
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.bt_delete).performClick();
    }

    static String inHours(int hours) {
        // Formats now plus the given hours plus one extra minute. 3600000L makes the product a
        // long. As an int, 600 hours would give 2160000000, which overflows. For example,
        // inHours(48) is 48 hours and 1 minute ahead.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + hours * 3600000L + 60000));
    }

    static int thisYear() {
        // The current year from the default calendar and time zone.
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }
}
