package com.obvadex.renren.android.videochat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ChatApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 38 (flash chat): the flash chat screen opens for a friend on the recorder, with the no-history prompt;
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
    public void opensForAFriendOnTheRecorder() throws Exception {
        SocialJobs.signOut();
        SocialJobs.user(238101, "闪");
        SocialJobs.user(238102, "聊");
        LocalServers.safe().befriend(238101, 238102);
        SocialJobs.signIn(238101);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlashChatActivity.class)
                .putExtra("toUserId", 238102L).putExtra("messageSource", MessageSource.SINGLE).putExtra("userName", "聊");
        ActivityController<FlashChatActivity> screen = Robolectric.buildActivity(FlashChatActivity.class, open).setup();
        FlashChatActivity page = screen.get();
        SocialJobs.await(() -> page.findViewById(R.id.flash_chat_no_history).getVisibility() == View.VISIBLE
                && ((TextView) page.findViewById(R.id.flash_chat_no_history)).getText().toString().startsWith("点击闪一下开始聊天"));
        assertEquals(FlashChatRecordFragment.class, page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());

        page.findViewById(R.id.start_record_bg).performClick();
        SocialJobs.await(() -> ChatApi.of(LocalServers.safe()).flashChats().stream().anyMatch(c -> c.from == 238101 && c.to == 238102));
        screen.pause().stop().destroy(); // the recorder's upload monitor stops with the screen
    }
}
