package com.obvadex.renren.android.live.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.ui.effect.CropImageActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Up to the streaming SDK (a plain stand-in): on the prepare screen the user picks and crops a cover, which
 * is uploaded, types a title and starts; the server opens a room of the user with that title and cover, and the
 * recorder screen opens with the room and its push address; the host leaves and the room is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreRoomActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void startingOpensARoomWithTheUploadedCover() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // as the home screen's go-live button opens it
        LivePreRoomActivity pre = Robolectric.buildActivity(LivePreRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePreRoomActivity.class)).setup().get();
        JobTestSupport.click(pre, R.id.cover_image);
        Intent gallery = shadowOf(pre).getNextStartedActivityForResult().intent;

        // The gallery hands back the photo the user picked: a file the test writes.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "live_cover_68.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<PhotoInfoModel> picked = new ArrayList<>();
        picked.add(new PhotoInfoModel(1, photo.getAbsolutePath()));
        shadowOf(pre).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_info_list", picked));
        JobTestSupport.idle();

        Intent cropIntent = shadowOf(pre).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen hands back the cropped cover (here the whole photo).
        shadowOf(pre).receiveResult(cropIntent, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.EXTRA_IMAGE_URI, android.net.Uri.fromFile(photo)));

        // the cover loader the screen starts (the host runs it) uploads the cover
        int uploads = LocalServers.legacy().calls().size();
        JobTestSupport.await(() -> LocalServers.legacy().calls().subList(uploads, LocalServers.legacy().calls().size())
                .contains("livevideo.uploadCoverImage"));

        ((EditText) pre.findViewById(R.id.input_editor)).setText("晚间 读书 会");
        while (shadowOf(pre).getNextStartedActivity() != null) {
            // the gallery and the crop screen, started before
        }
        // The button takes taps a second apart (LiveVideoUtils.isFastClick reads the clock the host keeps).
        int starts = LocalServers.legacy().calls().size();
        JobTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (!LocalServers.legacy().calls().subList(starts, LocalServers.legacy().calls().size()).contains("livevideo.liveRoomCreateLiveRoom")) {
                pre.findViewById(R.id.start_play).performClick();
            }
            return shadowOf(pre).peekNextStartedActivity() != null;
        });
        Intent recorder = JobTestSupport.next(pre, LiveRecorderActivity.class);
        MediaApi.LiveRoom room = LocalServers.legacy().media().liveRooms().get(0);
        assertEquals(MediaJobs.LIN, room.hostUid);
        assertEquals("晚间读书会", room.title);
        assertEquals(room.id, recorder.getLongExtra("liveRoomId", 0));
        assertEquals("rtmp://127.0.0.1/live/" + room.id, recorder.getStringExtra("push_url"));
        assertEquals(room.coverUrl, recorder.getStringExtra("coverImgUrl"));
        assertEquals(true, room.coverUrl.startsWith(LocalServers.legacy().baseUrl() + "/files/"));

        // The recorder screen opens with the room (its streaming service bound as Android binds it; the stream's
        // publishing is the streaming SDK's, a plain stand-in here).
        ActivityController<LiveRecorderActivity> screen = Robolectric.buildActivity(LiveRecorderActivity.class, recorder).setup();
        LiveRecorderActivity live = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(false, live.isFinishing());
        assertEquals("林晓", JobTestSupport.text(live, R.id.tv_live_host_name));

        // The host leaves: the room is closed.
        JobTestSupport.click(live, R.id.close_live);
        android.app.Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(clickText(leave.getWindow().getDecorView(), "确认离开"));
        JobTestSupport.await(() -> !room.open);
        // the gift animation service the recorder started asked for its files, and no call went unanswered
        assertTrue(LocalServers.legacy().calls().contains("gift.getDynamicUrlList"));
        assertFalse(ShadowToast.showedToast("暂不支持此操作"));
        screen.pause().stop().destroy(); // the room's comment and gift timers stop with the screen
    }

    @Test
    public void aPhoneWhoseFrontCameraComesFirstShowsTheFrontCamera() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        // a phone that lists its front camera first (0) and its back camera second (1)
        ShadowCamera.clearCameraInfo();
        int[] facings = {Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK};
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            info.orientation = id == 0 ? 270 : 90;
            ShadowCamera.addCameraInfo(id, info);
        }

        ActivityController<LivePreRoomActivity> screen = Robolectric.buildActivity(LivePreRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePreRoomActivity.class)).setup();
        // the host creates the preview's surface
        SurfaceView preview = screen.get().findViewById(R.id.live_pre_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the prepare screen opens with the front camera, the one the host looks into
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        screen.pause().stop().destroy();
    }

    /** On a full title (20 Chinese characters, the limit) the user selects the last one and types another over it. */
    @Test
    public void aFullTitleTakesACharacterTypedOverItsLast() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        ActivityController<LivePreRoomActivity> screen = Robolectric.buildActivity(LivePreRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePreRoomActivity.class)).setup();
        EditText title = screen.get().findViewById(R.id.input_editor);
        title.setText("周末晚间读书会欢迎大家一起来读书分享心得");
        assertEquals(20, title.length());
        title.setSelection(19, 20);
        // the keyboard commits the typed character over the selection
        title.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("吧", 1);
        assertEquals("周末晚间读书会欢迎大家一起来读书分享心吧", title.getText().toString());
        screen.pause().stop().destroy();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
