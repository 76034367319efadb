/*
 * Drives SoundBindService the way the app does, through its static starters or a direct start
 * intent, and checks the outcome where the service leaves it: on the local servers, in the
 * broadcasts Robolectric records and in the notifications it posts. Each test brings up the
 * servers and signs in first, and the after-test hook signs out so no session crosses into the
 * next test. The `sent` helper finds the result broadcast, and `shownNotice` finds a posted
 * notification by its text. The failure test answers the service's request from its own one-shot
 * socket, so it can decide when the error arrives.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.ShownPictures;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.VoiceApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** A recorded voice signature is uploaded by the sound service and its result broadcast; a picture with a voice is posted. */
@RunWith(RobolectricTestRunner.class)
public class SoundBindServiceTest {

    /**
     * Runs once, after every test in the class, so the servers the tests use stay up between
     * tests.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * Clears the session after each test so the next test's sign-in starts from nothing.
     */
    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void recordedSignatureIsUploadedAndTheResultBroadcast() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Application app = RuntimeEnvironment.getApplication();
        // Any bytes serve as the recording, because they are only compared byte for byte with what
        // the server stores.
        File sound = new File(app.getFilesDir(), "signature.mp3");
        byte[] bytes = {73, 68, 51, 3, 0, 0, 0, 0, 1, 2, 3, 4};
        Files.write(sound.toPath(), bytes);
        Sound_Pic_Data data = new Sound_Pic_Data();
        data.setSoundFilePath(sound.getPath());
        data.setSoundTime(5);

        // The service runs off the test thread, so nothing can be checked until its result
        // broadcast is recorded.
        SoundBindService.startSignatureService(app, data, "听听我的声音");

