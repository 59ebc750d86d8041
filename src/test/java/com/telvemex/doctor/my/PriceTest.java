/*
 * Runs PriceManageActivity against the prices table on the test server. It checks what loads into
 * the fields, what a save writes back, that a price outside its range is refused before sending,
 * and what happens when a load is slower than the app's timeout. Saved prices are stored with
 * their unit, such as 45元/次, while the fields show the bare number; a switched-off service is
 * saved as an empty string.
 */
package com.telvemex.doctor.my;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telvemex.backend.Backend;
import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.ui.activity.PriceManageActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Service prices: shown from Doctor/getPricing, saved with Doctor/pricing. */
public class PriceTest extends AppTest {

    @Test
    public void pricesAreSavedAndShownAgain() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        PriceManageActivity prices = open(PriceManageActivity.class);
        waitFor("prices", () -> text(prices, R.id.et_once).equals("30"));
        assertEquals("150", text(prices, R.id.et_week));
        assertEquals("500", text(prices, R.id.et_month));
        assertEquals("(10~200)", text(prices, R.id.tv_once_field));

        ((EditText) view(prices, R.id.et_once)).setText("45");
        ((CompoundButton) view(prices, R.id.sb_week)).setChecked(false);
        view(prices, R.id.bt_ok).performClick();
        waitForToast("定价已保存");
        assertTrue(prices.isFinishing());
        JSONObject row = server.db.find("prices", "doc_id", "1");
        assertEquals("45元/次", row.getString("one_time"));
        // Turning the week switch off empties that price in the saved row instead of keeping 150.
        assertEquals("", row.getString("one_week"));
        assertEquals("500元/月", row.getString("one_month"));

        PriceManageActivity again = open(PriceManageActivity.class);
        waitFor("saved prices", () -> text(again, R.id.et_once).equals("45"));
        assertFalse(((CompoundButton) view(again, R.id.sb_week)).isChecked());
        // With its switch off, the week field comes back disabled as well as unchecked.
        assertFalse(view(again, R.id.et_week).isEnabled());
        assertTrue(((CompoundButton) view(again, R.id.sb_month)).isChecked());
    }

    @Test
    public void aPriceOutOfItsRangeIsNotSent() throws Exception {
        CCPAppManager.setClientUser(signIn("2"));
        PriceManageActivity prices = open(PriceManageActivity.class);
        waitFor("prices", () -> text(prices, R.id.et_once).equals("20"));
        assertFalse(((CompoundButton) view(prices, R.id.sb_month)).isChecked());

        ((EditText) view(prices, R.id.et_once)).setText("201");
        view(prices, R.id.bt_ok).performClick();
        waitForToast("你的单次定价不符合规定范围");
        // 201 is outside the allowed single price, so OK shows the warning and sends nothing: the
        // screen stays open and the stored row still reads 20元/次.
        assertFalse(prices.isFinishing());
        assertEquals("20元/次", server.db.find("prices", "doc_id", "2").getString("one_time"));
    }

    @Test
    public void aTimedOutLoadClosesTheScreen() throws Exception {
        CCPAppManager.setClientUser(signIn("1"));
        // The handler answers only after the app's own timeout has passed, so it is the timeout
        // path, not the failure, that decides what shows.
        server.on("Doctor/getPricing", req -> {
            Thread.sleep(11000); // 比应用的10秒超时慢
            return Backend.fail("太慢了");
        });
        PriceManageActivity prices = open(PriceManageActivity.class);
        waitForToast("请求超时,请稍后重试...");
        assertTrue(prices.isFinishing()); // 没有价格范围, 确定按钮无从检查
    }

    /**
     * Returns the shown text of the TextView or EditText with this id.
     */
    private static String text(PriceManageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
