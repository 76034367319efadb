/*
 * Lets the user draw freehand over the image being edited, with undo and a pen colour taken from a
 * ColorPicker. initData loads a reduced bitmap from the media's path into PaintView. It then
 * restores any stroke list saved in EditImageManager for that path, so reopening continues the
 * earlier drawing. Confirm copies the drawn bitmap into the edit info and, if a bean already
 * exists for the path, saves the current strokes back to it.
 */
package com.obvadex.renren.android.image.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.bean.ImageEditBean;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.mosaic.PaintView;
import com.obvadex.renren.android.image.utils.EditImageManager;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.ColorPicker;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class ImagePaintActivity extends BaseActivity {
    private ImageView mosaicUndo;
    private TextView txCancel, txConfirm;
    private LocalMedia media;
    ImageEditInfo editInfo;
    private PaintView paintView;
    /**
     * The generated ImagePaintActivity_ViewBinding fills this field; initView does not, because it
     * looks up only the other views.
     */
    @BindView(R.id.txPicker)
    ColorPicker txPicker;

    @Override
    public void initData(Bundle bundle) {
        media = (LocalMedia) bundle.getSerializable("data");
        editInfo = ImageEditManager.getInstance().getEditInfo(media);
        initView();
        // The image is loaded from the media's file path, not from the edit bitmap, and any saved
        // strokes are then laid on top.
        paintView.setImageBitmap(ImageUtil.getSmallBitmap(editInfo.localMedia.path,true));
        ImageEditBean imageEditBean = EditImageManager.getInstance().get(editInfo.localMedia.path);
        if(imageEditBean!=null){
            // Restoring is skipped when there is no bean or its list is empty, so the view then
            // starts with no strokes.
            if(!ListUtils.isEmpty(imageEditBean.mPaintPathBeanList)) {
                paintView.setPathList(imageEditBean.mPaintPathBeanList);
            }
        }
        if(paintView!=null){
            // The pen starts white on every open, whatever colour was used before.
            paintView.setPenColor(Color.WHITE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_paint;
    }

    private void initView() {
        mosaicUndo = findViewById(R.id.mosaicUndo);
        txCancel = findViewById(R.id.txCancel);
        txConfirm = findViewById(R.id.txConfirm);
        paintView = findViewById(R.id.paintView);
        mosaicUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.undo();
            }
        });

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txConfirm.setOnClickListener(v -> {
            if(paintView!=null){
                // Result OK is set whenever the view exists, even if nothing was drawn. The stroke
                // list is saved only when a bean is already present, because none is created here.
                editInfo.editBitmap = paintView.getDoodleBitmap();
                ImageEditBean imageEditBean = EditImageManager.getInstance().get(editInfo.localMedia.path);
                if(imageEditBean!=null) {
                    imageEditBean.setPaintPathBeanList(paintView.getPathList());
                    EditImageManager.getInstance().put(editInfo.localMedia.path,imageEditBean);
                }
                setResult(Activity.RESULT_OK);
            }
            finish();
        });

        txPicker.setOnColorChangeListener(new ColorPicker.ColorChangeListener() {
            @Override
            public void selectColor(int color) {
                paintView.setPenColor(color);
            }
        });
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }
}
