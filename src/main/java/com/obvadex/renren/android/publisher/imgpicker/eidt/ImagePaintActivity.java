/*
 * Lets the user draw over the image held by ImageEditManager. The image is loaded into a
 * DoodleView, and three buttons are wired to it: undo drops the last stroke, cancel closes the
 * screen, and confirm writes the merged result back to ImageEditManager before closing.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.imgpicker.mosaic.DoodleView;

public class ImagePaintActivity extends BaseActivity {


    private ImageView mosaicUndo;
    private TextView txCancel;
    private TextView txConfirm;
    private DoodleView paintView;

    @Override
    public void initData(Bundle bundle) {
        initView();
    }

    private void initView() {
        mosaicUndo = findViewById(R.id.mosaicUndo);
        txCancel = findViewById(R.id.txCancel);
        txConfirm = findViewById(R.id.txConfirm);
        paintView = findViewById(R.id.paintView);
        // The shared edit bitmap goes to DoodleView, which keeps it as its source and prepares its
        // stroke buffer about 500 ms later. Confirm relies on that buffer being ready.
        paintView.setImageBitmap(ImageEditManager.getInstance.getEditBitmap());

        mosaicUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.undo();
            }
        });
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paintView.hasModify()) {
                    // getDoodleBitmap recycles the bitmap it was given here, so the manager's
                    // field must be replaced with the returned copy.
                    ImageEditManager.getInstance.editBitmap = paintView.getDoodleBitmap();
                    setResult(RESULT_OK);
                }
                // With no strokes no result is set, so the caller gets the activity's default
                // canceled result.
                finish();
            }
        });


    }

    @Override
    public int getContentLayout() {
        return R.layout.eidt_activity_image_paint;
    }
}
