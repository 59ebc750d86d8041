/*
 * Walks the patient side of the app in Robolectric against the server inherited from AppTest. It
 * covers the home tab, doctor lists paged by category and by specialty, and a doctor's page with
 * paged comments, follow toggling and package dialogs. It also covers the purchase screen with
 * coupons and payment methods. Each test checks both the screens and the server's tables for
 * orders, coupons, balances and wallet logs. The helpers build the detail and purchase screens
 * straight from intents, wait for the balance before any purchase, and send a chosen coupon back
 * to the purchase screen so a coupon can be picked more than once.
 */
package com.telvemex.doctor.patient;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.view.PullDownScrollView;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.BuyActitvity;
import com.telvemex.doctor.ui.activity.CouponsListActivity;
import com.telvemex.doctor.ui.activity.DoctorDetailActivity;
import com.telvemex.doctor.ui.activity.DoctorKindsListActivity;
import com.telvemex.doctor.ui.activity.DoctorListActivity;
import com.telvemex.doctor.ui.activity.NoticeActivity;
import com.telvemex.doctor.ui.activity.TmpChatActivity;
import com.telvemex.doctor.ui.chatting.ChattingActivity;
import com.telvemex.doctor.ui.fragment.HomeFragment;
import com.telvemex.doctor.ui.fragment.SimpleCardFragment;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient-facing screens: home page, doctors by category, a doctor, buying a consultation, coupons. */
public class PatientTest extends AppTest {

    @Test
    public void homePageShowsBannersDoctorsAndConsultationsAndLeadsOn() throws Exception {
        signIn("1");
        LauncherActivity main = launch();
        ((ViewGroup) view(main, R.id.main_tabs)).getChildAt(4).performClick();
        HomeFragment home = page(main, HomeFragment.class);
        View screen = home.getView();
        waitFor("home", () -> texts(screen).containsAll(List.of("脑卒中康复，黄金期在发病后三个月",
                "王芳", "郑洁", "李明", "脑梗后右手无力", "头晕是否与颈动脉斑块有关", "膝关节置换术后屈膝困难")));
        // 推荐医生按评分排, 会诊按最后更新排
        RecyclerView doctors = view(main, R.id.horizontalListView2);
        // Doctor 2 comes first because recommendations are sorted by rating.
        doctors.getChildAt(0).performClick();
        assertEquals("2", started(DoctorDetailActivity.class).getStringExtra("doc_id"));
        ViewGroup consultings = view(main, R.id.horizontalListView1);
        // The most recently updated consultation opens as a chat record.
        consultings.getChildAt(0).performClick();
        TmpChatActivity chat = next(TmpChatActivity.class);
        waitFor("record", () -> texts(chat.getWindow().getDecorView()).containsAll(List.of("脑梗后右手无力",
                "孙浩  2026-12-14 20:02:00", "李明  2026-12-14 20:40:00", "先用最软的，能连续握20次不累再换硬一档。")));

        // The category extra is "2", so it cannot be read off the digit in the tile's id.
        view(main, R.id.rl_kind_3).performClick();
        assertEquals("2", started(DoctorListActivity.class).getStringExtra("category"));
        view(main, R.id.tv_more).performClick();
        started(DoctorKindsListActivity.class);
        view(main, R.id.iv_notice).performClick();
        started(NoticeActivity.class);

        // 下拉刷新: 松手后头部展开, 一秒后收起
        PullDownScrollView pull = view(main, R.id.refresh_root);
        View header = pull.getChildAt(0);
        // The finger moves 500 pixels down in two steps and then lifts at the same point.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 150);
        touch(pull, MotionEvent.ACTION_MOVE, 600);
        touch(pull, MotionEvent.ACTION_UP, 600);
        // This is checked right after release, before any delayed work runs.
        assertEquals(View.VISIBLE, header.getVisibility());
        // 1100 ms is just past the one-second delay, so the collapse has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.INVISIBLE, header.getVisibility());
    }

