package com.obvadex.renren.android.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.livetv.question.QuestionWinnerPopupWindow;
import com.obvadex.renren.android.utils.RenrenUrlHandler;
import com.obvadex.renren.android.utils.RenrenUrlParser;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A page's renrenaction://enterQuestionLiveRoom link (RenrenUrlHandler) opens the quiz room (TVLiveActivity)
 * on that room; the room plays the address of the server's room answer and shows its audience count; a winner's result
 * window shows his share of the prize and the share buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class TVLiveActivityTest {

    /** Another viewer of the quiz. */
    private static final int OTHER = 269001;

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        TVLiveActivity.isEnterFromH5 = false;
        MediaJobs.signOut();
    }

    @Test
    public void aQuizLinkOpensTheQuizRoomOnTheServersRoom() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "周末答题直播");
        room.viewers = 4321;
        ActivityController<TVLiveActivity> controller = enter(room);
        final TVLiveActivity screen = controller.get();
        final TextView audience = screen.findViewById(R.id.video_audience_count);
        // The user who entered (livevideo.addRoomUser) counts in the audience.
        MediaJobs.await("quiz room", () -> ("rtmp://127.0.0.1/live/" + room.id).equals(screen.playUrl)
                && "4322".equals(audience.getText().toString()));
        assertEquals(4322, room.viewers);

        // the host pushes two questions over the talk connection; a finger answers the first right, the second wrong
        room.prize = 100;
        question(screen, room, 1, R.id.question_answer_one, "a", "答对啦!");
        assertEquals("2", ReflectionHelpers.getField(screen.findViewById(R.id.question_answer_one), "mViewerCount"));
        question(screen, room, 2, R.id.question_answer_two, "c", "答错啦!");
        assertEquals("1", ReflectionHelpers.getField(screen.findViewById(R.id.question_answer_three), "mViewerCount"));
        // the result: he is out; the result screen counts the other viewer, right twice, as the one winner
        LocalServers.talk().pushQuiz("game_result", LocalServers.legacy().media().quizResult(room, MediaJobs.LIN), MediaJobs.LIN);
        TextView winners = screen.findViewById(R.id.win_num);
        MediaJobs.await("result", () -> "1名胜利者!".equals(winners.getText().toString()));
        controller.pause().stop().destroy(); // the room's comment timer stops with the screen
    }

    @Test
    public void aWinnerSeesHisShareOfThePrize() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "周末答题直播");
        room.prize = 100;
        ActivityController<TVLiveActivity> controller = enter(room);
        TVLiveActivity screen = controller.get();
        MediaJobs.await("quiz room", () -> ("rtmp://127.0.0.1/live/" + room.id).equals(screen.playUrl));
        // he and the other viewer answer both right: two winners; his result window shows his half and the share buttons
        question(screen, room, 1, R.id.question_answer_one, "a", "答对啦!");
        question(screen, room, 2, R.id.question_answer_three, "c", "答对啦!");
        LocalServers.talk().pushQuiz("game_result", LocalServers.legacy().media().quizResult(room, MediaJobs.LIN), MediaJobs.LIN);
        MediaJobs.await("his result", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof QuestionWinnerPopupWindow);
        View win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("50", ((TextView) win.findViewById(R.id.reward_count)).getText().toString());
        assertEquals("QQ空间", ((TextView) win.findViewById(R.id.qzone_share)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void backWhileHeCanStillAnswerAsksFirstAndKeepsHimInTheRoom() throws Exception {
        MediaJobs.servers();
        MediaApi.LiveRoom room = LocalServers.legacy().media().addLiveRoom(MediaJobs.ZHOU, "周末答题直播");
        ActivityController<TVLiveActivity> controller = enter(room);
        TVLiveActivity screen = controller.get();
        MediaJobs.await("quiz room", () -> ("rtmp://127.0.0.1/live/" + room.id).equals(screen.playUrl));
        question(screen, room, 1, R.id.question_answer_one, "a", "答对啦!");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        JobTestSupport.idle();
        assertFalse(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    /** He signs in (his desktop's resident service keeps the talk connection) and a page's quiz link opens the room. */
    private static ActivityController<TVLiveActivity> enter(MediaApi.LiveRoom room) throws Exception {
        if (LocalServers.safe().account(OTHER) == null) {
            LocalServers.safe().addAccount(OTHER, "何苗", "pw269001", null, null);
        }
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        SocialJobs.desktop(0);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RenrenUrlParser link = new RenrenUrlParser("renrenaction://enterQuestionLiveRoom?roomId=" + room.id
                + "&qCount=2&playerId=" + MediaJobs.ZHOU);
        link.parse();
        RenrenUrlHandler.dealRenrenactionUrl(page, null, link);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TVLiveActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TVLiveActivity.class, started).setup();
    }

    /** The host's question seq; a finger taps an option; the other viewer (何苗) takes the right one; the host reveals it. */
    private static void question(TVLiveActivity screen, MediaApi.LiveRoom room, int seq, int option, String right, String badge)
            throws Exception {
        String q = new JSONObject().put("seq", seq).put("status", 1).put("title", "第" + seq + "题").put("optionA", "甲")
                .put("optionB", "乙").put("optionC", "丙").put("roomId", room.id).put("revive", 0).toString();
        MediaJobs.await("talk connection", () -> !LocalServers.talk().pushQuiz("question", q, MediaJobs.LIN).isEmpty());
        View root = screen.getWindow().getDecorView();
        MediaJobs.await("question " + seq, () -> MediaJobs.shows(root, "第" + seq + "题"));
        View tapped = screen.findViewById(option);
        int[] at = new int[2];
        tapped.getLocationInWindow(at);
        JobTestSupport.drag(root, at[0] + tapped.getWidth() / 2f, at[1] + tapped.getHeight() / 2f, at[0] + tapped.getWidth() / 2f,
                at[1] + tapped.getHeight() / 2f);
        MediaJobs.await("choice", () -> room.choices.containsKey(seq) && room.choices.get(seq).containsKey((long) MediaJobs.LIN));
        room.choices.get(seq).put((long) OTHER, right);
        LocalServers.talk().pushQuiz("answer", LocalServers.legacy().media().quizAnswer(room, seq, right), MediaJobs.LIN);
        TextView shown = screen.findViewById(R.id.time_out_text);
        MediaJobs.await("answer " + seq, () -> badge.equals(shown.getText().toString()) && shown.isShown());
    }
}
