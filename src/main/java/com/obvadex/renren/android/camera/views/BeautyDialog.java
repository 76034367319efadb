/*
 * Bottom popup with one shared slider and three tab labels that choose which beauty adjustment the
 * slider edits. Each tab keeps its own slider value in a field. Switching tabs through checkView
 * first lets resetViewVisible clear all three tabs, then highlights the chosen tab and restores
 * its value to the slider. Slider moves, resets and tab switches all reach the caller through one
 * OnItemClickListener as a (type, progress) pair, where type is 0, 1 or 2 as in mBeautyType.
 * setDefaultProgress seeds the three stored values from outside.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;

public class BeautyDialog extends BaseBottomPopupWindow {

    @BindView(R.id.nsb_dialog_bottom_beauty)
    NumberSeekBar nsbDialogBottomBeauty;
    @BindView(R.id.tv_dialog_bottom_beauty_skin_grinding)
    TextView tvDialogBottomBeautySkinGrinding;
    @BindView(R.id.tv_dialog_bottom_beauty_face_lift)
    TextView tvDialogBottomBeautyFaceLift;
    @BindView(R.id.tv_dialog_bottom_beauty_big_eye)
    TextView tvDialogBottomBeautyBigEye;

    /**
     * 当前选择的哪个模块的美颜
     * 0: 磨皮
     * 1: 美型
     * 2: 大眼
     */
    private int mBeautyType;

    /**
     * Stored slider values, one per tab, read back by checkView when that tab is selected again.
     * They start at 0 unless setDefaultProgress replaces them.
     */
    private int skinGrindingProgress = 0;
    private int faceLiftProgress = 0;
    private int bigEyeProgress = 0;

    /**
     * The one receiver for slider, reset and tab events; while it is null those events go nowhere.
     */
    private BeautyDialog.OnItemClickListener onItemClickListener;

    public BeautyDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViews() {
        return R.layout.dialog_bottom_beauty;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // fromUser is not checked, so a change made through setProgress is handled the same way as
        // a drag.
        nsbDialogBottomBeauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mBeautyType, progress);

                    // The value is saved under the tab selected at that moment. For example, with
                    // mBeautyType 1 a drag to 40 sets faceLiftProgress to 40, and switching back
                    // to tab 1 later puts the slider at 40 again.
                    switch (mBeautyType) {
                        case 0:
                            skinGrindingProgress = progress;
                            break;
                        case 1:
                            faceLiftProgress = progress;
                            break;
                        case 2:
                            bigEyeProgress = progress;
                            break;
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * One handler serves four views: reset acts only on the selected tab, and each of the three
     * labels switches to its tab.
     */
    @OnClick({R.id.tv_dialog_bottom_beauty_reset, R.id.tv_dialog_bottom_beauty_skin_grinding, R.id.tv_dialog_bottom_beauty_face_lift, R.id.tv_dialog_bottom_beauty_big_eye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_bottom_beauty_reset:
                // Only the selected tab goes back to 0 and the other tabs keep their stored
                // values; the listener then gets (type, 0).
                nsbDialogBottomBeauty.setProgress(0);
                switch (mBeautyType) {
                    case 0:
                        skinGrindingProgress = 0;
                        break;
                    case 1:
                        faceLiftProgress = 0;
                        break;
                    case 2:
                        bigEyeProgress = 0;
                        break;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mBeautyType, 0);
                }
                break;
            case R.id.tv_dialog_bottom_beauty_skin_grinding:
                checkView(0);
                break;
            case R.id.tv_dialog_bottom_beauty_face_lift:
                checkView(1);
                break;
            case R.id.tv_dialog_bottom_beauty_big_eye:
                checkView(2);
                break;
        }
    }

    /**
     * mBeautyType is set before setProgress, so any progress callback that setProgress fires is
     * saved under the newly selected tab. The listener gets the constant 999999 in the progress
     * slot, not a slider value. A type outside 0 to 2 leaves all tabs unhighlighted and
     * mBeautyType unchanged.
     */
    private void checkView(int type) {
        resetViewVisible();
        switch (type) {
            case 0:
                mBeautyType = 0;
                nsbDialogBottomBeauty.setProgress(skinGrindingProgress);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(0, 999999);
                }
                tvDialogBottomBeautySkinGrinding.setTextColor(context.getResources().getColor(R.color.c_FF3F75));
                tvDialogBottomBeautySkinGrinding.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dialog_bottom_beauty_skin_grinding_check, 0, 0);
                break;
            case 1:
                mBeautyType = 1;
                nsbDialogBottomBeauty.setProgress(faceLiftProgress);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(1, 999999);
                }
                tvDialogBottomBeautyFaceLift.setTextColor(context.getResources().getColor(R.color.c_FF3F75));
                tvDialogBottomBeautyFaceLift.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dialog_bottom_beauty_face_lift_check, 0, 0);
                break;
            case 2:
                mBeautyType = 2;
                nsbDialogBottomBeauty.setProgress(bigEyeProgress);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(2, 999999);
                }
                tvDialogBottomBeautyBigEye.setTextColor(context.getResources().getColor(R.color.c_FF3F75));
                tvDialogBottomBeautyBigEye.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dialog_bottom_beauty_big_eye_check, 0, 0);
                break;
        }
    }

    /**
     * Paints all three labels white with their unchecked icons, so after checkView only the chosen
     * tab shows the highlight colour and checked icon.
     */
    private void resetViewVisible() {
        tvDialogBottomBeautySkinGrinding.setTextColor(Color.WHITE);
        tvDialogBottomBeautyFaceLift.setTextColor(Color.WHITE);
        tvDialogBottomBeautyBigEye.setTextColor(Color.WHITE);
        tvDialogBottomBeautySkinGrinding.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dialog_bottom_beauty_skin_grinding_uncheck, 0, 0);
        tvDialogBottomBeautyFaceLift.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dialog_bottom_beauty_face_lift_uncheck, 0, 0);
        tvDialogBottomBeautyBigEye.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dialog_bottom_beauty_big_eye_uncheck, 0, 0);
    }

    /**
     * The values are stored even before the views are bound. When the slider exists it shows
     * skinGrindingProgress, whichever tab is selected.
     */
    public void setDefaultProgress(int skinGrindingProgress, int faceLiftProgress, int bigEyeProgress) {
        this.skinGrindingProgress = skinGrindingProgress;
        this.faceLiftProgress = faceLiftProgress;
        this.bigEyeProgress = bigEyeProgress;

        if (nsbDialogBottomBeauty != null) {
            nsbDialogBottomBeauty.setProgress(skinGrindingProgress);
        }
    }

    public void setOnItemClickListener(BeautyDialog.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * beautyType matches mBeautyType. progress is the slider value, 0 after a reset, or 999999
     * after a tab switch.
     */
    public interface OnItemClickListener {
        void onItemClick(int beautyType, int progress);
    }

}
