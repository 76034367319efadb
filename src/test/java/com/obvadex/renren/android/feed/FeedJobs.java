package com.obvadex.renren.android.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.safe.SafeServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the feed, comment, search and notice job tests share: the servers of stubs/ (started once:
 * the program reads their addresses into constants once per run), users of their own, a signed-in
 * user as the login leaves it, waiting for answers, and the texts a screen shows.
 */
public final class FeedJobs {

    private FeedJobs() {
    }

    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    public static SafeServer.Account user(int uid, String name) {
        SafeServer.Account account = LocalServers.safe().account(uid);
        return account != null ? account : LocalServers.safe().addAccount(uid, name, "pw" + uid, null, null);
    }

    /** uid signed in through the program's own login, as the login screen does. */
    public static void signIn(int uid) throws Exception {
        JobTestSupport.signIn(String.valueOf(uid), LocalServers.safe().account(uid).password);
    }

    public static void signOut() {
        JobTestSupport.signOut();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (answers come from the servers' threads), at most 30 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Draws the page a few times while the clock runs, as the host's frames do: the program's fragment stack
     * (StackLayout) starts a page's work when its enter animation ends, at a draw. Answers the last frame (its pixels
     * under native graphics).
     */
    public static android.graphics.Bitmap draw(android.app.Activity page) throws InterruptedException {
        View decor = page.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            decor.draw(new android.graphics.Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return bitmap;
    }

    /** Clicks the view showing text (or its nearest clickable parent), as a tap on it does. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Takes back the comment that a legacy comment page (its CommentAdapter rows) shows as text, as a user does: a long
     * press on its row, 删除 in the menu, 确认 in the question.
     */
    public static void deleteComment(android.app.Activity page, String text) {
        View shown = null;
        for (AbsListView list : lists(page.getWindow().getDecorView(), new ArrayList<AbsListView>())) {
            for (int i = 0; shown == null && i < list.getAdapter().getCount(); i++) {
                shown = find(list.getAdapter().getView(i, null, list), text);
            }
        }
        assertTrue("no comment shows " + text, shown != null);
        while (shown.getId() != com.obvadex.renren.android.R.id.comment_layout) {
            shown = (View) shown.getParent(); // the row's comment_layout takes the long press
        }
        shown.performLongClick();
        idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.ListView) menu.findViewById(com.obvadex.renren.android.R.id.renren_dialog_list_view)).performItemClick(null, 1, 1);
        idle();
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
    }

    private static List<AbsListView> lists(View view, List<AbsListView> found) {
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            found.add((AbsListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The spanned text of the visible text view under view that reads text (null: none). */
    public static android.text.Spanned spanned(View view, String text) {
        View found = find(view, text);
        return found == null ? null : (android.text.Spanned) ((TextView) found).getText();
    }

    /** The view drawn as the screen draws it: the colour at its centre. */
    public static int centre(View view) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The colour at the middle of an emoticon's picture. */
    public static int centre(android.text.style.ImageSpan face) {
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) face.getDrawable()).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible views under view, list rows included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
