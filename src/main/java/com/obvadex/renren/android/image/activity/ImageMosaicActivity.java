/*
 * Lets the user paint mosaic or blur over the image being edited and, on confirm, stores the
 * result in the shared edit state. initData reads the LocalMedia from the bundle and looks up its
 * ImageEditInfo. It then builds the views and both effect bitmaps before wiring the listeners,
 * because the listeners use them. The two effect buttons change which precomputed bitmap
 * DrawMosaicView paints with, and undo works on the same view. Cancel only closes the screen;
 * confirm writes back only when the view reports a change.
 */
package com.obvadex.renren.android.image.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.mosaic.DrawMosaicView;
import com.obvadex.renren.android.image.mosaic.MosaicEffect;
import com.obvadex.renren.android.image.mosaic.MosaicHelper;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.util.HashMap;

public class ImageMosaicActivity extends BaseActivity {
    private ImageView mosaicRed;
    private ImageView mosaicUndo;
    private ImageView mosaicGray;
    private DrawMosaicView mosaicView;
    private LinearLayout lyAction;
    /**
     * Holds effect bitmaps that are built once from the starting edit bitmap and keyed by effect,
     * so switching effect is a map lookup instead of another pass over the image.
     */
    private HashMap<MosaicEffect, Bitmap> mosaicResMap;
    private TextView txCancel, txConfirm;

    private LocalMedia media;
    ImageEditInfo editInfo;


    @Override
    public void initData(Bundle bundle) {
        media = (LocalMedia) bundle.getSerializable("data");
        // initView derives both effects from this edit info's bitmap, so editInfo must be set
        // before initView runs.
        editInfo = ImageEditManager.getInstance().getEditInfo(media);
        initView();
        initListener();
    }

    private void initListener() {
        mosaicUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.undo();
            }
        });

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mosaicGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.setMosaicResource(mosaicResMap.get(MosaicEffect.GLUSS));
            }
        });

        mosaicRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.setMosaicResource(mosaicResMap.get(MosaicEffect.MOSAIC));
            }
        });

        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no change the activity finishes without setting a result, so the caller
                // gets the default cancelled result and the edit info keeps its previous bitmap.
                if (mosaicView.hasModify()) {
                    editInfo.editBitmap = mosaicView.getMosaicBitmap();
                    // Stores the updated info in the shared manager under the media's path.
                    ImageEditManager.getInstance().add(media.path, editInfo);
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        mosaicView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the action bar while a stroke is in progress and shows it again when the
                // finger lifts. Returning false leaves the event unconsumed, so the view's own
                // touch handling still draws the stroke.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lyAction.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lyAction.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mosaic;
    }

    private void initView() {
        lyAction = findViewById(R.id.lyAction);
        mosaicView = findViewById(R.id.mosaicView);
        mosaicRed = findViewById(R.id.mosaicRed);
        mosaicUndo = findViewById(R.id.mosaicUndo);
        mosaicGray = findViewById(R.id.mosaicGray);
        txCancel = findViewById(R.id.txCancel);
        txConfirm = findViewById(R.id.txConfirm);
        // Both effect bitmaps come from the same bitmap that is set as the painting background
        // below.
        Bitmap bit = MosaicHelper.getMosaic(editInfo.getEditBitmap());
        Bitmap blur = MosaicHelper.getBlur(editInfo.getEditBitmap());
        mosaicResMap = new HashMap<>();
        mosaicResMap.put(MosaicEffect.MOSAIC, bit);
        mosaicResMap.put(MosaicEffect.GLUSS, blur);

        mosaicView.setMosaicEffect(mosaicResMap);
        mosaicView.setMosaicBackgroundResource(editInfo.getEditBitmap());
        // Starts with brush width 30 and the mosaic bitmap, which is the same one the red button
        // selects.
        mosaicView.setMosaicBrushWidth(30);
        mosaicView.setMosaicResource(bit);
        mosaicView.setMosaicType(MosaicHelper.MosaicType.MOSAIC);
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }
}
