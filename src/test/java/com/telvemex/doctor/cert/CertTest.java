/*
 * Drives the doctor certification form and the profile edit against the test server, standing in
 * for the camera, gallery, crop and pickers by answering their started intents with files the test
 * writes. Photos reach the form through receiveResult, which needs the exact intent the form
 * started, so every start is popped into lastStart and handed back. After submitting, tests poll
 * the doctor's row until its status turns 1. They then decode the stored uploads to tell by width
 * which photo landed where. Helpers find dialogs and rows by walking view trees, and a fake media
 * provider lists pictures for the photo selector.
 */
package com.telvemex.doctor.cert;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvemex.backend.QiniuRoutes;
import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.photoselector.ui.PhotoSelectorActivity;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.AreaListActivity;
import com.telvemex.doctor.ui.activity.AttestDoctorActivity;
import com.telvemex.doctor.ui.activity.DepartListActivity;
import com.telvemex.doctor.ui.activity.HospitalListActivity;
import com.telvemex.doctor.ui.activity.PositionalActivity;
import com.telvemex.doctor.ui.activity.SetInfoActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification (AttestDoctorActivity and its pickers, the photo selector) and the profile edit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // 启动命令的图形模式
public class CertTest extends AppTest {

    /**
     * The intent last popped from the application's started-activity queue; started, pick and the
     * tests set it, and row and the result hand-offs pass it to receiveResult.
     */
    private Intent lastStart;

