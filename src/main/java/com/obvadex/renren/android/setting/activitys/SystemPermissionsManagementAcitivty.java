/*
 * Shows a settings screen with camera, album (external storage) and microphone permission rows,
 * each with a status label. A tap on a row either asks for the permission at runtime or opens the
 * app's system detail settings. The choice uses the live permission state plus an integer per
 * permission kept in SPUtil: 0 when nothing is recorded, 1 after a grant in this screen, 2 after a
 * denial. Once a permission is recorded as 2, the screen stops asking and only sends the user to
 * system settings. onResume redraws every label from the live state, so changes made in system
 * settings show up on return.
 */
package com.obvadex.renren.android.setting.activitys;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.base.utils.PermissionUtils;

/**
 * @Description 权限管理页面
 */
public class SystemPermissionsManagementAcitivty extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping the title closes the screen. All bound fields are set by the generated binding
     * class, so they are null before binding and after unbind.
     */
    @BindView(R.id.tv_system_permissions_management_tile)
    TextView tvSystemPermissionsManagementTile;
    @BindView(R.id.tv_system_permissions_management_phone_setting)
    TextView tvSystemPermissionsManagementPhoneSetting;
    /**
     * The ll_ rows are the tap targets, and the matching tv_ labels further down show each row's
     * status text.
     */
    @BindView(R.id.ll_system_permissions_management_phone_setting)
    LinearLayout llSystemPermissionsManagementPhoneSetting;
    @BindView(R.id.ll_system_permissions_management_microphone_setting)
    LinearLayout llSystemPermissionsManagementMicrophoneSetting;
    @BindView(R.id.ll_system_permissions_management_camera_setting)
    LinearLayout llSystemPermissionsManagementCameraSetting;
    @BindView(R.id.ll_system_permissions_management_album_setting)
    LinearLayout llSystemPermissionsManagementAlbumSetting;
    /**
     * These status labels are rewritten by onResume and by the request callbacks in onClick.
     */
    @BindView(R.id.tv_system_permissions_management_microphone_setting)
    TextView tvSystemPermissionsManagementMicrophoneSetting;
    @BindView(R.id.tv_system_permissions_management_camera_setting)
    TextView tvSystemPermissionsManagementCameraSetting;
    @BindView(R.id.tv_system_permissions_management_album_setting)
    TextView tvSystemPermissionsManagementAlbumSetting;

    @Override
    public int getContentLayout() {
        return R.layout.activity_system_permission_management;
    }

    /**
     * Only wires the click listeners. The status labels are filled in by onResume.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        llSystemPermissionsManagementCameraSetting.setOnClickListener(this);
        llSystemPermissionsManagementAlbumSetting.setOnClickListener(this);
        llSystemPermissionsManagementMicrophoneSetting.setOnClickListener(this);
        tvSystemPermissionsManagementTile.setOnClickListener(this);
        llSystemPermissionsManagementPhoneSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The three permission cases follow the same rule and differ only
        // in the permission and the SPUtil key.
        switch (v.getId()) {
            case R.id.tv_system_permissions_management_tile:
                finish();
                break;
            case R.id.ll_system_permissions_management_camera_setting://检查相机权限
                // The stored value is 0 by default, when nothing is recorded yet, 1 after a grant
                // and 2 after a denial, both written by the request callback below.
                int permission_CAMERA = SPUtil.getInt("permission_CAMERA", 0);
                // Asks at runtime only when CAMERA is not held and no denial has been stored.
                // Example: on a first tap with no grant, the stored value is 0, so the request
                // dialog appears.
                if ((!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.CAMERA)) && permission_CAMERA != 2) {
                    // The callback stores the outcome and updates the label at once, without
                    // waiting for onResume.
                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(SystemPermissionsManagementAcitivty.this, isAgree -> {
                        if (isAgree) {
                            SPUtil.putInt("permission_CAMERA", 1);
                            tvSystemPermissionsManagementCameraSetting.setText("已开启");
                            tvSystemPermissionsManagementCameraSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FFB9B9B9));
                        } else {
                            // Storing 2 makes the next tap skip the request and go straight to
                            // system settings.
                            SPUtil.putInt("permission_CAMERA", 2);
                            tvSystemPermissionsManagementCameraSetting.setText("去设置");
                            tvSystemPermissionsManagementCameraSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FF4789F2));
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    // This branch is reached when CAMERA is held, or when it is not held and the
                    // stored value is 2. Both cases open the app detail settings, where the user
                    // can change the permission by hand.
                    if (!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.CAMERA) && permission_CAMERA == 2) {
                        startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                    } else {
                        // A stored 2 is never reset, even after the user grants the permission in
                        // settings; a later tap still lands here and opens settings.
                        if (PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.CAMERA)) {
                            startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                        }
                    }
                }


                break;
            case R.id.ll_system_permissions_management_album_setting:
                // Same scheme as the camera case, using the key permission_WRITE_EXTERNAL_STORAGE.
                int WRITE_EXTERNAL_STORAGE = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                // Requests only when the permission is not held and the stored value is not 2, for
                // example 0 on the first tap.
                if ((!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) && WRITE_EXTERNAL_STORAGE != 2) {
                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(SystemPermissionsManagementAcitivty.this, isAgree -> {
                        if (isAgree) {
                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                            tvSystemPermissionsManagementAlbumSetting.setText("已开启");
                            tvSystemPermissionsManagementAlbumSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FFB9B9B9));
                        } else {
                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                            tvSystemPermissionsManagementAlbumSetting.setText("去设置");
                            tvSystemPermissionsManagementAlbumSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FF4789F2));
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // Every path through this else branch opens the app detail settings, whether
                    // the permission is held or not.
                    if (!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && WRITE_EXTERNAL_STORAGE == 2) {
                        startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                    } else {
                        if (!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                        } else {
                            if (PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                            }

                        }
                    }
                }
                break;
            case R.id.ll_system_permissions_management_microphone_setting://麦克风
                // Microphone uses the key permission_RECORD_AUDIO with the same 0/1/2 values.
                int RECORD_AUDIO = SPUtil.getInt("permission_RECORD_AUDIO", 0);
                if ((!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.RECORD_AUDIO)) && RECORD_AUDIO != 2) {
                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(SystemPermissionsManagementAcitivty.this, isAgree -> {
                        if (isAgree) {
                            SPUtil.putInt("permission_RECORD_AUDIO", 1);
                            tvSystemPermissionsManagementMicrophoneSetting.setText("已开启");
                            tvSystemPermissionsManagementMicrophoneSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FFB9B9B9));
                        } else {
                            SPUtil.putInt("permission_RECORD_AUDIO", 2);
                            tvSystemPermissionsManagementMicrophoneSetting.setText("去设置");
                            tvSystemPermissionsManagementMicrophoneSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FF4789F2));
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                } else {
                    // As with the camera, both the stored-denial case and the held case open the
                    // app detail settings.
                    if (!PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.RECORD_AUDIO) && RECORD_AUDIO == 2) {
                        startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                    } else {
                        if (PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.RECORD_AUDIO)) {
                            startActivity(PermissionUtils.getAppDetailSettingIntent(SystemPermissionsManagementAcitivty.this));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs each time the screen returns to the foreground, including after system settings. It
     * reads only the live permission state and never touches the stored SPUtil values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A held permission shows 已开启 in c_FFB9B9B9; otherwise 去设置 is shown in c_FF4789F2. This is
        // the same pair the request callbacks use.
        if (PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.CAMERA)) {
            tvSystemPermissionsManagementCameraSetting.setText("已开启");
            tvSystemPermissionsManagementCameraSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FFB9B9B9));
        } else {
            tvSystemPermissionsManagementCameraSetting.setText("去设置");
            tvSystemPermissionsManagementCameraSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FF4789F2));
        }
        // The album row reflects WRITE_EXTERNAL_STORAGE.
        if (PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tvSystemPermissionsManagementAlbumSetting.setText("已开启");
            tvSystemPermissionsManagementAlbumSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FFB9B9B9));
        } else {
            tvSystemPermissionsManagementAlbumSetting.setText("去设置");
            tvSystemPermissionsManagementAlbumSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FF4789F2));
        }
        // The microphone row reflects RECORD_AUDIO.
        if (PermissionUtils.hasPermission(SystemPermissionsManagementAcitivty.this, Manifest.permission.RECORD_AUDIO)) {
            tvSystemPermissionsManagementMicrophoneSetting.setText("已开启");
            tvSystemPermissionsManagementMicrophoneSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FFB9B9B9));
        } else {
            tvSystemPermissionsManagementMicrophoneSetting.setText("去设置");
            tvSystemPermissionsManagementMicrophoneSetting.setTextColor(ContextCompat.getColor(SystemPermissionsManagementAcitivty.this, R.color.c_FF4789F2));
        }
    }
}
