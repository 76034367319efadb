/*
 * Lets the user crop and rotate one image and writes the outcome into the ImageEditInfo that
 * ImageEditManager keeps for that media. The caller reads the change from that shared object, not
 * from the result intent. Setup decodes the original file, reapplies the quarter turns saved
 * earlier and gives the bitmap and any earlier clip rectangle to ImageCropView. Confirm copies the
 * cropped bitmap, the rectangle and the new turns back.
 */
package com.obvadex.renren.android.image.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.ImageCropView;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class ImageCropActivity extends BaseActivity{


    private LinearLayoutCompat lyQuit;
    private LinearLayoutCompat lyConfirm;
    private TextView txRotate;
    private TextView txBackOrigin;
    private RelativeLayout lyImageContainer;
    LocalMedia media;
    private ImageCropView cropImage;
    ImageEditInfo editInfo;


    @Override
    public void initData(Bundle savedInstanceState) {
        media = (LocalMedia) getIntent().getSerializableExtra("data");
        editInfo = ImageEditManager.getInstance().getEditInfo(media);
        // initView must run before initListener and initData, because both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        lyQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropActivity.this.finish();
            }
        });
        lyConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the clip rectangle has not changed, the screen closes without setting a
                // result. When no rectangle was stored yet, every confirm takes the save path.
                if(editInfo.getClipRectF()!=null && editInfo.getClipRectF().equals(cropImage.getClipRect())) {
                    ImageCropActivity.this.finish();
                }else {
                    editInfo.editBitmap = cropImage.getCroppedImage();
                    editInfo.setClipRectF(cropImage.getClipRect());
                    // rotateDegree counts quarter turns, not degrees. The turns made here are
                    // added to those from earlier sessions.
                    editInfo.rotateDegree += cropImage.getRotateCount();
                    setResult(RESULT_OK);
                    ImageCropActivity.this.finish();
                }
            }
        });
        txRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage.rotateImage();
                // Undo is enabled after any turn and disabled again by reset.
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
    }

    private void initData() {

        Bitmap bitmap = BitmapFactory.decodeFile(media.path,new BitmapFactory.Options());
        if(editInfo.rotateDegree>0) {
            // Only the remainder after dividing by four matters. For example, rotateDegree 5 gives
            // count 1 and an angle of -90, while 4 gives count 0 and no rotation.
            int count = editInfo.rotateDegree % 4;
            if (count > 0) {
                bitmap =  ImageUtil.rotaingImageView(-1*(90*count),bitmap);
            }
        }
        cropImage.setImageUri(bitmap,editInfo.getClipRectF());
    }

    private void initView() {
        cropImage = findViewById(R.id.cropImage);
        txRotate = findViewById(R.id.txRotate);
        txBackOrigin = findViewById(R.id.txBackOrigin);
        lyQuit = findViewById(R.id.lyQuit);
        lyConfirm = findViewById(R.id.lyConfirm);
        lyImageContainer = findViewById(R.id.lyImageContainer);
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
