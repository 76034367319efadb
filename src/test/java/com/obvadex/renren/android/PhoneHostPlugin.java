package com.obvadex.renren.android;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;

import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * The host's part of the program's start, as a phone has it, for the start (StartTest) and every test alike:
 * the external storage is mounted and has free space (one folder for the run, with the public folders such as
 * DCIM inside it, as on a phone), the camera folder DCIM/Camera exists, and each test's application starts with
 * none of the program's services running (the host runs those it starts or binds: PhoneServices); the clock runs
 * with real time and frames come no faster than a phone's (phoneClock); under native graphics, the host's JNI
 * constants are set up on the main thread, as Android's runtime has them before the program runs. It sets no
 * program state.
 */
public class PhoneHostPlugin implements TestEnvironmentLifecyclePlugin {

    /** 16 GiB of storage, 8 GiB of it free, in the host's 4 KiB blocks. */
    private static final int BLOCKS = 4 * 1024 * 1024;
    private static final int FREE_BLOCKS = BLOCKS / 2;

    private static Path sdcard;
    private static Thread clock;

    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The statistics agent keeps the receiver it registered on the earlier test's application, now gone. */
    private static void forgetStatisticsReceiver() {
        try {
            java.lang.reflect.Field receiver =
                    com.obvadex.donewssdk.agent.ObvadexAgent.class.getDeclaredField("receiver");
            receiver.setAccessible(true);
            receiver.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSetupApplicationState() {
        endEarlierProcess();
        PhoneServices.resetRunning();
        // A phone's process starts with no talk actions; the application's start registers each once. Here the
        // class outlives a test, so without this every earlier test's actions handled each node again (a quiz
        // question shown and a special-attention notification posted once per earlier start).
        ActionEvent.ACTIONS.clear();
        // The double-tap guard keeps the last tap's clock time, and each test's clock starts anew.
        com.obvadex.renren.android.utils.Methods.clickTime = 0;
        // FileProvider keeps the roots it read first for the whole process, and each test has its own storage folders.
        forgetFileProviderRoots();
        // A phone's process starts with no receiver registered; here the agent's static field outlives a test.
        forgetStatisticsReceiver();
        Path root = sdcard();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        new File(root.toFile(), Environment.DIRECTORY_DCIM + File.separator + "Camera").mkdirs();
        cameras();
        phoneClock();
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            nativeConstantsOnTheMainThread();
        }
    }

    /**
     * A phone's cameras, a back one (0) and a front one (1), with their sensors turned as a phone's are (90 and 270
     * degrees). Robolectric's host had none with a CameraInfo, so the short video recorder closed at once. They
     * deliver no frames.
     */
    private static void cameras() {
        int[][] cameras = {{Camera.CameraInfo.CAMERA_FACING_BACK, 90}, {Camera.CameraInfo.CAMERA_FACING_FRONT, 270}};
        for (int id = 0; id < cameras.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = cameras[id][0];
            info.orientation = cameras[id][1];
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * A phone's process ends with its threads. Here an earlier test's threads run on: a reply, a decoded picture or a
     * broadcast still on its way when the test ended is posted to the main thread, and when it came after Robolectric
     * cleared the main looper for the next test, it laid out the earlier test's screen before the next application
     * existed (an NPE in ActivityThread.currentApplication). A short wait lets such work land first, so that the
     * looper's reset clears it.
     */
    private static void endEarlierProcess() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Android's runtime has its JNI constants (FileDescriptor, the NIO buffer classes) from its start. Robolectric's
     * native graphics sets them up at their first use, with the JNIEnv of the thread that loaded it: a first use on
     * another thread (a picture decoded from a file in the background, as the gallery's tiles are:
     * BitmapFactory.decodeFile from ImageWorker.processBitmap) uses a JNIEnv of the wrong thread and aborts the JVM
     * ("Class not found: java/nio/ShortBuffer"). Here, on the main thread, the native runtime is loaded (as Robolectric
     * does right after this) and a decode of an empty file descriptor (it decodes nothing) sets the constants up.
     */
    private static void nativeConstantsOnTheMainThread() {
        DefaultNativeRuntimeLoader.injectAndLoad();
        try (FileInputStream empty = new FileInputStream("/dev/null")) {
            BitmapFactory.decodeFileDescriptor(empty.getFD());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A phone's clock runs with real time, and its screens draw a frame at each vsync, a frame's time apart. Robolectric
     * draws a frame at once whenever one is asked for and moves the clock on by a frame's time (ShadowChoreographer's
     * frame delay, 15 ms): while a screen animates by the real time (the desktop's tab icons after the sign-in, whose
     * animation library reads the JVM's own clock), frames followed each other with no time between them, the clock
     * ran seconds ahead per millisecond, and the program's timeouts on its own threads (the talk requests' 30 s,
     * ActionEvent) fired right after their request. Here the thread that asks for a frame waits a frame's time for it
     * (its frames come no faster than a phone's), and one daemon thread per sandbox moves the clock on with real time,
     * less the time that frames have moved it on already. Screens still draw at once and their animations step and end
     * as on a phone; each test's clock still starts anew, and a test's own advanceBy/idleFor moves it on at once.
     */
    private static synchronized void phoneClock() {
        if (clock != null) {
            return;
        }
        AtomicLong framesAhead = new AtomicLong();
        try {
            Class<?> listener = Class.forName("org.robolectric.shadows.ShadowPausedSystemClock$Listener");
            Method add = ShadowPausedSystemClock.class.getDeclaredMethod("addStaticListener", listener);
            add.setAccessible(true);
            add.invoke(null, Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] {listener}, (self, method, args) -> {
                if ("equals".equals(method.getName())) {
                    return self == args[0];
                } else if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(self);
                } else if ("onClockAdvanced".equals(method.getName()) && Thread.currentThread() != clock
                        && ShadowChoreographer.getFrameDelay().equals(args[0])) {
                    long frame = ((Duration) args[0]).toNanos();
                    framesAhead.addAndGet(frame);
                    try {
                        TimeUnit.NANOSECONDS.sleep(frame);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return "toString".equals(method.getName()) ? "phone clock" : null;
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        clock = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                long lived = now - last;
                long ahead = framesAhead.get();
                long paid = Math.min(lived, ahead);
                framesAhead.addAndGet(-paid);
                ShadowSystemClock.advanceBy(Duration.ofNanos(lived - paid));
                last = now;
            }
        }, "phone-clock");
        clock.setDaemon(true);
        clock.start();
    }

    /** One storage folder for the run (the program keeps paths in it in static fields), removed at the end. */
    private static synchronized Path sdcard() {
        if (sdcard == null) {
            try {
                sdcard = Files.createTempDirectory("sdcard");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Path root = sdcard;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try (Stream<Path> files = Files.walk(root)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (IOException ignored) {
                }
            }));
        }
        return sdcard;
    }
}
