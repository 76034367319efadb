/*
 * Exercises the emoticon store's skin page and two emotion classes, under native graphics on a 360
 * by 640 dp screen. Skins are published as JSON entries through the stub config API, with their
 * packages kept on the stub file server. skinStore reaches the skin tab by taps or by page index,
 * then waits, drawing the window each round, until the list has rows and has slid into place. Taps
 * go through drag at a view's centre; row finds a list child by its name text. The first test
 * downloads and applies a skin, then rebuilds the theme manager to see the skin kept.
 */
package com.obvadex.renren.android.ui.emotion.common;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.ClientConfigApi;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/** A free skin downloaded from the emoticon store's 皮肤 tab (reached by a chat's emoticon panel) is installed, applied, and kept over a new start. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn as a phone draws it
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class StoresFragmentTest {

    /**
     * This is the built skin's package name, the theme filter prefix plus ".pink".
     * ThemeManager.mCurrentTheme must equal it after the restart.
     */
    private static final String PINK = ThemeManager.THEME_FILTER_PACKAGE + ".pink";
    /**
     * The top byte ff makes the colour opaque, so a ColorDrawable's getColor returns this same
     * int. It is written into the skin and compared with the title bar.
     */
    private static final int PINK_COLOR = 0xffe91e63;

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void freeSkinIsInstalledAndApplied() throws Exception {
        ClientConfigApi config = ClientConfigApi.of(LocalServers.safe());
        // The free skin's package is a real signed apk. The VIP skin's package is a single byte
        // and is never downloaded in these tests.
        config.publishSkin(skin(12501, "粉红", false, LocalServers.legacy().keep(pinkSkin(), "apk")));
        config.publishSkin(skin(12502, "金色", true, LocalServers.legacy().keep(new byte[] {1}, "apk")));
        LocalServers.safe().addAccount(312501, "皮肤", "pw312501", "13900012501", null);
        JobTestSupport.signIn("13900012501", "pw312501");
        // Reached by taps through a chat, so the path a user takes is covered.
        TerminalIAcitvity store = skinStore(true);
        View pink = row(store, "粉红");
        View gold = row(store, "金色");
        assertEquals(View.GONE, gold.findViewById(R.id.txt_download).getVisibility()); // VIP only, for a non-VIP
        tap(store, pink.findViewById(R.id.txt_download));
        // The row is looked up afresh on each poll rather than reusing pink, so a re-made row view
        // is still found once the download completes.
        await(() -> row(store, "粉红").findViewById(R.id.tv_done).isShown());
        tap(store, row(store, "粉红").findViewById(R.id.tv_done));
        await(() -> row(store, "粉红").findViewById(R.id.tv_used).isShown());
        // Applying the skin recolours the open store's title bar at once.
        assertEquals(PINK_COLOR, titleBarColor(store));

        ReflectionHelpers.setStaticField(ThemeManager.class, "mInstance", null); // a new start, then RenrenApplication's
        ReflectionHelpers.setStaticField(ThemeManager.class, "mCurrentTheme", "");
        // Theme packages are listed before initSkin, the same order as a fresh start; initSkin
        // must then restore PINK as the current theme.
        ThemeManager.getInstance().getAllThemePackages(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().initSkin(RuntimeEnvironment.getApplication());
        assertEquals(PINK, ThemeManager.mCurrentTheme);
        // A new store is opened by index, showing that the colour also reaches screens built after
        // the restart.
        assertEquals(PINK_COLOR, titleBarColor(skinStore(false)));
    }

    /** A skin for VIPs offers a user without VIP 成为会员 (and no download), which opens the membership page. */
    @Test
    public void vipSkinOffersMembership() throws Exception {
        ClientConfigApi.of(LocalServers.safe()).publishSkin(skin(12502, "金色", true, LocalServers.legacy().keep(new byte[] {1}, "apk")));
        LocalServers.safe().addAccount(312503, "会员", "pw312503", "13900012503", null);
        JobTestSupport.signIn("13900012503", "pw312503");
        TerminalIAcitvity store = skinStore(false);
        View toBeVip = row(store, "金色").findViewById(R.id.tv_to_be_vip);
        assertTrue(toBeVip.isShown());
        assertFalse(row(store, "金色").findViewById(R.id.txt_download).isShown());
        tap(store, toBeVip);
        // The membership page opens as an inner web view fragment on the same store activity.
        await(() -> store.getTopFragment() instanceof InnerWebViewFragment);
    }

    /** The emotion sets' list draws its built-in rows with their names. */
    @Test
    public void emotionListDrawsItsBuiltInRows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        com.obvadex.renren.android.setting.EmotionListAdapter sets = new com.obvadex.renren.android.setting.EmotionListAdapter(
                screen, new android.os.Handler(android.os.Looper.getMainLooper()));
        // With no convertView and a FrameLayout parent, getView inflates row 0 fresh, and its name
        // must be the first built-in set's.
        View row = sets.getView(0, null, new android.widget.FrameLayout(screen));
        assertEquals("小幺鸡", ((TextView) row.findViewById(R.id.emotion_list_item_name)).getText().toString());
    }

    /** Two entries of one emoticon pack (one id, the name changed) are one pack in a set, as they are equal. */
    @Test
    public void onePackUnderTwoNamesIsOnePack() {
        BigEmotionPkg first = new BigEmotionPkg();
        first.mPackageId = 12601;
        first.mPackageName = "兔子";
        BigEmotionPkg renamed = new BigEmotionPkg();
        renamed.mPackageId = 12601;
        renamed.mPackageName = "小兔子";
        // The HashSet holds one entry only if equals and hashCode ignore mPackageName and go by
        // the shared id.
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(first, renamed)).size());
    }

    /**
     * The store at its 皮肤 tab, once its list is shown: by a finger (a chat's 表情, the "+" store tab ending the
     * panel's strip, then 皮肤) or opened at the page index its callers pass.
     */
    private static TerminalIAcitvity skinStore(boolean byFinger) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected wifi network is reported before either path opens the store.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (byFinger) {
            // The chat is opened for the id and name the test gives, and next builds the intent
            // that show started.
            ChatContentActivity.show(from, 312502, "好友", MessageSource.SINGLE);
            from = Robolectric.buildActivity(ChatContentActivity.class, next(from, ChatContentActivity.class)).setup().get();
            tap(from, from.findViewById(R.id.emotion_button));
            GridView tabs = from.findViewById(R.id.emotion_grid_View);
            // The wait lasts until every tab is a laid-out child and the last one has a height,
            // since a tap aimed at a zero-height view would land on nothing.
            await(() -> tabs.isShown() && tabs.getCount() > 0 && tabs.getChildCount() == tabs.getCount()
                    && tabs.getChildAt(tabs.getCount() - 1).getHeight() > 0); // the store tab, last, with its picture
            tap(from, tabs.getChildAt(tabs.getCount() - 1));
        } else {
            Bundle args = new Bundle();
            // Index 2 must land on 皮肤, which the underline check after the wait confirms.
            args.putInt("index", 2);
            TerminalIAcitvity.show(from, StoresFragment.class, args);
        }
        TerminalIAcitvity store = Robolectric.buildActivity(TerminalIAcitvity.class, next(from, TerminalIAcitvity.class)).setup().get();
        if (byFinger) {
            ArrayList<View> tabs = new ArrayList<>();
            store.getWindow().getDecorView().findViewsWithText(tabs, "皮肤", View.FIND_VIEWS_WITH_TEXT);
            // FIND_VIEWS_WITH_TEXT matches case-insensitively by substring, so the title that is
            // shown and reads exactly 皮肤 is filtered out and tapped.
            tap(store, tabs.stream().filter(t -> t.isShown() && "皮肤".contentEquals(((TextView) t).getText())).findFirst().get());
        }
        View root = store.getWindow().getDecorView();
        await(() -> { // drawn frame by frame as a phone draws it: its page slides in
            // A fresh bitmap the window's size is drawn each round. The wait ends once the VIP row
            // is bound and the list's left edge sits at window x 0, meaning the page has finished
            // sliding.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return row(store, "金色") != null && left(store.findViewById(R.id.lv_skin_list)) == 0;
        });
        assertEquals("皮肤", underLine(store)); // the line under the titles marks the open page
        return store;
    }

    /** The titles that the line drawn under the store's shown title tabs stands under (null: none). */
    private static String underLine(TerminalIAcitvity store) {
        // The title row is found as the parent of the shown 皮肤 tab. The indicator line is drawn
        // into a bitmap, and each text title is sampled on the line's middle row at the title's
        // centre x, shifted into the line's coordinates. A non-transparent pixel counts that
        // title; matches join with commas, so a line under two titles reads "A,B" and fails the
        // equality check.
        ArrayList<View> shown = new ArrayList<>();
        store.getWindow().getDecorView().findViewsWithText(shown, "皮肤", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup titles = (ViewGroup) shown.stream().filter(t -> t.isShown() && "皮肤".contentEquals(((TextView) t).getText()))
                .findFirst().get().getParent();
        View line = ((View) titles.getParent()).findViewById(R.id.line_indicator);
        Bitmap drawn = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(drawn));
        String under = null;
        for (int i = 0; i < titles.getChildCount(); i++) {
            View title = titles.getChildAt(i);
            // Example: a title at window x 120 with width 80, over a line whose left edge is at 0,
            // is sampled at x 160. Titles whose centre falls outside the bitmap are skipped.
            int x = left(title) + title.getWidth() / 2 - left(line);
            if (title instanceof TextView && x >= 0 && x < drawn.getWidth() && drawn.getPixel(x, drawn.getHeight() / 2) != 0) {
                under = (under == null ? "" : under + ",") + ((TextView) title).getText();
            }
        }
        return under;
    }

    private static int left(View view) {
        int[] at = new int[2];
        // Window coordinates let views in different parents, such as the titles and the line, be
        // compared.
        view.getLocationInWindow(at);
        return at[0];
    }

    private static int titleBarColor(TerminalIAcitvity store) {
        // titleBar is read by reflection from the top fragment; its background must be a
        // ColorDrawable for the cast to hold.
        View bar = ReflectionHelpers.getField(store.getTopFragment(), "titleBar");
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    private static View row(TerminalIAcitvity store, String name) {
        ViewGroup list = store.findViewById(R.id.lv_skin_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.iv_skin_name);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(Activity store, View button) {
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        // A drag that starts and ends at the view's centre acts as a tap sent through the decor
        // view, so it reaches whatever view a finger at that point would reach.
        JobTestSupport.drag(store.getWindow().getDecorView(), x, y, x, y);
    }

    private static JSONObject skin(int id, String name, boolean vipOnly, String url) throws Exception {
        // The version here is 2, the same as the versionCode written into the built skin's
        // manifest.
        return new JSONObject().put("id", id).put("name", name).put("vipOnly", vipOnly).put("downloadUrl", url)
                .put("describe", name + "的皮肤").put("version", 2);
    }

    /** A skin as the operators publish one: a signed package whose title bar is pink (aapt, keytool, jarsigner). */
    private static byte[] pinkSkin() throws Exception {
        // The build runs in a fresh temp directory with a manifest naming PINK at versionCode 2
        // and one drawable, common_bg_topbar. Integer.toHexString(0xffe91e63) gives "ffe91e63", so
        // the drawable is #ffe91e63.
        Path dir = Files.createTempDirectory("skin");
        Files.createDirectories(dir.resolve("res/values"));
        Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + PINK + "\" android:versionCode=\"2\"/>").getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("res/values/skin.xml"), ("<resources><drawable name=\"common_bg_topbar\">#"
                + Integer.toHexString(PINK_COLOR) + "</drawable></resources>").getBytes(StandardCharsets.UTF_8));
        String bin = System.getProperty("java.home") + "/bin/";
        // aapt packages the manifest and resources into skin.apk. keytool then makes an RSA key in
        // a new keystore and jarsigner signs the apk with it, so the apk and the key must both
        // exist before signing.
        run(dir, "aapt", "package", "-M", "AndroidManifest.xml", "-S", "res", "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", "skin.apk");
        run(dir, bin + "keytool", "-genkeypair", "-keystore", "keys", "-storepass", "skinskin", "-alias", "skin",
                "-dname", "CN=skin", "-keyalg", "RSA");
        run(dir, bin + "jarsigner", "-keystore", "keys", "-storepass", "skinskin", "skin.apk", "skin");
        return Files.readAllBytes(dir.resolve("skin.apk"));
    }

    private static void run(Path dir, String... command) throws Exception {
        // Output and errors go together into one log file in the directory.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(new File(dir.toFile(), "log")).start();
        int exit = process.waitFor();
        // A non-zero exit fails the test, with the tool name and that log as the message.
        assertEquals(command[0] + ": " + new String(Files.readAllBytes(dir.resolve("log"))), 0, exit);
    }
}
