package com.obvadex.renren.android;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowFileObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's FileObserver (a shadow of android.os.FileObserver, registered for every run in robolectric.properties)
 * also reports CLOSE_WRITE, as a phone's does: once for each watched file (or file in a watched folder) that was
 * written, when no open file of the process writes to it any more (read from Linux's /proc/self/fd and fdinfo), with
 * its name, on a thread of its own. Robolectric's (ShadowFileObserver, which still reports CREATE, MODIFY and DELETE)
 * watches through Java's WatchService, which knows no close, so CLOSE_WRITE never came: a skin downloaded into the
 * skin folder (SkinDirObserver) was never added.
 */
@Implements(FileObserver.class)
public class PhoneFileObserver extends ShadowFileObserver {

    @RealObject
    private FileObserver real;
    private List<File> files = Collections.emptyList();
    private Thread closeWatcher;

    @Implementation
    @Override
    protected void __constructor__(String path, int mask) {
        super.__constructor__(path, mask);
        watchCloses(Collections.singletonList(new File(path)), mask);
    }

    @Implementation
    @Override
    protected void __constructor__(List<File> files, int mask) {
        super.__constructor__(files, mask);
        watchCloses(files, mask);
    }

    private void watchCloses(List<File> files, int mask) {
        if ((mask & FileObserver.CLOSE_WRITE) != 0) {
            this.files = files;
        }
    }

    @Implementation
    @Override
    protected synchronized void startWatching() throws IOException {
        super.startWatching();
        if (files.isEmpty() || closeWatcher != null) {
            return;
        }
        WatchService service = FileSystems.getDefault().newWatchService();
        Map<WatchKey, Path> folders = new HashMap<>();
        Map<Path, Set<String>> only = new HashMap<>();
        for (File file : files) {
            boolean folder = file.isDirectory();
            Path dir = (folder ? file : file.getAbsoluteFile().getParentFile()).toPath().toRealPath();
            folders.put(dir.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY), dir);
            Set<String> names = only.computeIfAbsent(dir, d -> folder ? null : new LinkedHashSet<>());
            if (names != null) {
                names.add(file.getName());
            }
        }
        closeWatcher = new Thread(() -> {
            Set<Path> written = new LinkedHashSet<>();
            Map<Path, String> closed = new HashMap<>();
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    WatchKey key = service.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                    if (key != null) {
                        Path dir = folders.get(key);
                        for (WatchEvent<?> event : key.pollEvents()) {
                            Set<String> names = only.get(dir);
                            if (event.context() instanceof Path && (names == null || names.contains(event.context().toString()))) {
                                written.add(dir.resolve((Path) event.context()));
                            }
                        }
                        key.reset();
                    }
                    for (Path file : written.toArray(new Path[0])) {
                        if (Files.isDirectory(file)) {
                            written.remove(file); // a folder made in a watched one is no written file
                        } else if (!openForWriting(file)) {
                            written.remove(file);
                            // a write's event can come after its close was reported: the same file is not closed twice
                            String state = file.toFile().length() + "@" + file.toFile().lastModified();
                            if (!state.equals(closed.put(file, state))) {
                                real.onEvent(FileObserver.CLOSE_WRITE, file.getFileName().toString());
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // stopWatching
            } finally {
                try {
                    service.close();
                } catch (IOException ignored) {
                }
            }
        }, "PhoneFileObserver");
        closeWatcher.setDaemon(true);
        closeWatcher.start();
    }

    @Implementation
    @Override
    protected void stopWatching() {
        super.stopWatching();
        synchronized (this) {
            if (closeWatcher != null) {
                closeWatcher.interrupt();
                closeWatcher = null;
            }
        }
    }

    /** Whether an open file of this process writes to the file (its fdinfo flags have O_WRONLY or O_RDWR). */
    private static boolean openForWriting(Path file) {
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds == null ? new File[0] : fds) {
            try {
                if (file.equals(Files.readSymbolicLink(fd.toPath()))) {
                    for (String line : Files.readAllLines(new File("/proc/self/fdinfo", fd.getName()).toPath())) {
                        if (line.startsWith("flags:") && (Integer.parseInt(line.substring(6).trim(), 8) & 3) != 0) {
                            return true;
                        }
                    }
                }
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return false;
    }
}
