/*
 * Drives the chat search result screen and the chat picture viewer end to end under Robolectric,
 * against local servers started once for the class. Each test creates users, signs in as each
 * sender in turn to send messages, then signs in as the receiver. It opens each screen from the
 * Intent that a plain launching Activity started, taken with next, and polls views with await
 * until the expected state appears. Each test uses its own range of user ids on the shared
 * servers.
 */
package com.obvadex.renren.android.chat.activitys;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatImageDetailActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageListAdapter;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Search chat history: texts that two people wrote to the user on the talk connection are
 * received once the user is signed in with the desktop; a keyword finds the chat whose messages contain
 * it, with the number of matching messages, and the other chat stays out; a keyword with a quote mark is
 * searched as text.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSessionHistoryResultActivityTest {

    /**
     * Runs once before both tests, which depend on the servers it starts.
     */
    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void keywordFindsTheChatsHoldingIt() throws Exception {
        user(37001, "Lei");
        user(37002, "Meng");
        user(37003, "Nie");
        // Signing in as this user before talkSend makes both keyword messages come from one chat,
        // so the search groups them and counts two.
        signIn(37002);
        SocialJobs.talkSend(37001, "Lei", "周五去吃火锅吗");
        SocialJobs.talkSend(37001, "Lei", "火锅店订好了");
        // The third message comes from another sender and lacks the keyword, so that chat must
        // stay out of the result.
        signIn(37003);
        SocialJobs.talkSend(37001, "Lei", "明天开会");

        signIn(37001);
        SocialJobs.desktop(1);
        // Counts only rows stored with direction RECV_FROM_SERVER; 2 from one sender plus 1 from
        // the other gives 3, so the search starts only after every text has been stored.
        await(() -> new Select().from(MessageHistory.class).where("direction = ?", MessageDirection.RECV_FROM_SERVER.name()).execute().size() == 3);
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        // show starts the screen from the plain Activity, and next hands that Intent to the built
        // result screen, so the keyword arrives as a real caller passes it.
        SearchSessionHistoryResultActivity.show(search, "火锅");
        SearchSessionHistoryResultActivity result = Robolectric.buildActivity(SearchSessionHistoryResultActivity.class,
                next(search, SearchSessionHistoryResultActivity.class)).setup().get();
        View list = result.findViewById(R.id.rv_search_session_result);
        // Two of the three texts contain the keyword, so the count label reads 2.
        await(() -> texts(list).contains("2条相关聊天记录"));
        List<String> shown = texts(list);
        // The shown texts are the failure message, so a miss prints everything the list holds.
        assertTrue(shown.toString(), shown.contains("Meng") && !shown.contains("Nie"));

        // No stored message contains this keyword, so the count row must leave the list.
        result.inputContent("it's");
        await(() -> !texts(list).contains("2条相关聊天记录"));
    }

    /**
     * View chat media: a picture sent in a chat (as the album hands it to the chat) is opened by the other
     * user from the chat's list, and the picture viewer shows it full screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureReceivedInAChatOpensInTheViewer() throws Exception {
        user(37101, "Pei");
        user(37102, "Qin");
        signIn(37101);
        // getLoginUser returns the id as a string, so it is compared with "37101" rather than the
        // number.
        await(() -> "37101".equals(com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser())); // the chat is connected
        // the picture the user picks, once signed in
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        // The width of 60 is checked again in the viewer, which tells the loaded picture apart
        // from a placeholder.
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the centre pixel checked at the end is exactly Color.RED.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, 37102, "", "Qin", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        LocalMediaInfoBean media = new LocalMediaInfoBean();
        media.path = picture.getAbsolutePath();
        // The size given matches the bitmap, 60 by 40.
        media.width = 60;
        media.height = 40;
        ArrayList<LocalMediaInfoBean> picked = new ArrayList<>();
        picked.add(media);
        // Passes the pick to the chat fragment the way the album returns it: request code 202,
        // RESULT_OK and the list under "ResultData".
        chat.getSupportFragmentManager().findFragmentByTag("ChatFragment")
                .onActivityResult(202, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", picked));
        ChatMessageListAdapter sent = (ChatMessageListAdapter) ((RecyclerView) chat.findViewById(
                com.obvadex.renren.android.lib.im.R.id.rcv_chat_message_list)).getAdapter();
        // Waits for exactly one message whose status is send success, so the picture has reached
        // the server before the receiver signs in.
        await(() -> sent.getData().size() == 1 && sent.getData().get(0).getTimMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);

        signIn(37102);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(other, 37101, "", "Pei", 1);
        ChatActivity received = Robolectric.buildActivity(ChatActivity.class, next(other, ChatActivity.class)).setup().get();
        RecyclerView messages = received.findViewById(com.obvadex.renren.android.lib.im.R.id.rcv_chat_message_list);
        // The list creates item views only when it is laid out, so each poll lays it out before
        // searching its children for the image.
        await(() -> {
            layout(messages);
            return messages.findViewById(com.obvadex.renren.android.lib.im.R.id.iv_item_chat_message_list_image) != null;
        });
        messages.findViewById(com.obvadex.renren.android.lib.im.R.id.iv_item_chat_message_list_image).performClick();
        // The viewer is built from the Intent that the click on the image started.
        ChatImageDetailActivity viewer = Robolectric.buildActivity(ChatImageDetailActivity.class,
                next(received, ChatImageDetailActivity.class)).setup().get();
        // the picture, once loaded, in place of the loading placeholder
        await(() -> viewer.mAdapter.getCurrentPhotoView() != null && viewer.mAdapter.getCurrentPhotoView().getDrawable() != null
                && viewer.mAdapter.getCurrentPhotoView().getDrawable().getIntrinsicWidth() == 60);
        // full screen, on the viewer's black ground once its entry is over
        Bitmap screen = FeedJobs.draw(viewer);
        // The picture is 60 by 40, a 3:2 shape. On a screen taller than that, the picture fills
        // the width and covers the centre, while bands above and below show the background.
        assertEquals(Color.RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
        // Ten pixels above the bottom edge lies outside the picture, so it must be the viewer's
        // black background.
        assertEquals(Color.BLACK, screen.getPixel(screen.getWidth() / 2, screen.getHeight() - 10));
    }
}
