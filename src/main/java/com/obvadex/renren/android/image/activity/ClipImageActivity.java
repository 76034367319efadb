package com.obvadex.renren.android.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.view.ImageCropView;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.io.File;

/**
 * Crops one picture (a head photo, a card photo) for a result: the crop window starts at the
 * largest area of the asked width/height ratio; the user may move it, resize it and turn the
 * picture. The result (RESULT_OK) carries the cropped JPEG file as the intent's data Uri.
 */
public class ClipImageActivity extends BaseActivity {

    /** The request code that callers' onActivityResult looks for */
    public static final int REQUEST_CLIP = 430;

    private static final String EXTRA_TYPE = "clip_type";
    private static final String EXTRA_PATH = "clip_path";
    private static final String EXTRA_RATIO = "clip_ratio";

    private ImageCropView cropImage;
    private int type;
    private String path;
    private float ratio;

    /**
     * @param type  what the picture is for (1 head photo, 3 card photo)
     * @param path  the picture's file
     * @param ratio width / height of the crop window at the start
     */
    public static void show(Activity activity, int type, String path, float ratio) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_RATIO, ratio);
        activity.startActivityForResult(intent, REQUEST_CLIP);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        path = getIntent().getStringExtra(EXTRA_PATH);
        ratio = getIntent().getFloatExtra(EXTRA_RATIO, 1f);
        cropImage = findViewById(R.id.cropImage);
        TextView txRotate = findViewById(R.id.txRotate);
        final TextView txBackOrigin = findViewById(R.id.txBackOrigin);
        LinearLayoutCompat lyQuit = findViewById(R.id.lyQuit);
        LinearLayoutCompat lyConfirm = findViewById(R.id.lyConfirm);
        lyQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lyConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        txRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage.rotateImage();
                txBackOrigin.setEnabled(true);
            }
        });
        txBackOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage.reset();
                txBackOrigin.setEnabled(false);
            }
        });
        Bitmap bitmap = path == null ? null : ImageUtil.decodeFile(path, 2048, 2048);
        if (bitmap == null) {
            finish();
            return;
        }
        bitmap = ImageUtil.processExifTransform(path, bitmap);
        cropImage.setImageUri(bitmap, insetsFor(bitmap.getWidth(), bitmap.getHeight(), ratio));
    }

    /** Insets (fractions of the picture) of the largest centred window of the ratio. */
    static RectF insetsFor(int width, int height, float ratio) {
        if (width <= 0 || height <= 0 || ratio <= 0) {
            return new RectF();
        }
        float aspect = width / (float) height;
        if (aspect > ratio) {
            float inset = (1 - ratio / aspect) / 2;
            return new RectF(inset, 0, inset, 0);
        }
        float inset = (1 - aspect / ratio) / 2;
        return new RectF(0, inset, 0, inset);
    }

    private void saveAndFinish() {
        Bitmap cropped = cropImage.getCroppedImage();
        if (cropped == null) {
            finish();
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "clip_" + type + "_" + System.currentTimeMillis() + ".jpg");
        if (ImageUtil.saveBitmap(cropped, file.getAbsolutePath(), true)) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        finish();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_crop;
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }
}
