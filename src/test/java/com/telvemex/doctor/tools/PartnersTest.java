/*
 * Covers the partner-doctor screens: the partner list reached from the Tools tab, searching a
 * doctor by phone and sending a request, and accepting or refusing requests made to the signed-in
 * doctor. In the seeded data, doctor 3 has asked to partner with doctor 1, who is already a
 * partner of doctor 2. The tests read both the lists and the server's partner_requests and
 * partners tables. pull fakes the refresh gesture the list screens respond to.
 */
package com.telvemex.doctor.tools;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.ui.activity.CheckDoctorActivity;
import com.telvemex.doctor.ui.activity.JointDoctorActivity;
import com.telvemex.doctor.ui.activity.SearchDoctorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Partner doctors: the list, search and add, and the requests sent to this doctor. */
public class PartnersTest extends AppTest {

    /**
     * Returns all the text of the activity's partner or request list, in order.
     */
    static List<String> rows(Activity a) {
        return texts(view(a, R.id.lv_joint_doctor_listview));
    }

    /** Pulls the list down from y past its refresh header and lets go, as a finger does. */
    static void pull(ListView list, int y) {
        long t = SystemClock.uptimeMillis();
        // The finger drags 590 pixels down in two moves and lifts where it stopped, all with one
        // timestamp and with x fixed at 50.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + 290}, {MotionEvent.ACTION_MOVE, y + 590}, {MotionEvent.ACTION_UP, y + 590}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void partnerListCopiesCardLinksAndLeadsToRequestsAndSearch() throws Exception {
        signIn("1");
        ToolsTest.tap(ToolsTest.openTools(), "为病人推荐医生");
        JointDoctorActivity joint = next(JointDoctorActivity.class);
        waitFor("partners", () -> rows(joint).containsAll(Arrays.asList("王芳", "副主任医师", "神经内科", "华山医院")));
        // Doctor 3 has only sent a request, so is not listed yet.
        assertFalse(rows(joint).contains("赵强"));

        view(joint, R.id.iv_copy).performClick();
        waitForToast("复制王芳");
        ClipboardManager cm = (ClipboardManager) joint.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the server's card link for doctor 2.
        assertEquals(server.url() + "DoctorInfo/showCard?doc_id=2", cm.getPrimaryClip().getItemAt(0).getText().toString());

        view(joint, R.id.rl_chcek).performClick();
        next(CheckDoctorActivity.class);
        view(joint, R.id.btn_right).performClick();
        next(SearchDoctorActivity.class);

        // a pull that can't reach the server stops spinning
        server.stop();
        pull(view(joint, R.id.lv_joint_doctor_listview), 400);   // below the header row, which takes a tap
        // The refreshing label shows while the request is out.
        assertTrue(rows(joint).contains("正在刷新…"));
        waitFor("refresh ended", () -> {
            // Each check advances the main looper by 100 ms, so the refresh's delayed work can run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !rows(joint).contains("正在刷新…");
        });
    }

    @Test
    public void searchByPhoneShowsTheDoctorAndAddSendsARequest() throws Exception {
        // The test signs in as doctor 2, who is not yet a partner of doctor 3.
        CCPAppManager.setClientUser(signIn("2"));
        SearchDoctorActivity search = open(SearchDoctorActivity.class);
        View found = view(search, R.id.rl_search);
        ((EditText) view(search, R.id.et_search_star)).setText("13800000003");
        waitFor("doctor found", () -> found.getVisibility() == View.VISIBLE);
        // The phone finds doctor 3, shown by name, title, department and hospital.
        assertEquals(Arrays.asList("赵强", "主治医师", "骨科", "中山医院"), texts(found));

        view(search, R.id.iv_add).performClick();
        waitFor("added", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加成功!"));
        // The new request names doctor 3 as the one asked and doctor 2 as the inviter.
        assertEquals("2", server.db.find("partner_requests", "doc_id", "3").getString("inviter_id"));

        // the same request again, and a doctor already a partner, are refused with the server's word
        view(search, R.id.iv_add).performClick();
        // A repeat request is refused with the server's message.
        waitForToast("已发送过申请, 请等待对方验证");
        ((EditText) view(search, R.id.et_search_star)).setText("13800000001");
        waitFor("partner found", () -> texts(found).contains("李明"));
        view(search, R.id.iv_add).performClick();
        waitForToast("已是合作医生");
        // There are two requests: the seeded one and the one just sent.
        assertEquals(2, server.db.table("partner_requests").size());

        // an unknown phone shows no doctor
        ((EditText) view(search, R.id.et_search_star)).setText("13900000009");
        // An unknown phone hides the result row again.
        waitFor("nothing found", () -> found.getVisibility() == View.GONE);
    }

    @Test
    public void acceptingARequestMakesBothPartnersAndPullReloads() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        CheckDoctorActivity check = open(CheckDoctorActivity.class);
        waitFor("request", () -> rows(check).contains("赵强"));
        view(check, R.id.bt_agree).performClick();
        waitForToast("已添加为合作医生");
        // Accepting deletes the request.
        assertNull(server.db.find("partner_requests", "inviter_id", "3"));

        ListView list = view(check, R.id.lv_joint_doctor_listview);
        // Starting at y 10 puts the drag on the header row at the top.
        pull(list, 10);
        assertTrue(rows(check).contains("正在刷新…"));
        // After the reload, the handled request no longer shows.
        waitFor("reload", () -> !rows(check).contains("赵强"));
        // Waiting one second lets the refresh header reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rows(check).contains("正在刷新…"));

        JointDoctorActivity mine = open(JointDoctorActivity.class);
        // Accepting made the partnership work both ways, as the next two lists show.
        waitFor("new partner", () -> rows(mine).containsAll(Arrays.asList("王芳", "赵强")));
        CCPAppManager.setClientUser(signIn("3"));
        JointDoctorActivity his = open(JointDoctorActivity.class);
        waitFor("partner of the inviter", () -> rows(his).contains("李明"));
    }

    @Test
    public void refusingARequestDropsIt() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        CheckDoctorActivity check = open(CheckDoctorActivity.class);
        waitFor("request", () -> rows(check).contains("赵强"));
        view(check, R.id.bt_refuse).performClick();
        waitForToast("已拒绝");
        assertTrue(server.db.table("partner_requests").isEmpty());
        // Refusing adds no partner, so the two seeded partner rows remain.
        assertEquals(2, server.db.table("partners").size());

        view(check, R.id.bt_refuse).performClick();
        // A second refusal of the same request gets the server's already-handled message.
        waitForToast("该申请已处理");
    }
}
