/*
 * Crop-and-rotate screen for one image that shares its result through the ImageEditManager
 * singleton. On start it binds the views, then the listeners, then reads the LocalMedia passed as
 * the "data" extra. Only after that does it build the preview, because the preview needs
 * media.path. The preview is a downscaled bitmap of that path, with the stored quarter turns
 * applied again and the stored clip rectangle handed to ImageCropView. Confirm either finishes
 * with no result when the clip rectangle is unchanged, or stores the cropped bitmap, the rectangle
 * and the turn count in the manager and returns RESULT_OK.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

/**
 * 图片裁剪
 * 包括旋转
 */
public class ImageCropActivity extends BaseActivity {

    private ImageCropView cropImage;
    private TextView txRotate;
    private TextView txBackOrigin;
    private TextView txCancel;
    private TextView txConfirm;
    private RelativeLayout lyImageContainer;
    LocalMedia media;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
        media = (LocalMedia) getIntent().getSerializableExtra("data");
        initData();
    }

    private void initListener() {
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RectF.equals compares all four edges, so an identical rectangle writes nothing
                // and sets no result. On the first visit after a reset the stored rectangle is
                // null, so the else branch runs.
                if(ImageEditManager.getInstance.getClipRectF() != null
                        && ImageEditManager.getInstance.getClipRectF().equals(cropImage.getClipRect())){
                    finish();
                } else {
                    ImageEditManager.getInstance.editBitmap = cropImage.getCroppedImage();
                    ImageEditManager.getInstance.setClipRectF(cropImage.getClipRect());
                    // This adds this session's -90° turns to the stored count (turns, not an angle).
                    ImageEditManager.getInstance.rotateDegree += cropImage.getRotateCount();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        txRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage.rotateImage();
            }
        });
        txBackOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a fresh downscaled copy from the file, without the stored turns that
                // initData applies.
                cropImage.reset(ImageUtil.getSmallBitmap(media.path));
            }
        });
    }


    private void initData() {
        Bitmap bitmap = ImageUtil.getSmallBitmap(media.path);
        if(ImageEditManager.getInstance.rotateDegree > 0){
            // Four -90° turns bring the image back to its start, so only the remainder is applied.
            // A stored count of 5 gives cycle 1 and one -90° turn, while 4 gives 0 and no
            // rotation.
            int cycle = ImageEditManager.getInstance.rotateDegree%4;
            if(cycle > 0){
                bitmap = ImageUtil.rotaingImageView(-90 * cycle,bitmap);
            }
        }
        cropImage.setImageUri(bitmap,ImageEditManager.getInstance.getClipRectF());
    }


    private void initView() {
        cropImage = (ImageCropView) findViewById(R.id.cropImage);
        txRotate = (TextView) findViewById(R.id.txRotate);
        txBackOrigin = (TextView) findViewById(R.id.txBackOrigin);
        txCancel = (TextView) findViewById(R.id.txCancel);
        txConfirm = (TextView) findViewById(R.id.txConfirm);
        lyImageContainer = (RelativeLayout) findViewById(R.id.lyImageContainer);
    }

    @Override
    public int getContentLayout() {
        return R.layout.eidt_activity_image_crop;
    }
}
