package com.obvadex.renren.android.publisher.photo.stamp.lib;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.drag;
import static com.obvadex.renren.android.JobTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Job 79: a sticker the operators published is added from the photo editor's category grid (four to a row, on a
 * 360×640 screen) through its group, drawn at its own size and place, without a toast; the sticker library, opened
 * from its icon, lists it (chart.getNewChartList), and another sticker downloaded there is added on the photo. A finger
 * drags a sticker and taps another's ✕; the editor hands on the photo with the sticker drawn where it was put.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampLibActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void job79_aPublishedStickerIsAddedFromItsGroupAndListed() throws Exception {
        MediaJobs.servers();
        PhotoEditApi stickers = PhotoEditApi.of(LocalServers.safe());
        long festival = stickers.publishCategory("节日");
        for (String name : new String[]{"春联", "鞭炮", "饺子", "元宵"}) {
            stickers.publishSticker(festival, name, LocalServers.legacy().keep(png(100, 100, Color.YELLOW), "png"));
        }
        stickers.publishSticker(festival, "红灯笼", LocalServers.legacy().keep(png(100, 100, Color.GREEN), "png"));
        stickers.publishSticker(festival, "福字", LocalServers.legacy().keep(png(100, 100, Color.RED), "png"));
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        // The photo editor's sticker tab: the category's grid four to a row, the second row's first sticker tapped
        // opens its group, tapped there it is added.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "job79_stamp.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(400, 300, Color.BLUE));
        }
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        photos.add(new PhotoInfoModel(1, photo.getPath()));
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).putExtra("photo_info_list", photos);
        Methods.fillUserData(toEdit); // as the publisher's preview opens the editor
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, toEdit).setup().get();
        View root = edit.getWindow().getDecorView();
        assertTrue(clickText(root, "贴纸"));
        await(() -> clickText(root, "节日"));
        GridView[] grid = new GridView[1];
        await(() -> (grid[0] = grid(root)) != null && grid[0].getChildCount() > 0);
        View first = grid[0].getChildAt(0), fifth = grid[0].getChildAt(4);
        Rect seen = new Rect();
        assertTrue(fifth != null && grid[0].getChildAt(3).getTop() == first.getTop() && fifth.getLeft() == first.getLeft()
                && fifth.getTop() > first.getTop() && fifth.getGlobalVisibleRect(seen) && seen.height() == fifth.getHeight());
        grid[0].performItemClick(fifth, 4, 4);
        await(() -> root.findViewById(R.id.stamp_gv) != null && ((GridView) root.findViewById(R.id.stamp_gv)).getCount() > 4);
        ((GridView) root.findViewById(R.id.stamp_gv)).performItemClick(null, 4, 4);
        StampViewContainer added = edit.findViewById(R.id.stamp_container);
        await(() -> StampEditView.getStampViewCount(added) == 1);
        // drawn as a part of the photo: its own size (30% of the photo's shorter side for a square one), centred
        Bitmap drawn = Bitmap.createBitmap(added.getWidth(), added.getHeight(), Bitmap.Config.ARGB_8888);
        added.draw(new Canvas(drawn));
        int green = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            green += drawn.getPixel(x, drawn.getHeight() / 2) == Color.GREEN ? 1 : 0;
        }
        assertEquals(0.3 * Math.min(added.getContainerWidth(), added.getContainerHeight()), green, 3);
        assertEquals(Color.GREEN, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // over the photo, which the preview shows centred
        assertEquals(edit.findViewById(R.id.image_preview_view).getWidth(), 2 * added.getLeft() + added.getWidth(), 1);
        // a finger drags it (the first touch closes the editor's guide)
        StampEditView lantern = (StampEditView) added.getChildAt(0);
        int[] at = new int[2];
        added.getLocationInWindow(at);
        float x = at[0] + lantern.getCenterPoint().x, y = at[1] + lantern.getCenterPoint().y;
        drag(root, 1, 1, 1, 1);
        drag(root, x, y, x - 80, y + 20);
        assertEquals(x - 80, at[0] + lantern.getCenterPoint().x, 1);
        assertEquals(y + 20, at[1] + lantern.getCenterPoint().y, 1);

        // the library opens from its icon in the panel; a sticker downloaded there is added on the photo
        View libraryIcon = root.findViewById(R.id.stamp_lib_iv);
        assertTrue(libraryIcon.isShown() && libraryIcon.getWidth() > 0 && libraryIcon.getHeight() > 0);
        libraryIcon.performClick();
        StampLibActivity library = Robolectric.buildActivity(StampLibActivity.class, next(edit, StampLibActivity.class)).setup().get();
        GridView hot = library.findViewById(R.id.hot_stamp_gv);
        await(() -> shows(hot.getAdapter(), "红灯笼") && shows(hot.getAdapter(), "福字") && LocalServers.legacy().calls().contains("chart.getInvalidList"));
        assertFalse(ShadowToast.showedToast("暂不支持此操作"));
        hot.getChildAt("福字".equals(((Stamp) hot.getAdapter().getItem(0)).name) ? 0 : 1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.limited_download).performClick(); // its preview's download
        await(() -> StampEditView.getStampViewCount(added) == 2 && library.isFinishing());
        added.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        assertEquals(Color.GREEN, drawn.getPixel((int) x - 80 - at[0], (int) y + 20 - at[1]));

        // the new one's ✕ deletes it; the other is handed on drawn into the photo where it was put
        float half = 0.15f * Math.min(added.getContainerWidth(), added.getContainerHeight());
        float crossX = at[0] + drawn.getWidth() / 2f + half, crossY = at[1] + drawn.getHeight() / 2f - half;
        drag(root, crossX, crossY, crossX, crossY);
        assertEquals(1, StampEditView.getStampViewCount(added));
        edit.findViewById(R.id.photo_edit_thumb_next).performClick();
        await(edit::isFinishing);
        ArrayList<PhotoInfoModel> handedOn = shadowOf(edit).getResultIntent().getParcelableArrayListExtra("photo_info_list");
        Bitmap published = BitmapFactory.decodeFile(handedOn.get(0).mPhotoPath);
        float scale = 400f / added.getContainerWidth();
        assertTrue(Color.green(published.getPixel((int) ((x - 80 - at[0]) * scale), (int) ((y + 20 - at[1]) * scale))) > 200);
        assertTrue(Color.blue(published.getPixel(200, 150)) > 200);
    }

    private static byte[] png(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The sticker tab's category grid in view. */
    private static GridView grid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof MiniStampGroupPageAdapter) {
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(ListAdapter adapter, String name) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((Stamp) adapter.getItem(i)).name)) {
                return true;
            }
        }
        return false;
    }
}
