/*
 * Follows the video categories of the Materials tab under the launcher. Page 0's list loads five
 * rows, adds a second page of two, asks for nothing more once the pages end, and recovers from a
 * failed refresh through the notice's retry. Switching categories shows each category's own rows,
 * a row opens the video detail on its server page, and a recreated activity rebuilds the pager
 * with each page still bound to its category.
 */
package com.telvemex.doctor.material;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.VideoDetailActivity;
import com.telvemex.doctor.ui.fragment.MaterialFragment;
import com.telvemex.doctor.ui.fragment.VideoListFragment;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends MaterialTest {

    /** Material tab, videos: a category pages to its end; a row opens the video's page. */
    @Test
    public void videosByCategoryPageToTheEnd() throws Exception {
        signIn("1");
        ActivityController<LauncherActivity> screen = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        LauncherActivity main = screen.get();
        click(main.getWindow().getDecorView(), "资料");
        // The video list sits among MaterialFragment's child fragments, so it is looked up in two
        // steps.
        VideoListFragment videos = fragment(fragment(main.getSupportFragmentManager(), MaterialFragment.class)
                .getChildFragmentManager(), VideoListFragment.class);
        XRecyclerView bones = list(page(videos, R.id.vp, 0));
        waitFor("first page", () -> rows(bones) == 5);
        assertTrue(texts(bones).toString(), texts(bones).contains("膝关节置换术后早期康复训练"));
        assertTrue(texts(bones).toString(), texts(bones).contains("326次播放"));
        loadMore(bones);
        waitFor("second page", () -> rows(bones) == 7);
        loadMore(bones);   // no next page: nothing more is asked for
        assertEquals(7, rows(bones));
        refreshWhileServerDown(bones);   // the notice's retry shows the first page once
        retry(page(videos, R.id.vp, 0));
        assertEquals(5, rows(bones));

        click(videos.getView(), "小儿脑瘫");
        // The 小儿脑瘫 tab maps to pager position 2, whose list holds a single video.
        Fragment palsy = page(videos, R.id.vp, 2);
        waitFor("category 2", () -> rows(list(palsy)) == 1);
        assertEquals("脑瘫患儿的坐位平衡训练", texts(list(palsy)).get(0));

        click(list(palsy), "脑瘫患儿的坐位平衡训练");
        VideoDetailActivity detail = next(VideoDetailActivity.class);
        WebView web = view(detail, R.id.video_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The row stands for video 10; its page is then fetched from the server to check the
        // heading.
        assertEquals(server.url() + "patients/getVideo?video_id=10", url);
        assertTrue(get(url).contains("<h3>脑瘫患儿的坐位平衡训练</h3>"));

        // turning the device rebuilds the pages, each for its own category
        screen.recreate();
        // After recreate() the old fragments are gone, so the page is found again through the new
        // activity's fragment managers.
        Fragment rebuilt = page(fragment(fragment(screen.get().getSupportFragmentManager(), MaterialFragment.class)
                .getChildFragmentManager(), VideoListFragment.class), R.id.vp, 2);
        waitFor("category 2 again", () -> texts(list(rebuilt)).contains("脑瘫患儿的坐位平衡训练"));
        assertEquals(1, rows(list(rebuilt)));
    }
}
