/*
 * Checks the My tab in the launcher and the stand-alone doctor center against the doctor rows on
 * the test server: the header texts, the rows that open other screens along with their extras, and
 * the attestation states. Changes made directly in the server's data show only after an
 * EventMain(7) is posted on the default EventBus, which makes the tab load again. Rows are found
 * by their text among the list's current children.
 */
package com.telvemex.doctor.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.AttestDoctorActivity;
import com.telvemex.doctor.ui.activity.HistoryActivity;
import com.telvemex.doctor.ui.activity.JointDoctorActivity;
import com.telvemex.doctor.ui.activity.MyCollectionActivity;
import com.telvemex.doctor.ui.activity.MyWalletActivity;
import com.telvemex.doctor.ui.activity.PriceManageActivity;
import com.telvemex.doctor.ui.activity.SetInfoActivity;
import com.telvemex.doctor.ui.activity.SettingActivity;
import com.telvemex.doctor.ui.fragment.MyCenterActivity;
import com.telvemex.doctor.ui.fragment.MyFragment;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The My tab (MyFragment in the tab host) and the doctor center screen (MyCenterActivity). */
public class MyTabTest extends AppTest {

    @Test
    public void myTabShowsTheDoctorAndOpensItsScreens() throws Exception {
        signIn("1");
        View tab = myTab(launch());
        // The header sentence comes from doctor 1's served counts: three patients and 710.00 in
        // income.
        waitFor("header", () -> texts(tab).contains("你已帮助过3位患者,收入710.00元"));
        assertTrue(texts(tab).containsAll(Arrays.asList("李明", "主任医师", "康复科")));

        rowView(tab, "李明").performClick();
        Intent info = started(SetInfoActivity.class);
        // Opening the profile from the tab passes from_center, and the doctor's speciality under
        // GOODAT.
        assertEquals("from_center", info.getStringExtra("from"));
        assertEquals("脑卒中康复", info.getStringExtra("GOODAT"));
        // screens and rows run in parallel: the row at each index must open the screen at the same
        // index.
        Class<?>[] screens = {PriceManageActivity.class, JointDoctorActivity.class, MyWalletActivity.class,
                MyCollectionActivity.class, HistoryActivity.class, SettingActivity.class};
        String[] rows = {"定价管理", "合作医生", "我的钱包", "我的收藏", "历史订单", "设置"};
        for (int i = 0; i < rows.length; i++) {
            rowView(tab, rows[i]).performClick();
            started(screens[i]);
        }

        // 资料改过后 EventMain(7) 重新加载
        server.db.find("doctors", "id", "1").put("name", "李明明");
        EventBus.getDefault().post(new EventMain(7));
        waitFor("reload", () -> texts(tab).contains("李明明"));
    }

    @Test
    public void attestationStates() throws Exception {
        signIn("3");
        // With a refusal reason set, the tab shows the reason, hides scrollView and offers
        // bt_commit for submitting again.
        server.db.find("doctors", "id", "3").put("reason", "证书照片不清楚");
        View tab = myTab(launch());
        waitFor("refused", () -> texts(tab).contains("认证未通过: 证书照片不清楚"));
        assertEquals(View.GONE, tab.findViewById(R.id.scrollView).getVisibility());
        tab.findViewById(R.id.bt_commit).performClick();
        assertEquals("from_my_center", started(AttestDoctorActivity.class).getStringExtra("from"));

        // 提交了认证资料, 等待审核: 只有提示, 没有按钮
        server.db.find("doctors", "id", "3").put("status", "0").put("certification_one", "cert-1.jpg");
        EventBus.getDefault().post(new EventMain(7));
        waitFor("pending", () -> texts(tab).contains("认证资料审核中,请耐心等待"));
        assertEquals(View.GONE, tab.findViewById(R.id.bt_commit).getVisibility());
    }

    @Test
    public void doctorCenterOpensFromAnIntent() throws Exception {
        CCPAppManager.setClientUser(signIn("2"));
        // The center screen is built directly from an intent rather than reached from the tab.
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
        View screen = center.getWindow().getDecorView();
        // Doctor 2 has no patients yet, so both counts read zero.
        waitFor("header", () -> texts(screen).containsAll(Arrays.asList("王芳", "你已帮助过0位患者,收入0.00元")));
        rowView(screen, "我的钱包").performClick();
        started(MyWalletActivity.class);
    }

    private static View myTab(LauncherActivity a) {
        // Searches only the launcher's top-level fragments; a My tab nested inside another
        // fragment would not be found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no My tab");
    }

    /** The list row showing this text. */
    static View rowView(View screen, String text) {
        // Only rows the ListView has laid out are its children, so a row scrolled out of view is
        // reported missing; the first row containing the text wins.
        ListView list = screen.findViewById(R.id.item_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

}
