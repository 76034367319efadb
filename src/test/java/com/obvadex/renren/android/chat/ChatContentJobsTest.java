package com.obvadex.renren.android.chat;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.shortvideo.PreviewActivity;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Job 36 (legacy chat on the talk connection): a text typed in the legacy chat screen is stored and sent
 * to the talk server, and the input is ready for the next one; the other user, signed in with the desktop
 * (whose resident service keeps the talk connection), receives it and sees it in the chat with the sender.
 * Jobs 36, 71: a video handed to the chat is uploaded and sent; the other user fetches it and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContentJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void textAndVideoSentInTheLegacyChatArriveAtTheOther() throws Exception {
        user(36001, "Deng");
        user(36002, "Ge");
        signIn(36001);
        ChatContentActivity chat = open(36002, "Ge");
        // the chat asks whether the two are friends once it has slid in, and shows no error for it
        chat.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> LocalServers.legacy().calls().contains("friends.areFriends"));
        idle();
        assertNotEquals(chat.getString(R.string.Methods_java_6), ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.message_edit)).setText("今晚吃什么");
        chat.findViewById(R.id.send_button).performClick();
        await(() -> !stored("36002").isEmpty());
        assertEquals("今晚吃什么", stored("36002").get(0).data0);
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("36002@") && m.contains("今晚吃什么")));
        EditText input = chat.findViewById(R.id.message_edit);
        assertEquals("", input.getText().toString());
        assertEquals(chat.getString(R.string.c_chat_activity_layout_1), input.getHint().toString());
        ImageView plus = chat.findViewById(R.id.plus_button);
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertNotNull(plus.getDrawable());
        // a video, as the short-video preview hands it to the chat, is sent once confirmed: uploaded (video.uploadForChat)
        File video = new File(chat.getCacheDir(), "VID_36.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=1", "-c:v", "libopenh264", video.getPath())));
        chat.sendBroadcast(new Intent(PreviewActivity.VIDEO_PATH_FILTER).putExtra("video_path", video.getPath())
                .putExtra("first_frame_path", "").putExtra("select_video_from", 1));
        idle();
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.video_gallery_dialog_btn_positive));
        await(() -> stored("36002").stream().anyMatch(m -> m.type == MessageType.VIDEO && m.status == MessageStatus.SEND_SUCCESS));

        signIn(36002);
        SocialJobs.desktop(1);
        await(() -> stored("36001").stream().anyMatch(m -> m.direction == MessageDirection.RECV_FROM_SERVER && "今晚吃什么".equals(m.data0)));
        ChatContentActivity received = open(36001, "Deng");
        View list = received.findViewById(R.id.chat_message_list);
        await(() -> {
            layout(list);
            return texts(list).contains("今晚吃什么");
        });
        // the video's cover fetches it, then opens it in the player, which plays it
        list.findViewById(R.id.chat_video_cover_img).performClick();
        await(() -> stored("36001").stream().anyMatch(m -> m.type == MessageType.VIDEO && m.data3 != null));
        MessageHistory got = stored("36001").stream().filter(m -> m.type == MessageType.VIDEO).findFirst().get();
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(got.data3).toPath()));
        layout(list);
        list.findViewById(R.id.chat_video_cover_img).performClick();
        ChatVideoPlaybackActivity player = Robolectric.buildActivity(ChatVideoPlaybackActivity.class,
                next(received, ChatVideoPlaybackActivity.class)).setup().get();
        // its surface shows, as on a phone
        SurfaceView surface = player.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        await(() -> player.findViewById(R.id.layout_player_waitting).getVisibility() == View.GONE);
    }

    /** The signed-in user opens the legacy chat with uid, as a profile does. */
    private static ChatContentActivity open(long uid, String name) throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContentActivity.show(profile, uid, name, MessageSource.SINGLE);
        ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class, next(profile, ChatContentActivity.class)).setup().get();
        idle();
        return chat;
    }

    private static List<MessageHistory> stored(String sessionId) {
        return new Select().from(MessageHistory.class).where("to_id = ?", sessionId).execute();
    }
}
