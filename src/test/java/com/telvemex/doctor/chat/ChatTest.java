/*
 * Drives the chat screen under Robolectric against the test server, covering incoming and outgoing
 * messages, unread counts, the ended-order state, quick replies and the video and evaluation-form
 * pickers. Each test signs a doctor in and gets a ChattingActivity, either from the intent the app
 * itself started or from chatIntent. It then moves through picker activities with next and hands
 * their results back with returnResult. Every chat built by chat() is recorded in opened, and
 * closeScreens shuts them all down after each test. deliver pushes patient messages in through
 * ECDevice, and send types into the real input and presses the real button.
 */
package com.telvemex.doctor.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.storage.ConversationSqlManager;
import com.telvemex.doctor.storage.IMessageSqlManager;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.telvemex.doctor.ui.activity.AddQuickReplay;
import com.telvemex.doctor.ui.activity.EvalutionDetailActivity;
import com.telvemex.doctor.ui.activity.QuickReplayActivity;
import com.telvemex.doctor.ui.activity.RecommendEvaActivity;
import com.telvemex.doctor.ui.activity.RecommendVideoActivity;
import com.telvemex.doctor.ui.chatting.ChattingActivity;
import com.telvemex.doctor.ui.fragment.StartOrderFragment;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a patient: messages, quick replies, recommended videos and evaluation forms. */
public class ChatTest extends AppTest {

