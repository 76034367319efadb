/*
 * Lets the user pick a region of an image file and returns it to the caller as a new JPEG. A
 * caller starts it through show with a file Uri and flags for a square, circle or fixed-height
 * rectangle crop. onCreate reads those extras before wiring the layout, because initWidget hides
 * the circle overlay based on them. Decoding waits for the first window focus, when the
 * ScaleImageView has a measured size, and the box size is derived from that size. Commit asks the
 * view to save the crop into the cache directory and sends the file Uri back with RESULT_OK;
 * cancel or a load failure just finishes.
 */
package com.obvadex.renren.android.ui.effect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;

public class CropImageActivity extends BaseActivity {
    public final static String EXTRA_IMAGE_URI = "extra_image_uri";
    public final static String EXTRA_EXPECTED_CROP_IMAGE_WIDTH = "extra_expected_crop_image_width";
    public static final int REQUEST_CROP_IMAGE = 1201;
    public static final int REQUEST_HEAD_PICTURE_CUT = 105;// 裁剪照片
    private ScaleImageView preview;
    private ImageView circleView;

    private boolean isSquareRect;
    private boolean isCircle;
    private Uri imgUri;
    private View cancel;
    private View commit;
    private Bitmap bitmap;
    private int exportedHeight = 0;
    private boolean hasSetPreviewRect = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_10_crop_image_fragment);
        getArgs(getIntent());
        initWidget();
    }

    /**
     * 初始化
     */
    private void initWidget(){
        preview = (ScaleImageView) findViewById(R.id.crop_preview);
        circleView = (ImageView) findViewById(R.id.crop_circle);
        View topView = findViewById(R.id.cover_view1);
        View bottomView = findViewById(R.id.cover_view2);
        circleView = findViewById(R.id.crop_circle);
        // The overlay's height is set to the portrait screen width.
        circleView.getLayoutParams().height = Variables.screenWidthForPortrait;
        circleView.requestLayout();
        // Only circle mode uses the overlay and the two cover views above and below it.
        if (!isCircle){
            circleView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        cancel = findViewById(R.id.crop_cancel);
        cancel.setOnClickListener(onClickListener);
        commit = findViewById(R.id.crop_commit);
        commit.setOnClickListener(onClickListener);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once: the view has no size during onCreate, so the first focus change is the
        // earliest point where preview.getWidth() and getHeight() are usable. The flag is set
        // before the null check, so a failed decode is not retried on later focus changes.
        if (!hasSetPreviewRect){
            getBitmap(imgUri);
            hasSetPreviewRect = true;
            if (bitmap == null){
                return;
            }
            int minWidth;
            // Example: a 1080x1600 preview gives a 1079x1079 box in square mode, and in circle
            // mode the same 1079 is passed to setCircle.
            if (isSquareRect){
                minWidth = Math.min(preview.getWidth()-1,preview.getHeight()-1);
                preview.setRect(minWidth,minWidth);
            }else if (isCircle){
                minWidth = Math.min(preview.getWidth() - 1, preview.getHeight() - 1);
                preview.setCircle(minWidth);
            }else {
                // Plain rectangle mode uses the full preview width and the caller's height, each
                // one pixel less; with the default 480 on a 1080-wide preview the box is 1079x479.
                minWidth = preview.getWidth();
                int minHeight = exportedHeight;
                preview.setRect(minWidth - 1, minHeight - 1);
            }
            // setImageBitmap makes the view fit the bitmap to the box, so the box has to be set
            // before this call.
            preview.setImageBitmap(bitmap);
            hasSetPreviewRect = true;
        }
    }

    private void getBitmap(Uri uri){
        System.gc();
        // Up to two decode attempts. An OutOfMemoryError is caught and the loop tries again, while
        // a successful decode plus EXIF correction breaks out. A null from either step closes the
        // activity at once with a toast.
        for (int i = 0; i < 2; i++) {
            try {
                bitmap = ImageUtil.DecodeFileDescriptor(uri.getPath(), 100, false);
                if (bitmap==null){
                    Methods.showToast("图片加载失败，请重新选择",false);
                    finish();
                    Log.i("CropImageActivity","decode from file failed, " +
                            "bitmap is null");
                    return;
                }
                bitmap = ImageUtil.processExifTransform(uri.getPath(),bitmap);
                if(bitmap == null ){
                    Methods.showToast("图片加载失败，请重新选择",false);
                    finish();
                    Log.i("CropImageActivity","processExifTransform failed" +
                            ", bitmap is null");
                    return;
                }
                break;
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        // Bitmap is still null here only when both attempts ran out of memory.
        if (bitmap == null){
            Methods.showToast("图片加载失败，请重新选择",false);
            finish();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.crop_cancel:
                    finish();
                    break;
                case R.id.crop_commit:
                    cropImage();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获得参数
     * @param intent intent
     */
    private void getArgs(Intent intent){
        // Missing booleans default to false, which selects the plain rectangle mode; a missing
        // height defaults to 480 pixels.
        imgUri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        isSquareRect = intent.getBooleanExtra("is_square_rect", false);
        isCircle = intent.getBooleanExtra("is_circle", false);
        exportedHeight = intent.getIntExtra("minHigh", 480);
        // With no image there is nothing to crop, so finish is called without setting a result.
        if (imgUri==null){
            finish();
        }
    }

    /**
     * 启动CropImageActivity
     */
    public static void show(Activity act,Uri imgUri,boolean isSquareRect,boolean isCircle
            ,int requestCode,int mixHigh){
        // This variant passes the rectangle height under the minHigh key that getArgs reads.
        Intent cropImageIntent = new Intent(act,CropImageActivity.class);
        cropImageIntent.putExtra(EXTRA_IMAGE_URI,imgUri);
        cropImageIntent.putExtra("is_square_rect",isSquareRect);
        cropImageIntent.putExtra("is_circle",isCircle);
        cropImageIntent.putExtra("minHigh",mixHigh);
        act.startActivityForResult(cropImageIntent,requestCode);
    }

    public static void show(Activity act,Uri imgUri,boolean isSquareRect,boolean isCircle
            ,int requestCode){
        // Same as the variant above but without a height, so getArgs falls back to 480.
        Intent cropImageIntent = new Intent(act,CropImageActivity.class);
        cropImageIntent.putExtra(EXTRA_IMAGE_URI,imgUri);
        cropImageIntent.putExtra("is_square_rect",isSquareRect);
        cropImageIntent.putExtra("is_circle",isCircle);
        act.startActivityForResult(cropImageIntent,requestCode);
    }


    /**
     * 对图片进行剪裁
     */
    private void cropImage() {
        // A timestamped name keeps each result distinct in the cache directory.
        String path = MultiImageManager.getCacheDir() + "crop_" + System.currentTimeMillis() + ".jpg";
        Methods.log("path:"+path);
        // Output width is the portrait screen width capped at 1080, so 1440 becomes 1080 and 720
        // stays 720; the view derives the height from the crop's aspect ratio.
        int width = Variables.screenWidthForPortrait > 1080 ? 1080 : Variables.screenWidthForPortrait;
        if (preview.saveImage(path, width)) {
            Intent data = new Intent();
            data.putExtra(EXTRA_IMAGE_URI, Uri.fromFile(new File(path)));
            setResult(RESULT_OK, data);
            finish();
        } else {
            // On failure the activity stays open so the user can adjust the image and try again.
            System.gc();
            Methods.showToast("剪裁失败了，重新试一次吧", false);
        }
    }
}
