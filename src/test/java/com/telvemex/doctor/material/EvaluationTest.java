/*
 * Covers evaluation forms under the material tab. Each category page pages through its forms, and
 * a failed refresh recovers through retry. A form opens in a web view and can be collected and
 * un-collected. Recreating the activity rebuilds the pages, each for its own category. Collection
 * state is checked straight in the server's eva_collections table, not only on the button.
 */
package com.telvemex.doctor.material;

import android.webkit.WebView;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.EvalutionDetailActivity;
import com.telvemex.doctor.ui.fragment.EvaluationListFragment;
import com.telvemex.doctor.ui.fragment.MaterialFragment;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvaluationTest extends MaterialTest {

    /**
     * True if any of the doctor's rows in eva_collections names the form. It reads the server
     * table, so it shows what was saved, not what the button says.
     */
    boolean collected(String docId, String evaId) {
        return server.db.where("eva_collections", "doc_id", docId).stream()
                .anyMatch(c -> c.optString("eva_id").equals(evaId));
    }

    /** Material tab, forms: a category pages to its end; a form opens, is collected and un-collected. */
    @Test
    public void formsByCategoryAndCollecting() throws Exception {
        signIn("2");
        ActivityController<LauncherActivity> screen = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        LauncherActivity main = screen.get();
        click(main.getWindow().getDecorView(), "资料");
        MaterialFragment material = fragment(main.getSupportFragmentManager(), MaterialFragment.class);
        click(material.getView(), "评估表");
        EvaluationListFragment forms = fragment(material.getChildFragmentManager(), EvaluationListFragment.class);
        XRecyclerView bones = list(page(forms, R.id.vp, 0));
        waitFor("first page", () -> rows(bones) == 5);
        assertEquals("膝关节功能评分表", texts(bones).get(0));
        loadMore(bones);
        // The first page has 5 rows and a load-more adds only 1, so this category holds 6 forms.
        waitFor("second page", () -> rows(bones) == 6);
        XRecyclerView brain = list(page(forms, R.id.vp, 1));
        waitFor("category 1", () -> rows(brain) == 2);
        refreshWhileServerDown(bones);   // the notice's retry shows the first page once
        retry(page(forms, R.id.vp, 0));
        // 5 rows: the retry loaded page one alone, not page one on top of the 6 already shown.
        assertEquals(5, rows(bones));

        click(brain, "Barthel日常生活能力量表");
        EvalutionDetailActivity form = next(EvalutionDetailActivity.class);
        // Fetches the web view's last loaded URL directly to check the form's content.
        String url = shadowOf((WebView) view(form, R.id.eva_webview)).getLastLoadedUrl();
        assertTrue(get(url).contains("<li>穿衣</li>"));
        TextView star = form.getTopBarView().getRightText();
        waitFor("not collected", () -> "收藏".equals(star.getText().toString()));
        star.performClick();
        waitForToast("收藏成功!");
        assertEquals("已收藏", star.getText().toString());
        // Checked on the server: form "7" collected by doctor "2".
        assertTrue(collected("2", "7"));
        star.performClick();
        waitForToast("取消收藏成功!");
        assertEquals("收藏", star.getText().toString());
        assertFalse(collected("2", "7"));

        // turning the device rebuilds the pages, each for its own category
        screen.recreate();
        // Finds the fragments again from the new activity, because the old references belong to
        // the one that was destroyed.
        XRecyclerView rebuilt = list(page(fragment(fragment(screen.get().getSupportFragmentManager(), MaterialFragment.class)
                .getChildFragmentManager(), EvaluationListFragment.class), R.id.vp, 1));
        waitFor("category 1 again", () -> texts(rebuilt).contains("Barthel日常生活能力量表"));
        assertEquals(2, rows(rebuilt));
    }
}
