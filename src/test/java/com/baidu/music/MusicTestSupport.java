/*
 * Sets up Robolectric tests of the music SDK against a local stub server. The constructor runs in
 * a fixed order: it resets the SDK singletons, registers and starts the stub, points Config at it,
 * clears the cache, drains the main looper, and then initialises the SDK with a callback that
 * counts token invalidations. withPublicToken fetches a token with the same credentials, and stop
 * undoes the server and Config steps. idle and await drive the paused main looper so the SDK's
 * posted callbacks get delivered.
 */
package com.baidu.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.cache.DataCache;
import com.baidu.music.oauth.OAuthHelper;
import com.obvadex.stub.music.MusicApiServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the music API replacement on 127.0.0.1, points the SDK at it and initialises the SDK
 * with a registered app, as a host app would.
 */
public class MusicTestSupport {

    public static final String APP_KEY = "test-app-key";
    public static final String APP_SECRET = "test-app-secret";
    public static final String SCOPE = "music_media_basic";

    public final MusicApiServer server = new MusicApiServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented by the SDK's onAccountTokenInvalid callback. Tests read it to check how many
     * times the SDK reported an invalid token.
     */
    public int tokenInvalidCalls;

    /** SDK classes that keep a context-bound singleton; each test has its own Application, a process has one. */
    private static final String[] SINGLETONS = {
            "com.baidu.cache.DataCache", "com.baidu.cache.db.DBHelper", "com.baidu.music.SDKEngine",
            "com.baidu.music.download.DownloadController", "com.baidu.music.download.db.DBHelper",
            "com.baidu.music.helper.PreferencesHelper", "com.baidu.music.log.BaiduMTJ",
            "com.baidu.music.log.LogDatabaseHelper", "com.baidu.music.log.LogHelper", "com.baidu.music.log.OnlineDataLog",
            "com.baidu.music.log.StreamPlayerLog", "com.baidu.music.login.LoginManager",
            "com.baidu.music.manager.DownloadManager", "com.baidu.music.manager.FirmPaymentManager",
            "com.baidu.music.manager.ImageManager", "com.baidu.music.manager.LosslessPaymentManager",
            "com.baidu.music.onlinedata.AdvertiseMentManager", "com.baidu.music.onlinedata.CloundManager",
            "com.baidu.music.onlinedata.CommonAcquire", "com.baidu.music.onlinedata.FreshMusicManager",
            "com.baidu.music.onlinedata.HDMusicManager", "com.baidu.music.onlinedata.LosslessManager",
            "com.baidu.music.onlinedata.LyricManager", "com.baidu.music.onlinedata.MusicManager",
            "com.baidu.music.onlinedata.OnlineManagerEngine", "com.baidu.music.onlinedata.PlayinglistManager",
            "com.baidu.music.onlinedata.PlaylistManager", "com.baidu.music.onlinedata.RadioManager",
            "com.baidu.music.onlinedata.SearchManager", "com.baidu.music.player.Configuration",
            "com.baidu.music.player.StreamPlayer"};

    /** Drops the singletons made for an earlier test's Application. */
    static void resetSingletons() throws Exception {
        // Class.forName throws if any listed name is missing, which fails the constructor.
        for (String name : SINGLETONS) {
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                int mod = f.getModifiers();
                String type = f.getType().getName();
                // Only static, non-final fields are cleared, and only those whose type is a listed
                // class, Context or SQLiteDatabase. For example, a static SDKEngine field is
                // nulled, while a static String field is kept.
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && (java.util.Arrays.asList(SINGLETONS).contains(type) || type.equals("android.content.Context")
                        || type.equals("android.database.sqlite.SQLiteDatabase"))) {
                    f.setAccessible(true);
                    // The target is null because the field is static.
                    f.set(null, null);
                }
            }
        }
    }

    public MusicTestSupport() throws Exception {
        // Must come first so the getInstance calls below build fresh singletons bound to this
        // test's Application.
        resetSingletons();
        server.registerApp(APP_KEY, APP_SECRET);
        server.start();
        // Set before SDK init so the SDK's requests go to the stub.
        Config.setServer(server.baseUrl());
        DataCache.getInstance(app).clearCache();
        // Runs main-looper work queued so far before the SDK starts.
        idle();
        SDKEngine.getInstance().init(app, APP_KEY, APP_SECRET, SCOPE, new SDKInterface() {
            @Override
            public void onAccountTokenInvalid() {
                tokenInvalidCalls++;
            }
        });
    }

    /** Gets the public token the SDK signs its calls with. */
    public MusicTestSupport withPublicToken() throws Exception {
        // Works only because the constructor registered these same credentials. Returning this
        // allows chaining onto the constructor.
        OAuthHelper.requestClientCredentialsToken(app, APP_KEY, APP_SECRET, SCOPE);
        return this;
    }

    public void stop() {
        server.stop();
        Config.setServer(null);
    }

    public static void idle() {
        // Runs every task that is due now on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any wait, so a true result returns at once. Each retry
        // sleeps 10 ms to let background threads progress, then idles the looper. After 20 s of
        // false results the assert fails with the given message.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }
}
