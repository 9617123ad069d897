package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import www.project.golf.Service.CenterService;
import www.project.golf.auth.UserService;
import www.project.golf.model.PersonalContent;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.UserPersonalActivity;
import www.project.golf.util.SharedPreferencesHelper;

/** C5-C10: card binding, profile, avatar, profile edits, settings and about, from the 我的 tab. */
public class AccountProfileTest extends GolfTestCase {

    private MainActivity main;
    /**
     * Set by openProfile. backToProfile hands the edit screen's returning intent to this same
     * controller, so the profile is not rebuilt.
     */
    private ActivityController<UserPersonalActivity> profile;

    /**
     * The gallery's media store: one picked image, its file path in the _data column; a document
     * (its path names one) has only a display name.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; pickImage sets the field before
         * registering the provider, and query and openFile read it.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {
                uri.getPath().contains("document") ? OpenableColumns.DISPLAY_NAME : MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {image.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same file, read only.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, which matches what writeImage produces.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity openMine() {
        // Tab index 3 is 我的.
        return main = launchOnTab(3);
    }

    /** 我的 → the avatar → 我的资料, signed in as the user. */
    private UserPersonalActivity openProfile(String user, String password) {
        signIn(user, password);
        // Tapping the avatar starts UserPersonalActivity. nextStarted fails if nothing was
        // started, and start resumes the activity with that intent.
        click(openMine().findViewById(R.id.iv_userIcon));
        profile = start(UserPersonalActivity.class, nextStarted());
        return profile.get();
    }

    private UserPersonalActivity openProfile() {
        return openProfile(USER, PASSWORD);
    }

    private ListView rows() {
        return (ListView) profile.get().findViewById(R.id.lv_personal);
    }

    private String row(int position) {
        // Reads the adapter's PersonalContent rather than the drawn view, so it shows the model's
        // value even before the list redraws.
        return ((PersonalContent) rows().getAdapter().getItem(position)).getContent();
    }

    /** The text the row's view shows. */
    private String shown(int position) {
        // getChildAt counts the laid-out children, so it matches the adapter position only while
        // the list is not scrolled.
        return ((TextView) rows().getChildAt(position).findViewById(R.id.content)).getText().toString();
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // The position is also passed as the row id. settle then waits for any request the tap
        // fired.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    private static View popup(int id) {
        // Takes the latest popup shown anywhere in the application. The isShowing check fails a
        // test whose tap did not open one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private BackendServer.Received updated() {
        // Waits for the success toast first, so the form read is the one that has already been
        // answered.
        waitForToast("修改成功");
        return backend.last("user!updateAccount.action");
    }

