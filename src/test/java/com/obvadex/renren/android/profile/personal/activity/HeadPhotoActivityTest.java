/*
 * Drives avatar changes through real screens against local stub servers, in three tests.
 * Robolectric does not start the activities an app launches. So each step takes the intent the
 * previous screen started, builds that screen from it, and hands its result back with
 * receiveResult, the way the system would return it. The first two tests check success on the
 * server side: the account's head URL must lie under the expected upload path, and the bytes
 * served at that URL must equal the file the app sent. The third test checks that an unreadable
 * picture closes the crop screen with exactly one toast.
 */
package com.obvadex.renren.android.profile.personal.activity;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.idle;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static com.obvadex.renren.android.JobTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageAlbumActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.stub.LocalServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

/** Change avatar (edit page → head page → album → 1:1 crop → upload → updateUserHead). */
@RunWith(RobolectricTestRunner.class)
public class HeadPhotoActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class.
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stopped only after every test has run, so accounts added by one test stay for the next.
        LocalServers.stop();
    }

    @Test
    public void pickedAndCroppedPhotoBecomesTheHead() throws Exception {
        SocialJobs.signOut();
        // The stub servers outlive a single test, so the account is added only when it is not
        // there yet.
        if (LocalServers.safe().account(305001) == null) {
            LocalServers.safe().addAccount(305001, "换头像", "pw305001", "13900005001", null);
        }
        signIn("13900005001", "pw305001");
        // Grants WRITE_EXTERNAL_STORAGE to the app before the album step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalEditUserInfoActivity.class)
                .putExtra("userid", (long) Variables.user_id);
        PersonalEditUserInfoActivity edit = Robolectric.buildActivity(PersonalEditUserInfoActivity.class, intent).setup().get();
        // The edit page fills in the user name only after loading the profile, so this wait shows
        // the profile has arrived before the head is tapped.
        await(() -> "换头像".equals(text(edit, R.id.tv_user_name)));
        click(edit, R.id.rl_head_layout);
        Intent headIntent = next(edit, HeadPhotoActivity.class);

        HeadPhotoActivity head = Robolectric.buildActivity(HeadPhotoActivity.class, headIntent).setup().get();
        click(head, R.id.iv_title_more);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rv_feed_bottom_menu);
        SocialJobs.layout(items);
        items.getChildAt(1).performClick(); // "从手机相册选择"
        idle();
        Intent album = next(head, ImageAlbumActivity.class);

        // The album hands back the photo the user picked: a file the test writes.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new_head_305001.png");
        // At 300 by 200 the picture is not square, so the 1:1 crop has something to cut. The
        // served bytes are later compared with the cropped file, not with this one.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMediaInfoBean picked = new LocalMediaInfoBean();
        picked.path = photo.getAbsolutePath();
        ArrayList<LocalMediaInfoBean> list = new ArrayList<>();
        list.add(picked);
        // Returns the picked file to the head page as a one-item list under the "ResultData"
        // extra, after which the head page starts the crop screen.
        shadowOf(head).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", list));
        Intent clipIntent = next(head, ClipImageActivity.class);

        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        click(clip, R.id.lyConfirm);
        // Confirming the crop must finish the crop screen with a result whose data is the cropped
        // file's URI.
        assertTrue(clip.isFinishing());
        Intent cropped = shadowOf(clip).getResultIntent();
        // The crop result is forwarded to the head page, which then uploads it.
        shadowOf(head).receiveResult(clipIntent, shadowOf(clip).getResultCode(), cropped);

        // A one-slot array lets the lambda, which may capture only effectively final locals, keep
        // the URL it read.
        String[] headUrl = new String[1];
        // Waits until the account's head URL is set and lies under the REST server's
        // /upload/v1/file/ path.
        await(() -> (headUrl[0] = LocalServers.safe().account(305001).headUrl) != null
                && headUrl[0].startsWith(LocalServers.rest().baseUrl() + "/upload/v1/file/"));
        // The server serves the cropped file under the new head URL.
        try (InputStream in = new URL(headUrl[0]).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            // Reads one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                served.write(b);
            }
            // The served bytes must equal the cropped file handed back by the crop screen.
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(cropped.getData().getPath()).toPath()), served.toByteArray());
        }

        // The head page returns the new head to the edit page, which shows it.
        await(() -> headUrl[0].equals(Variables.head_url));
        click(head, R.id.view_back);
        await(head::isFinishing);
        // The head page's result goes back to the edit page, as the system would return it.
        shadowOf(edit).receiveResult(headIntent, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
        // userInfoBean is private, so it is read by reflection to check the large URL the edit
        // page now holds.
        Field model = PersonalEditUserInfoActivity.class.getDeclaredField("userInfoBean");
        model.setAccessible(true);
        assertEquals(headUrl[0], ((PersonalUserInfoBean.DataBean.UserInfoBean) model.get(edit)).largeUrl);
    }

    /** The SELF tab's head: "修改头像", the cropped picture is uploaded (photos.uploadHead) and becomes the head. */
    @Test
    public void selfTabHeadChangeUploadsTheNewHead() throws Exception {
        // Starts signed out so that the sign-in below is this test's own account.
        SocialJobs.signOut();
        if (LocalServers.safe().account(305002) == null) {
            LocalServers.safe().addAccount(305002, "我的头像", "pw305002", "13900005002", null);
        }
        signIn("13900005002", "pw305002");
        // Opens the desktop on the tab selected by EXTRA_SHOW_TAB_TYPE; that tab's head view is
        // tapped below.
        com.obvadex.renren.android.desktop.NewDesktopActivity desktop = Robolectric.buildActivity(
                com.obvadex.renren.android.desktop.NewDesktopActivity.class,
                new Intent().putExtra(com.obvadex.renren.android.desktop.NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 3)).setup().get();
        idle();
        // The photo manager and its crop listener are private and are set only after the menu item
        // is chosen. The test reads them by reflection to know when the crop step is ready.
        Field manager = com.obvadex.renren.android.ui.base.BaseActivity.class.getDeclaredField("mPhotoManager");
        manager.setAccessible(true);
        Field listener = com.obvadex.renren.android.publisher.photo.PhotoManager.class.getDeclaredField("mCropListener");
        listener.setAccessible(true);
        // Each round taps the head, picks the first list item and closes the dialog. It repeats
        // until both the manager and its crop listener exist.
        await(() -> {
            // the program ignores a tap within a second of the last (Methods.isQuickClick, on the clock that each test starts anew)
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
            click(desktop, R.id.iv_personal_head);
            android.widget.ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            items.performItemClick(null, 0, 0); // "修改头像"
            // Dismissed so that the next round finds the dialog it opens as the latest one.
            ShadowDialog.getLatestDialog().dismiss();
            return manager.get(desktop) != null && listener.get(manager.get(desktop)) != null;
        });
        Object photos = manager.get(desktop);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "self_head_305002.png");
        // The picture is handed to the listener as the crop output unchanged, so its bytes are the
        // ones expected on the server.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop screen hands back the cropped file.
        ((com.obvadex.renren.android.publisher.photo.PhotoManager.CropListener) listener.get(photos))
                .onCropFinish(android.net.Uri.fromFile(photo));
        // This path uploads to the legacy server, so the head URL is expected under that server's
        // /files/ path.
        await(() -> LocalServers.safe().account(305002).headUrl.startsWith(LocalServers.legacy().baseUrl() + "/files/"));
        String headUrl = LocalServers.safe().account(305002).headUrl;
        await(() -> headUrl.equals(Variables.head_url));
        try (InputStream in = new URL(headUrl).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                served.write(b);
            }
            // With no real crop step, the served bytes must match the written file itself.
            assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), served.toByteArray());
        }
    }

    /** A picked picture that the crop screen cannot read: the screen says so once and closes. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decoded as a phone decodes it
    public void anUnreadablePictureClosesTheCropScreenWithOneMessage() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken_head_305003.jpg");
        // A .jpg file that holds plain text instead of image data.
        java.nio.file.Files.write(photo.toPath(), "not a picture".getBytes("UTF-8"));
        // A bare Activity is enough to launch the crop, since the test only needs the intent it
        // starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<com.obvadex.renren.android.photo.model.PhotoInfoModel> picked = new ArrayList<>();
        picked.add(new com.obvadex.renren.android.photo.model.PhotoInfoModel(1, photo.getAbsolutePath()));
        com.obvadex.renren.android.publisher.photo.PhotoManager.startCrop(from, picked); // as the album's pick goes on
        Intent cropIntent = next(from, com.obvadex.renren.android.ui.effect.CropImageActivity.class);

        // Taken as a baseline, so toasts shown earlier do not affect the count below.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        org.robolectric.android.controller.ActivityController<com.obvadex.renren.android.ui.effect.CropImageActivity> crop =
                Robolectric.buildActivity(com.obvadex.renren.android.ui.effect.CropImageActivity.class, cropIntent).setup();
        // The crop screen also gets window focus, as it would on a device once it is shown.
        crop.windowFocusChanged(true);
        idle();
        assertTrue(crop.get().isFinishing());
        // Exactly one new toast: the failure is reported once, not repeated.
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount() - toasts);
        assertEquals("图片加载失败，请重新选择", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * A depth-first search of the view tree that returns the first ListView found, the given view
     * included, or null when there is none.
     */
    private static android.widget.ListView find(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
