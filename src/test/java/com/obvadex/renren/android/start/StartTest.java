package com.obvadex.renren.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.guide.activitys.UserAgreementacitivity;
import com.obvadex.renren.android.home.FindFragment;
import com.obvadex.renren.android.home.HomeFragment;
import com.obvadex.renren.android.login.activitys.ChooseLoginValidationActivity;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as the host does it: the Application from the manifest, the manifest's launcher
 * (SplashActivity) through setup(), the privacy agreement it opens on a first run, and, once
 * accepted, the visitor's home screen with its four tabs and the gallery its "+" opens. The program's
 * own servers are the replacements in stubs/ (LocalServers), started first; the host is set as a phone
 * has it (PhoneHostPlugin, shared with every test).
 *
 * The README's start command runs this with -Dstart.report=DIR: it then prints what each screen
 * shows (the texts of its visible views, the selected tab) and writes a PNG of each into DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static final String REPORT = System.getProperty("start.report", "");

    @BeforeClass
    public static void startServers() throws IOException {
        LocalServers.start();
    }

    @Test
    public void launcherLeadsThroughTheAgreementToTheHomeTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RenrenApplication);
        JobTestSupport.signOut(); // a fresh start: no session an earlier test of the run left in the program's statics

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        report("1-splash", splash, null);

        Intent agreementIntent = next(splash, UserAgreementacitivity.class);
        UserAgreementacitivity agreement = Robolectric.buildActivity(UserAgreementacitivity.class, agreementIntent).setup().get();
        report("2-agreement", agreement, null);
        agreement.findViewById(R.id.btn_activity_user_agreement_agree).performClick();
        idle();

        Intent homeIntent = next(agreement, NewDesktopActivity.class);
        assertEquals(0, homeIntent.getIntExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, -1));
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class, homeIntent).setup().get();
        idle();
        assertTab(desktop, 0, HomeFragment.class);
        report("3-home", desktop, "HOME");
        // The visitor stays on his desktop past the first talk timer of its resident NewsPushService (5 s, a java.util.Timer).
        Thread.sleep(6000);
        idle();

        // The visitor's chat and own pages are behind the login chooser (LoginUtils.isShowDialog); he stays on his page.
        openTab(desktop, R.id.lyChat, 0, HomeFragment.class, "4-chat", "HOME");
        next(desktop, ChooseLoginValidationActivity.class);
        openTab(desktop, R.id.lyFind, 2, FindFragment.class, "5-find", "FIND");
        openTab(desktop, R.id.lySelf, 2, FindFragment.class, "6-self", "FIND");
        next(desktop, ChooseLoginValidationActivity.class);
        openTab(desktop, R.id.lyHome, 0, HomeFragment.class, "7-home-again", "HOME");

        // The bar's "+" opens the gallery, to pick the photos to publish (the program ignores a tap within a second of
        // the last, Methods.isQuickClick, on the clock that each test starts anew: the user taps again a while later).
        JobTestSupport.await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            desktop.findViewById(R.id.lyAdd).performClick();
            return shadowOf(desktop).peekNextStartedActivity() != null;
        });
        idle();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next(desktop, GalleryActivity.class)).setup().get();
        idle();
        assertTrue(gallery.findViewById(R.id.gallery_btn_preview_done).isShown());
        report("8-gallery", gallery, null);
        assertNull(ShadowToast.getTextOfLatestToast()); // the desktop's services toast nothing
    }

    private static void openTab(NewDesktopActivity desktop, int tabId, int index, Class<?> page, String name,
                                String tab) throws IOException {
        desktop.findViewById(tabId).performClick();
        idle();
        assertTab(desktop, index, page);
        report(name, desktop, tab);
    }

    private static void assertTab(NewDesktopActivity desktop, int index, Class<?> page) {
        assertEquals(index, desktop.getCurSelectTab());
        assertNotNull(desktop.getTopFragment());
        assertEquals(page, desktop.getTopFragment().getClass());
        assertNotNull(desktop.getTopFragment().view);
        assertTrue(desktop.getTopFragment().view.isShown());
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With -Dstart.report=DIR: prints the screen's visible texts and writes DIR/name.png. */
    private static void report(String name, Activity activity, String tab) throws IOException {
        if (REPORT.isEmpty()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName()
                + (tab != null ? "  [tab " + tab + "]" : ""));
        for (String t : texts) {
            System.out.println("   " + t);
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(REPORT);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
