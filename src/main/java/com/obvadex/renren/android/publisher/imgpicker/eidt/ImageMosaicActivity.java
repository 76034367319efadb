/*
 * Mosaic screen that lets the user paint a pixelated or blurred effect over the shared working
 * bitmap. On start it derives a pixelated copy and a blurred copy from ImageEditManager's bitmap.
 * It hands both to DrawMosaicView as brush sources and sets the unmodified bitmap as the
 * background, with the pixelated copy selected first. The gray and red buttons switch the brush
 * source, undo is passed to the view, and the action bar hides while a finger is down. Confirm
 * writes the painted bitmap back into the manager and returns RESULT_OK only when the view reports
 * a change.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.imgpicker.mosaic.DrawMosaicView;
import com.obvadex.renren.android.publisher.imgpicker.mosaic.MosaicEffect;
import com.obvadex.renren.android.publisher.imgpicker.mosaic.MosaicHelper;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.util.HashMap;

public class ImageMosaicActivity extends BaseActivity {

    private LinearLayout lyAction;
    private DrawMosaicView mosaicView;
    private ImageView mosaicRed;
    private ImageView mosaicUndo;
    private ImageView mosaicGray;
    private TextView txCancel;
    private TextView txConfirm;
    private LocalMedia media;
    private HashMap<MosaicEffect,Bitmap> mosaicResMap;

    @Override
    public void initData(Bundle savedInstanceState) {
        media = (LocalMedia) savedInstanceState.getSerializable("data");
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
                // The gray button selects the blurred copy stored under GLUSS; the red button
                // below selects the pixelated copy.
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
                // With no change the screen finishes without a result, and the edit screen keeps
                // its preview.
                if(mosaicView.hasModify()){
                    ImageEditManager.getInstance.editBitmap = mosaicView.getMosaicBitmap();
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        mosaicView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up change the bar; a move or any other action leaves it as it is.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    lyAction.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lyAction.setVisibility(View.VISIBLE);
                }
                // Returning false lets DrawMosaicView still receive the event and draw the stroke.
                return false;
            }
        });
    }

    private void initView() {
        lyAction = (LinearLayout) findViewById(R.id.lyAction);
        mosaicView = (DrawMosaicView) findViewById(R.id.mosaicView);
        mosaicRed = (ImageView) findViewById(R.id.mosaicRed);
        mosaicUndo = (ImageView) findViewById(R.id.mosaicUndo);
        mosaicGray = (ImageView) findViewById(R.id.mosaicGray);
        txCancel = (TextView) findViewById(R.id.txCancel);
        txConfirm = (TextView) findViewById(R.id.txConfirm);
        Bitmap bitmap = ImageEditManager.getInstance.getEditBitmap();
        // Both effect sources are derived from the same working bitmap that is set as the
        // background below.
        bitmap = MosaicHelper.getMosaic(bitmap);
        Bitmap originBit = ImageEditManager.getInstance.getEditBitmap();
        originBit = MosaicHelper.getBlur(originBit);
        mosaicResMap = new HashMap<>();
        mosaicResMap.put(MosaicEffect.MOSAIC,bitmap);
        mosaicResMap.put(MosaicEffect.GLUSS,originBit);
        mosaicView.setMosaicEffect(mosaicResMap);
        mosaicView.setMosaicBackgroundResource(ImageEditManager.getInstance.getEditBitmap());
        mosaicView.setMosaicBrushWidth(30);
        // The pixelated source is the default brush, matching the MOSAIC type set next.
        mosaicView.setMosaicResource(bitmap);
        mosaicView.setMosaicType(MosaicHelper.MosaicType.MOSAIC);
    }


    @Override
    public int getContentLayout() {
        return R.layout.eidt_activity_mosaic;
    }
}
