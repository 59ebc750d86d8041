/*
 * Drives the doctor's wallet screen and the withdrawal screen in Robolectric against the test
 * server inherited from AppTest. Each test checks what the screens show and what the server's
 * tables hold afterwards. The first test goes from the wallet through its paged log to a
 * withdrawal, then back to a wallet that has reloaded. The second opens the withdrawal screen
 * directly with a balance and checks that refused requests change nothing.
 */
package com.telvemex.doctor.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.ui.activity.MyWalletActivity;
import com.telvemex.doctor.ui.activity.WithDrawActivity;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The wallet (balance and log) and withdrawals. */
public class WalletTest extends AppTest {

    @Test
    public void withdrawalLowersTheBalanceAndTheWalletReloads() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        // Doctor 1 starts with 5 log rows, as the refusal test asserts, so 5 + 8 = 13: a first
        // page of 10 and a second of 3. The day suffix is a single digit, so the loop must stay
        // under nine passes.
        for (int i = 0; i < 8; i++) { // 13 条记录: 两页
            server.db.insert("wallet_logs", new JSONObject().put("doc_id", "1").put("date", "2023-01-0" + (i + 1))
                    .put("remark", "旧收入" + i).put("type", "1").put("value", "+1.00"));
        }
        MyWalletActivity wallet = open(MyWalletActivity.class);
        View screen = wallet.getWindow().getDecorView();
        TextView money = view(wallet, R.id.tv_money);
        XRecyclerView list = view(wallet, R.id.rv_coupons);
        // Only 10 of the 13 records show here, because only the first page has loaded.
        waitFor("wallet", () -> money.getText().toString().equals("500.00") && records(list) == 10
                && texts(screen).containsAll(Arrays.asList("提现到支付宝 li.ming@mail.example", "-210.00")));
        loadMore(list);
        waitFor("page 2", () -> records(list) == 13);
        // A third load finds no further page, so the count stays at 13.
        loadMore(list);
        assertEquals(13, records(list));
        // The withdraw button sits in the balance header row, which is found again only after the
        // list is back at the top and laid out.
        list.scrollToPosition(0);
        waitFor("top", () -> wallet.findViewById(R.id.bt_tixian) != null);

        view(wallet, R.id.bt_tixian).performClick();
        WithDrawActivity withdraw = next(WithDrawActivity.class);
        EditText amount = view(withdraw, R.id.et_money);
        // The hint carries the balance the wallet handed on, 500.00.
        assertEquals("本次最多可提现500.00元", amount.getHint().toString());
        ((RadioButton) view(withdraw, R.id.rb_wechat)).setChecked(true);
        ((EditText) view(withdraw, R.id.et_account)).setText("wx_liming");
        amount.setText("120.5");
        view(withdraw, R.id.bt_cash).performClick();

        // 500.00 − 120.5 = 379.50, and the newest log entry shows the chosen channel and account.
        waitFor("reload", () -> money.getText().toString().equals("379.50")
                && texts(screen).containsAll(Arrays.asList("提现到微信 wx_liming", "-120.50")));
        // The reload shows only the first page again, 10 records, although 14 are now stored.
        assertEquals(10, records(list));
        assertEquals("379.50", server.db.find("doctors", "id", "1").getString("money"));
    }

    @Test
    public void withdrawalRefusals() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        WithDrawActivity withdraw = open(WithDrawActivity.class, "500.00");
        ((EditText) view(withdraw, R.id.et_account)).setText("li.ming@mail.example");
        EditText amount = view(withdraw, R.id.et_money);
        // A valid amount goes in first, so the missing payment method is the only reason left to
        // refuse.
        amount.setText("100");
        view(withdraw, R.id.bt_cash).performClick();
        waitForToast("请选择提现方式");

        ((RadioButton) view(withdraw, R.id.rb_zhi)).setChecked(true);
        // This is one cent over the 500.00 passed in as the balance.
        amount.setText("500.01");
        view(withdraw, R.id.bt_cash).performClick();
        waitForToast("提现金额不能超过余额500.00元");
        // Neither refusal touched the stored balance or added a log row.
        assertEquals("500.00", server.db.find("doctors", "id", "1").getString("money"));
        assertEquals(5, server.db.where("wallet_logs", "doc_id", "1").size());
    }

    private static int records(XRecyclerView list) {
        return rows(list) - 1; // 余额头部也占一行
    }

    /**
     * Starts the withdrawal screen without going through the wallet and hands it the balance as
     * the "money" string extra, which the over-balance message then quotes.
     */
    private static WithDrawActivity open(Class<WithDrawActivity> type, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("money", money);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