    @Test
    public void doctorsOfACategoryPageToTheLastAndOpenTheDoctor() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class).putExtra("category", "1");
        DoctorListActivity screen = Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get();
        XRecyclerView list = view(screen, R.id.recyclerview);
        // Child 0 is the refresh header, so child 1 is the first doctor of category 1.
        waitFor("page 1", () -> rows(list) == 5);
        assertEquals(List.of("李明", "脑血管", "主任医师", "北京协和医院", "脑卒中康复"), texts(list.getChildAt(1)));
        loadMore(list);
        // The second page adds one doctor, 6 in all, and a further load finds no more.
        waitFor("page 2", () -> rows(list) == 6 && texts(list).contains("吴昊"));
        loadMore(list);
        assertEquals(6, rows(list));
        refreshWhileServerDown(list);   // then a scroll asks for the first page, which replaces the rows
        loadMore(list);
        // Waiting for any change first lets the next line fail on a wrong count instead of timing
        // out.
        waitFor("first page again", () -> rows(list) != 6);
        assertEquals(5, rows(list));
        list.scrollToPosition(0);
        // Idling lays out the scrolled rows before child 1 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        assertEquals("1", started(DoctorDetailActivity.class).getStringExtra("doc_id"));

        // 按专科的第一页 "骨科": 只列认证通过的医生
        DoctorKindsListActivity kinds = open(DoctorKindsListActivity.class);
        XRecyclerView bones = page(kinds, SimpleCardFragment.class).getView().findViewById(R.id.recyclerview);
        // There is one row because only one orthopaedic doctor passes verification.
        waitFor("orthopaedics", () -> rows(bones) == 1 && texts(bones).contains("冯涛"));
        bones.getChildAt(1).performClick();
        assertEquals("10", started(DoctorDetailActivity.class).getStringExtra("doc_id"));

        // 网络断了: 刷新失败, 头部照样收起
        View header = bones.getChildAt(0);
        server.stop();
        bones.refresh();
        assertEquals(View.VISIBLE, header.getVisibility());
        // The header goes from VISIBLE to GONE even though the request failed.
        waitFor("refresh ended", () -> header.getVisibility() == View.GONE);
        serverBack();
        // Renaming the doctor in the database lets the next load be told apart from the rows
        // already shown.
        server.db.find("doctors", "id", "10").put("name", "冯涛涛");
        loadMore(bones);
        waitFor("first page again", () -> texts(bones).contains("冯涛涛"));
        // There is still one row, so the first page replaced the list instead of adding to it.
        assertEquals(1, rows(bones));
    }

    @Test
    public void doctorShowsProfilePricesPagedCommentsAndFollowsAndSellsAPackage() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        DoctorDetailActivity detail = detail("1");
        XRecyclerView list = view(detail, R.id.recyclerview);
        // Six rows means the profile and the first five comments.
        waitFor("profile", () -> texts(list).containsAll(List.of("李明", "主任医师", "康复科", "北京协和医院", "脑卒中康复",
                "30元/次", "150元/周", "500元/月", "+关联")) && rows(list) == 6);
        // Child 2 is the first comment, after the refresh header and the profile, and it shows the
        // phone number masked.
        assertEquals(List.of("139****0003", "女", "2026-12-14", "5 星", "李主任讲得很细，训练方法回家就能照着做。"),
                texts(list.getChildAt(2)));
        TextView follow = view(detail, R.id.ib_doctor_follow);
        View week = view(detail, R.id.ll_week);
        loadMore(list);
        // Pages hold five comments, so the count goes 6, then 11, then 12 when the third page has
        // only one left.
        waitFor("page 2", () -> rows(list) == 11);
        loadMore(list);
        waitFor("page 3", () -> rows(list) == 12);
        refreshWhileServerDown(list);   // then a scroll asks for the first page, which replaces the comments
        loadMore(list);
        waitFor("first page again", () -> rows(list) != 12);
        // The list is back to the profile and the first five comments.
        assertEquals(6, rows(list));

        follow.performClick();
        waitFor("followed", () -> follow.getText().toString().equals("已关联"));
        assertEquals(1, server.db.where("follows", "doc_id", "1").size());
        // A fresh detail screen reads the follow state from the server, not from the first screen.
        TextView again = view(detail("1"), R.id.ib_doctor_follow);
        waitFor("followed on the next open", () -> again.getText().toString().equals("已关联"));
        again.performClick();
        waitFor("unfollowed", () -> again.getText().toString().equals("+关联"));
        // Unfollowing deletes the stored row instead of flagging it.
        assertTrue(server.db.where("follows", "doc_id", "1").isEmpty());

        week.performClick();
        // The week package opens a dialog that repeats the name, the package and the price.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).containsAll(List.of("李明", "包周咨询", "150元/周")));
        dialog.findViewById(R.id.bt_pop_buy).performClick();
        Intent buy = started(BuyActitvity.class);
        assertEquals("150元/周", buy.getStringExtra("package"));
        // The order types used in this file are 1 for a single visit, 2 for a week and 3 for a
        // month.
        assertEquals(2, buy.getIntExtra("order_type", 0));
        assertEquals("李明", buy.getStringExtra("doc_name"));
    }

    @Test
    public void couponComesOffAndBalancePaysForAPendingOrder() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        BuyActitvity buy = buy("1", "30元/次", 1);
        RadioButton balance = view(buy, R.id.rb_yue);
        // Before any coupon is chosen, the balance label shows the full price of 30.
        assertEquals("余额支付30元", balance.getText().toString());
        view(buy, R.id.ll_coupons).performClick();
        CouponsListActivity coupons = next(CouponsListActivity.class);
        RecyclerView list = view(coupons, R.id.rv_coupons);
        waitFor("coupons", () -> texts(list).equals(List.of("5元", "满30使用", "立即使用", "20元", "满100使用", "立即使用",
                "已使用", "10元", "满50使用", "已失效", "15元", "满80使用")));
        // Row 0 is the 5-off coupon with a 30 minimum, which the price just meets.
        list.getChildAt(0).performClick();
        returnResult(coupons, buy);
        assertEquals("余额支付25元", balance.getText().toString());
        // 再选一次: 仍从原价减
        pickCoupon(buy, 0);
        // The result is 30 − 5 = 25 again, not 25 − 5 = 20.
        assertEquals("余额支付25元", balance.getText().toString());

        view(buy, R.id.bt_buy).performClick();
        ChattingActivity chat = next(ChattingActivity.class);
        // The chat screen carries the new order's id, which ties the checks below to that order.
        String orderId = chat.getIntent().getStringExtra("order_id");
        JSONObject order = server.db.find("orders", "id", orderId);
        // Paid from the balance, the order is stored as pending, with package "once" and a price
        // of 25.00 after the coupon.
        assertEquals(List.of("1", "1", "pending", "once", "25.00"), List.of(order.getString("doc_id"),
                order.getString("pat_id"), order.getString("state"), order.getString("package"), order.getString("price")));
        // The patient's balance goes 100 − 25 = 75, the coupon is bound to the order, and the
        // doctor's 500.00 becomes 525.00.
        assertEquals("75", server.db.find("patients", "id", "1").getString("money"));
        assertEquals(orderId, server.db.find("coupons", "id", "1").getString("order_id"));
        assertEquals("525.00", server.db.find("doctors", "id", "1").getString("money"));
        List<JSONObject> logs = server.db.table("wallet_logs");
        // The newest wallet log is the doctor's income from this sale.
        JSONObject log = logs.get(logs.size() - 1);
        assertEquals(List.of("1", "1", "+25.00"), List.of(log.getString("doc_id"), log.getString("pat_id"), log.getString("value")));
    }

    @Test
    public void refusedPurchasesAndUnpaidBilling() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        // The order count before the refusals is compared with the count after them.
        int orders = server.db.table("orders").size();
        // 医生关掉的包周: 价格空着, 买不成
        DoctorDetailActivity detail = detail("2");
        waitFor("prices", () -> texts(view(detail, R.id.recyclerview)).contains("20元/次"));
        // Doctor 2 has no week price, so the price view stays empty.
        assertEquals("", ((TextView) view(detail, R.id.tv_price_2)).getText().toString());
        view(detail, R.id.ll_week).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_pop_buy).performClick();
        BuyActitvity off = next(BuyActitvity.class);
        // Waits for the private mMoney field, so the click happens with the balance already
        // loaded.
        waitFor("balance", () -> "100".equals(ReflectionHelpers.getField(off, "mMoney")));
        view(off, R.id.bt_buy).performClick();
        // The server refuses because the package has no price.
        waitForToast("医生未开通该服务或价格已变更");

        // 不够起用金额的优惠券, 余额不足
        BuyActitvity buy = buy("1", "30元/次", 1);
        // Row 1 is the 20-off coupon with a 100 minimum, well above the price of 30.
        pickCoupon(buy, 1);
        view(buy, R.id.bt_buy).performClick();
        waitForToast("满100元才能使用该优惠券");
        // The month package, type 3, costs 500 against a balance of 100.
        view(buy("1", "500元/月", 3), R.id.bt_buy).performClick();
        waitForToast("余额不足,请选择其他方式支付~");
        // None of the three refusals created an order.
        assertEquals(orders, server.db.table("orders").size());

        // 支付宝、微信: 订单未支付, 余额和优惠券不动, 不进聊天
        BuyActitvity ali = buy("1", "30元/次", 1);
        // With coupon 1 picked, the same screen is submitted once by Alipay and once by WeChat.
        pickCoupon(ali, 0);
        ((RadioButton) view(ali, R.id.rb_zhi)).setChecked(true);
        view(ali, R.id.bt_buy).performClick();
        ((RadioButton) view(ali, R.id.rb_wechat)).setChecked(true);
        view(ali, R.id.bt_buy).performClick();
        // Each gateway leaves one unpaid order, so there are two in all.
        waitFor("unpaid orders", () -> server.db.where("orders", "state", "unpaid").size() == 2);
        for (JSONObject order : server.db.where("orders", "state", "unpaid")) {
            assertEquals(List.of("25.00", "1"), List.of(order.getString("price"), order.getString("coupons_id")));
        }
        // The balance stays at 100 and the coupon is bound to neither order.
        assertEquals("100", server.db.find("patients", "id", "1").getString("money"));
        assertEquals("", server.db.find("coupons", "id", "1").getString("order_id"));
        // Neither gateway opened the chat screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static DoctorDetailActivity detail(String docId) {
        // The screen is built from an intent that carries only doc_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doc_id", docId);
        return Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
    }

    /** The purchase screen as a doctor's page opens it, once the balance has come. */
    private static BuyActitvity buy(String docId, String pkg, int type) {
        // The doctor's name extra stays the same whatever docId is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActitvity.class).putExtra("doc_id", docId)
                .putExtra("package", pkg).putExtra("doc_name", "李明").putExtra("order_type", type);
        BuyActitvity buy = Robolectric.buildActivity(BuyActitvity.class, intent).setup().get();
        // The balance arrives after the screen is set up, and 100 is the patient's seeded balance.
        waitFor("balance", () -> "100".equals(ReflectionHelpers.getField(buy, "mMoney")));
        return buy;
    }

    /** Picks the coupon in that row of the coupon list the purchase screen opens. */
    private static void pickCoupon(BuyActitvity buy, int row) {
        view(buy, R.id.ll_coupons).performClick();
        CouponsListActivity coupons = next(CouponsListActivity.class);
        RecyclerView list = view(coupons, R.id.rv_coupons);
        // Six rows is the full coupon list, so the row to be clicked is in place.
        waitFor("coupons", () -> rows(list) == 6);
        list.getChildAt(row).performClick();
        returnResult(coupons, buy);
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, and x stays at 100, so only y
        // changes between calls.
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        e.recycle();
    }
}
