package com.obvadex.renren.android.lib.im.fragments;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.AudioPlayer;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.login.activitys.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IM chat screens as the program opens them, each user signed in through the login.
 * A text sent from the chat screen (ChatActivity with ChatFragment) reaches the other user, signed in after the sender
 * logged out in the settings, whose CHAT
 * tab lists the conversation with an unread count, the desktop's chat badge counts it, and the row opens
 * the chat showing the text. A message long-pressed in the chat is forwarded to a recent chat
 * and arrives there. The emoji panel offers the built-in emoticons; a voice message held on the voice button
 * arrives at the other user and plays there to its end; a picture and a video sent from the album lose their
 * "sending" mask once delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void textSentFromTheChatScreenArrivesInTheOthersChatTabAndChat() throws Exception {
        user(30101, "Alice");
        user(30102, "Bob");
        signIn(30101);
        send(30102, "Bob", "see you at six");

        JobTestSupport.next(JobTestSupport.logOut(), LoginActivity.class); // he logs out in the settings
        JobTestSupport.logIn("30102", "pw30102");
        NewDesktopActivity desktop = chatTab();
        RecyclerView sessions = desktop.findViewById(R.id.rcv_chat_session_list);
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 1);
        List<String> shown = texts(sessions);
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("see you at six") && shown.contains("1"));
        assertEquals("1", ((TextView) desktop.findViewById(com.obvadex.renren.android.R.id.bottomSheetBar).findViewById(com.obvadex.renren.android.R.id.txMsgCount)).getText().toString());

        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(desktop, ChatActivity.class)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rcv_chat_message_list);
        await(() -> texts(messages).contains("see you at six"));
    }

    @Test
    public void longPressedMessageIsForwardedToARecentChat() throws Exception {
        user(34101, "Cora");
        user(34102, "Dan");
        user(34103, "Eve");
        signIn(34103);
        send(34102, "Dan", "hi Dan");
        signIn(34101);
        send(34102, "Dan", "the key is under the mat");

        signIn(34102);
        NewDesktopActivity desktop = chatTab();
        RecyclerView sessions = desktop.findViewById(R.id.rcv_chat_session_list);
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 2);
        layout(sessions);
        row(sessions, "Cora").performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(desktop, ChatActivity.class)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rcv_chat_message_list);
        await(() -> texts(messages).contains("the key is under the mat"));
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_chat_message_list_content).performLongClick();
        PopupWindow tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView toolList = tools.getContentView().findViewById(R.id.rcv_popup_chat_message_long_click_tool_list);
        layout(toolList);
        List<String> toolNames = texts(toolList);
        toolList.findViewHolderForAdapterPosition(toolNames.indexOf("转发")).itemView.performClick();

        GroupMembersFriendsActivity forward = Robolectric.buildActivity(GroupMembersFriendsActivity.class,
                next(chat, GroupMembersFriendsActivity.class)).setup().get();
        RecyclerView recent = forward.findViewById(com.obvadex.renren.android.R.id.mRecyclerView);
        await(() -> texts(recent).contains("Eve"));
        layout(recent);
        row(recent, "Eve").performClick();
        forward.findViewById(com.obvadex.renren.android.R.id.llSaveImg).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(com.obvadex.renren.android.R.id.btn_cardshare_send).performClick();
        idle();

        signIn(34103);
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(contacts, 34102, "", "Dan", 1);
        ChatActivity eve = Robolectric.buildActivity(ChatActivity.class, next(contacts, ChatActivity.class)).setup().get();
        RecyclerView received = eve.findViewById(R.id.rcv_chat_message_list);
        await(() -> texts(received).contains("the key is under the mat"));
    }

    /**
     * On a fresh program the chat's emoji panel offers the built-in emoticons, each with a picture of its own; two
     * tapped go into the message as their pictures, and the sent bubble shows them as two shapes of their own colours; the
     * 最近 tab then shows the two faces with their pictures.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' pixels
    public void emojiPanelOffersTheBuiltInEmoticons() throws Exception {
        user(31201, "Fay");
        user(31202, "Gus");
        signIn(31201);
        freshServices();
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, 31202, "", "Gus", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        chat.findViewById(R.id.iv_chat_message_list_bottom_emoji).performClick();
        RecyclerView types = chat.findViewById(R.id.rcv_chat_message_bottom_emj_type_list);
        layout(chat.getWindow().getDecorView());
        types.findViewHolderForAdapterPosition(1).itemView.performClick(); // the yellow faces
        ViewPager faces = chat.findViewById(R.id.vp_chat_message_bottom_emj_yellow_emj);
        assertTrue(faces.getAdapter().getCount() > 1);
        await(() -> {
            layout(chat.getWindow().getDecorView());
            return faces.getChildCount() == faces.getAdapter().getCount() && pictures(faces) == 31 + 43; // the faces shown (show 1)
        });
        RecyclerView page = (RecyclerView) faces.getChildAt(0);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText message = chat.findViewById(R.id.et_chat_message_list_bottom_context);
        assertEquals("(谄笑)(吃饭)", message.getText().toString());
        assertEquals(2, message.getText().getSpans(0, message.length(), ImageSpan.class).length);
        chat.findViewById(R.id.tv_chat_message_list_bottom_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.rcv_chat_message_list);
        await(() -> texts(messages).contains("(谄笑)(吃饭)"));
        Spanned bubble = FeedJobs.spanned(messages, "(谄笑)(吃饭)");
        ImageSpan[] shown = bubble.getSpans(0, bubble.length(), ImageSpan.class);
        int first = FeedJobs.centre(shown[0]);
        int second = FeedJobs.centre(shown[1]);
        assertTrue(Color.alpha(first) == 255 && first != Color.WHITE && second != first);
        // the chat opened again, the 最近 tab shows the two faces used, each with its picture, and the delete key
        ChatActivity.show(profile, 31202, "", "Gus", 1);
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        again.findViewById(R.id.iv_chat_message_list_bottom_emoji).performClick();
        layout(again.getWindow().getDecorView());
        ((RecyclerView) again.findViewById(R.id.rcv_chat_message_bottom_emj_type_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView recent = again.findViewById(R.id.rcv_chat_message_bottom_emj_recent_list);
        await(() -> {
            layout(again.getWindow().getDecorView());
            return recent.getChildCount() == 3 && picture(recent.getChildAt(0)) != null && picture(recent.getChildAt(1)) != null
                    && !picture(recent.getChildAt(0)).equals(picture(recent.getChildAt(1)));
        });
    }

    /**
     * A voice message held on the chat screen's voice button (the phone's microphone) arrives at the other user,
     * whose tap plays it (the phone's player) to its end; a picture and a video the sender picks in the album are shown
     * sent once delivered.
     */
    @Test
    public void heldVoiceMessageArrivesAtTheOther() throws Exception {
        user(31311, "Hana");
        user(31312, "Ivo");
        signIn(31311);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, 31312, "", "Ivo", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        chat.findViewById(R.id.iv_chat_message_list_bottom_voice_key_bord).performClick();
        View hold = chat.findViewById(R.id.tv_chat_message_list_bottom_voice);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        Thread.sleep(1500); // held for 1.5 s (the host's clock runs with real time)
        idle();
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView sent = chat.findViewById(R.id.rcv_chat_message_list);
        await(() -> sent.getAdapter().getItemCount() == 1);
        // a picture and a video from the album lose their "sending" mask once delivered
        album(chat, MediaType.IMAGE, "chat_picture.png", "color=c=orange:s=200x150", "-frames:v", "1");
        album(chat, MediaType.VIDEO, "chat_video.mp4", "testsrc=size=320x240:rate=15", "-t", "1", "-c:v", "libopenh264");
        await(() -> {
            layout(sent);
            return sent.getAdapter().getItemCount() == 3
                    && sent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_item_chat_message_list_image_sending_bg).getVisibility() == View.GONE
                    && sent.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_item_chat_message_list_video_sending_bg).getVisibility() == View.GONE;
        });

        signIn(31312);
        ChatActivity.show(profile, 31311, "", "Hana", 1);
        ChatActivity ivo = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        RecyclerView received = ivo.findViewById(R.id.rcv_chat_message_list);
        await(() -> texts(received).stream().anyMatch(t -> t.matches("[1-9]\\d*\"")));
        // the bubble's sound, fetched from the sender, is the file the microphone wrote (an MP4 of AAC)
        byte[] sound = Files.readAllBytes(new File(AudioPlayer.getInstance().getPath()).toPath());
        assertEquals("ftyp", new String(sound, 4, 4, "US-ASCII"));
        await(() -> {
            File[] fetched = new File(AudioPlayer.RECORD_DOWNLOAD_DIR).listFiles();
            for (File file : fetched == null ? new File[0] : fetched) {
                if (Arrays.equals(Files.readAllBytes(file.toPath()), sound)) {
                    return true;
                }
            }
            return false;
        });
        // tapped, the bubble plays the sound to its end, as long as the file is, its bar and seconds moving
        await(() -> { // the pictures below may have scrolled the voice bubble out of the screen
            received.scrollToPosition(0);
            layout(received);
            return received.findViewHolderForAdapterPosition(0) != null;
        });
        View row = received.findViewHolderForAdapterPosition(0).itemView;
        String shown = texts(row).get(0);
        SeekBar bar = row.findViewById(R.id.sb_item_chat_message_list_voice_progress);
        long tapped = SystemClock.uptimeMillis();
        row.findViewById(R.id.cl_item_chat_message_list_voice_bg).performClick();
        await(() -> bar.getProgress() > 0 && !texts(row).contains(shown));
        await(() -> bar.getProgress() == 0 && texts(row).contains(shown));
        assertTrue(SystemClock.uptimeMillis() - tapped >= FFmpegProgram.durationMs(AudioPlayer.getInstance().getPath()));
    }

    /**
     * A text typed and then deleted again gives the chat's more button back in place of send, and it opens the
     * album, camera and card tools.
     */
    @Test
    public void textTypedAndDeletedGivesTheMoreButtonBack() throws Exception {
        user(31401, "Jade");
        user(31402, "Kurt");
        signIn(31401);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, 31402, "", "Kurt", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        EditText box = chat.findViewById(R.id.et_chat_message_list_bottom_context);
        box.setText("see you");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_chat_message_list_bottom_send).getVisibility());
        box.setText("");
        assertEquals(View.GONE, chat.findViewById(R.id.tv_chat_message_list_bottom_send).getVisibility());
        View more = chat.findViewById(R.id.iv_chat_message_list_bottom_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cl_chat_message_list_bottom_tools).getVisibility());
    }

    /** The chat with the team account (session "!") opens with its fixed title, and comes back after a pause. */
    @Test
    public void teamChatOpensAndResumes() throws Exception {
        user(30201, "Lena");
        signIn(30201);
        Bundle extras = new Bundle();
        extras.putParcelable("ChatInfoData", new ChatInfoBean.Builder().sessionId("!").headUrl("").name("").mSessionType(1).build());
        Intent team = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(extras);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, team).setup();
        idle();
        assertEquals("人人团队", ((TextView) chat.get().findViewById(R.id.tv_chat_message_list_toolbar_name)).getText().toString());
        chat.pause().resume();
    }

    /** The user picks a file of the type (made by the served ffmpeg from the lavfi source) in the chat's album. */
    private static void album(ChatActivity chat, MediaType type, String name, String source, String... args) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        List<String> make = new ArrayList<>(Arrays.asList("-nostdin", "-y", "-f", "lavfi", "-i", source));
        make.addAll(Arrays.asList(args));
        make.add(file.getPath());
        assertEquals(0, FFmpegProgram.ffmpeg(make));
        chat.findViewById(R.id.iv_chat_message_list_bottom_more).performClick();
        chat.findViewById(R.id.tv_chat_message_list_bottom_tools_album).performClick();
        idle();
        LocalMediaInfoBean picked = new LocalMediaInfoBean();
        picked.path = file.getPath();
        picked.mMediaType = type;
        picked.duration = type == MediaType.VIDEO ? 1000 : 0;
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultData", new ArrayList<>(Arrays.asList(picked))));
    }

    /** As a fresh start of the program: the services the program hands its modules are made anew (their init runs). */
    private static void freshServices() throws Exception {
        Field instance = ServiceUtils.class.getDeclaredField("mServiceUtils");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** How many distinct pictures the faces of the panel's pages show (the faces with none are not counted). */
    private static int pictures(ViewPager faces) {
        java.util.Set<Integer> pictures = new java.util.HashSet<>();
        for (int i = 0; i < faces.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) faces.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                Integer shown = picture(page.getChildAt(j));
                if (shown != null) {
                    pictures.add(shown);
                }
            }
        }
        return pictures.size();
    }

    /** The picture a face's cell shows (its pixels drawn at 30×30; null: none). */
    private static Integer picture(View cell) {
        android.graphics.drawable.Drawable face = ((android.widget.ImageView) cell
                .findViewById(R.id.iv_item_chat_message_bottom_yellow_emj)).getDrawable();
        if (face == null) {
            return null;
        }
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888);
        face = face.getConstantState().newDrawable(); // a copy: the cell keeps its bounds
        face.setBounds(0, 0, 30, 30);
        face.draw(new android.graphics.Canvas(shown));
        int[] pixels = new int[900];
        shown.getPixels(pixels, 0, 30, 0, 0, 30, 30);
        return Arrays.hashCode(pixels);
    }

    /** The row of a laid-out list that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The signed-in user opens the chat with uid (as a profile does) and sends the text. */
    private static void send(int uid, String name, String text) throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, uid, "", name, 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.et_chat_message_list_bottom_context)).setText(text);
        chat.findViewById(R.id.tv_chat_message_list_bottom_send).performClick();
        await(() -> texts(chat.findViewById(R.id.rcv_chat_message_list)).contains(text));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_message_list_bottom_context)).getText().toString());
    }

    /** The desktop as the login opens it, on the CHAT tab. */
    private static NewDesktopActivity chatTab() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)
                .putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 1);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class, home).setup().get();
        idle();
        return desktop;
    }
}
