/*
 * Drives the My Collections screen through the launcher as a signed-in doctor and checks its two
 * lists against the test server: collected videos, which page, and collected forms, which do not.
 * Un-collecting on a detail screen must drop the item from the list left behind it. Detaching and
 * reattaching the pages must show each list once, and a stopped server must end in the failure
 * notice, whose retry loads the first page again. Doctor 1 has collections to page through; doctor
 * 2 has none.
 */
package com.telvemex.doctor.material;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.EvalutionDetailActivity;
import com.telvemex.doctor.ui.activity.MyCollectionActivity;
import com.telvemex.doctor.ui.activity.VideoDetailActivity;
import com.telvemex.doctor.ui.fragment.EvaCollectionFragment;
import com.telvemex.doctor.ui.fragment.MyCollectionFragment;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyCollectionTest extends MaterialTest {

    /**
     * Reaches the screen the way a user does, from the collections row of the My tab, so the
     * screen returned is the one next() finds started.
     */
    MyCollectionActivity openCollections(String docId) throws Exception {
        signIn(docId);
        LauncherActivity main = launch();
        click(main.findViewById(R.id.main_tabs), "我的");
        click(main.getWindow().getDecorView(), "我的收藏");
        return next(MyCollectionActivity.class);
    }

    /** My collections: collected videos page on; forms show; what is un-collected drops out of each. */
    @Test
    public void collectedVideosAndForms() throws Exception {
        MyCollectionActivity mine = openCollections("1");
        XRecyclerView videos = list(fragment(mine.getSupportFragmentManager(), MyCollectionFragment.class));
        waitFor("first page", () -> rows(videos) == 5);
        assertEquals("长期卧床患者的翻身方法", texts(videos).get(0));

        click(videos, "老年痴呆患者的认知训练游戏");
        VideoDetailActivity video = next(VideoDetailActivity.class);
        video.getTopBarView().getRightButton().performClick();
        waitFor("menu", () -> menu().equals(Arrays.asList("分享", "已收藏")));
        clickMenu("已收藏");
        waitForToast("取消收藏成功!");
        // Doctor 1 has seven collected videos, as the second test finds, so removing one leaves
        // six: five on the reloaded first page and one more after loadMore.
        waitFor("reload from the first page", () -> rows(videos) == 5 && !texts(videos).contains("老年痴呆患者的认知训练游戏"));
        loadMore(videos);
        waitFor("second page below the first", () -> rows(videos) == 6);
        assertEquals("长期卧床患者的翻身方法", texts(videos).get(0));

        // tl_2 is the tab strip; tapping its forms tab brings up the EvaCollectionFragment page.
        click(mine.findViewById(R.id.tl_2), "评估表");
        XRecyclerView forms = list(fragment(mine.getSupportFragmentManager(), EvaCollectionFragment.class));
        waitFor("forms", () -> rows(forms) == 2);
        loadMore(forms);   // the list is not paged: nothing is added twice
        click(forms, "膝关节功能评分表");
        EvalutionDetailActivity form = next(EvalutionDetailActivity.class);
        TextView star = form.getTopBarView().getRightText();
        // The top-right text of the form detail shows 已收藏 for a collected form, and the list
        // behind it keeps both rows until the star is tapped.
        waitFor("collected", () -> "已收藏".equals(star.getText().toString()));
        assertEquals(2, rows(forms));
        star.performClick();
        waitForToast("取消收藏成功!");
        waitFor("form dropped", () -> rows(forms) == 1);
        assertFalse(texts(forms).contains("膝关节功能评分表"));
    }

    /** A page the pager lets go and takes back shows its rows once; a failed reload says so and stops spinning. */
    @Test
    public void pagesComeBackAndFailedLoadsEnd() throws Exception {
        MyCollectionActivity mine = openCollections("1");
        FragmentManager fm = mine.getSupportFragmentManager();
        MyCollectionFragment videos = fragment(fm, MyCollectionFragment.class);
        EvaCollectionFragment forms = fragment(fm, EvaCollectionFragment.class);
        waitFor("first page", () -> rows(list(videos)) == 5);
        loadMore(list(videos));
        waitFor("second page", () -> rows(list(videos)) == 7);
        waitFor("forms", () -> rows(list(forms)) == 2);
        // commitNow detaches and then reattaches both pages at once, which destroys and rebuilds
        // their views the way a pager does with pages it lets go.
        fm.beginTransaction().detach(videos).detach(forms).commitNow();
        fm.beginTransaction().attach(videos).attach(forms).commitNow();
        // After the rebuild, the video list is back to its first page of five, not the seven
        // loaded before.
        waitFor("videos again", () -> rows(list(videos)) == 5 && rows(list(forms)) == 2);
        // Running a second of delayed work then shows that no late load appends the rows a second
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(5, rows(list(videos)));
        assertEquals(2, rows(list(forms)));

        server.stop();
        list(videos).refresh();
        View notice = videos.getView().findViewById(R.id.error_layout);
        waitFor("failure shown", () -> texts(notice).equals(Arrays.asList("加载失败，点击重试")));
        // The text of the refresh header must be gone, so the failed refresh no longer shows as
        // spinning.
        assertFalse(texts(list(videos)).contains("正在刷新…"));

        serverBack();   // the notice's retry shows the first page once
        retry(videos);
        assertEquals(5, rows(list(videos)));
    }

    /** No collections: the empty notice, its retry, and a video collected meanwhile showing up. */
    @Test
    public void emptyCollectionsFillWhenCollecting() throws Exception {
        MyCollectionActivity mine = openCollections("2");
        MyCollectionFragment page = fragment(mine.getSupportFragmentManager(), MyCollectionFragment.class);
        View empty = page.getView().findViewById(R.id.error_layout);
        waitFor("empty notice", () -> texts(empty).equals(Arrays.asList("暂无数据")));
        empty.performClick();
        // The loading text shows right after the tap, before the looper runs the reload.
        assertEquals(Arrays.asList("加载中…"), texts(empty));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor("empty notice again", () -> texts(empty).equals(Arrays.asList("暂无数据")));

        VideoDetailActivity video = VideoDetailTest.openVideo("7");
        video.getTopBarView().getRightButton().performClick();
        waitFor("menu", () -> menu().equals(Arrays.asList("分享", "收藏")));
        clickMenu("收藏");
        // The collections screen stays open under the video screen, so the new video must reach
        // its list without any tap there.
        waitFor("collected video listed", () -> empty.getVisibility() == View.GONE
                && texts(list(page)).contains("骨折石膏拆除后的关节活动"));
        // Collecting a video leaves the forms list empty.
        assertEquals(0, rows(list(fragment(mine.getSupportFragmentManager(), EvaCollectionFragment.class))));
    }
}
