/*
 * Tests the photo editor's sticker flows with native graphics against local stub servers. Stickers
 * and a font are published through PhotoEditApi, a user signs in, and PhotoEditActivity opens on a
 * generated PNG passed in photo_info_list. Touches go through the decor view by way of drag and
 * doubleTap. Results are checked by drawing the stamp container into a bitmap and by decoding the
 * photo returned in the result intent. The helper at turns a point in a sticker's own picture
 * pixels into window coordinates, ink finds the bounds of dark pixels, png builds test images, and
 * grid and clickText search the view tree. The shorter tests cover parsing a web page's sticker, a
 * saved-state recreation, a filter tab, a DAO round trip, a dialog and repeated composition.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.drag;
import static com.obvadex.renren.android.JobTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.publisher.photo.DiyStampFont;
import com.obvadex.renren.android.publisher.photo.PhotoDialog;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.publisher.photo.PhotoFilter;
import com.obvadex.renren.android.publisher.photo.PhotoFilterCategoryAdapter;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.publisher.photo.stamp.StampViewContainer;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampGroupPageAdapter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.PhotoEditApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A sticker the operators published is added from the photo editor's category grid (four to a row, on a
 * 360×640 screen) through its group, drawn at its own size and place, without a toast; the sticker library, opened
 * from its icon, lists it (chart.getNewChartList), and another sticker downloaded there is added on the photo. A finger
 * drags a sticker and taps another's ✕; the editor hands on the photo with the sticker drawn where it was put.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampLibActivityTest {

    /**
     * Runs once after every test in the class; the tests that need the servers start them
     * themselves.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * Runs after each test so that no test inherits a signed-in user.
     */
    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPublishedStickerIsAddedFromItsGroupAndListed() throws Exception {
        MediaJobs.servers();
        // Images are stored on the legacy server with keep, and what keep returns is passed to
        // publishSticker on the safe server's API.
        PhotoEditApi stickers = PhotoEditApi.of(LocalServers.safe());
        long festival = stickers.publishCategory("节日");
        // Four yellow stickers fill the first row of the four-column grid, so the green one
        // published next lands at index 4, the first item of the second row.
        for (String name : new String[]{"春联", "鞭炮", "饺子", "元宵"}) {
            stickers.publishSticker(festival, name, LocalServers.legacy().keep(png(100, 100, Color.YELLOW), "png"));
        }
        stickers.publishSticker(festival, "红灯笼", LocalServers.legacy().keep(png(100, 100, Color.GREEN), "png"));
        // Green and red are used for the two stickers the test follows, so drawn pixels show which
        // sticker is where.
        stickers.publishSticker(festival, "福字", LocalServers.legacy().keep(png(100, 100, Color.RED), "png"));
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // The photo editor's sticker tab: the category's grid four to a row, the second row's first sticker tapped
        // opens its group, tapped there it is added.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stamp.png");
        // A 400×300 blue photo. The final scale of 400f and the centre pixel (200, 150) both
        // depend on these dimensions.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(400, 300, Color.BLUE));
        }
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        photos.add(new PhotoInfoModel(1, photo.getPath()));
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).putExtra("photo_info_list", photos);
        Methods.fillUserData(toEdit); // as the publisher's preview opens the editor
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, toEdit).setup().get();
        View root = edit.getWindow().getDecorView();
        // clickText returns false when nothing matches, so the sticker tab has to be on screen
        // already; the category tab loads later, hence the wait that follows.
        assertTrue(clickText(root, "贴纸"));
        await(() -> clickText(root, "节日"));
        GridView[] grid = new GridView[1];
        // The one-element array lets the lambda hand the grid it finds back to the test.
        await(() -> (grid[0] = grid(root)) != null && grid[0].getChildCount() > 0);
        View first = grid[0].getChildAt(0), fifth = grid[0].getChildAt(4);
        Rect seen = new Rect();
        // Checks four items to a row: index 3 sits on index 0's row, index 4 starts the next row
        // under index 0, and index 4 is fully visible, with its visible height equal to its full
        // height.
        assertTrue(fifth != null && grid[0].getChildAt(3).getTop() == first.getTop() && fifth.getLeft() == first.getLeft()
                && fifth.getTop() > first.getTop() && fifth.getGlobalVisibleRect(seen) && seen.height() == fifth.getHeight());
        // Index 4 is the green sticker, given the order in which the stickers were published.
        grid[0].performItemClick(fifth, 4, 4);
        // The group's grid must hold more than four items before position 4 is clicked with a null
        // view; this assumes the group keeps the publishing order.
        await(() -> root.findViewById(R.id.stamp_gv) != null && ((GridView) root.findViewById(R.id.stamp_gv)).getCount() > 4);
        ((GridView) root.findViewById(R.id.stamp_gv)).performItemClick(null, 4, 4);
        StampViewContainer added = edit.findViewById(R.id.stamp_container);
        // Adding the sticker is asynchronous, so the test waits for it to appear.
        await(() -> StampEditView.getStampViewCount(added) == 1);
        // drawn as a part of the photo: its own size (30% of the photo's shorter side for a square one), centred
        Bitmap drawn = Bitmap.createBitmap(added.getWidth(), added.getHeight(), Bitmap.Config.ARGB_8888);
        added.draw(new Canvas(drawn));
        // Counts the green pixels along the middle row, which for a square sticker is its width.
        // For example, a 360×270 container would expect 0.3 × 270 = 81 pixels, give or take 3.
        int green = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            green += drawn.getPixel(x, drawn.getHeight() / 2) == Color.GREEN ? 1 : 0;
        }
        assertEquals(0.3 * Math.min(added.getContainerWidth(), added.getContainerHeight()), green, 3);
        // A green centre pixel shows the sticker is placed centred in the container.
        assertEquals(Color.GREEN, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // over the photo, which the preview shows centred
        assertEquals(edit.findViewById(R.id.image_preview_view).getWidth(), 2 * added.getLeft() + added.getWidth(), 1);
        // a finger drags it (the first touch closes the editor's guide)
        StampEditView lantern = (StampEditView) added.getChildAt(0);
        // The container's window position is added to the sticker's centre, which is in container
        // coordinates, to get a touch point in the window.
        int[] at = new int[2];
        added.getLocationInWindow(at);
        float x = at[0] + lantern.getCenterPoint().x, y = at[1] + lantern.getCenterPoint().y;
        // A zero-length drag at (1, 1) is a plain tap in the corner, well away from the sticker.
        drag(root, 1, 1, 1, 1);
        // Drags 80 px left and 20 px down; the two checks that follow require the centre to follow
        // within 1 px.
        drag(root, x, y, x - 80, y + 20);
        assertEquals(x - 80, at[0] + lantern.getCenterPoint().x, 1);
        assertEquals(y + 20, at[1] + lantern.getCenterPoint().y, 1);
        doubleTap(root, x - 80, y + 20); // a sticker without words opens no words row
        // The words row is the stamp_edit_ll layout; it must stay hidden for a sticker that has no
        // words.
        assertFalse(root.findViewById(R.id.stamp_edit_ll).isShown());

        // the library opens from its icon in the panel; a sticker downloaded there is added on the photo
        View libraryIcon = root.findViewById(R.id.stamp_lib_iv);
        // performClick works on any view, so these checks make sure the icon is also a real,
        // visible tap target.
        assertTrue(libraryIcon.isShown() && libraryIcon.getWidth() > 0 && libraryIcon.getHeight() > 0);
        libraryIcon.performClick();
        // The library screen is built from the intent the editor fired for it.
        StampLibActivity library = Robolectric.buildActivity(StampLibActivity.class, next(edit, StampLibActivity.class)).setup().get();
        GridView hot = library.findViewById(R.id.hot_stamp_gv);
        // Waits until both published stickers are listed and the legacy server has received a
        // chart.getInvalidList call.
        await(() -> shows(hot.getAdapter(), "红灯笼") && shows(hot.getAdapter(), "福字") && LocalServers.legacy().calls().contains("chart.getInvalidList"));
        assertFalse(ShadowToast.showedToast("暂不支持此操作"));
        assertEquals(hot.getChildAt(0).getTop(), hot.getChildAt(1).getTop()); // side by side, as 主题 lays them
        // Picks whichever of the first two cells holds 福字, since the test does not fix their
        // order.
        hot.getChildAt("福字".equals(((Stamp) hot.getAdapter().getItem(0)).name) ? 0 : 1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > root.getWidth() / 2); // not a strip
        ShadowDialog.getLatestDialog().findViewById(R.id.limited_download).performClick(); // its preview's download
        // Downloading the sticker should both add a second sticker to the container and close the
        // library.
        await(() -> StampEditView.getStampViewCount(added) == 2 && library.isFinishing());
        added.draw(new Canvas(drawn));
        // The new red sticker is drawn centred, over where the green one started; the next check
        // finds green still at the spot it was dragged to.
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // Subtracting the container's window position turns the drag target back into bitmap
        // coordinates.
        assertEquals(Color.GREEN, drawn.getPixel((int) x - 80 - at[0], (int) y + 20 - at[1]));

        // the new one's ✕ deletes it; the other is handed on drawn into the photo where it was put
        float half = 0.15f * Math.min(added.getContainerWidth(), added.getContainerHeight());
        // The ✕ is taken to be the top-right corner of the new sticker's frame: half of its 30%
        // size to the right of and above the container's centre. A zero-length drag there is a
        // tap.
        float crossX = at[0] + drawn.getWidth() / 2f + half, crossY = at[1] + drawn.getHeight() / 2f - half;
        drag(root, crossX, crossY, crossX, crossY);
        assertEquals(1, StampEditView.getStampViewCount(added));
        // Tapping next hands the edited photo on and finishes the editor.
        edit.findViewById(R.id.photo_edit_thumb_next).performClick();
        await(edit::isFinishing);
        ArrayList<PhotoInfoModel> handedOn = shadowOf(edit).getResultIntent().getParcelableArrayListExtra("photo_info_list");
        Bitmap published = BitmapFactory.decodeFile(handedOn.get(0).mPhotoPath);
        // Scales container pixels to the 400-px-wide photo; a 360-px container, for example, gives
        // about 1.11.
        float scale = 400f / added.getContainerWidth();
        // The green sticker must be drawn into the saved photo at the point it was dragged to.
        assertTrue(Color.green(published.getPixel((int) ((x - 80 - at[0]) * scale), (int) ((y + 20 - at[1]) * scale))) > 200);
        // (200, 150) is the photo's centre, where the deleted red sticker sat; strong blue there
        // means neither sticker was drawn at that point.
        assertTrue(Color.blue(published.getPixel(200, 150)) > 200);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void wordsStickersKeepTheirOwnWordsAndAreMirroredByTheirCorner() throws Exception {
        MediaJobs.servers();
        PhotoEditApi stickers = PhotoEditApi.of(LocalServers.safe());
        long words = stickers.publishCategory("文字");
        // Each picture is 200×100, cyan on its left half and yellow on its right. The mirror
        // checks later tell the sides apart by these two colours.
        for (String name : new String[]{"便签", "横幅"}) { // a 160x60 words box
            stickers.publishWordsSticker(words, name, LocalServers.legacy().keep(png(200, 100, Color.YELLOW, Color.CYAN), "png"),
                    20, 20, 10, "默认", "#000000");
        }
        // Keeps font 1 together with a 90×30 grey preview. The font bytes are read from the
        // machine's file system, so the test needs that file to be present.
        stickers.keepFont(1, "ttf", Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")),
                png(90, 30, Color.GRAY));
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "words.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 800-px-wide photo; the later scale of 800f depends on this width.
            out.write(png(800, 600, Color.BLUE));
        }
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        photos.add(new PhotoInfoModel(1, photo.getPath()));
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).putExtra("photo_info_list", photos);
        Methods.fillUserData(toEdit);
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, toEdit).setup().get();
        View root = edit.getWindow().getDecorView();
        assertTrue(clickText(root, "贴纸"));
        await(() -> clickText(root, "文字"));
        GridView[] grid = new GridView[1];
        await(() -> (grid[0] = grid(root)) != null && grid[0].getChildCount() > 0);
        StampViewContainer added = edit.findViewById(R.id.stamp_container);
        drag(root, 1, 1, 1, 1); // the editor's guide
        StampEditView[] views = new StampEditView[2];
        for (int i = 0; i < 2; i++) { // from the group's list, the first is put on the left, the second on the right
            // Each pass reopens the group from the category grid's first item.
            grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
            // The group must list exactly the two words stickers before position i is clicked.
            await(() -> root.findViewById(R.id.stamp_gv) != null && ((GridView) root.findViewById(R.id.stamp_gv)).getCount() == 2);
            ((GridView) root.findViewById(R.id.stamp_gv)).performItemClick(null, i, i);
            int n = i + 1;
            // n is copied for the lambda. The test also waits for layout to settle so that the
            // positions read next are stable.
            await(() -> StampEditView.getStampViewCount(added) == n && !root.isLayoutRequested());
            // The sticker just added is the editable one.
            views[i] = StampEditView.getEditableStampView(added);
            PointF c = at(views[i], 0, 0);
            // Moves the first sticker a quarter of the container's width to the left and the
            // second a quarter to the right, so their words boxes do not overlap.
            drag(root, c.x, c.y, c.x + (i == 0 ? -0.25f : 0.25f) * added.getWidth(), c.y);
        }
        // each, tapped and double tapped, typed with its own words through the keyboard; the second in the font
        // downloaded from the operator
        EditText box = edit.findViewById(R.id.stamp_et);
        String[] typed = {"晚安", "春日野餐"};
        for (int i = 0; i < 2; i++) {
            PointF c = at(views[i], 0, 0);
            // A tap first selects the sticker. Layout can shift as it does, so its point is read
            // again before the double tap.
            drag(root, c.x, c.y, c.x, c.y);
            await(() -> !root.isLayoutRequested());
            c = at(views[i], 0, 0);
            doubleTap(root, c.x, c.y);
            assertTrue(root.findViewById(R.id.stamp_edit_ll).isShown());
            // The row starts with the default words given when the sticker was published.
            assertEquals("默认", box.getText().toString());
            // Text goes in through an InputConnection, as keys from a keyboard would.
            InputConnection keyboard = box.onCreateInputConnection(new EditorInfo());
            // Selecting all the text first makes the commit replace the default words instead of
            // adding to them.
            keyboard.setSelection(0, box.length());
            keyboard.commitText(typed[i], 1);
            AdapterView<?> fonts = edit.findViewById(R.id.diy_stamp_font_lv);
            if (i == 1) {
                // The first tap on font 1 opens its download dialog; after the download, a second
                // tap applies the font.
                fonts.performItemClick(null, 1, 1);
                await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().findViewById(R.id.limited_download).performClick();
                // Progress is read from the static DiyStampFont values and reaches 100 when the
                // download is done.
                await(() -> DiyStampFont.values()[1].progress == 100);
                fonts.performItemClick(null, 1, 1);
                // Tapping font 1 again is what sets fontPosition; the download alone does not.
                assertEquals(1, views[1].getStamp().fontPosition);
            }
            edit.findViewById(R.id.edit_done_btn).performClick();
            // 完成 (done) closes the words row.
            assertFalse(root.findViewById(R.id.stamp_edit_ll).isShown());
        }
        // the row opened on the first again, the second tapped with it open: the row closes as on 完成; the second
        // double tapped, and then the first with the second's row open, each opens it with its own words and takes
        // the keys typed
        await(() -> !root.isLayoutRequested()); // the photo is laid out larger as the row closes
        PointF a = at(views[0], 0, 0);
        drag(root, a.x, a.y, a.x, a.y); // and smaller as the first, tapped, shows its group
        await(() -> !root.isLayoutRequested());
        a = at(views[0], 0, 0);
        doubleTap(root, a.x, a.y);
        await(() -> !root.isLayoutRequested());
        PointF b = at(views[1], 0, 0);
        drag(root, b.x, b.y, b.x, b.y);
        // Tapping the second sticker while the first one's row is open makes the second editable
        // and closes the row.
        await(() -> StampEditView.getEditableStampView(added) == views[1] && !root.isLayoutRequested());
        assertFalse(root.findViewById(R.id.stamp_edit_ll).isShown());
        String[] more = {"?", "!"};
        // The second sticker first and then the first, each double tapped while the other's row is
        // open.
        for (int i : new int[]{1, 0}) {
            PointF c = at(views[i], 0, 0);
            doubleTap(root, c.x, c.y);
            assertTrue(StampEditView.getEditableStampView(added) == views[i] && root.findViewById(R.id.stamp_edit_ll).isShown());
            // The row must show the words of the sticker just opened, not those of the one before.
            assertEquals(typed[i], box.getText().toString());
            // Committing without a selection adds text. The final checks show that the text lands
            // at the end of each sticker's words.
            box.onCreateInputConnection(new EditorInfo()).commitText(more[i], 1);
            await(() -> !root.isLayoutRequested());
        }
        edit.findViewById(R.id.edit_done_btn).performClick();
        assertEquals("晚安?", views[0].getStamp().editDiyStr);
        assertEquals("春日野餐!", views[1].getStamp().editDiyStr);

        // the first one's mirror corner (its frame's top left) mirrors it at once; a second touch turns it back
        PointF c = at(views[0], 0, 0);
        drag(root, c.x, c.y, c.x, c.y); // tapped, it is the one edited
        await(() -> !root.isLayoutRequested());
        Bitmap drawn = Bitmap.createBitmap(added.getWidth(), added.getHeight(), Bitmap.Config.ARGB_8888);
        // Taps the corner three times. Before any tap the sampled point is cyan, and each tap
        // flips it, so the colours read yellow, cyan, yellow and the sticker ends mirrored.
        for (int color : new int[]{Color.YELLOW, Color.CYAN, Color.YELLOW}) {
            // (-100, -50) is the top-left corner of the 200×100 picture, in unmirrored picture
            // pixels.
            PointF corner = at(views[0], -100, -50);
            drag(root, corner.x, corner.y, corner.x, corner.y);
            added.draw(new Canvas(drawn));
            // This point is 80 picture pixels left of the centre, in the cyan left half while the
            // sticker is not mirrored.
            PointF seen = at(views[0], -80, 0);
            int[] in = new int[2];
            added.getLocationInWindow(in);
            // The window point is turned into bitmap coordinates by subtracting the container's
            // window position.
            assertEquals(color, drawn.getPixel((int) seen.x - in[0], (int) seen.y - in[1]));
        }
        // handed on: the first mirrored, the second not, each with its words where and as large as on screen (drawn
        // with no frame, a touch beside the stickers)
        PointF beside = at(views[0], 0, 120);
        drag(root, beside.x, beside.y, beside.x, beside.y);
        // This drawing, with no frame shown, is kept to compare the words' position and size with
        // the saved photo.
        added.draw(new Canvas(drawn));
        edit.findViewById(R.id.photo_edit_thumb_next).performClick();
        await(edit::isFinishing);
        ArrayList<PhotoInfoModel> handedOn = shadowOf(edit).getResultIntent().getParcelableArrayListExtra("photo_info_list");
        Bitmap published = BitmapFactory.decodeFile(handedOn.get(0).mPhotoPath);
        // Maps container pixels to the 800-px photo; a 400-px container, for example, gives 2.
        float scale = 800f / added.getWidth();
        for (int i = 0; i < 2; i++) { // the sticker's words box in the container
            // s is the sticker's picture-to-screen scale, and ±80 and ±30 are half of the 160×60
            // words box.
            float s = views[i].getImageScale();
            Rect onScreen = new Rect((int) (views[i].getCenterPoint().x - 80 * s), (int) (views[i].getCenterPoint().y - 30 * s),
                    (int) (views[i].getCenterPoint().x + 80 * s), (int) (views[i].getCenterPoint().y + 30 * s));
            // Samples the left edge of the words box. The mirrored first sticker shows yellow
            // there (red near 255), and the second shows cyan (red near 0).
            int pixel = published.getPixel((int) (onScreen.left * scale), (int) (onScreen.centerY() * scale));
            assertTrue(i == 0 ? Color.red(pixel) > 200 : Color.red(pixel) < 50);
            // The dark bounds of the words are found in the saved photo and on screen. Their
            // vertical centre and height must agree within 2 screen pixels, scaled.
            Rect inPhoto = ink(published, new Rect((int) (onScreen.left * scale), (int) (onScreen.top * scale),
                    (int) (onScreen.right * scale), (int) (onScreen.bottom * scale)));
            onScreen = ink(drawn, onScreen);
            assertEquals(onScreen.centerY() * scale, inPhoto.centerY(), 2 * scale);
            assertEquals(onScreen.height() * scale, inPhoto.height(), 2 * scale);
        }
    }

    @Test
    public void aStickerHandedOverByAWebPageIsReadWithItsOwnName() {
        // A web page's photo upload hands its sticker over URL-encoded, as it does the tag name, with no prize value.
        HashMap<String, String> sent = new HashMap<>();
        sent.put("id", "7");
        sent.put("chart_name", "%E7%A6%8F%E5%AD%97");
        sent.put("main_url", "http%3A%2F%2Fimg.example%2Ffu.png");
        sent.put("with_prize", "");
        // The parser is given a null argument and the map as a web page's upload sends it, with an
        // empty with_prize.
        Stamp stamp = new StampPaser(null).parseStampFromH5(sent);
        // The name and the address come back percent-decoded, as the checks expect.
        assertEquals("福字", stamp.name);
        assertEquals("http://img.example/fu.png", stamp.mainUrl);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theEditorStillShowsItsPhotoWhenRecreatedFromSavedState() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recreated.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(400, 300, Color.BLUE));
        }
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        photos.add(new PhotoInfoModel(1, photo.getPath()));
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).putExtra("photo_info_list", photos);
        Methods.fillUserData(toEdit);
        ActivityController<PhotoEditActivity> first = Robolectric.buildActivity(PhotoEditActivity.class, toEdit).setup();
        Bundle state = new Bundle();
        // Saves state and tears the activity down in the order Android uses before a process is
        // killed.
        first.pause().saveInstanceState(state).stop().destroy();
        // the process was killed in the background: the editor comes back with its intent and its saved state
        PhotoEditActivity again = Robolectric.buildActivity(PhotoEditActivity.class, toEdit).setup(state).get();
        ImageView preview = again.findViewById(R.id.image_preview_view);
        // The preview must hold a bitmap, and its blue centre shows it is the photo from the
        // intent.
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aFilterOfTheLastCategoryLightsThatCategorysTab() {
        PhotoFilterCategoryAdapter tabs = new PhotoFilterCategoryAdapter(RuntimeEnvironment.getApplication(), true);
        // YEARS is expected to belong to the last category, so its tab becomes the selected
        // position.
        tabs.setSelectedFilter(PhotoFilter.YEARS);
        int last = tabs.getCount() - 1;
        assertEquals(last, tabs.getSelectedPosition());
        // A new HListView serves only as the parent for building the tab's view.
        TextView tab = (TextView) tabs.getView(last, null, new HListView(RuntimeEnvironment.getApplication()));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.photo_filter_position_text_selected),
                tab.getCurrentTextColor());
    }

    @Test
    public void aSavedStickerIsLoadedWithItsGroupCategoryAndBirthdayFlag() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "birthday.png");
        // The file has to exist for the stamp's local path; createNewFile returns false if it
        // already did, which fails the test.
        assertTrue(file.createNewFile());
        Stamp stamp = new Stamp();
        stamp.id = "8";
        stamp.localPath = file.getPath();
        stamp.groupId = 5;
        stamp.categoryId = 6;
        stamp.withBirthday = 1;
        com.obvadex.renren.android.dao.StampDAO dao = new com.obvadex.renren.android.dao.StampDAO();
        dao.insertStamp(RuntimeEnvironment.getApplication(), stamp);
        // The test relies on the stamp it inserted being the first one read back.
        Stamp back = dao.getStamps(RuntimeEnvironment.getApplication()).get(0);
        assertEquals(5, back.groupId);
        assertEquals(6, back.categoryId);
        assertEquals(1, back.withBirthday);
    }

    @Test
    public void aStickersDialogShowsItsDesigner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoDialog dialog = new PhotoDialog.Builder(activity).setTitle("春联", -1).setContent("新年贴纸", -1)
                .setDesigner("", "林晓", -1).create();
        dialog.show();
        // The designer row must be shown when a designer name is set.
        assertTrue(dialog.findViewById(R.id.designer_layout).isShown());
        assertEquals("林晓", ((TextView) dialog.findViewById(R.id.designer_name)).getText().toString());
    }

    @Test
    public void aMirroredWordsStickerKeepsItsWordsInPlaceEachTimeThePhotoIsComposed() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "composed.png");
        Files.write(photo.toPath(), png(400, 300, Color.BLUE));
        Files.write(Paths.get(photo.getPath() + "_random"), png(400, 300, Color.BLUE)); // as the photo's save keeps it
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.png");
        Files.write(note.toPath(), png(100, 50, Color.YELLOW));
        Stamp stamp = new Stamp();
        stamp.id = "9";
        stamp.name = "便签";
        stamp.localPath = note.getPath();
        stamp.withDiy = 1;
        stamp.editDiyStr = "Hi";
        stamp.wordHorizontal = 10;
        stamp.wordVertical = 10;
        stamp.editMirror = true;
        // put at (100, 100) in an editor as wide as the photo, as the photo's save leaves the matrices
        stamp.mMatrixValues = new float[]{-1, 0, 200, 0, 1, 100, 0, 0, 1};
        // The unmirrored matrix moves the sticker to (100, 100) at scale 1. The mirrored one flips
        // x and shifts it by 200, which is 100 plus the picture's 100-px width, so both cover x
        // from 100 to 200.
        stamp.unMirrorMatrixValues = new float[]{1, 0, 100, 0, 1, 100, 0, 0, 1};
        ArrayList<Stamp> stamps = new ArrayList<>();
        stamps.add(stamp);
        for (int i = 0; i < 2; i++) { // composed again, as a retried upload does
            // Each pass composes the photo with RandomStampUtil.getRandomPath and decodes the
            // result.
            Bitmap composed = BitmapFactory.decodeFile(RandomStampUtil.getRandomPath(photo.getPath(), stamps));
            // The sticker's area, (100, 100) to (200, 150), must contain dark pixels (the words)
            // on every pass.
            assertFalse(ink(composed, new Rect(100, 100, 200, 150)).isEmpty());
        }
    }

    /** The point of the sticker (dx, dy from its centre in its picture's pixels, unmirrored) in the window. */
    private static PointF at(StampEditView sticker, float dx, float dy) {
        // Starts from the window position of the sticker's parent, the container, then adds the
        // sticker's centre and the offset times the image scale. For example, a container at (0,
        // 100), a centre at (180, 150), a scale of 0.5 and dx = -100 give x = 0 + 180 - 50 = 130.
        int[] in = new int[2];
        ((View) sticker.getParent()).getLocationInWindow(in);
        float s = sticker.getImageScale();
        return new PointF(in[0] + sticker.getCenterPoint().x + dx * s, in[1] + sticker.getCenterPoint().y + dy * s);
    }

    /** A double tap of a finger through the window. */
    private static void doubleTap(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The down time is t for the first tap and t + 100 for the second, and the events fall
            // 0, 50, 100 and 150 ms after t, so both taps are close enough together to count as a
            // double tap.
            MotionEvent event = MotionEvent.obtain(t + (i / 2) * 100, t + i * 50, actions[i], x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets work posted by the taps run before the caller's checks.
        JobTestSupport.idle();
    }

    /** The bounds of the dark (words) pixels of the bitmap in r. */
    private static Rect ink(Bitmap b, Rect r) {
        // Starts inverted, so the first dark pixel sets all four sides. If no pixel is dark it
        // stays inverted and Rect.isEmpty is true, which the composition test relies on. right and
        // bottom hold the largest x and y that are dark, not one past them.
        Rect ink = new Rect(r.right, r.bottom, r.left, r.top);
        for (int x = r.left; x < r.right; x++) {
            for (int y = r.top; y < r.bottom; y++) {
                int p = b.getPixel(x, y);
                // A pixel is dark when its channels sum to less than 200. Black, at 0, counts;
                // pure blue, at 255, and the yellow, cyan and grey pictures do not.
                if (Color.red(p) + Color.green(p) + Color.blue(p) < 200) {
                    ink.set(Math.min(ink.left, x), Math.min(ink.top, y), Math.max(ink.right, x), Math.max(ink.bottom, y));
                }
            }
        }
        return ink;
    }

    /** A picture of the first colour, its left half of the second if given. */
    private static byte[] png(int w, int h, int... colors) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // At least one colour is required, or colors[0] throws.
        b.eraseColor(colors[0]);
        // The loop condition checks the number of colours, so a single colour skips the split.
        for (int x = 0; colors.length > 1 && x < w / 2; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, colors[1]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The sticker tab's category grid in view. */
    private static GridView grid(View view) {
        // Searches depth first and returns the first grid with the sticker-group adapter that is
        // visible on screen, so grids on hidden pages are skipped.
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof MiniStampGroupPageAdapter
                && view.getGlobalVisibleRect(new Rect())) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) view).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /** Taps the shown view (or list row) that reads text. */
    private static boolean clickText(View view, String text) {
        // Walks up from a matching visible TextView until it reaches a clickable view or a direct
        // child of an AdapterView. For a list row it performs an item click, so item listeners
        // fire; otherwise it performs a plain click.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            View v = view;
            while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            if (v != null && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                return list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            }
            return v != null && v.performClick();
        }
        // Searches the children depth first and stops at the first successful click.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(ListAdapter adapter, String name) {
        // A null adapter gives false, so an await keeps polling until the grid has one. Every item
        // is cast to Stamp.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((Stamp) adapter.getItem(i)).name)) {
                return true;
            }
        }
        return false;
    }
}
