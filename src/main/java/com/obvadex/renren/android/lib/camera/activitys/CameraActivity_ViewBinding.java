/*
 * Connects a CameraActivity's view fields to views looked up by id under a root view, and sends
 * clicks on eight of those views to the activity's single onViewClicked method. The constructor
 * finds each required view, casts it to the field's type and assigns it into the activity. Each
 * clickable view also gets a ButterKnife debouncing listener and is kept in one of this object's
 * own fields. unbind reverses this in a fixed order: it nulls the activity's fields, then detaches
 * each listener and drops the retained views. After one unbind the binding is spent, and a second
 * call throws.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.views.CameraBottomCheckTypeLayout;
import com.obvadex.renren.android.lib.camera.views.CameraBottomTakeOrRecordButton;
import com.obvadex.renren.android.lib.camera.views.CameraSweepView;
import com.obvadex.renren.android.lib.camera.views.VideoProgressSeekBar;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class CameraActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bindings; it is set to null by unbind, and that null is the only
     * marker that bindings were already cleared.
     */
    private CameraActivity target;

    /**
     * The eight clickable views are held here as well as in the activity's fields, because unbind
     * nulls the activity's fields before it removes the listeners.
     */
    private View ivCameraCloseView;
    private View ivCameraFlashLampView;
    private View ivCameraCountDownView;
    private View ivCameraFlipView;
    private View tvCameraAlbumView;
    private View tvCameraFilterView;
    private View tvCameraVideoRecordFinishView;
    private View tvCameraVideoRecordDeleteView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or the required lookups fail.
     */
    public CameraActivity_ViewBinding(CameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required, so a layout missing any of these ids makes binding throw, and the
     * description string names the field involved. Lookups run in declaration order, so the first
     * missing id stops the rest.
     */
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.target = target;

        // The preview surface gets no listener; it is only assigned.
        target.sfCameraPreview = Utils.findRequiredViewAsType(source, R.id.sf_camera_preview, "field 'sfCameraPreview'", CameraRecordGLSurfaceView.class);
        // One local is reused for each clickable view, so each view is copied into its retained
        // field before the variable is overwritten.
        View view;
        // The description names both the field and the onViewClicked method, which shows this view
        // carries a field binding and a click binding.
        view = Utils.findRequiredView(source, R.id.iv_camera_close, "field 'ivCameraClose' and method 'onViewClicked'");
        target.ivCameraClose = Utils.castView(view, R.id.iv_camera_close, "field 'ivCameraClose'", ImageView.class);
        ivCameraCloseView = view;
        // The anonymous listener captures the final target, so it keeps a reference to the
        // activity until unbind detaches it. Every clickable view forwards the clicked View
        // itself, so onViewClicked must tell the buttons apart, for example by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera_flash_lamp, "field 'ivCameraFlashLamp' and method 'onViewClicked'");
        target.ivCameraFlashLamp = Utils.castView(view, R.id.iv_camera_flash_lamp, "field 'ivCameraFlashLamp'", ImageView.class);
        ivCameraFlashLampView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera_count_down, "field 'ivCameraCountDown' and method 'onViewClicked'");
        target.ivCameraCountDown = Utils.castView(view, R.id.iv_camera_count_down, "field 'ivCameraCountDown'", ImageView.class);
        ivCameraCountDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera_flip, "field 'ivCameraFlip' and method 'onViewClicked'");
        target.ivCameraFlip = Utils.castView(view, R.id.iv_camera_flip, "field 'ivCameraFlip'", ImageView.class);
        ivCameraFlipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera_album, "field 'tvCameraAlbum' and method 'onViewClicked'");
        target.tvCameraAlbum = Utils.castView(view, R.id.tv_camera_album, "field 'tvCameraAlbum'", TextView.class);
        tvCameraAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera_filter, "field 'tvCameraFilter' and method 'onViewClicked'");
        target.tvCameraFilter = Utils.castView(view, R.id.tv_camera_filter, "field 'tvCameraFilter'", TextView.class);
        tvCameraFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here to the progress bar, views are only assigned and get no click handling.
        // vCameraBottomSpace stays a plain View with no cast.
        target.cbCameraBottomTakeRecord = Utils.findRequiredViewAsType(source, R.id.cb_camera_bottom_take_record, "field 'cbCameraBottomTakeRecord'", CameraBottomTakeOrRecordButton.class);
        target.cbcCameraBottomCheckType = Utils.findRequiredViewAsType(source, R.id.cbc_camera_bottom_check_type, "field 'cbcCameraBottomCheckType'", CameraBottomCheckTypeLayout.class);
        target.vCameraBottomSpace = Utils.findRequiredView(source, R.id.v_camera_bottom_space, "field 'vCameraBottomSpace'");
        target.tvCameraCountDownTip = Utils.findRequiredViewAsType(source, R.id.tv_camera_count_down_tip, "field 'tvCameraCountDownTip'", TextView.class);
        target.rcvCameraFilterList = Utils.findRequiredViewAsType(source, R.id.rcv_camera_filter_list, "field 'rcvCameraFilterList'", RecyclerView.class);
        target.llCameraFilterList = Utils.findRequiredViewAsType(source, R.id.ll_camera_filter_list, "field 'llCameraFilterList'", LinearLayout.class);
        target.tvCameraFilterName = Utils.findRequiredViewAsType(source, R.id.tv_camera_filter_name, "field 'tvCameraFilterName'", TextView.class);
        target.tvCameraFilterDesc = Utils.findRequiredViewAsType(source, R.id.tv_camera_filter_desc, "field 'tvCameraFilterDesc'", TextView.class);
        target.llCameraFilterInfo = Utils.findRequiredViewAsType(source, R.id.ll_camera_filter_info, "field 'llCameraFilterInfo'", LinearLayout.class);
        target.csvCameraTouchView = Utils.findRequiredViewAsType(source, R.id.csv_camera_touch_view, "field 'csvCameraTouchView'", CameraSweepView.class);
        target.vpCameraVideoProgress = Utils.findRequiredViewAsType(source, R.id.vp_camera_video_progress, "field 'vpCameraVideoProgress'", VideoProgressSeekBar.class);
        // The finish and delete controls follow the same pattern as the top-bar buttons and also
        // go to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_camera_video_record_finish, "field 'tvCameraVideoRecordFinish' and method 'onViewClicked'");
        target.tvCameraVideoRecordFinish = Utils.castView(view, R.id.tv_camera_video_record_finish, "field 'tvCameraVideoRecordFinish'", TextView.class);
        tvCameraVideoRecordFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera_video_record_delete, "field 'tvCameraVideoRecordDelete' and method 'onViewClicked'");
        target.tvCameraVideoRecordDelete = Utils.castView(view, R.id.tv_camera_video_record_delete, "field 'tvCameraVideoRecordDelete'", TextView.class);
        tvCameraVideoRecordDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field into a local first, so the activity's fields can still be cleared after
        // this.target is nulled.
        CameraActivity target = this.target;
        // Guards against a double unbind; without this the later setOnClickListener calls would
        // hit views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so even if a later step fails, the binding still
        // counts as released.
        this.target = null;

        // Nulling the activity's view references keeps it from touching these views after unbind
        // and lets them be collected while the activity object lives on.
        target.sfCameraPreview = null;
        target.ivCameraClose = null;
        target.ivCameraFlashLamp = null;
        target.ivCameraCountDown = null;
        target.ivCameraFlip = null;
        target.tvCameraAlbum = null;
        target.tvCameraFilter = null;
        target.cbCameraBottomTakeRecord = null;
        target.cbcCameraBottomCheckType = null;
        target.vCameraBottomSpace = null;
        target.tvCameraCountDownTip = null;
        target.rcvCameraFilterList = null;
        target.llCameraFilterList = null;
        target.tvCameraFilterName = null;
        target.tvCameraFilterDesc = null;
        target.llCameraFilterInfo = null;
        target.csvCameraTouchView = null;
        target.vpCameraVideoProgress = null;
        target.tvCameraVideoRecordFinish = null;
        target.tvCameraVideoRecordDelete = null;

        // Detaching each listener removes the captured activity reference from the view. Only then
        // is the retained view reference dropped.
        ivCameraCloseView.setOnClickListener(null);
        ivCameraCloseView = null;
        ivCameraFlashLampView.setOnClickListener(null);
        ivCameraFlashLampView = null;
        ivCameraCountDownView.setOnClickListener(null);
        ivCameraCountDownView = null;
        ivCameraFlipView.setOnClickListener(null);
        ivCameraFlipView = null;
        tvCameraAlbumView.setOnClickListener(null);
        tvCameraAlbumView = null;
        tvCameraFilterView.setOnClickListener(null);
        tvCameraFilterView = null;
        tvCameraVideoRecordFinishView.setOnClickListener(null);
        tvCameraVideoRecordFinishView = null;
        // The last clickable view is released the same way as the others. After this, this object
        // holds no view or activity references.
        tvCameraVideoRecordDeleteView.setOnClickListener(null);
        tvCameraVideoRecordDeleteView = null;
    }
}
