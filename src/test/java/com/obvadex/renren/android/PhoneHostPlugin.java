package com.obvadex.renren.android;

import android.graphics.BitmapFactory;
import android.os.Environment;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The host's part of the program's start, as a phone has it, for the start (StartTest) and every test alike:
 * the external storage is mounted and has free space (one folder for the run, with the public folders such as
 * DCIM inside it, as on a phone), the camera folder DCIM/Camera exists, and a bindService of one of the
 * program's own services creates the service and hands its onBind binder to the connection, as Android does
 * (Robolectric's robolectric.bindRealServices); under native graphics, the host's JNI constants are set up on the
 * main thread, as Android's runtime has them before the program runs. It sets no program state.
 */
public class PhoneHostPlugin implements TestEnvironmentLifecyclePlugin {

    /** 16 GiB of storage, 8 GiB of it free, in the host's 4 KiB blocks. */
    private static final int BLOCKS = 4 * 1024 * 1024;
    private static final int FREE_BLOCKS = BLOCKS / 2;

    private static Path sdcard;

    @Override
    public void onSetupApplicationState() {
        System.setProperty("robolectric.bindRealServices", "true");
        Path root = sdcard();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        new File(root.toFile(), Environment.DIRECTORY_DCIM + File.separator + "Camera").mkdirs();
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            nativeConstantsOnTheMainThread();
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
