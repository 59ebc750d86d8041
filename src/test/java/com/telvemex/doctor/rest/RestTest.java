/*
 * Tests classes reached without any screen: the settings store's first-run, login and
 * cache-clearing counters, phone number normalising and equality, group members sorted by role,
 * and two consult-list adapters. For the adapters, a reused row must show its new order's own
 * status. The adapter tests mount a ListView in a bare Activity and idle the main looper so the
 * rows are laid out before they are read.
 */
package com.telvemex.doctor.rest;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.adapter.EndConsultAdapter;
import com.telvemex.doctor.adapter.SatrtConsultAdapter;
import com.telvemex.doctor.core.Phone;
import com.telvemex.doctor.manage.AppManager;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.ui.group.ECGroupMemberComparator;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classes no screen reaches: the settings store, phone numbers, group member order, the ended-consult list, the consult list's ended rows. */
public class RestTest extends AppTest {

    @Test
    public void settingsStoreCountsFirstRunAndLaunchesBeforeClearing() throws Exception {
        AppManager manager = AppManager.getInstance();
        // AppManager is a singleton, so clearing it first gives this test a known starting state.
        manager.clear();
        assertTrue(manager.isFirst());
        // isFirst reports true only once after a clear.
        assertFalse(manager.isFirst());
        // A null uid counts as logged out.
        manager.setUid(null);
        assertFalse(manager.isLogin());
        manager.setUid("7");
        assertTrue(manager.isLogin());

        // a cache under a megabyte never counts; over 80MB it is due on the ninth launch
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        assertFalse(manager.autoClear(RuntimeEnvironment.getApplication()));
        try (RandomAccessFile big = new RandomAccessFile(new File(cache, "big"), "rw")) {
            // setLength makes a 100 MB file without writing its bytes, which puts the cache over
            // the 80 MB mark.
            big.setLength(100L * 1024 * 1024);
        }
        for (int launch = 1; launch <= 8; launch++) {
            assertFalse(manager.autoClear(RuntimeEnvironment.getApplication()));
        }
        // The ninth launch with the big cache returns true, and the call right after it returns
        // false again.
        assertTrue(manager.autoClear(RuntimeEnvironment.getApplication()));
        assertFalse(manager.autoClear(RuntimeEnvironment.getApplication()));
        manager.clear();
        // Clearing also resets the first-run flag.
        assertTrue(manager.isFirst());
    }

    @Test
    public void phoneKeepsOnlyDigitsAndEqualsByNumber() {
        Phone phone = new Phone(2, "+86 138-0000-0001");
        // The plus sign, spaces and dashes are dropped, which leaves 13 digits.
        assertEquals("8613800000001", phone.getPhoneNum());
        // Equality ignores the type and the label; here the brackets are dropped, giving the same
        // 13 digits.
        assertEquals(phone, new Phone("86(138)00000001", "work"));
        // hashCode agrees with equals, so the set keeps a single entry.
        assertEquals(1, new HashSet<>(List.of(phone, new Phone("86(138)00000001", "work"))).size());
        // Without the 86 prefix the digits differ, so the phones are not equal.
        assertNotEquals(phone, new Phone(2, "13800000001"));
    }

    @Test
    public void groupMembersSortByRole() {
        List<ECGroupMember> members = new ArrayList<>();
        for (int role : new int[]{3, 1, 2}) {
            ECGroupMember m = new ECGroupMember();
            m.setRole(role);
            members.add(m);
        }
        // Roles 3, 1, 2 sort in ascending order to 1, 2, 3.
        Collections.sort(members, new ECGroupMemberComparator());
        assertEquals(1, members.get(0).getRole());
        assertEquals(3, members.get(2).getRole());
    }

    @Test
    public void endedConsultListShowsEachRowAndStartOnlyForNewOrders() {
        ArrayList<ConversationEntity> ended = new ArrayList<>();
        for (String[] d : new String[][]{{"陈静", "0"}, {"杨磊", "1"}, {"周杰", "0"}}) {
            ConversationEntity e = new ConversationEntity();
            e.name = d[0];
            // Status "0" rows get the start-order label and status "1" rows do not.
            e.order_status = d[1];
            e.remain = "剩余时间:" + d[0];
            ended.add(e);
        }
        Activity a = open(Activity.class);
        ListView list = new ListView(a);
        list.setAdapter(new EndConsultAdapter(a, ended, null));
        a.setContentView(list);
        // Idling lets the ListView lay out its rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        assertTrue(row(list, "陈静").containsAll(List.of("剩余时间:陈静", "开始接单")));
        assertTrue(row(list, "周杰").containsAll(List.of("剩余时间:周杰", "开始接单")));
        assertTrue(row(list, "杨磊").contains("剩余时间:杨磊"));
        assertFalse(row(list, "杨磊").contains("开始接单"));

        // In another order each reused row shows 开始接单 by its new order's status.
        ((EndConsultAdapter) list.getAdapter()).setData(List.of(ended.get(1), ended.get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, "陈静").contains("开始接单"));
        assertFalse(row(list, "杨磊").contains("开始接单"));
    }

    @Test
    public void endedRowsOfTheConsultListShowTheirOwnStatus() {
        ArrayList<ConversationEntity> ended = new ArrayList<>();
        for (String type : new String[]{"4", "1"}) {
            ConversationEntity e = new ConversationEntity();
            e.name = "陈静";
            e.type = type;
            e.item_type = 2;
            ended.add(e);
        }
        Activity a = open(Activity.class);
        ListView list = new ListView(a);
        // The adapter gets its own list holding the first entity, type "4", which shows as a
        // cancelled order.
        SatrtConsultAdapter adapter = new SatrtConsultAdapter(a, new ArrayList<>(ended.subList(0, 1)), null);
        list.setAdapter(adapter);
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, "陈静").contains("订单已取消"));

        // The same row reused for an order that was not cancelled
        adapter.setData(ended.subList(1, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, "陈静").containsAll(List.of("待评价", "已结束")));
        // The cancelled label must not survive from the row's earlier use.
        assertFalse(row(list, "陈静").contains("订单已取消"));
    }
}
