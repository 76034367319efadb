package com.obvadex.renren.android.videochat;

import static com.obvadex.renren.android.feed.FeedJobs.centre;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ChatApi;
import com.obvadex.stub.safe.Png;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The flash chat screen opens for a friend on the recorder, with the no-history prompt;
 * a flash from someone else, arriving over the talk connection, shows its notice with his own head;
 * the record button makes the flash video message on the server (flashchat.create). The recording itself
 * needs a streaming server, which the streamer's stand-in does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashChatActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @After
    public void signOut() {
        SocialJobs.signOut();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the notice's head is drawn as a phone draws it
    public void opensForAFriendOnTheRecorder() throws Exception {
        SocialJobs.signOut();
        SocialJobs.user(238101, "闪");
        SocialJobs.user(238102, "聊");
        LocalServers.safe().befriend(238101, 238102);
        SocialJobs.user(238103, "汪").headUrl = LocalServers.legacy().keep(Png.solid(120, 120, 0x008000), "png");
        SocialJobs.signIn(238101);
        SocialJobs.desktop(0); // its resident service keeps the talk connection

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlashChatActivity.class)
                .putExtra("toUserId", 238102L).putExtra("messageSource", MessageSource.SINGLE).putExtra("userName", "聊");
        ActivityController<FlashChatActivity> screen = Robolectric.buildActivity(FlashChatActivity.class, open).setup();
        FlashChatActivity page = screen.get();
        SocialJobs.await(() -> page.findViewById(R.id.flash_chat_no_history).getVisibility() == View.VISIBLE
                && ((TextView) page.findViewById(R.id.flash_chat_no_history)).getText().toString().startsWith("点击闪一下开始聊天"));
        assertEquals(FlashChatRecordFragment.class, page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());

        String flash = "<message type='flash_notify' from='238103@talk.example' to='238101@talk.example'><flashchat><flashType>1</flashType>"
                + "<duration>0</duration><msgId>9001</msgId><imType>1</imType><gifUrl/><fromUserId>238103</fromUserId><fromUserName>汪</fromUserName>"
                + "<toId>238101</toId><playUrl/><fromTime>0</fromTime><lastMsgId>0</lastMsgId><jointId>0</jointId><hasRedPacket>false</hasRedPacket></flashchat></message>";
        SocialJobs.await(() -> !LocalServers.talk().push(flash, 238101).isEmpty());
        SocialJobs.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the notice comes 2 s later; its head loads on frames
            TextView notice = page.getWindow().getDecorView().findViewById(R.id.text);
            return notice != null && "汪正在录制中...".equals(notice.getText().toString())
                    && (centre(((View) notice.getParent()).findViewById(R.id.head)) & 0xFFF0F0F0) == 0xFF008000; // his own head (green)
        });
        page.findViewById(R.id.start_record_bg).performClick();
        SocialJobs.await(() -> ChatApi.of(LocalServers.safe()).flashChats().stream().anyMatch(c -> c.from == 238101 && c.to == 238102));
        screen.pause().stop().destroy(); // the recorder's upload monitor stops with the screen
    }

    /** A tapped flash notice, while the screen is open on the recorder, plays the flash it tells of. */
    @Test
    public void aNoticeTappedWhileOpenPlaysItsFlash() throws Exception {
        SocialJobs.signOut();
        SocialJobs.user(238111, "闪");
        SocialJobs.user(238112, "聊");
        LocalServers.safe().befriend(238111, 238112);
        SocialJobs.signIn(238111);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlashChatActivity.class)
                .putExtra("toUserId", 238112L).putExtra("messageSource", MessageSource.SINGLE).putExtra("userName", "聊");
        ActivityController<FlashChatActivity> screen = Robolectric.buildActivity(FlashChatActivity.class, open).setup();
        FlashChatActivity page = screen.get();
        SocialJobs.await(() -> page.findViewById(R.id.flash_chat_no_history).getVisibility() == View.VISIBLE);

        FlashChatMessageItem flash = new FlashChatMessageItem();
        flash.msgId = 9101;
        flash.msgType = 1;
        flash.flashType = 1;
        flash.fromUserId = 238112;
        flash.fromName = "聊";
        flash.toId = 238111;
        flash.duration = 5;
        flash.startTime = System.currentTimeMillis();
        screen.newIntent(new Intent(RuntimeEnvironment.getApplication(), FlashChatActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("flash_chat_message", flash).putExtra("pushType", "flash_chat"));
        SocialJobs.idle();
        assertEquals(9101, FlashChatActivity.mCurrentPlayingVideoMsgId);
        assertEquals(FlashChatWatchFragment.class, page.getSupportFragmentManager().findFragmentByTag("mWatchFragment").getClass());
        screen.pause().stop().destroy();
    }
}