    /**
     * Session key of patient 3 in the message store. deliver builds the same form, the app prefix
     * plus the patient id, so messages from deliver("3", …) land in this session and the unread
     * and history checks read it.
     */
    private static final String SESSION = "YOUR_APP_ID#3";
    /**
     * Controllers of every chat opened through chat(), in opening order. JUnit builds a new
     * instance for each test method, so the list starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs after every test, failed ones included. It calls pause, stop, destroy in the lifecycle
     * order the controller expects, so a chat that is still resumed is torn down the way the
     * system would do it.
     */
    @After
    public void closeScreens() {
        // a chat left open would keep marking messages read in the next test
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Follows one incoming message from the list row into the chat. The row first shows an unread
     * count of 1 and the text. Opening the chat zeroes the session's count. A message that arrives
     * while the chat is open is read at once, so the row ends with the newest text and no count.
     */
    @Test
    public void receivedMessagesShowOnTheRowAndTheChatSendsAndReadsThem() throws Exception {
        signIn("1");
        LauncherActivity main = launch();
        View list = page(main, StartOrderFragment.class).getView();
        // Waits for the list's first load, so the message delivered next is checked against a row
        // that is already on screen.
        waitFor("ongoing rows", () -> texts(list).contains("陈静"));

        deliver("3", "今天头不晕了");
        // The row must hold both "1", the unread count, and the message body. containsAll ignores
        // their order and any other texts on the row.
        waitFor("unread on the row", () -> row(list, "陈静").containsAll(List.of("1", "今天头不晕了")));

        click(list, "陈静");
        // With a null intent, chat() takes the activity that the row click started and asserts
        // that it is a ChattingActivity.
        ChattingActivity chat = chat(null);
        View history = view(chat, R.id.chatting_history_lv);
        assertEquals("陈静", ((TextView) chat.getTopBarView().getmMiddleButton()).getText().toString());
        // Exactly one entry in the history: the message that was delivered before the chat opened.
        assertEquals(List.of("今天头不晕了"), texts(history));
        assertEquals(0, ConversationSqlManager.getInstance().getUnreadBySession(SESSION));

        send(chat, "坚持做康复操");
        // equals rather than contains, so the sent text must come after the received one and no
        // extra entry may appear.
        waitFor("sent message", () -> texts(history).equals(List.of("今天头不晕了", "坚持做康复操")));
        // A successful send empties the input box.
        assertEquals("", ((TextView) view(chat, R.id.chatting_content_et)).getText().toString());
        deliver("3", "好的谢谢");
        waitFor("message while open", () -> texts(history).contains("好的谢谢"));
        // Still 0 after a message arrives with the chat open: an open chat marks incoming messages
        // read.
        assertEquals(0, ConversationSqlManager.getInstance().getUnreadBySession(SESSION));
        // List.contains matches whole strings, so "1" matches only the count label and not digits
        // inside other texts. The count must be gone and the newest text shown.
        waitFor("row shows the last message", () -> row(list, "陈静").contains("好的谢谢") && !row(list, "陈静").contains("1"));
    }

    /**
     * Shows how the order's end time decides whether sending is allowed. An order ending an hour
     * from now stays open but rejects a blank message. One that ended a second ago hides the input
     * and refuses to send.
     */
    @Test
    public void anEndedOrderClosesSendingAndAnEmptyMessageIsNotSent() throws Exception {
        loggedIn();
        // The end time is now plus 3600000 ms, one hour, so the order is still running.
        ChattingActivity open = chat(chatIntent(System.currentTimeMillis() + 3600000));
        // Two spaces must count as empty and raise the toast, not be sent.
        send(open, "  ");
        waitForToast("消息内容不能为空");

        // An end time 1000 ms in the past marks the order ended as soon as the chat opens.
        ChattingActivity ended = chat(chatIntent(System.currentTimeMillis() - 1000));
        assertEquals(View.VISIBLE, view(ended, R.id.chatting_closed_tv).getVisibility());
        assertEquals(View.GONE, view(ended, R.id.chatting_input_ll).getVisibility());
        // The input row is hidden, but send() sets the text and clicks the button directly. This
        // tests the guard behind the button, not just the hidden layout.
        send(ended, "还在吗");
        waitForToast("本次咨询已结束, 不能再发送消息");
        // Runs every pending main-looper task, so a queued send would have reached storage before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both chats use patient 3's session, so zero stored messages proves that neither the
        // blank send nor the ended-order send went through.
        assertEquals(0, IMessageSqlManager.queryMessages(SESSION).size());
    }

    /**
     * Quick replies are listed, adding one validates it and cuts it to 32 characters, and deleting
     * one removes both the row and the server record. Tapping a reply returns its text into the
     * chat's input box.
     */
    @Test
    public void quickRepliesAreListedAddedDeletedAndOneGoesIntoTheMessageBox() throws Exception {
        loggedIn();
        ChattingActivity chat = chat(chatIntent(0));
        view(chat, R.id.chatting_quick_replay).performClick();
        QuickReplayActivity quick = next(QuickReplayActivity.class);
        View list = view(quick, R.id.pull_refresh_list);
        waitFor("replies", () -> texts(list).containsAll(List.of("您好, 请问有什么可以帮您?", "请上传最近的检查报告。")));
        assertFalse(texts(list).contains("您好, 请描述一下您的症状。"));

        // Adding: not empty, cut at 32 characters.
        quick.getTopBarView().getRightButton().performClick();
        AddQuickReplay add = next(AddQuickReplay.class);
        // Confirming with the box still empty must raise a toast and add nothing.
        view(add, R.id.bt_yes).performClick();
        waitForToast("回复内容不能为空!");
        String text = "今天的训练做完后请记录一下疼痛的程度和持续的时间, 明天发给我看看";
        ((TextView) view(add, R.id.ed_info)).setText(text);
        // The typed text is longer than 32 characters, and the field keeps only the first 32, so
        // the counter reads 32/32.
        assertEquals(text.substring(0, 32), ((TextView) view(add, R.id.ed_info)).getText().toString());
        assertEquals("32/32", ((TextView) view(add, R.id.tv_number)).getText().toString());
        view(add, R.id.bt_yes).performClick();
        waitForToast("添加成功!");
        // The new reply is stored on the server with id "5". It holds the cut text, not the typed
        // one.
        assertEquals(text.substring(0, 32), server.db.find("replies", "id", "5").getString("content"));
        // Passes the add screen's result back to the reply list, and the list then has to show the
        // new entry.
        returnResult(add, quick);
        waitFor("added reply listed", () -> texts(list).contains(text.substring(0, 32)));

        ((ViewGroup) find(list, "请上传最近的检查报告。").getParent().getParent()).findViewById(R.id.bt_delete).performClick();
        waitForToast("删除成功!");
        assertFalse(texts(list).contains("请上传最近的检查报告。"));
        // Polled, not asserted: the test does not assume the server record is gone at the moment
        // the toast shows.
        waitFor("deleted on the server", () -> server.db.find("replies", "id", "3") == null);

        click(list, "您好, 请问有什么可以帮您?");
        // Tapping a reply ends the picker with that text. Handing that result to the chat fills
        // its input box.
        returnResult(quick, chat);
        assertEquals("您好, 请问有什么可以帮您?", ((TextView) view(chat, R.id.chatting_content_et)).getText().toString());
    }

    /**
     * Covers the video picker: paging, a refresh that clears ticks, and fast typing where only the
     * last search answers. It also covers a browse page loaded during a search, which is kept
     * until the search is cleared, and ticks on rows hidden by a search, which are not sent.
     */
    @Test
    public void videosTickedInTheListShownAreSentToThePatient() throws Exception {
        loggedIn();
        ChattingActivity chat = chat(chatIntent(0));
        view(chat, R.id.chatting_recommend_video).performClick();
        RecommendVideoActivity pick = next(RecommendVideoActivity.class);
        XRecyclerView list = view(pick, R.id.recyclerview);
        waitFor("first page", () -> rows(list) == 5);
        // Scrolls past the last row and then reports the scroll as idle, as a user reaching the
        // bottom would, so the list loads more. The idle() in between lets layout run first.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("second page", () -> rows(list) == 10);

        // A refresh brings new rows: nothing is ticked any more.
        box(list, "肩周炎爬墙练习").performClick();
        // The refresh reloads page one, so the count falls from 10 back to 5 and the earlier tick
        // is dropped.
        list.refresh();
        waitFor("refreshed", () -> rows(list) == 5);
        assertFalse(box(list, "肩周炎爬墙练习").isChecked());
        // Confirming with nothing ticked raises a toast and returns no result.
        pick.getTopBarView().getRightText().performClick();
        waitForToast("你未选择推荐视频~");

        // Typed quickly: only the newest search answers. A page loaded meanwhile goes to the browse
        // list, which comes back whole when the box is cleared and then loads on from its next page.
        TextView search = view(pick, R.id.et_search_star);
        // Three setText calls in a row start three searches. Only the result for the full query
        // may end up in the list.
        search.setText("踝");
        search.setText("踝关");
        search.setText("踝关节");
        waitFor("search result", () -> texts(list).contains("踝关节扭伤后的平衡训练"));
        // This load-more runs while the search result is showing. The page it fetches belongs to
        // the browse list, so the visible list keeps its single search row.
        loadMore(list);
        waitFor("browse page", () -> !texts(list).contains("正在加载…"));
        assertEquals(1, rows(list));
        search.setText("");
        // Clearing the box brings back the browse list at once, with no wait needed. It holds 10
        // rows: the 5 from before the search plus the 5 fetched during it.
        assertEquals(10, rows(list));
        loadMore(list);
        waitFor("last page", () -> !texts(list).contains("正在加载…"));
        // The next load-more goes on from the third page and ends at 12 rows, so the browse page
        // counter kept moving during the search.
        assertEquals(12, rows(list));

        // Ticked before a search and not among its results: not sent.
        box(list, "肩周炎爬墙练习").performClick();
        ((TextView) view(pick, R.id.et_search_star)).setText("关节");
        waitFor("search results", () -> rows(list) == 5);
        assertFalse(texts(list).contains("肩周炎爬墙练习"));
        box(list, "踝关节扭伤后的平衡训练").performClick();
        pick.getTopBarView().getRightText().performClick();
        // The extra "vide" holds only "4", the id of the row ticked in the search results, and not
        // the id of the hidden row ticked before.
        assertEquals("4", shadowOf(pick).getResultIntent().getStringExtra("vide"));
        returnResult(pick, chat);
        // equals proves that the chat sent exactly one message, built from the chosen title.
        waitFor("sent", () -> texts(view(chat, R.id.chatting_history_lv)).equals(List.of("推荐康复视频: 踝关节扭伤后的平衡训练")));
    }

    /**
     * Covers the evaluation-form picker. Ticks made before a refresh are dropped, and a box
     * clicked twice ends unticked. A refresh that finds no forms shows an empty notice whose retry
     * loads the forms again, and tapping a row opens that form.
     */
    @Test
    public void formsTickedAfterARefreshAreSentAndARowOpensTheForm() throws Exception {
        loggedIn();
        ChattingActivity chat = chat(chatIntent(0));
        view(chat, R.id.chatting_recommend_eva).performClick();
        RecommendEvaActivity pick = next(RecommendEvaActivity.class);
        XRecyclerView list = view(pick, R.id.recyclerview);
        waitFor("forms", () -> rows(list) == 11);
        box(list, "膝关节功能评分表").performClick();
        box(list, "腰椎功能障碍指数").performClick();
        list.refresh();
        // Waits on the tick clearing rather than on a row count, because the refresh brings back
        // the same 11 rows.
        waitFor("refreshed", () -> !box(list, "膝关节功能评分表").isChecked());
        box(list, "肩关节功能评估表").performClick();
        box(list, "颈椎功能障碍指数").performClick();
        // The second click unticks this box, so only one form is left ticked.
        box(list, "颈椎功能障碍指数").performClick();
        pick.getTopBarView().getRightText().performClick();
        returnResult(pick, chat);
        // Only the form ticked after the refresh, and still ticked, is sent.
        waitFor("sent", () -> texts(view(chat, R.id.chatting_history_lv)).equals(List.of("推荐评估表: 肩关节功能评估表")));

        view(chat, R.id.chatting_recommend_eva).performClick();
        pick = next(RecommendEvaActivity.class);
        XRecyclerView again = view(pick, R.id.recyclerview);
        waitFor("forms", () -> rows(again) == 11);

        // A refresh finding no forms shows so; the retry from there replaces the rows, as a refresh does.
        List<JSONObject> forms = new ArrayList<>(server.db.table("evaluations"));
        server.db.table("evaluations").clear();
        again.refresh();
        View empty = view(pick, R.id.error_layout);
        waitFor("no forms", () -> texts(empty).contains("暂无评估"));
        server.db.table("evaluations").addAll(forms);
        click(empty, "暂无评估");
        // Moves the looper clock on by one second, so timed main-thread tasks queued by the retry
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("forms again", () -> empty.getVisibility() == View.GONE);
        // 11 rows, not 22: the retry replaced the rows instead of adding to them.
        assertEquals(11, rows(again));
        click(again, "髋关节Harris评分");
        EvalutionDetailActivity form = next(EvalutionDetailActivity.class);
        // The detail screen receives the tapped form's id "5" as eva_id.
        assertEquals("5", form.getIntent().getStringExtra("eva_id"));
    }

    /** Logs doctor 1 in and connects the IM, as a finished login leaves the app. */
    private void loggedIn() throws Exception {
        // Makes the signed-in user the current client before the SDK starts, in the same order a
        // finished login uses.
        CCPAppManager.setClientUser(signIn("1"));
        SDKCoreHelper.init(RuntimeEnvironment.getApplication(), ECInitParams.LoginMode.AUTO);
        // Drains the main looper, so work posted by init has run before a chat opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat with 陈静 (order 4) as the consultation rows open it. */
    static Intent chatIntent(long end) {
        // Every extra is a String. end is written as epoch milliseconds with String.valueOf, so 0
        // becomes "0".
        return new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("recipients", "3")
                .putExtra("contact_user", "陈静").putExtra("order_id", "4")
                .putExtra("order_end_time", String.valueOf(end)).putExtra("doc_avator", "null");
    }

    /** A message from the patient, as the IM cloud hands it to the device. */
    static void deliver(String patId, String text) {
        ECMessage message = new ECMessage(ECMessage.Type.TXT, ECMessage.Direction.RECEIVE);
        // Uses the same prefix as SESSION, so deliver("3", …) arrives in that session.
        message.setFrom("YOUR_APP_ID#" + patId);
        message.setBody(text);
        ECDevice.deliverMessage(message);
    }

    /**
     * Uses the real input and the real send button, so the activity's own checks run even when the
     * input row is hidden.
     */
    static void send(Activity chat, String text) {
        ((TextView) view(chat, R.id.chatting_content_et)).setText(text);
        view(chat, R.id.chatting_send_btn).performClick();
    }

    /** Opens the chat the app started, or the given one, and keeps it to close after the test. */
    private ChattingActivity chat(Intent intent) {
        // A one-element array lets the lambda store the started intent. An intent passed in is
        // used as it is and never replaced.
        Intent[] started = {intent};
        // With an intent given, the condition is true at once. Otherwise it polls the app's queue
        // of started activities until one appears.
        waitFor("chat", () -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChattingActivity.class.getName(), started[0].getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the chat is fully shown
        // before it is used.
        ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, started[0]).setup();
        opened.add(c);
        return c.get();
    }

    /** The tick box of the row showing the title, scrolled into view. */
    static CheckBox box(RecyclerView list, String title) {
        // Scrolls one position at a time until the title is bound to a view or every adapter
        // position has been tried. The check runs before the first scroll, so a row already on
        // screen needs no scrolling.
        for (int i = 0; search(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = find(list, title);
        // Climbs from the text view to the list's direct child, the row itself, so findViewById
        // looks only inside that row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.video_checkbox);
    }
}