        VoiceApi voices = VoiceApi.of(LocalServers.safe());
        MediaJobs.await("user.addSignature", () -> sent(app) != null);
        // The default of false makes a missing result extra fail the test, just as a false result
        // would.
        assertTrue(sent(app).getBooleanExtra("sound_bind_service_send_result", false));
        // Reads what the server stored for the account; the 5 seconds must match the value given
        // to `setSoundTime`.
        VoiceApi.Signature signature = voices.signatureOf(MediaJobs.LIN);
        assertEquals("听听我的声音", signature.content);
        assertArrayEquals(bytes, signature.voice);
        assertEquals(5, signature.seconds);
    }

    /** A picture with words and a recorded voice is posted; a friend's HOME row shows the words, picture and voice. */
    @Test
    public void pictureWithAVoiceIsPostedWithIt() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Application app = RuntimeEnvironment.getApplication();
        File sound = new File(app.getFilesDir(), "voice25.mp3");
        byte[] bytes = {73, 68, 51, 3, 0, 0, 0, 0, 5, 6, 7, 8};
        Files.write(sound.toPath(), bytes);
        File picture = new File(app.getFilesDir(), "photo25.jpg");
        // An 80x60 RGB image with no pixels set, which is all black; any decodable JPEG does here.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Sound_Pic_Data data = new Sound_Pic_Data();
        data.setSoundFilePath(sound.getPath());
        data.setSoundTime(7);
        data.picPath = picture.getPath();
        data.textContent = "听海浪的声音";
        data.isSucessRecord = true;

        SoundBindService.startSoundService(app, data, null, 99, null, null, null, new ArrayList<>());
        // A one-element array lets the lambda below keep the post it finds, since a lambda may
        // only capture effectively final locals.
        FeedApi.Post[] post = new FeedApi.Post[1];
        // Polls the account's feed on the legacy server until a post carrying the test's text
        // appears; the assignment inside the condition keeps that post.
        MediaJobs.await("photos.uploadbin", () -> (post[0] = LocalServers.legacy().feedsOf(MediaJobs.LIN).stream()
                .filter(p -> "听海浪的声音".equals(p.content)).findFirst().orElse(null)) != null);
        assertEquals(7, post[0].voiceLength);
        // Downloads the voice from the URL the server gave the post and checks it is the recorded
        // bytes unchanged.
        try (java.io.InputStream voice = new URL(post[0].voiceUrl).openStream()) {
            assertArrayEquals(bytes, voice.readAllBytes());
        }

        // Switches the session to a second account, whose home list must show the first account's
        // post.
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        // Tab type 0 opens the desktop on its HOME tab.
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        MediaJobs.await("the HOME row", () -> FeedJobs.texts(list).contains("听海浪的声音"));
        // The voice length appears as seconds followed by a double-quote mark, so 7 seconds reads
        // `7"`.
        assertTrue(FeedJobs.texts(list).contains("7\""));
        // Takes the file name after the last '/' of the first picture URL, e.g. `.../p/abc.jpg`
        // gives `abc.jpg`; a shown image counts when its URI ends in "_abc.jpg".
        String name = post[0].pictures.get(0).url.substring(post[0].pictures.get(0).url.lastIndexOf('/') + 1);
        assertTrue(ShownPictures.of(list).stream().anyMatch(uri -> uri.endsWith("_" + name)));
    }

    /** A voice comment on a status that the server refuses shows the failed notice and no signature result. */
    @Test
    public void failedStatusVoiceCommentShowsTheFailedNotice() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Application app = RuntimeEnvironment.getApplication();
        File sound = new File(app.getFilesDir(), "comment25.mp3");
        Files.write(sound.toPath(), new byte[]{73, 68, 51, 3, 0, 0, 0, 0, 9, 9});
        Sound_Pic_Data data = new Sound_Pic_Data();
        data.setSoundFilePath(sound.getPath());
        data.setSoundTime(3);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Port 0 lets the system pick any free port; the socket serves exactly one connection, the
        // service's comment request.
        try (ServerSocket server = new ServerSocket(0)) {
            // the server answers with an error once the sending notice stands
            CountDownLatch sending = new CountDownLatch(1);
            // Accepts the request but holds back the answer until the latch opens, so the sending
            // notice can be seen before the failure replaces it.
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    sending.await(30, TimeUnit.SECONDS);
                    byte[] request = new byte[65536];
                    socket.setSoTimeout(1000); // the whole request is read (until the client goes quiet) before the answer
                    try {
                        // Reads and throws away the request until the stream ends or the
                        // one-second timeout fires.
                        while (socket.getInputStream().read(request) > 0) {
                        }
                    } catch (java.net.SocketTimeoutException read) {
                    }
                    // A 500 status with an empty body and `Connection: close` is the refusal the
                    // service must treat as failure.
                    socket.getOutputStream().write(("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n"
                            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    socket.getOutputStream().flush();
                } catch (Exception ignored) {
                }
            });
            answer.start();

            // Starts the service directly with the status-comment action, pointing its URL at the
            // local socket so the test's answer is the one it gets.
            app.startService(new Intent(app, SoundBindService.class)
                    .setAction(SoundBindService.actionuplad_status_addComment)
                    .putExtra("Sound_Pic_Data", data)
                    .putExtra("url", "http://127.0.0.1:" + server.getLocalPort() + "/status/addComment")
                    .putExtra("owner_id", 7L)
                    .putExtra("status_id", 8L)
                    .putExtra("content", "好听"));

            // The order matters: the latch is released only after the sending notice is seen, and
            // only then can the failed notice follow.
            MediaJobs.await("the sending notice", () -> shownNotice(notices, app.getString(R.string.sound56_uploadnotify_ing)));
            sending.countDown();
            MediaJobs.await("the failed notice", () -> shownNotice(notices, app.getString(R.string.sound56_uploadnotify_fail)));
            // The bounded join keeps a stuck answer thread from hanging the test.
            answer.join(5000);
        }
        // A failed comment must not send the result broadcast.
        assertNull(sent(app));
    }

    /**
     * Checks every notification posted so far; `String.valueOf` turns a missing text into "null"
     * instead of throwing.
     */
    private static boolean shownNotice(NotificationManager notices, String text) {
        for (Notification n : shadowOf(notices).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    private static Intent sent(Application app) {
        // Copies the recorded broadcasts to an array and returns the first one with the result
        // action, or null if there is none.
        for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (SoundBindService.ACTION_SOUND_SERVICE_SEND_RESULT.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
