package com.obvadex.renren.android.soundUGCPublisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.VoiceApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 25: a recorded voice signature is uploaded by the sound service and its result broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SoundBindServiceTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void recordedSignatureIsUploadedAndTheResultBroadcast() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Application app = RuntimeEnvironment.getApplication();
        File sound = new File(app.getCacheDir(), "signature.mp3");
        byte[] bytes = {73, 68, 51, 3, 0, 0, 0, 0, 1, 2, 3, 4};
        Files.write(sound.toPath(), bytes);
        Sound_Pic_Data data = new Sound_Pic_Data();
        data.setSoundFilePath(sound.getPath());
        data.setSoundTime(5);

        SoundBindService.startSignatureService(app, data, "听听我的声音");
        Intent intent = shadowOf(app).getNextStartedService();
        while (!SoundBindService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SoundBindService.class, intent).create().startCommand(0, 1);

        VoiceApi voices = VoiceApi.of(LocalServers.safe());
        MediaJobs.await("user.addSignature", () -> sent(app) != null);
        assertTrue(sent(app).getBooleanExtra("sound_bind_service_send_result", false));
        VoiceApi.Signature signature = voices.signatureOf(MediaJobs.LIN);
        assertEquals("听听我的声音", signature.content);
        assertArrayEquals(bytes, signature.voice);
        assertEquals(5, signature.seconds);
    }

    private static Intent sent(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (SoundBindService.ACTION_SOUND_SERVICE_SEND_RESULT.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
