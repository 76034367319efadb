package com.obvadex.renren.android.chat;

import static com.obvadex.renren.android.feed.FeedJobs.centre;
import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.utils.ChatItemFacade_OnlyPhoto;
import com.obvadex.renren.android.chat.utils.GroupCardSendImpl;
import com.obvadex.renren.android.chat.view.ChatNewsCancelReceiver;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.MyRelationListFragment;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.friends.search.SearchFriendActivity;
import com.obvadex.renren.android.live.LiveRoomFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.login.activitys.ChooseLoginValidationActivity;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.privacyimage.DoodleActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ChatApi;
import com.obvadex.stub.api.MediaApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Legacy chat on the talk connection: a text typed in the legacy chat screen is stored and sent
 * to the talk server, and the input is ready for the next one; the other user, signed in with the desktop
 * (whose resident service keeps the talk connection) after the sender logged out in the settings and a visitor's
 * desktop, receives it and sees it in the chat with the sender, and his reply goes out as his.
 * A face from the third row of the 表情 panel's first page is sent.
 * A picture and a video sent from the chat's plus panel are drawn in their bubbles; the video is uploaded
 * and sent, and the other user fetches it and plays it.
 * A discussion made from a single chat's 聊天信息; in a live room, the 私信 list opens a session as the room's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContentJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bubbles' masks are nine-patches, drawn as a phone draws them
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
        // a picture and a video picked in the plus panel are drawn in their bubbles (a phone's drawing: the bubble's nine-patch mask)
        plus.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel opens once the keyboard is down
        layout(chat.getWindow().getDecorView());
        tap(chat, R.string.ChatContentFragment_publisher_pic_item);
        ArrayList<PhotoInfoModel> photos = new ArrayList<>(Arrays.asList(new PhotoInfoModel(1, made("chat_picture.png", "color=c=orange:s=200x150", "-frames:v", "1"))));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_info_list", photos));
        tap(chat, R.string.ChatContentFragment_publisher_video_item);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_list_view);
        choices.performItemClick(null, 1, 1); // 从相册选择
        String video = made("chat_video.mp4", "color=c=blue:s=320x240:r=15", "-t", "1", "-c:v", "libopenh264");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("video_path", video));
        View sent = chat.findViewById(R.id.chat_message_list);
        await(() -> {
            layout(sent);
            ImageView picture = sent.findViewById(R.id.chat_image);
            ImageView cover = sent.findViewById(R.id.chat_video_cover_img);
            return picture != null && picture.getDrawable() instanceof BitmapDrawable
                    && cover != null && cover.getDrawable() instanceof BitmapDrawable;
        });
        assertTrue(near(centre(sent.findViewById(R.id.chat_image)), 0xFFFFA500)); // orange, saved as JPEG
        assertTrue(near(centre(sent.findViewById(R.id.chat_video_cover_img)), Color.BLUE));
        // the video is uploaded (video.uploadForChat) and sent
        await(() -> stored("36002").stream().anyMatch(m -> m.type == MessageType.VIDEO && m.status == MessageStatus.SEND_SUCCESS));

        // he logs out in the settings; the login chooser's 随便看看 shows the visitor's desktop, toasting nothing
        // past its talk timer (5 s); there the other signs in
        next(JobTestSupport.logOut(), LoginActivity.class);
        ChooseLoginValidationActivity chooser = Robolectric.buildActivity(ChooseLoginValidationActivity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        chooser.findViewById(R.id.tv_choose_login_validation_visitor).performClick();
        Robolectric.buildActivity(NewDesktopActivity.class, next(chooser, NewDesktopActivity.class)).setup();
        Thread.sleep(6000);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        JobTestSupport.logIn("36002", "pw36002");
        SocialJobs.desktop(1);
        await(() -> stored("36001").stream().anyMatch(m -> m.direction == MessageDirection.RECV_FROM_SERVER && "今晚吃什么".equals(m.data0)));
        ChatContentActivity received = open(36001, "Deng");
        View list = received.findViewById(R.id.chat_message_list);
        await(() -> {
            layout(list);
            return texts(list).contains("今晚吃什么") && list.findViewById(R.id.chat_image) != null;
        });
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.progress_loading).getVisibility()); // a received picture has no upload ring
        // the video's cover fetches it, then opens it in the player, which plays it
        list.findViewById(R.id.chat_video_cover_img).performClick();
        await(() -> stored("36001").stream().anyMatch(m -> m.type == MessageType.VIDEO && m.data3 != null));
        MessageHistory got = stored("36001").stream().filter(m -> m.type == MessageType.VIDEO).findFirst().get();
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), Files.readAllBytes(new File(got.data3).toPath()));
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
        // his reply reaches the other as his
        SocialJobs.talkSend(36001, "Deng", "视频收到了");
        assertTrue(LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("视频收到了") && m.contains("from=\"36002@")));
        // and in the chat opened again (left by back once sent), his 表情: its first page of faces stands in three rows of
        // seven, the delete key ending the third; a face from the third row is typed, taken back, typed again and sent
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContentActivity.show(profile, 36001, "Deng", MessageSource.SINGLE);
        ActivityController<ChatContentActivity> again = Robolectric.buildActivity(ChatContentActivity.class, next(profile, ChatContentActivity.class)).setup();
        idle();
        ChatContentActivity faced = again.get();
        EditText typed = faced.findViewById(R.id.message_edit);
        finger(faced.getWindow(), faced.findViewById(R.id.emotion_button));
        ViewPager pages = faced.findViewById(R.id.viewPager);
        await(() -> pages.isShown() && pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.gridview) instanceof GridView
                && ((GridView) pages.getChildAt(0).findViewById(R.id.gridview)).getChildCount() == ((GridView) pages.getChildAt(0).findViewById(R.id.gridview)).getCount());
        GridView faces = pages.getChildAt(0).findViewById(R.id.gridview); // all its cells shown: 20 faces and the delete key
        assertEquals(7, faces.getNumColumns());
        assertEquals(21, faces.getCount());
        String face = ((Emotion) faces.getAdapter().getItem(15)).getEmotionName(); // third row, second face
        finger(faced.getWindow(), faces.getChildAt(15));
        await(() -> face.equals(typed.getText().toString()));
        finger(faced.getWindow(), faces.getChildAt(faces.getCount() - 1));
        await(() -> typed.getText().length() == 0);
        finger(faced.getWindow(), faces.getChildAt(15));
        await(() -> face.equals(typed.getText().toString()) && faced.findViewById(R.id.send_button).isShown());
        finger(faced.getWindow(), faced.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("36001@") && m.contains(face)));
        // its 小幺鸡 tab, tapped in the middle of the tab, shows that page, whose dots stand under its pictures
        GridView tabs = faced.findViewById(R.id.emotion_grid_View);
        int chicken = 0;
        while (!"xiaoyaoji".equals(tabs.getAdapter().getItem(chicken).toString())) {
            chicken++;
        }
        finger(faced.getWindow(), tabs.getChildAt(chicken));
        ViewPager gifs = faced.findViewById(R.id.viewPagerGif);
        await(() -> gifs.isShown() && gifs.getChildCount() > 0);
        assertTrue(faced.findViewById(R.id.switch_point).getTop() >= gifs.getBottom());
        again.pause().stop().destroy();
    }

    /** 聊天信息's 添加 in a single chat picks friends for a discussion; 完成 is off until one is picked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker's rows laid out as on a phone
    public void aDiscussionFromASingleChatTakesThePickedFriends() throws Exception {
        user(36011, "Ann");
        for (int f = 36012; f <= 36014; f++) {
            LocalServers.safe().befriend(36011, user(f, "Bo Cy Di".split(" ")[f - 36012]).uid);
        }
        signIn(36011);
        ChatContentActivity chat = open(36012, "Bo");
        await(ConnectionManager::isConnected); // the chat's talk connection is up, as on a phone long before a discussion is made
        finger(chat.getWindow(), chat.findViewById(R.id.chat_setting));
        TerminalIAcitvity setting = Robolectric.buildActivity(TerminalIAcitvity.class, next(chat, TerminalIAcitvity.class)).setup().get();
        idle();
        View add = shown(setting.getWindow().getDecorView(), setting.getString(R.string.groupchat_setting_additem_text));
        finger(setting.getWindow(), ((View) add.getParent()).findViewById(R.id.group_selected_item_image_view));
        View screen = setting.getWindow().getDecorView();
        await(() -> { // the picker slides in as the screen is drawn, till its 完成 stands wholly on the screen
            screen.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
            View di = shown(screen, "Di"), ok = shown(screen, "完成");
            int[] at = new int[2], okAt = new int[2];
            if (di != null && ok != null) {
                di.getLocationInWindow(at);
                ok.getLocationInWindow(okAt);
            }
            return di != null && ok != null && at[0] < 180 && okAt[0] + ok.getWidth() <= screen.getWidth();
        });
        View done = shown(screen, "完成");
        assertFalse(done.isClickable());
        finger(setting.getWindow(), shown(screen, "Cy"));
        finger(setting.getWindow(), shown(screen, "Di"));
        await(done::isClickable);
        finger(setting.getWindow(), done); // the picked two and Bo go to the talk server as a new discussion
        assertFalse(done.isClickable());
        Intent[] opened = new Intent[1]; // the discussion opens from the application's context
        await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.robolectric.android.controller.ActivityController<ChatContentActivity> annRoom = Robolectric.buildActivity(ChatContentActivity.class, opened[0]).setup();
        ChatContentActivity room = annRoom.get();
        idle();
        assertTrue(texts(room.getWindow().getDecorView()).contains("Ann、Cy、Di、Bo")); // named by the talk server from its members
        ((EditText) room.findViewById(R.id.message_edit)).setText("周末见");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // typed: 发送 comes in place of the + button
        finger(room.getWindow(), room.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("type=\"muc\"") && m.contains("周末见")));
        ((EditText) room.findViewById(R.id.message_edit)).setText("带上伞");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        finger(room.getWindow(), room.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("type=\"muc\"") && m.contains("带上伞")));
        // Cy, a member, signs in afterwards: the two lines are fetched, and one notification bears the discussion's name (the
        // talk server's room info); its tap opens the discussion with both lines, under that name
        String id = LocalServers.talk().getMessages().stream().filter(m -> m.contains("周末见")).findFirst().get().replaceAll("(?s).* to=\"(\\d+)@.*", "$1");
        annRoom.pause().stop().destroy(); // Ann leaves the discussion (this process is her phone, then his)
        signIn(36013);
        SocialJobs.desktop(1);
        android.app.NotificationManager shade = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        await(() -> shadowOf(shade).getNotification(Integer.parseInt(id)) != null);
        android.app.Notification notification = shadowOf(shade).getNotification(Integer.parseInt(id));
        assertEquals("Ann、Cy、Di、Bo", String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertEquals("[2] Ann：带上伞", String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        assertEquals(1, shadowOf(shade).getAllNotifications().stream()
                .filter(n -> "Ann、Cy、Di、Bo".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))).count());
        new ChatNewsCancelReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(notification.contentIntent).getSavedIntent());
        ChatContentActivity cyChat = Robolectric.buildActivity(ChatContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> {
            frames(cyChat, 100); // slides in
            return texts(cyChat.getWindow().getDecorView()).containsAll(Arrays.asList("Ann、Cy、Di、Bo", "周末见", "带上伞"));
        });
    }

    /** In a live room, the 私信 list shows a session's last picture as [照片]; the session opens as the room's chat dialog, and a reply goes from it; closed, a later line of it raises its notification; a first line from someone new to the phone raises one under her name, and her new row counts 1 unread and shows her head; the 私信 badge counts the unread lines (at the room's start, after a read and a new line, after another user's sign-in). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows' text measured as a phone measures it
    public void aSessionOfTheLiveRoomsTalkListOpensInTheRoom() throws Exception {
        user(36021, "Hua").headUrl = LocalServers.legacy().keep(Files.readAllBytes(new File(made("hua.png", "color=c=green:s=120x120", "-frames:v", "1")).toPath()), "png");
        user(36022, "Kai");
        user(36023, "Lu");
        user(36024, "Mei");
        signIn(36022);
        SocialJobs.talkSend(36023, "Lu", "在吗");
        ChatContentActivity chat = open(36023, "Lu"); // then a picture, which the list sums up as [照片]
        chat.findViewById(R.id.plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(chat.getWindow().getDecorView());
        tap(chat, R.string.ChatContentFragment_publisher_pic_item);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_info_list",
                new ArrayList<>(Arrays.asList(new PhotoInfoModel(1, made("row_picture.png", "color=c=red:s=20x20", "-frames:v", "1"))))));
        await(() -> stored("36023").stream().anyMatch(m -> m.type == MessageType.IMAGE && m.status == MessageStatus.SEND_SUCCESS));
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(36021, "山间");
        Intent enter = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("userId", 36022L)
                .putExtra("liveRoomId", room.id).putExtra("playerId", 36021L);
        ActivityController<LiveVideoActivity> live = Robolectric.buildActivity(LiveVideoActivity.class, enter).setup();
        LiveVideoActivity screen = live.get();
        await(() -> screen.getTopFragment() instanceof LiveRoomFragment && ((LiveRoomFragment) screen.getTopFragment()).mLiveRoomInfo.title != null);
        finger(screen.getWindow(), screen.findViewById(R.id.live_chat));
        Window sessions = ShadowDialog.getLatestDialog().getWindow();
        await(() -> sessions.getDecorView().findViewById(R.id.chat_item_layout) != null);
        assertEquals("[照片]", ((TextView) sessions.findViewById(R.id.txMsgContent)).getText().toString().trim());
        finger(sessions, sessions.getDecorView().findViewById(R.id.chat_item_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveChatContentDialog);
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        Window talk = ShadowDialog.getLatestDialog().getWindow();
        ((EditText) talk.findViewById(R.id.message_edit)).setText("我在直播间");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // typed: 发送 comes in place of the + button
        finger(talk, talk.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("36023@") && m.contains("我在直播间")));
        ((LiveRoomFragment) screen.getTopFragment()).stopCountTime(); // the room's treasure-box countdown ends with the test
        // the chat, then the list closed by back, the room left and he signed out: Lu's later line raises one notification under his name
        for (Window closed : new Window[]{talk, sessions}) {
            closed.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            closed.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        live.pause().stop().destroy();
        SocialJobs.signOut();
        await(() -> !LocalServers.talk().isOnline(36022)); // his phone off the talk server: else Lu's line goes to the closing connection
        lineFrom(36023, 36022, "还在吗");
        lineFrom(36021, 36022, "你好"); // Hua never chatted with him on this phone
        signIn(36022);
        SocialJobs.desktop(1);
        android.app.NotificationManager shade = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        await(() -> shadowOf(shade).getNotification(36023) != null && shadowOf(shade).getNotification(36021) != null);
        assertEquals("Lu", String.valueOf(shadowOf(shade).getNotification(36023).extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertEquals("Hua", String.valueOf(shadowOf(shade).getNotification(36021).extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        ActivityController<LiveVideoActivity> again = Robolectric.buildActivity(LiveVideoActivity.class, enter).setup(); // her new chat's row counts 1 unread
        await(() -> again.get().getTopFragment() instanceof LiveRoomFragment && ((LiveRoomFragment) again.get().getTopFragment()).mLiveRoomInfo.title != null);
        TextView badge = again.get().findViewById(R.id.live_unread_chat_count); // at the room's start: Lu's and Hua's lines
        await(() -> badge.isShown() && "2".equals(badge.getText().toString()));
        finger(again.get().getWindow(), again.get().findViewById(R.id.live_chat));
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> shown(list, "Hua") != null);
        View hua = (View) shown(list, "Hua").getParent().getParent();
        assertEquals("1", ((TextView) hua.findViewById(R.id.txMsgCount)).getText().toString());
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list's frames, on which her head loads
            return near(centre(hua.findViewById(R.id.imgHead)), 0xFF008000); // her own head (ffmpeg's green)
        });
        ((LiveRoomFragment) again.get().getTopFragment()).stopCountTime();
        again.pause().stop().destroy(); // the room left, Hua's chat read: the room's badge counts Lu's line
        open(36021, "Hua").finish();
        assertEquals("1", badge(enter));
        lineFrom(36023, 36022, "看直播吗"); // two new lines of Lu's: 3
        lineFrom(36023, 36022, "快来");
        await(() -> stored("36023").stream().anyMatch(m -> "快来".equals(m.data0)));
        assertEquals("3", badge(enter));
        SocialJobs.signOut(); // he signs out and Mei, without unread lines, signs in: no count
        signIn(36024);
        SocialJobs.desktop(1);
        assertNull(badge(new Intent(enter).putExtra("userId", 36024L)));
    }

    /** The 私信 badge of the live room entered with that intent, as it shows once the room has started (null: hidden). */
    private static String badge(Intent enter) throws Exception {
        ActivityController<LiveVideoActivity> live = Robolectric.buildActivity(LiveVideoActivity.class, enter).setup();
        await(() -> live.get().getTopFragment() instanceof LiveRoomFragment && ((LiveRoomFragment) live.get().getTopFragment()).mLiveRoomInfo.title != null);
        idle();
        TextView badge = live.get().findViewById(R.id.live_unread_chat_count);
        ((LiveRoomFragment) live.get().getTopFragment()).stopCountTime();
        live.pause().stop().destroy();
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** uid's own phone sends a text to another over the talk connection (that phone's secret set on the talk server). */
    private static void lineFrom(long uid, long to, String text) throws Exception {
        LocalServers.talk().addUser(uid, "phone" + uid);
        try (java.net.Socket phone = new java.net.Socket(System.getProperty("renren.setting.TALK_HOST"), LocalServers.talk().getPort())) {
            java.io.OutputStream out = phone.getOutputStream();
            out.write(("<stream from='" + uid + "@talk.example'>").getBytes("UTF-8"));
            String challenge = new java.util.Scanner(phone.getInputStream(), "UTF-8").useDelimiter("</auth>").next().replaceAll("(?s).*<auth>", "");
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((challenge + "phone" + uid).getBytes("UTF-8"));
            out.write(("<response>" + String.format("%032x", new java.math.BigInteger(1, md5)) + "</response><message type='chat' to='" + to
                    + "@talk.example'><richbody type='dialog' localid='" + System.nanoTime() + "'><font>" + text + "</font></richbody></message>").getBytes("UTF-8"));
            await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains(text)));
        }
    }

    /** A secret picture (悄悄照片, through the doodle screen) reaches the other, whose chat offers it for its life time; two in a row. */
    @Test
    public void secretPicturesReachTheOther() throws Exception {
        user(36031, "Fei");
        user(36032, "Gu");
        signIn(36031);
        ChatContentActivity chat = open(36032, "Gu");
        for (String colour : new String[]{"red", "green"}) {
            chat.findViewById(R.id.plus_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            layout(chat.getWindow().getDecorView());
            tap(chat, R.string.ChatContentFragment_publisher_secretpic_item);
            String picture = made("secret_" + colour + ".png", "color=c=" + colour + ":s=200x150", "-frames:v", "1");
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("photo_info_list", new ArrayList<>(Arrays.asList(new PhotoInfoModel(1, picture)))));
            shadowOf(chat).receiveResult(next(chat, DoodleActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("doodle_path", picture).putExtra("doodle_livetime", 5));
            idle();
        }
        await(() -> stored("36032").stream().filter(m -> m.type == MessageType.SECRET_IMAGE && m.status == MessageStatus.SEND_SUCCESS).count() == 2);
        List<ChatApi.SecretPicture> kept = ChatApi.of(LocalServers.safe()).secretPictures();
        assertEquals(5, kept.get(kept.size() - 1).liveTime);

        signIn(36032);
        SocialJobs.desktop(1);
        await(() -> stored("36031").stream().filter(m -> m.type == MessageType.SECRET_IMAGE).count() == 2);
        View list = open(36031, "Fei").findViewById(R.id.chat_message_list);
        await(() -> { // each row asks for its picture (talk.getSecretResourceUrl): there to open, unread
            layout(list);
            return stored("36031").stream().allMatch(m -> m.type != MessageType.SECRET_IMAGE || "unread".equals(m.data3));
        });
        assertEquals(2, java.util.Collections.frequency(texts(list), "点击查看")); // only the received part of each row
        assertFalse(texts(list).contains("悄悄话"));
        await(() -> com.obvadex.renren.android.chat.utils.SecretPopView.getInstance().getpopImage().getDrawable() != null); // a picture loaded to open
        View picture = shown(list, "点击查看"); // B's finger holds it: it opens for its life time (5 s), then it is gone
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            list.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action,
                    at[0] + picture.getWidth() / 2f, at[1] + picture.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        await(() -> {
            layout(list);
            return texts(list).contains("已销毁") && texts(list).contains("点击查看");
        });
        View again = open(36031, "Fei").findViewById(R.id.chat_message_list); // opened anew: the read receipt B sent is no line of it
        await(() -> {
            layout(again);
            return texts(again).contains("已销毁");
        });
        assertFalse(texts(again).contains("[暂不支持的消息]"));
    }

    /** In the doodle screen of a secret picture, a text of two words is typed as typed, the space between them kept. */
    @Test
    public void theDoodleTextKeepsTheSpaceBetweenTwoWords() throws Exception {
        user(36071, "Mei");
        user(36072, "Nan");
        signIn(36071);
        ChatContentActivity chat = open(36072, "Nan");
        chat.findViewById(R.id.plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(chat.getWindow().getDecorView());
        tap(chat, R.string.ChatContentFragment_publisher_secretpic_item);
        String picture = made("secret_text.png", "color=c=blue:s=200x150", "-frames:v", "1");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("photo_info_list", new ArrayList<>(Arrays.asList(new PhotoInfoModel(1, picture)))));
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, next(chat, DoodleActivity.class)).setup().get();
        idle();
        doodle.findViewById(R.id.doodle_switchinputtext).performClick();
        EditText text = doodle.findViewById(R.id.doodle_inputtext_edittext);
        for (char key : "good night".toCharArray()) { // each key as the keyboard puts it in at the cursor
            text.getText().insert(text.getSelectionEnd(), String.valueOf(key));
        }
        assertEquals("good night", text.getText().toString());
    }

    /** A sent picture held down opens its menu; the picture viewer does not open as well when the finger lifts. */
    @Test
    public void aPictureHeldDownOpensOnlyItsMenu() throws Exception {
        user(36061, "Kai");
        user(36062, "Lu");
        signIn(36061);
        ChatContentActivity chat = open(36062, "Lu");
        chat.findViewById(R.id.plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(chat.getWindow().getDecorView());
        tap(chat, R.string.ChatContentFragment_publisher_pic_item);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_info_list",
                new ArrayList<>(Arrays.asList(new PhotoInfoModel(1, made("held_picture.png", "color=c=orange:s=200x150", "-frames:v", "1"))))));
        await(() -> stored("36062").stream().anyMatch(m -> m.type == MessageType.IMAGE && m.status == MessageStatus.SEND_SUCCESS));
        View list = chat.findViewById(R.id.chat_message_list);
        await(() -> {
            layout(list);
            View picture = list.findViewById(R.id.chat_image_layout);
            return picture != null && picture.isShown();
        });
        View picture = list.findViewById(R.id.chat_image_layout); // the finger holds it, then lifts
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action,
                    picture.getWidth() / 2f, picture.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** 聊天背景 lists the recommended backgrounds the operator keeps (talk.getChatBackground); one picked is applied to the chat. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChatBackgroundsListTheRecommendedOnes() throws Exception {
        user(36041, "Han");
        user(36042, "Ivy");
        String picture = LocalServers.legacy().keep(Files.readAllBytes(new File(made("background.png", "color=c=pink:s=240x400", "-frames:v", "1")).toPath()), "png");
        ChatApi.of(LocalServers.safe()).addChatBackground(picture, picture);
        signIn(36041);
        ChatContentActivity chat = open(36042, "Ivy");
        frames(chat, 1000); // slides in
        finger(chat.getWindow(), chat.findViewById(R.id.chat_setting));
        TerminalIAcitvity setting = Robolectric.buildActivity(TerminalIAcitvity.class, next(chat, TerminalIAcitvity.class)).setup().get();
        idle();
        finger(setting.getWindow(), shown(setting.getWindow().getDecorView(), "聊天背景"));
        TerminalIAcitvity backgrounds = Robolectric.buildActivity(TerminalIAcitvity.class, next(setting, TerminalIAcitvity.class)).setup().get();
        GridView grid = backgrounds.findViewById(R.id.settings_chat_recommend_bg_gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2); // the default and the operator's
        assertTrue(shown(backgrounds.getWindow().getDecorView(), "使用中").getGlobalVisibleRect(new android.graphics.Rect())); // the one in use says so
        // the operator's is picked: downloaded, then 当前会话 applies it to this chat, which shows it
        row(backgrounds.getWindow(), grid, 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Window choice = ShadowDialog.getLatestDialog().getWindow();
        ListView scopes = choice.findViewById(R.id.renren_dialog_list_view);
        await(() -> scopes.getChildCount() == 2 && "当前会话".equals(((TextView) scopes.getChildAt(0).findViewById(R.id.renren_dialog_item_text)).getText().toString()));
        row(choice, scopes, 0);
        await(() -> backgrounds.isFinishing() && near(centre(chat.getWindow().getDecorView()), Color.rgb(255, 192, 203)));
    }

    /** A finger's tap on the view, through its window. */
    public static void finger(Window window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        JobTestSupport.drag(window.getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap on a list's shown row, through its window, at the row's place in the list. */
    private static void row(Window window, android.widget.AdapterView<?> list, int position) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = at[0] + row.getLeft() + row.getWidth() / 2f, y = at[1] + row.getTop() + row.getHeight() / 2f;
        JobTestSupport.drag(window.getDecorView(), x, y, x, y);
    }

    /** The shown text view of that text under view, if any. */
    public static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The signed-in user opens the legacy chat with uid, as a profile does. */
    private static ChatContentActivity open(long uid, String name) throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContentActivity.show(profile, uid, name, MessageSource.SINGLE);
        ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class, next(profile, ChatContentActivity.class)).setup().get();
        idle();
        return chat;
    }

    /** The user taps the plus panel's cell of that name (its icon above the name). */
    private static void tap(ChatContentActivity chat, int name) {
        GridView cells = chat.findViewById(R.id.chat_publisher_item_gridview);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            if (chat.getString(name).equals(((TextView) cell.findViewById(R.id.chat_input_item_name)).getText().toString())) {
                cell.findViewById(R.id.chat_publisher_item_view).performClick();
            }
        }
        idle();
    }

    /** Colours alike but for the rounding of a saved picture or video. */
    private static boolean near(int shown, int expected) {
        return Math.abs(Color.red(shown) - Color.red(expected)) < 30 && Math.abs(Color.green(shown) - Color.green(expected)) < 30
                && Math.abs(Color.blue(shown) - Color.blue(expected)) < 30;
    }

    /** A file made by the served ffmpeg from the lavfi source, as the album would hand it. */
    private static String made(String name, String source, String... args) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        List<String> make = new ArrayList<>(Arrays.asList("-nostdin", "-y", "-f", "lavfi", "-i", source));
        make.addAll(Arrays.asList(args));
        make.add(file.getPath());
        assertEquals(0, FFmpegProgram.ffmpeg(make));
        return file.getPath();
    }

    private static List<MessageHistory> stored(String sessionId) {
        return new Select().from(MessageHistory.class).where("to_id = ?", sessionId).execute();
    }

    /** A public account the user follows is kept at sign-in (publicAccount.getAccounts), found in 好友's search, its 公众号资料 opens its chat and a line goes to it. */
    @Test
    public void aFollowedPublicAccountsChatTakesALine() throws Exception {
        user(36051, "Jin");
        ChatApi.of(LocalServers.safe()).addPublicAccount(630000051L, "天气预报", "", "每天的天气", 36051);
        signIn(36051);
        SocialJobs.desktop(1);
        await(() -> !new Select().from(com.obvadex.renren.android.network.talk.db.module.PublicAccount.class).where("account_id = ?", "630000051").execute().isEmpty());
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        MyRelationListFragment.show(profile, 36051); // as the profile's 好友 row opens it
        TerminalIAcitvity friends = Robolectric.buildActivity(TerminalIAcitvity.class, next(profile, TerminalIAcitvity.class)).setup().get();
        frames(friends, 2000); // slides in, then loads
        finger(friends.getWindow(), shown(friends.getWindow().getDecorView(), "搜索我的好友"));
        frames(friends, 500); // the search slides up
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, next(friends, SearchFriendActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_friend_edit_text)).setText("天气");
        idle();
        finger(search.getWindow(), shown(search.getWindow().getDecorView(), "天气预报"));
        TerminalIAcitvity info = Robolectric.buildActivity(TerminalIAcitvity.class, next(search, TerminalIAcitvity.class)).setup().get();
        await(() -> shown(info.getWindow().getDecorView(), "进入聊天") != null);
        assertNull(shown(info.getWindow().getDecorView(), "公共主页资料")); // a service account has no public page
        finger(info.getWindow(), shown(info.getWindow().getDecorView(), "进入聊天"));
        TerminalIAcitvity chat = Robolectric.buildActivity(TerminalIAcitvity.class, next(info, TerminalIAcitvity.class)).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.message_edit)).setText("明天下雨吗");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // typed: 发送 comes in place of the + button
        finger(chat.getWindow(), chat.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("630000051@") && m.contains("明天下雨吗")));
    }

    /** 好友's list opens with the user's friends when one of them has a blank name. */
    @Test
    public void aFriendWithABlankNameDoesNotStopTheFriendList() throws Exception {
        user(36081, "Pei");
        user(36082, "丁同学");
        user(36083, " ");
        LocalServers.safe().befriend(36081, 36082);
        LocalServers.safe().befriend(36081, 36083);
        signIn(36081);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        MyRelationListFragment.show(profile, 36081); // as the profile's 好友 row opens it
        TerminalIAcitvity friends = Robolectric.buildActivity(TerminalIAcitvity.class, next(profile, TerminalIAcitvity.class)).setup().get();
        frames(friends, 2000); // slides in, then loads
        await(() -> texts(friends.getWindow().getDecorView()).contains("丁同学"));
    }

    /** A group's card recommended to a friend's session while a single chat is open goes out once the chat's dialog is confirmed. */
    @Test
    public void aGroupCardConfirmedInASingleChatGoesOut() throws Exception {
        user(36061, "Lan");
        user(36062, "Mo");
        signIn(36061);
        ChatContentActivity chat = open(36062, "Mo");
        frames(chat, 1000); // slides in
        com.obvadex.renren.android.lbsgroup.model.GroupInfo group = new com.obvadex.renren.android.lbsgroup.model.GroupInfo();
        group.groupId = 3606100L;
        group.groupName = "周末登山群";
        com.obvadex.renren.android.network.talk.db.module.Session session = new com.obvadex.renren.android.network.talk.db.module.Session();
        session.sid = "36062";
        session.name = "Mo";
        session.source = MessageSource.SINGLE;
        chat.sendBroadcast(new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action")
                .putExtra("group_info", group).putExtra("session", session).putExtra("receiver_type", "session"));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("36062@") && m.contains("周末登山群")));
    }

    /** A chat left in voice input opens again in voice input. */
    @Test
    public void aChatLeftInVoiceInputOpensInVoiceInput() throws Exception {
        user(36071, "Nan");
        user(36072, "Ou");
        signIn(36071);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContentActivity.show(profile, 36072, "Ou", MessageSource.SINGLE);
        ActivityController<ChatContentActivity> first = Robolectric.buildActivity(ChatContentActivity.class, next(profile, ChatContentActivity.class)).setup();
        idle();
        first.get().findViewById(R.id.talk_button).performClick();
        idle();
        assertNotEquals(View.VISIBLE, first.get().findViewById(R.id.message_edit).getVisibility());
        first.pause().stop().destroy();
        ChatContentActivity again = open(36072, "Ou");
        await(() -> again.findViewById(R.id.message_edit).getVisibility() != View.VISIBLE);
    }

    /** The screen drawn frame by frame as a phone draws it, for ms: its animations run. */
    private static void frames(Activity screen, int ms) {
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** A photo tapped in a chat that also holds a shared link: the viewer forwards the photo of the page it shows. */
    @Test
    public void theViewerForwardsThePhotoOfItsPage() throws Exception {
        user(36091, "Qi");
        user(36092, "Ru");
        signIn(36091);
        ChatContentActivity chat = open(36092, "Ru");
        ChatListAdapter adapter = Variables.sChatAdapter.get(36092L);
        adapter.mChatMessages.clear();
        for (String[] shared : new String[][]{{"1", "http://img/link"}, {"2", "http://img/a.jpg"}, {"2", "http://img/b.jpg"}}) {
            MessageHistory history = new MessageHistory(); // a link, then two photos
            history.type = MessageType.APPMSG;
            history.sessionId = "36092";
            history.direction = MessageDirection.RECV_FROM_SERVER;
            history.source = MessageSource.SINGLE;
            history.appMsg = new AppMsg();
            history.appMsg.type = node(shared[0]);
            history.appMsg.resLowUrl = node(shared[1]);
            history.appMsg.resHighUrl = node(shared[1]);
            history.save();
            adapter.mChatMessages.add(new ChatMessageModel(history));
        }
        new ChatItemFacade_OnlyPhoto().getClickAction(
                new FeedDataModel(adapter.mChatMessages.get(1)), adapter).onClick(null);
        ChatImageViewActivity viewer = Robolectric.buildActivity(ChatImageViewActivity.class, next(chat, ChatImageViewActivity.class)).setup().get();
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1); // swiped to the second photo
        viewer.onMore(1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_list_view)).performItemClick(null, 1, 1); // 转发
        idle();
        MessageHistory forwarded = (MessageHistory) next(chat, TerminalIAcitvity.class).getBundleExtra("the_fragment_args").getSerializable("forward_message");
        assertEquals("http://img/b.jpg", forwarded.appMsg.resHighUrl.getValue());
    }

    private static XMPPNode node(String value) {
        XMPPNode node = new XMPPNode("node");
        node.setValue(value);
        return node;
    }

    /** A group card that fails to go out shows no 已发送 toast. */
    @Test
    public void aGroupCardThatFailsSaysNoSuccess() throws Exception {
        user(36093, "Su");
        user(36094, "Tao");
        signIn(36093);
        open(36094, "Tao");
        MessageHistory card = new MessageHistory();
        card.type = MessageType.BUSINESS_CARD;
        card.sessionId = "36094";
        card.direction = MessageDirection.SEND_TO_SERVER;
        int shown = ShadowToast.shownToastCount();
        new GroupCardSendImpl(new ChatMessageModel(card)).onSendError(true);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** A card whose avatar is already loaded shows it in the share dialog at once, not the default head. */
    @Test
    public void aCardsLoadedAvatarShowsInItsShareDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageHistory history = new MessageHistory();
        history.businessCard = new BusinessCard();
        history.businessCard.headurl = made("card_head.png", "color=c=orange:s=96x48", "-frames:v", "1");
        history.businessCard.username = "Vi";
        CardShareDialog first = new CardShareDialog(activity);
        first.setData("Wen", history, null, false);
        ImageView firstHead = first.findViewById(R.id.civ_cardshare_head);
        await(() -> firstHead.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) firstHead.getDrawable()).getBitmap().getHeight() * 2
                == ((BitmapDrawable) firstHead.getDrawable()).getBitmap().getWidth()); // the picture, fitted: half as high as wide
        CardShareDialog again = new CardShareDialog(activity);
        again.setData("Wen", history, null, false);
        ImageView head = again.findViewById(R.id.civ_cardshare_head);
        assertEquals(((BitmapDrawable) firstHead.getDrawable()).getBitmap(), ((BitmapDrawable) head.getDrawable()).getBitmap());
    }
}
