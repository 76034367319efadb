/*
 * A bottom-anchored, full-width dialog that offers three rows (pick a photo, open the camera,
 * quit) and passes each tap to a SelectPhotoCameraDialogCallBack. The layout is inflated and the
 * window placed in onCreate, then the three rows are looked up and given click listeners. The
 * listeners call the callback supplied by the three-argument constructor, so that is the
 * constructor to use when the rows must react.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;

/**
 * 相机打开dialog
 */
public class SelectPhotoCameraDialog  extends Dialog {
    /**
     * Receiver of the three row taps. Only the three-argument constructor assigns it.
     */
    SelectPhotoCameraDialogCallBack selectPhotoCameraDialogCallBack;

    public SelectPhotoCameraDialog(Context context) {
        super(context);
    }

    public SelectPhotoCameraDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectPhotoCameraDialog(Context context, int themeResid, SelectPhotoCameraDialogCallBack cameraDialogCallBack) {
        super(context, themeResid);
        this.selectPhotoCameraDialogCallBack = cameraDialogCallBack;
    }

    /**
     * The three tappable rows from show_photo_camera_dialog. They are looked up in onCreate, after
     * setContentView.
     */
    RelativeLayout ll_photo_camera_school,ll_photo_school,ll_photo_school_quit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_photo_camera_dialog);
        // Taps outside the dialog do not dismiss it, so the rows are the intended way to end it.
        setCanceledOnTouchOutside(false);
        // The window attributes are changed after setContentView. getWindow may return null, hence
        // the check.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;  //设置在底部显示
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //把宽度设置为全屏
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        ll_photo_school = findViewById(R.id.ll_photo_school);
        ll_photo_camera_school = findViewById(R.id.ll_photo_camera_school);
        ll_photo_school_quit = findViewById(R.id.ll_photo_school_quit);
        // No handler dismisses the dialog itself. Closing it, if wanted, is left to the callback.
        ll_photo_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhotoCameraDialogCallBack.showPhoto();
            }
        });
        ll_photo_camera_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhotoCameraDialogCallBack.showCamera();
            }
        });
        ll_photo_school_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhotoCameraDialogCallBack.showquit();
            }
        });

    }

    /**
     * One method per row: showPhoto for ll_photo_school, showCamera for ll_photo_camera_school and
     * showquit for ll_photo_school_quit.
     */
    public interface SelectPhotoCameraDialogCallBack {
        public void showPhoto();
        public void showCamera();
        public void showquit();
    }
}