    /**
     * Runs before each test, so code reading Environment's storage state sees a mounted card.
     */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void certifyAfterRegisteringThenLogIn() throws Exception {
        AttestDoctorActivity a = attest("3", "from_register");
        view(a, R.id.user_head).performClick();
        sheet(1);
        File head = photo(new File(a.getFilesDir(), "head.jpg"), 60, 60);
        // Sheet item 1 starts an activity, which is answered with the file URI of a 60×60 image as
        // the avatar.
        shadowOf(a).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
        // Certificate one comes from the camera and is 40 wide; certificate two comes from the
        // photo selector and is 30 wide, so their widths tell them apart after upload.
        cameraPhoto(a, 40, 30);
        File second = photo(new File(a.getFilesDir(), "second.jpg"), 30, 40);
        // The selector queries through the media authority, which now answers with this single
        // file.
        ShadowContentResolver.registerProviderInternal("media", images(second.getPath()));
        // With one photo, the grid holds it plus the add cell, so position 1 is the add cell.
        grid(a, 1);
        sheet(1);
        // The selector is built from the intent the form started, which started() left in
        // lastStart for the hand-back below.
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started()).setup().get();
        AdapterView<?> photos = view(selector, R.id.gv_photos);
        photos.performItemClick(null, 0, 0);
        view(selector, R.id.text_right).performClick();
        shadowOf(a).receiveResult(lastStart, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ((EditText) view(a, R.id.et_name)).setText("孙丽");
        ((EditText) view(a, R.id.ed_info)).setText("脑卒中后偏瘫康复");
        // The counter shows the good-at text's length against 32: the eight characters typed.
        assertEquals("8/32", ((TextView) view(a, R.id.tv_number)).getText().toString());
        view(a, R.id.tv_commit).performClick();

        JSONObject doctor = server.db.find("doctors", "id", "3");
        waitFor("certified", () -> "1".equals(doctor.optString("status")));
        assertEquals("孙丽|北京|北京大学第一医院|骨科|主任医师|脑卒中后偏瘫康复", doctor.getString("name") + "|" + doctor.getString("area") + "|"
                + doctor.getString("hospital") + "|" + doctor.getString("department") + "|" + doctor.getString("position") + "|" + doctor.getString("good_at"));
        // The avatar must come back byte for byte, while the certificates are checked only by
        // decoded width: 40 for the camera shot, 30 for the selected photo.
        try (InputStream in = new URL(doctor.getString("avator")).openStream()) {
            assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
        }
        assertEquals(40, upload(doctor.getString("certification_one")).getWidth());
        assertEquals(30, upload(doctor.getString("certification_two")).getWidth());
        // The from_register path ends with a dialog whose confirm starts the launcher with doctor
        // 3 signed in.
        waitFor("success dialog", () -> texts(dialogView()).contains("开始登录"));
        clickText(dialogView(), "确定");
        waitFor("main screen", () -> (lastStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && lastStart.getComponent().getClassName().equals(LauncherActivity.class.getName()));
        assertEquals("3", CCPAppManager.getClientUser().getUserId());
    }

    @Test
    public void pickersReturnTheirChoiceToTheForm() throws Exception {
        AttestDoctorActivity a = attest("3", "from_my_center");
        Activity back = pick(a, R.id.rl_hos, "hospitaltlist", HospitalListActivity.class);
        // The first picker is left with its back button, which only finishes it; the row is then
        // tapped again for a real choice.
        view(back, R.id.btn_left).performClick();
        assertTrue(back.isFinishing());
        ListView hospitals = (ListView) view(pick(a, R.id.rl_hos, "hospitaltlist", HospitalListActivity.class), R.id.common_list);
        // Six hospitals are listed; rows are tapped by index, and each closing picker's result is
        // handed back to the form.
        assertEquals(6, hospitals.getAdapter().getCount());
        row(hospitals, 4, a);
        row((ListView) view(pick(a, R.id.rl_area, "arealist", AreaListActivity.class), R.id.common_list), 3, a);
        row((ListView) view(pick(a, R.id.rl_pos, "departmentlist", PositionalActivity.class), R.id.common_list), 1, a);
        Activity depart = pick(a, R.id.rl_department, "departmentlist", DepartListActivity.class);
        // The department picker doesn't close on the row tap: it shows a kinds dialog where kinds
        // 1 and 3 are checked, and only OK closes it with its result.
        row((ListView) view(depart, R.id.common_list), 4, null);
        Dialog kinds = ShadowDialog.getLatestDialog();
        kinds.findViewById(R.id.ch_kind_1).performClick();
        kinds.findViewById(R.id.ch_kind_3).performClick();
        kinds.findViewById(R.id.tv_ok).performClick();
        shadowOf(a).receiveResult(lastStart, shadowOf(depart).getResultCode(), shadowOf(depart).getResultIntent());
        assertEquals("[海淀区, 北京大学第三医院, 神经康复, 副主任医师]", List.of(text(a, R.id.tv_area), text(a, R.id.tv_hospital),
                text(a, R.id.tv_department), text(a, R.id.tv_positional)).toString());

        cameraPhoto(a, 40, 30);
        cameraPhoto(a, 30, 40);
        // the second cell's delete icon takes the second photo away
        AdapterView<?> grid = view(a, R.id.noScrollgridview);
        // Idling the main looper lets the grid lay out its cells before getChildAt(1) is read.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.img_del).performClick();
        ((EditText) view(a, R.id.et_name)).setText("赵强");
        view(a, R.id.tv_commit).performClick();
        JSONObject doctor = server.db.find("doctors", "id", "3");
        waitFor("certified", () -> "1".equals(doctor.optString("status")));
        // Kinds 1 and 3 reach the server as 101,103, and the deleted photo leaves
        // certification_two empty.
        assertEquals("海淀区|北京大学第三医院|神经康复|101,103|副主任医师", doctor.getString("area") + "|" + doctor.getString("hospital") + "|"
                + doctor.getString("department") + "|" + doctor.getString("category_info") + "|" + doctor.getString("position"));
        assertEquals(40, upload(doctor.getString("certification_one")).getWidth());
        assertEquals("", doctor.getString("certification_two"));
        // from the My tab: the success dialog closes the form
        waitFor("success dialog", () -> texts(dialogView()).contains("提交成功!"));
        clickText(dialogView(), "确定");
        // From the My tab, the dialog's confirm closes the form instead of starting the launcher.
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitWithoutPhotoOrRefusedSendsNothingAndStays() throws Exception {
        AttestDoctorActivity a = attest("3", "from_my_center");
        // With no photo, the form stops at a toast before uploading anything.
        view(a, R.id.tv_commit).performClick();
        waitForToast("请至少上传一张认证图片!");
        assertTrue(server.db.table("uploads").isEmpty());

        // the server refuses a form without a name: the progress closes, nothing else
        File shot = cameraPhoto(a, 40, 30);
        view(a, R.id.tv_commit).performClick();
        // Read right after the tap, the latest dialog is the progress dialog, captured before it
        // closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("refusal", () -> !progress.isShowing());
        // Two upload rows show the photos went up before the refusal; the status stays 2 and the
        // form stays open.
        assertEquals(2, server.db.table("uploads").size());
        assertEquals("2", server.db.find("doctors", "id", "3").getString("status"));
        assertFalse(a.isFinishing());

        // the photo is gone by the next try: the avatar goes up, the certificate can't; the progress closes
        shot.delete();
        view(a, R.id.tv_commit).performClick();
        // Captured like the progress above; it must be closed by the time the failure toast shows.
        Dialog unread = ShadowDialog.getLatestDialog();
        waitForToast("上传失败,请稍后重试");
        assertFalse(unread.isShowing());
        assertEquals(3, server.db.table("uploads").size());
    }

    @Test
    public void failedUploadStopsAndResubmitSendsEachPhotoOnce() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Every upload now fails and is counted, so the count shows how many attempts the app
        // makes.
        server.on("qiniu/upload", req -> {
            tries.incrementAndGet();
            throw new IllegalStateException("storage unavailable");
        });
        AttestDoctorActivity a = attest("3", "from_my_center");
        cameraPhoto(a, 40, 30);
        cameraPhoto(a, 30, 40);
        ((EditText) view(a, R.id.et_name)).setText("赵强");
        view(a, R.id.tv_commit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The wait ends at two tries, the upload and its retry; the failure toast follows, nothing
        // is stored, and the status stays 2.
        waitFor("upload and its one retry", () -> tries.get() == 2);
        waitForToast("上传失败,请稍后重试");
        assertFalse(progress.isShowing());
        assertTrue(server.db.table("uploads").isEmpty());
        assertEquals("2", server.db.find("doctors", "id", "3").getString("status"));

        // Registering the storage routes again lets the resubmit succeed, and three stored uploads
        // show that each photo went up once.
        QiniuRoutes.register(server);
        view(a, R.id.tv_commit).performClick();
        JSONObject doctor = server.db.find("doctors", "id", "3");
        waitFor("certified", () -> "1".equals(doctor.optString("status")));
        assertEquals(3, server.db.table("uploads").size());
        assertEquals(40, upload(doctor.getString("certification_one")).getWidth());
        assertEquals(30, upload(doctor.getString("certification_two")).getWidth());
    }

    @Test
    public void editProfileAvatarGoodAtAndSkip() throws Exception {
        // The user returned by signIn becomes the current client user, which the screen updates
        // after saving.
        CCPAppManager.setClientUser(signIn("1"));
        SetInfoActivity avatar = setInfo();
        ((EditText) view(avatar, R.id.et_nickname)).setText("李医生");
        view(avatar, R.id.login_user_head).performClick();
        sheet(1);
        File head = photo(new File(avatar.getFilesDir(), "new-head.jpg"), 50, 50);
        // Choosing an avatar saves it at once: the test waits for the avator field, compares
        // bytes, and then waits for the screen to close itself.
        shadowOf(avatar).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
        JSONObject doctor = server.db.find("doctors", "id", "1");
        waitFor("avatar saved", () -> !doctor.optString("avator").isEmpty());
        try (InputStream in = new URL(doctor.getString("avator")).openStream()) {
            assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
        }
        waitFor("closed", avatar::isFinishing);
        // The nickname typed before the avatar ends up both on the server and in the client user.
        assertEquals("李医生|李医生", doctor.getString("name") + "|" + CCPAppManager.getClientUser().getUserName());

        Events events = new Events();
        // Registered only around the good-at edit, so exactly one EventMain, with state 7, is
        // expected.
        EventBus.getDefault().register(events);
        SetInfoActivity info = setInfo();
        assertEquals("脑卒中康复", text(info, R.id.ed_info));
        ((EditText) view(info, R.id.ed_info)).setText("脑卒中与脊髓损伤康复");
        view(info, R.id.bt_yes).performClick();
        waitForToast("修改成功!");
        // Unregistering before the asserts keeps later events out of the list.
        EventBus.getDefault().unregister(events);
        assertEquals("脑卒中与脊髓损伤康复", doctor.getString("good_at"));
        assertEquals(List.of(7), events.states);

        // text_right on a fresh screen skips the edit and goes to the launcher.
        view(setInfo(), R.id.text_right).performClick();
        waitFor("main screen", () -> (lastStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && lastStart.getComponent().getClassName().equals(LauncherActivity.class.getName()));
    }

    /**
     * EventBus in this package finds subscribers by public methods named onEvent, so the class and
     * method are public; states records each event's state in order.
     */
    public static class Events {
        final List<Integer> states = new ArrayList<>();

        public void onEvent(EventMain e) {
            states.add(e.getState());
        }
    }

    /**
     * Each call builds a fresh edit screen for doctor 1; the GOODAT extra fills the good-at field,
     * which the test reads back.
     */
    private SetInfoActivity setInfo() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class).putExtra("username", "1")
                .putExtra("user_password", "123456").putExtra("from", "from_center").putExtra("GOODAT", "脑卒中康复");
        return Robolectric.buildActivity(SetInfoActivity.class, in).setup().get();
    }

    /** Opened as RegisterActivity (from_register) or the My tab (from_my_center) open it. */
    private AttestDoctorActivity attest(String docId, String from) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AttestDoctorActivity.class).putExtra("username", docId)
                .putExtra("user_password", "123456").putExtra("from", from);
        // visible() attaches and shows the window, so views are laid out and can be tapped as on a
        // device.
        return Robolectric.buildActivity(AttestDoctorActivity.class, in).setup().visible().get();
    }

    /** A certificate photo from the camera: the grid's sheet, item 0, the shot written where asked. */
    private File cameraPhoto(AttestDoctorActivity a, int w, int h) throws Exception {
        // The last grid cell is the add cell: with one photo the count is 2 and position 1 is
        // tapped. Sheet item 0 then starts the capture intent.
        grid(a, ((AdapterView<?>) view(a, R.id.noScrollgridview)).getAdapter().getCount() - 1);
        sheet(0);
        Intent camera = started();
        // The image is written to the EXTRA_OUTPUT path, as a camera app would do, and the answer
        // carries null data because the file holds the shot.
        File shot = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        started(); // the crop the code starts after a shot; left unanswered
        return shot;
    }

    private void grid(AttestDoctorActivity a, int position) {
        AdapterView<?> grid = view(a, R.id.noScrollgridview);
        // The position doubles as the id; no view is passed.
        grid.performItemClick(null, position, position);
    }

    /** Taps an item of the action sheet that is showing. */
    private void sheet(int position) {
        List<View> lists = new ArrayList<>();
        // Searches the latest dialog, so the sheet must be the last dialog shown; its first
        // ListView holds the items.
        find(dialogView(), ListView.class, lists);
        ((ListView) lists.get(0)).performItemClick(null, position, position);
    }

    /** Taps a picker's row and (when the picker closed) hands its result to the form. */
    private void row(ListView list, int position, Activity form) {
        // getView builds a fresh row and clicks it, which fires the row's own click listener
        // rather than the list's item click.
        list.getAdapter().getView(position, null, list).performClick();
        // The picker is the list's context; form is null when the picker stays open, as the
        // department picker does with its kinds dialog.
        Activity picker = (Activity) list.getContext();
        if (form != null) {
            shadowOf(form).receiveResult(lastStart, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
    }

    /** Taps a form row until the picker it opens gets a filled list (the lists come with Doctor/doctorArea). */
    private <T extends Activity> T pick(Activity a, int rowId, String extra, Class<T> type) {
        // The lists arrive asynchronously, so each poll taps the row again and pops the new start
        // until its list extra is non-empty; lastStart keeps the accepted intent.
        waitFor("lists", () -> {
            view(a, rowId).performClick();
            lastStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return !((ArrayList<?>) lastStart.getSerializableExtra(extra)).isEmpty();
        });
        return Robolectric.buildActivity(type, lastStart).setup().get();
    }

    private Intent started() {
        // Polls until a start is queued, then pops it into lastStart; cameraPhoto consumes the
        // crop start this way so it isn't taken for a later one.
        waitFor("a start", () -> (lastStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return lastStart;
    }

    private static View dialogView() {
        // Always the newest dialog, so these helpers act on whatever showed last.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void clickText(View root, String text) {
        List<View> views = new ArrayList<>();
        find(root, TextView.class, views);
        for (View v : views) {
            // The whole text must match exactly; the first match in depth-first order wins, and no
            // match fails the test.
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void find(View v, Class<?> type, List<View> out) {
        // Depth-first, parents before children; the root itself counts, and non-groups end the
        // recursion.
        if (type.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private Bitmap upload(String key) throws Exception {
        // Looks up the stored upload by key, base64-decodes its data and decodes that as an image,
        // so callers can compare widths.
        byte[] data = Base64.getDecoder().decode(server.db.find("uploads", "key", key).getString("data"));
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static File photo(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank w×h image saved as JPEG; only its size matters, since the tests tell photos
            // apart by width.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's pictures as MediaStore lists them. */
    private static ContentProvider images(String... paths) {
        // Answers every query with one row per path, whatever the URI or selection.
        return new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // MatrixCursor rows must match the projection's length, so the query must ask for
                // exactly one column, which gets the path.
                MatrixCursor cursor = new MatrixCursor(columns);
                for (String path : paths) {
                    cursor.addRow(new Object[] {path});
                }
                return cursor;
            }

            public String getType(Uri uri) {
                return "image/jpeg";
            }

            // Writes are ignored, and the provider only serves queries.
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        };
    }
}