    @Test
    public void showsMyProfile() {
        openProfile();
        // Seeded values for USER in row order: avatar URL, nickname, gender, birth date, age band,
        // email.
        String[] expected = {"https://mo.fairway.example:8443/golfBack/upload/head/1001.jpg", "老高", "男",
                "1985-6-18", "29-35", "golfer@mail.example"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], row(i));
        }
        assertEquals("老高", shown(1));
    }

    @Test
    public void profilePromptsForWhatIsNotSet() {
        // This account has no email. Row 5 holds the prompt text as its content, and its edit
        // screen opens with flag 3 and no content extra.
        openProfile("birdie", "birdie123");
        assertEquals("女", row(2));
        assertEquals("请输入邮箱:", row(5));
        tapRow(rows(), 5);
        Intent edit = nextStarted();
        assertEquals(3, edit.getIntExtra("flag", 0));
        assertFalse(edit.hasExtra("content"));
    }

    @Test
    public void changesMyAvatarFromTheGallery() throws Exception {
        pickImage(openProfile());
        assertAvatarUploaded();
    }

    @Test
    public void changesMyAvatarFromADocumentWithoutAFilePath() throws Exception {
        pickImage(openProfile(), "content://media/document/image%3A7");
        assertAvatarUploaded();
    }

    @Test
    public void changesMyAvatarWithTheCamera() throws Exception {
        UserPersonalActivity activity = openProfile();
        // With storage removed, the camera button only toasts. Once storage is mounted, the
        // capture intent carries EXTRA_OUTPUT. The test writes the image there as a camera would
        // and returns RESULT_OK with null data, so the activity must read the file from the URI it
        // gave.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapRow(rows(), 0);
        click(popup(R.id.btn_take_photo));
        assertEquals("未插入SD卡", lastToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapRow(rows(), 0);
        click(popup(R.id.btn_take_photo));
        Intent shot = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(output.getPath()));
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        assertAvatarUploaded();
    }

    private void assertAvatarUploaded() {
        // The upload finishes on another thread. image_version reaching 1 marks that the avatar
        // was stored, and by then the request is in backend.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPreferencesHelper.getInstance(app).getIntValue("image_version") == 1;
            }
        });
        BackendServer.Received sent = backend.last("user!updateHeadUrl.action");
        // The upload goes to a different host than the avatar URL shown in row 0.
        assertEquals("mo.brand.example", sent.host);
        assertEquals("1001", sent.form.get("userId"));
        assertTrue(sent.files.get("avatar").get(0).length > 0);
        // The new head URL has "1001_" followed by a suffix, so it differs from the seeded
        // 1001.jpg.
        assertTrue(UserService.getInstance(app).getActiveAccountInfo().getHeadUrl().contains("/upload/head/1001_"));
    }

    @Test
    public void failedAvatarUploadIsShown() throws Exception {
        UserPersonalActivity activity = openProfile();
        // The upload is answered as a failure, so image_version stays 0.
        backend.fail("user!updateHeadUrl.action");
        pickImage(activity);
        waitForToast("上传头像失败!");
        assertEquals(0, SharedPreferencesHelper.getInstance(app).getIntValue("image_version"));
    }

    private static void writeImage(File file) throws Exception {
        // mkdirs creates the folders of a camera output path that may not exist yet. The 40x40 PNG
        // gives a non-empty upload file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Row 0 → 从相册选择 → the gallery answers with an image. */
    private void pickImage(UserPersonalActivity activity) throws Exception {
        pickImage(activity, "content://media/external/images/media/7");
    }

    private void pickImage(UserPersonalActivity activity, String picked) throws Exception {
        Gallery.image = new File(app.getCacheDir(), "picked.png");
        writeImage(Gallery.image);
        // Registered under the authority "media", so both the external-images URI and the document
        // URI resolve to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");

        tapRow(rows(), 0);
        click(popup(R.id.btn_pick_photo));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result's data carries the picked URI. receiveResult delivers it to onActivityResult
        // with the request code of the pick intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picked)));
    }

    /** The edit screen a profile row opens. */
    private Activity edit(int position) {
        tapRow(rows(), position);
        // follow starts the edit activity that the row tap started.
        return follow();
    }

    /** The edit screen brings the profile back with the new value in that row. */
    private void backToProfile() {
        // The edit screen returns by starting UserPersonalActivity again, not only by finishing.
        Intent back = nextStarted();
        assertEquals(UserPersonalActivity.class.getName(), back.getComponent().getClassName());
        profile.newIntent(back);
    }

    @Test
    public void changesMyNickname() {
        openProfile();
        Activity edit = edit(1);
        assertEquals("老高", ((EditText) edit.findViewById(R.id.input_name)).getText().toString());
        // Ends with a space; the nickname sent is "高手", so the trailing space is gone from the
        // value sent.
        type(edit, R.id.input_name, "高手 ");
        click(edit.findViewById(R.id.btn_edit));

        assertEquals("高手", updated().form.get("nickname"));
        assertEquals("高手", UserService.getInstance(app).getActiveAccountInfo().getNickName());
        assertTrue(edit.isFinishing());
        backToProfile();
        assertEquals("高手", shown(1));
    }

    @Test
    public void changesMyEmailOnlyWhenValid() {
        openProfile();
        Activity edit = edit(5);
        type(edit, R.id.input_name, "golfer@");
        click(edit.findViewById(R.id.btn_edit));
        // String.valueOf turns a missing error into "null", so a missing error fails as a mismatch
        // rather than throwing.
        assertEquals("请填写正确的邮箱地址", String.valueOf(((EditText) edit.findViewById(R.id.input_name)).getError()));
        // An invalid address sends no request.
        assertNull(backend.last("user!updateAccount.action"));

        type(edit, R.id.input_name, "new@mail.example");
        click(edit.findViewById(R.id.btn_edit));
        assertEquals("new@mail.example", updated().form.get("email"));
        backToProfile();
        assertEquals("new@mail.example", shown(5));
    }

    @Test
    public void nicknameEditChecksAndFailures() {
        openProfile();
        Activity edit = edit(1);
        type(edit, R.id.input_name, "");
        click(edit.findViewById(R.id.btn_edit));
        assertEquals("请填写昵称！", String.valueOf(((EditText) edit.findViewById(R.id.input_name)).getError()));
        assertNull(backend.last("user!updateAccount.action"));

        // Once the update fails, the stored account keeps "老高", so the cached account changes only
        // on success.
        backend.fail("user!updateAccount.action");
        type(edit, R.id.input_name, "高手");
        click(edit.findViewById(R.id.btn_edit));
        waitForToast("修改失败");
        assertEquals("老高", UserService.getInstance(app).getActiveAccountInfo().getNickName());
    }

    @Test
    public void setsMyGender() {
        openProfile();
        tapRow(rows(), 2);
        // The female button sends gender "2", closes the popup, and row 2 shows 女.
        click(popup(R.id.btn_feman));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("2", updated().form.get("gender"));
        assertEquals("女", row(2));
        assertEquals("2", UserService.getInstance(app).getActiveAccountInfo().getGender());
    }

    @Test
    public void setsMyBirthDateOnTheWheels() {
        openProfile();
        tapRow(rows(), 3);
        // Wheel index 100 selects 2000, since 2000 - 1900 = 100, and month index 1 is February.
        // Because 2000 is a leap year, the day wheel then holds 29 entries, and index 28 is day
        // 29. The value is sent unpadded as "2000-2-29".
        tapRow((AdapterView<?>) popup(R.id.pv_year), 2000 - 1900);
        tapRow((AdapterView<?>) popup(R.id.pv_month), 1);
        AdapterView<?> days = (AdapterView<?>) popup(R.id.pv_day);
        assertEquals(29, days.getAdapter().getCount());
        tapRow(days, 28);
        click(popup(R.id.btn_DateConfirm));

        assertEquals("2000-2-29", updated().form.get("dateBirth"));
        assertEquals("2000-2-29", row(3));
    }

    @Test
    public void setsMyAgeBand() {
        openProfile();
        tapRow(rows(), 4);
        // Confirming without moving the wheel sends "22" and shows 21-28.
        click(popup(R.id.btn_ageConfirm));
        assertEquals("22", updated().form.get("ageGroup"));
        assertEquals("21-28", row(4));

        // Dismissed so that the next popup() call sees a newly shown window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        tapRow(rows(), 4);
        tapRow((AdapterView<?>) popup(R.id.pv_age), 3);
        click(popup(R.id.btn_ageConfirm));
        // waitFor is used instead of updated(): the toast text is the same "修改成功" as before, so
        // waitForToast would pass at once. Wheel index 3 sends "50".
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "50".equals(backend.last("user!updateAccount.action").form.get("ageGroup"));
            }
        });
        // The row may change only after the request is answered.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "45及以上".equals(row(4));
            }
        });
    }

    /** 我的 → 获取身份认证, with the organizations and card types loaded. */
    private Activity openCardBinding() {
        signIn();
        ListView menu = (ListView) openMine().findViewById(R.id.lv_config);
        // Row 6 of the menu opens 获取身份认证.
        tapRow(menu, 6);
        return follow();
    }

    private void bind(Activity bind, String card, String phone, String password) {
        type(bind, R.id.et_Card, card);
        type(bind, R.id.et_phone, phone);
        type(bind, R.id.et_password, password);
        click(bind.findViewById(R.id.btn_confirm));
    }

    @Test
    public void bindsAMembershipCard() {
        final Activity bind = openCardBinding();
        final Spinner organizations = (Spinner) bind.findViewById(R.id.spinner_organization);
        // The organization adapter stays null until getOrganizationAndType is answered.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return organizations.getAdapter() != null;
            }
        });
        // Selection 1 is sent as organization "2" and offers one card type, sent as "21".
        organizations.setSelection(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) bind.findViewById(R.id.spinner_type)).getAdapter().getCount() == 1;
            }
        });
        bind(bind, "8800000000000021", "13800000001", "212121");
        waitForToast("绑定成功");

        BackendServer.Received sent = backend.last("user!bindAccount.action");
        assertEquals("2", sent.form.get("organization"));
        assertEquals("21", sent.form.get("cardType"));
        assertEquals("1001", sent.form.get("userId"));
        // The new binding becomes the third entry of CenterService's list.
        assertEquals("21", CenterService.getInstance(app).getExclusive().get(2).getExclusiveId());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void cardBindingChecksAndRefusals() {
        Activity bind = openCardBinding();
        // Waits for the organization request so the checks below do not race its answer.
        waitForRequest("user!getOrganizationAndType.action");
        bind(bind, "", "13800000001", "121212");
        assertEquals("卡号不能为空", String.valueOf(((TextView) bind.findViewById(R.id.et_Card)).getError()));
        // A 10-digit phone number is refused; the 11-digit one below passes the local checks.
        bind(bind, "6200000000000012", "1380000000", "121212");
        assertEquals("手机号格式不正确", String.valueOf(((TextView) bind.findViewById(R.id.et_phone)).getError()));
        assertNull(backend.last("user!bindAccount.action"));

        bind(bind, "6200000000000012", "13800000001", "121212");
        waitForToast("卡信息不正确");
        // An organization without card types: the type list shown stays, and the server refuses.
        ((Spinner) bind.findViewById(R.id.spinner_organization)).setSelection(2);
        settle();
        bind(bind, "6200000000000012", "13800000001", "121212");
        // Waits for the request made with organization "3", not the earlier refused one.
        waitFor(() -> "3".equals(backend.last("user!bindAccount.action").form.get("organization")));
        waitForToast("卡信息不正确");
        // Neither refusal adds to the two entries.
        assertEquals(2, CenterService.getInstance(app).getExclusive().size());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void cardBindingSaysWhenTheCardTypesFail() {
        // Set before opening, so the screen's first request fails.
        backend.fail("user!getOrganizationAndType.action");
        openCardBinding();
        waitForToast("获取银行卡组织类型失败，请后退重进！");
    }

    @Test
    public void opensSettingsClearsTheCacheAndShowsAbout() {
        click(openMine().findViewById(R.id.tv_setting));
        Activity settings = follow();
        ListView list = (ListView) settings.findViewById(R.id.lv_setting);
        tapRow(list, 0);
        waitForToast("缓存已清除");
        tapRow(list, 1);
        Activity about = follow();
        // The about screen shows the name and version as "精鹰 1.0".
        assertEquals("精鹰 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
