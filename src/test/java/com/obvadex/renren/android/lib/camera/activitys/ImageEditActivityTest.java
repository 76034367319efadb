package com.obvadex.renren.android.lib.camera.activitys;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.drag;
import static com.obvadex.renren.android.JobTestSupport.idle;
import static com.obvadex.renren.android.JobTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.views.ClipWindowView;
import com.obvadex.renren.android.lib.camera.views.ImageEditAddStickerTextDialog;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;
import com.obvadex.renren.android.lib.camera.views.ImageTagView;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.photo.RenrenPhotoView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputPublisherImageViewActivity;
import com.obvadex.renren.android.publisher.photo.PhotoAddTagActivity;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.publisher.photo.PhotoSaveService;
import com.obvadex.renren.android.publisher.photo.PhotoTagActivity;
import com.obvadex.renren.android.publisher.photo.TagManager;
import com.obvadex.renren.android.publisher.photo.cropper.CropImageView;
import com.obvadex.stub.LocalServers;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The picture editor shows the photo, adds a text, draws a stroke begun outside it, takes a server's filter and adds a
 * tag whose label reads whole; the publisher's one-photo editor has back and 完成, and 完成 hands the edited photo on
 * through the tag step, whose tags lie where the finger put them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void photoIsEditedWithTextStrokeAndFilter() throws Exception {
        ImageEditActivity edit = editorOf(redPhoto());
        ImageEditView picture = edit.findViewById(R.id.iev_image_edit_preview);
        await(() -> picture.getSourceBitmap() != null);

        // The photo shows in the middle of the screen.
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertEquals(Color.RED, screen(edit).getPixel(at[0] + picture.getWidth() / 2, at[1] + picture.getHeight() / 2));

        // The text tool's dialog opens; its text is added onto the picture.
        click(edit, R.id.tv_image_edit_bottom_common_text);
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(text instanceof ImageEditAddStickerTextDialog);
        idle();
        ((EditText) text.findViewById(R.id.et_dialog_image_edit_add_sticker_text)).setText("好天气");
        text.findViewById(R.id.iv_dialog_image_edit_add_sticker_text_save).performClick();
        idle();
        assertTrue(holds(picture, ImgStickerTextView.class));

        // A stroke begun above the photo draws from where it enters the photo.
        click(edit, R.id.tv_image_edit_bottom_common_paint);
        float x = picture.getWidth() / 2f;
        touch(picture, MotionEvent.ACTION_DOWN, x, 2);
        touch(picture, MotionEvent.ACTION_MOVE, x, picture.getHeight() / 2f);
        touch(picture, MotionEvent.ACTION_MOVE, x + 30, picture.getHeight() / 2f + 20);
        touch(picture, MotionEvent.ACTION_UP, x + 30, picture.getHeight() / 2f + 20);
        assertTrue(edit.findViewById(R.id.iv_image_edit_bottom_paint_reset).isSelected()); // a stroke to undo
        click(edit, R.id.iv_image_edit_bottom_paint_save);

        // The filter screen lists the filters the server serves; one is chosen and saved back to the editor.
        ImageEditManager.getInstance().filterInfoList = null; // as on a first start: the list is fetched
        click(edit, R.id.tv_image_edit_bottom_common_filter);
        Intent toFilter = next(edit, ImageFilterActivity.class);
        ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, toFilter).setup().get();
        RecyclerView filters = filter.findViewById(R.id.rcv_image_filter_list);
        await(() -> filters.getAdapter().getItemCount() == 34);
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 200);
        filters.getChildAt(1).performClick();
        assertEquals("穆穆", JobTestSupport.text(filter, R.id.tv_image_filter_filter_name).replace("-", "").trim());
        click(filter, R.id.iv_image_filter_save);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(edit).receiveResult(toFilter, Activity.RESULT_OK, null);
        assertTrue(picture.getSourceBitmap() != null);

        // A tag tapped onto the photo shows its words on a label they stand out from (contrast 4.5:1, the WCAG bar).
        click(edit, R.id.tv_image_edit_bottom_common_tag);
        touch(picture, MotionEvent.ACTION_DOWN, x / 4, picture.getHeight() / 2f); // beside the text
        touch(picture, MotionEvent.ACTION_UP, x / 4, picture.getHeight() / 2f);
        idle(); // the dot is drawn before the words are typed
        View tagDialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) tagDialog.findViewById(R.id.et_edit_image_add_tag)).setText("海边");
        tagDialog.findViewById(R.id.tv_edit_image_add_tag_confirm).performClick();
        idle();
        ImageTagView tag = picture.getImageTagViewList().get(0);
        TextView label = (TextView) tag.getChildAt(tag.getChildCount() - 1);
        assertEquals("海边", label.getText().toString());
        idle();
        assertTrue(label.getWidth() >= label.getPaint().measureText("海边") + label.getTotalPaddingLeft() + label.getTotalPaddingRight());
        int[] labelAt = new int[2];
        label.getLocationInWindow(labelAt);
        float back = Color.luminance(screen(edit).getPixel(labelAt[0] + 2, labelAt[1] + 2));
        float words = Color.luminance(label.getCurrentTextColor());
        assertTrue((Math.max(back, words) + 0.05f) / (Math.min(back, words) + 0.05f) >= 4.5f);
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void onePhotoEditorHandsTheEditedPhotoOn() throws Exception {
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        PhotoInfoModel photo = new PhotoInfoModel();
        photo.mPhotoPath = photo.mOriginPhotoPath = greenCornerPhoto().getPath();
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        photos.add(photo);
        // The publisher's photo opens its preview (InputPublisherFragment.fillData), whose title bar has back.
        Intent toPreview = new Intent(RuntimeEnvironment.getApplication(), InputPublisherImageViewActivity.class)
                .putExtra("upload_photo_preview_from_key", "InputPublisherFragment").putExtra("photo_info_list", photos)
                .putExtra("upload_from", 16).putExtra("need_photo_effect", true).putExtra("need_photo_tag", true)
                .putExtra("request_code", 101);
        InputPublisherImageViewActivity preview = Robolectric.buildActivity(InputPublisherImageViewActivity.class, toPreview).setup().get();
        assertEquals(1, icons(preview.findViewById(R.id.photo_preview_title_bar)).size());
        click(preview, R.id.photo_filter_icon);
        Intent toEdit = next(preview, PhotoEditActivity.class);
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, toEdit).setup().get();
        List<ImageView> bar = icons(edit.findViewById(R.id.photo_edit_title_bar)); // back and 完成
        assertEquals(2, bar.size());

        // 涂抹's mosaic pen: the strokes' view lies over the photo, which stays in view.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.photo_edit_tab)).getChildAt(0);
        tabs.getChildAt(5).performClick();
        click(edit, R.id.smear_mosaic_pen_view);
        RectF shown = overPhoto(edit, R.id.smear_touch_view);
        int under = screen(edit).getPixel((int) (shown.right - 2), (int) (shown.bottom - 2)); // dimmed by the guide
        assertTrue(Color.red(under) > 0 && Color.green(under) == 0);
        click(edit, R.id.photo_edit_second_cancel);

        // 裁剪: a pending turn shows at once, 取消 shows the photo again, and so does the back key, after which a finger
        // opens 裁剪 again; the 3:4 frame, as wide as the photo, lies on it and shrinks by its corner into the green
        // quarter, and 确定 shows just that part.
        tabs.getChildAt(0).performClick();
        View root = edit.getWindow().getDecorView();
        drag(root, 1, 1, 1, 1); // the first touch closes the editor's first-use guide
        click(edit, R.id.rotate_clockwise);
        RectF turned = overPhoto(edit, R.id.crop_image_view);
        click(edit, R.id.photo_crop_cancel_btn);
        RectF again = overPhoto(edit, R.id.crop_image_view);
        assertTrue(turned.width() > turned.height() && again.width() < again.height());
        click(edit, R.id.rotate_clockwise);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RectF back = shown(edit);
        assertTrue(back.width() < back.height());
        int[] tab = new int[2];
        tabs.getChildAt(0).getLocationInWindow(tab);
        drag(root, tab[0] + 5, tab[1] + 5, tab[0] + 5, tab[1] + 5);
        click(edit, R.id.crop_ratio_3_4);
        RectF frame = overPhoto(edit, R.id.crop_image_view);
        drag(root, frame.right - 1, frame.bottom - 1, frame.centerX() - 3, frame.centerY() - 3);
        click(edit, R.id.photo_crop_confirm_btn);
        shown = shown(edit);
        under = screen(edit).getPixel((int) (shown.right - 2), (int) (shown.bottom - 2));
        assertTrue(Color.green(under) > 0 && Color.red(under) == 0);

        // Turned a quarter, then 完成: the tag step. A finger on the photo at a quarter of it opens the tag screen
        // (no toast; its tabs), where a new tag is typed and added; at three quarters, the tag used before is taken
        // from the 常用 tab, its chip's words readable on it.
        click(edit, R.id.rotate_clockwise);
        click(edit, R.id.photo_crop_confirm_btn);
        bar.get(1).performClick();
        Intent toTags = next(edit, PhotoAddTagActivity.class);
        PhotoAddTagActivity tags = Robolectric.buildActivity(PhotoAddTagActivity.class, toTags).setup().get();
        ViewGroup tagsColumn = (ViewGroup) ((ViewGroup) tags.findViewById(android.R.id.content)).getChildAt(0);
        ImageView tagged = (ImageView) ((ViewGroup) tagsColumn.getChildAt(1)).getChildAt(0);
        await(() -> tagged.getDrawable() != null && tagged.getWidth() > 0);
        RectF onTags = new RectF(0, 0, tagged.getDrawable().getIntrinsicWidth(), tagged.getDrawable().getIntrinsicHeight());
        tagged.getImageMatrix().mapRect(onTags);
        int[] taggedAt = new int[2];
        tagged.getLocationInWindow(taggedAt);
        onTags.offset(taggedAt[0], taggedAt[1]);
        Bitmap onStep = screen(tags); // the edited photo, whole and green (not the copy the phone is still writing)
        for (int f = 1; f < 100; f++) {
            for (int g = 1; g < 100; g++) {
                int c = onStep.getPixel((int) (onTags.left + f * onTags.width() / 100), (int) (onTags.top + g * onTags.height() / 100));
                assertTrue(Color.green(c) > 200 && Color.red(c) < 50);
            }
        }
        for (float f : new float[]{0.25f, 0.75f}) {
            float tx = onTags.left + f * onTags.width(), ty = onTags.top + f * onTags.height();
            drag(tags.getWindow().getDecorView(), tx, ty, tx, ty);
            Intent toTag = next(tags, PhotoTagActivity.class);
            PhotoTagActivity tagScreen = Robolectric.buildActivity(PhotoTagActivity.class, toTag).setup().get();
            await(() -> TagManager.INSTANCE.getAllTags().stream().anyMatch(t -> t.type == TagManager.TAG_TYPE_SEPARATOR)
                    && !tagScreen.isProgressBarShow()); // the server's recommended tags are in
            assertTrue(!ShadowToast.showedToast("暂不支持此操作") && tagScreen.findViewById(R.id.photo_tag_tab_layout).isShown());
            if (f < 0.5f) {
                ((EditText) tagScreen.findViewById(R.id.search_tag_edit_text)).setText("海边");
                tagScreen.findViewById(R.id.add_new_tag_item).performClick();
            } else {
                tagScreen.findViewById(R.id.photo_tag_common_tab).performClick();
                ViewGroup chips = tagScreen.findViewById(R.id.search_flow_layout);
                idle();
                TextView chip = (TextView) chips.getChildAt(0);
                assertEquals("海边", chip.getText().toString());
                assertTrue(chip.getWidth() - chip.getPaint().measureText("海边") >= 8); // its ground stands out beside the words
                Bitmap drawn = Bitmap.createBitmap(chip.getWidth(), chip.getHeight(), Bitmap.Config.ARGB_8888);
                chip.draw(new Canvas(drawn));
                float ground = Color.luminance(drawn.getPixel(1, 1)), words = Color.luminance(chip.getCurrentTextColor());
                assertTrue((Math.max(ground, words) + 0.05f) / (Math.min(ground, words) + 0.05f) >= 4.5f);
                chip.performClick();
            }
            shadowOf(tags).receiveResult(toTag, shadowOf(tagScreen).getResultCode(), shadowOf(tagScreen).getResultIntent());
        }

        // 完成 hands the cut, turned photo back to the publisher with both tags in thousandths of the photo, which its
        // preview draws there; the copy saved on the phone carries the watermark at its top right.
        tagsColumn.getChildAt(0).performClick();
        shadowOf(edit).receiveResult(toTags, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        shadowOf(preview).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ArrayList<PhotoInfoModel> handedOn = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("photo_info_list");
        Bitmap published = BitmapFactory.decodeFile(handedOn.get(0).mPhotoPath);
        assertTrue(published.getWidth() > published.getHeight());
        int corner = published.getPixel(published.getWidth() - 1, published.getHeight() - 1);
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 50);
        JSONArray sent = new JSONArray(handedOn.get(0).mTagInfo);
        for (int i = 0; i < 2; i++) {
            assertEquals("海边", sent.getJSONObject(i).getString("target_name"));
            assertEquals(250 + 500 * i, sent.getJSONObject(i).getInt("center_left_to_photo"), 5);
            assertEquals(250 + 500 * i, sent.getJSONObject(i).getInt("center_top_to_photo"), 5);
        }
        InputPublisherImageViewActivity reopened = Robolectric.buildActivity(InputPublisherImageViewActivity.class,
                new Intent(toPreview).putExtra("photo_info_list", handedOn)).setup().get();
        List<PhotoTagView> drawnTags = new ArrayList<>();
        await(() -> tagViews(reopened.getWindow().getDecorView(), drawnTags).size() == 2);
        RenrenPhotoView shownPhoto = ((View) drawnTags.get(0).getParent()).findViewById(R.id.renren_photo_view);
        RectF rect = new RectF(shownPhoto.getDisplayRect()); // in the page the tags lie on
        rect.offset(shownPhoto.getLeft(), shownPhoto.getTop());
        for (int i = 0; i < 2; i++) {
            PhotoTagView tag = drawnTags.get(i);
            assertEquals(rect.left + (0.25f + 0.5f * i) * rect.width(), tag.getLeft() + PhotoTagView.MARGIN_OFFSET, 3);
            assertEquals(rect.top + (0.25f + 0.5f * i) * rect.height(), tag.getTop() + PhotoTagView.MARGIN_OFFSET, 3);
        }
        File saved = new File(handedOn.get(0).mEditedToSavePhotoPath);
        await(() -> BitmapFactory.decodeFile(saved.getPath()) != null);
        Bitmap copy = BitmapFactory.decodeFile(saved.getPath());
        float scale = Math.min(copy.getWidth(), copy.getHeight()) / 640f; // PhotoSaveService's watermark: 88x16, 18 in
        int mark = copy.getPixel((int) (copy.getWidth() - (18 + 44) * scale), (int) ((18 + 8) * scale));
        assertTrue(Color.red(mark) > 100 && Color.green(mark) < 100 && Color.blue(mark) > 120);
    }

    @Test
    public void aPhotoWhoseCopyCannotBeWrittenLeavesTheNextCopySaved() throws Exception {
        // The publisher saves the copies of two edited photos on the phone; the first one's folder is gone.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File second = new File(dir, "second_copy.jpg");
        second.delete();
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        for (File copy : new File[]{new File(dir, "gone/first_copy.jpg"), second}) {
            PhotoInfoModel photo = new PhotoInfoModel();
            photo.mPhotoPath = greenCornerPhoto().getPath();
            photo.mEditedToSavePhotoPath = copy.getPath();
            photos.add(photo);
        }
        Intent save = new Intent(RuntimeEnvironment.getApplication(), PhotoSaveService.class)
                .putParcelableArrayListExtra("photo_list", photos);
        Robolectric.buildIntentService(PhotoSaveService.class, save).create().handleIntent();
        Bitmap copy = BitmapFactory.decodeFile(second.getPath());
        assertTrue(copy != null && copy.getWidth() > 0);
    }

    @Test
    public void aFullWidthSquareFrameCutsASquare() {
        // The editor's crop view on a 300x400 photo shown 291 px wide, where the picture's scale rounds below 300 px.
        CropImageView crop = new CropImageView(RuntimeEnvironment.getApplication());
        crop.setImageBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        crop.setFixedAspectRatio(true);
        crop.setAspectRatio(1, 1);
        crop.showCropOverlay();
        crop.layout(0, 0, 291, 388);
        Bitmap square = crop.getCroppedImage();
        assertEquals("300x300", square.getWidth() + "x" + square.getHeight());
    }

    @Test
    public void aTurnedCropFrameGivesTheSamePartEveryTime() {
        // The left half of a 400x200 photo, the photo turned a quarter: the part asked for twice is that half both times.
        ClipWindowView frame = new ClipWindowView(RuntimeEnvironment.getApplication());
        frame.setImageRectAndWinRectF(new RectF(0, 0, 400, 200));
        frame.setClipRectF(new RectF(0, 0, 200, 200));
        frame.rotateClipWindow(90, 1);
        for (int i = 0; i < 2; i++) {
            float[] part = frame.getClipPoint();
            assertEquals("0 0 500 1000", Math.round(part[0]) + " " + Math.round(part[1]) + " " + Math.round(part[2])
                    + " " + Math.round(part[3]));
        }
    }

    @Test
    public void aZoomedPhotoStaysZoomedWhenItsPictureIsRedrawn() {
        // The photo editor's view zoomed to twice gets its picture again (an effect applied): the zoom stays.
        RenrenPhotoView photo = new RenrenPhotoView(RuntimeEnvironment.getApplication());
        photo.layout(0, 0, 300, 300);
        photo.setImageBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        photo.zoomTo(2f, 150, 150);
        photo.setImageBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), true);
        assertEquals(2f, photo.getScale(), 0.01f);
    }

    @Test
    public void aTextPinchedToTwiceTheSpanGrowsTwice() {
        ImgStickerTextView text = new ImgStickerTextView(RuntimeEnvironment.getApplication());
        long now = SystemClock.uptimeMillis();
        pinch(text, now, MotionEvent.ACTION_DOWN, 0);
        pinch(text, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        pinch(text, now, MotionEvent.ACTION_MOVE, 150);
        pinch(text, now, MotionEvent.ACTION_MOVE, 200);
        assertEquals(2f, text.getScale(), 0.01f);
        assertEquals(0f, text.getRotation(), 0.01f);
    }

    /** One finger at (100, 100), the other (after the down) span px to its right on the same line. */
    private static void pinch(View view, long down, int action, float span) {
        int fingers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 100 + i * span;
            at[i].y = 100;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Checks that the view lies on the photo the preview shows, and returns the photo's place in the window. */
    private static RectF overPhoto(PhotoEditActivity edit, int id) {
        RectF shown = shown(edit);
        View view = edit.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertEquals(shown.toShortString(), new RectF(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()).toShortString());
        return shown;
    }

    /** Where the editor's preview shows the photo in the window. */
    private static RectF shown(PhotoEditActivity edit) {
        RenrenPhotoBaseView preview = edit.findViewById(R.id.image_preview_view);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        RectF shown = new RectF(preview.getDisplayRect());
        shown.offset(at[0], at[1]);
        return shown;
    }

    /** The tag views under view, in the order they were added. */
    private static List<PhotoTagView> tagViews(View view, List<PhotoTagView> found) {
        found.clear();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<PhotoTagView> found) {
        if (view instanceof PhotoTagView) {
            found.add((PhotoTagView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The icons a title bar shows. */
    private static List<ImageView> icons(ViewGroup bar) {
        List<ImageView> icons = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageView && ((ImageView) bar.getChildAt(i)).getDrawable() != null) {
                icons.add((ImageView) bar.getChildAt(i));
            }
        }
        return icons;
    }

    /** A 200x100 red PNG in the app's cache. */
    static File redPhoto() throws Exception {
        return photo("red.png", 200, 100, 0, 0);
    }

    /** A 300x400 red PNG whose top left quarter is green. */
    private static File greenCornerPhoto() throws Exception {
        return photo("green_corner.png", 300, 400, 150, 200);
    }

    /** A red PNG in the app's cache, green in its top left greenWidth x greenHeight part. */
    private static File photo(String name, int width, int height, int greenWidth, int greenHeight) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < greenWidth && y < greenHeight ? 0x00FF00 : 0xFF0000);
            }
        }
        ImageIO.write(image, "png", photo);
        return photo;
    }

    /** The editor opened on photo as the browse screen opens it (ImageBundleBuilder.doImageEdit). */
    static ImageEditActivity editorOf(File photo) {
        LocalMediaInfoBean bean = new LocalMediaInfoBean();
        bean.path = photo.getPath();
        bean.mMediaType = MediaType.IMAGE;
        Bundle bundle = new Bundle();
        bundle.putParcelable(ImageBundleBuilder.START_ACTIVITY_IMG_DATA, bean);
        Activity browse = Robolectric.buildActivity(Activity.class).setup().get();
        ImageBundleBuilder.doImageEdit().setBundle(bundle).startActivityForResult(browse, ImageBundleBuilder.START_IMAGE_EDIT_ACTIVITY_CODE);
        Intent intent = shadowOf(browse).getNextStartedActivity();
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }

    static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean holds(android.view.ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
