/*
 * Lets the user photograph or pick images of a school credential, then uploads them and returns
 * their URLs to the calling screen. The card type from the intent chooses the title, the example
 * image, whether a back side is needed and the analytics event name. Tapping a slot sets flag to
 * front or back and opens a chooser dialog. After permissions are granted, the camera or album
 * result goes to ClipImageActivity, and the path returned for request 430 reaches
 * setImageToHeadView, which shows the image and starts an upload once every needed side is
 * present. onResult turns the uploaded file URLs into CertifyBean entries, and the submit button
 * hands that list back through setResult.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.ImageUploadManager;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.profile.personal.adapter.SelectPhotoCameraDialog;
import com.obvadex.renren.android.profile.personal.bean.CertifyBean;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.GlideLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提交实名认证
 */

public class SchoolCardRealActivity extends BaseActivity implements View.OnClickListener, ImageUploadManager.OnUploadListener {

    private static final String TAG = "SchoolCardRealActivity";

    /**
     * Which slot the next image fills: "1" for the front, "2" for the back. onClick sets it before
     * the chooser opens, and setImageToHeadView reads it.
     */
    private String flag = "1";

    TextView tv_save_info, tv_edit_title;
    RelativeLayout rl_school_card_real_back;
    RelativeLayout rl_school_card_real_just;
    RelativeLayout rl_school_card_example_just;
    RelativeLayout rl_school_card_example_back;
    CustomRoundAngleImageView tv_chool_card_real_just_logo_b;
    CustomRoundAngleImageView tv_chool_card_real_back_logo_b;
    ImageView tv_chool_card_real_just_logo_c;
    ImageView tv_chool_card_real_back_logo_c;
    ImageView iv_school_card_example_just;
    private RealCardInfo realCardInfo;
    /**
     * Local paths of the latest back and front images. For two-sided types, the upload waits until
     * both are non-null.
     */
    private String backFilePath;
    private String justFilePath;
    private String schoolID;
    private String schoolInfoID;

    //拍照/读取相册 弹窗
    public SelectPhotoCameraDialog selectPhotoCameraDialog;

    //为了大数据
    long inserstarttime;
    /**
     * Analytics event name chosen in onCreate. It stays null for type 6 and for any type outside 0
     * to 3.
     */
    String schoolCardType_bi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_school_card_real);
        realCardInfo = new RealCardInfo();
        initView();
        imageUploadManager = new ImageUploadManager();
        // A missing extra defaults to 0, the campus card case.
        schoolCardType = getIntent().getIntExtra("school_card_real_type", 0);

        switch (schoolCardType){
            case 0:
                //校园卡
                schoolCardType_bi = "rr_app_schoolcard_submit";
                break;
            case 1:
                //  学生卡
                schoolCardType_bi = "rr_app_studentcard_submit";
                break;
            case 2:
                // 录取通知书
                schoolCardType_bi = "rr_app_notice_submit";
                break;
            case 3:
                // 毕业证
                schoolCardType_bi = "rr_app_diploma_submit";
                break;
        }


        //传过来的学校id
        schoolID = getIntent().getStringExtra("schoolID");
        // The type is stored on realCardInfo as a string, so 1 becomes "1".
        realCardInfo.setRealCardInfoType(schoolCardType + "");
        // Types 2, 3 and 6 hide the back slot and its example, so only a front image can be
        // picked. An unknown type keeps the layout as inflated.
        switch (schoolCardType) {
            // 校园卡
            case 0:
                tv_edit_title.setText("校园卡认证");
                iv_school_card_example_just.setBackgroundResource(R.drawable.school_card_real_bg);
                break;
            //  学生证
            case 1:
                tv_edit_title.setText("学生卡认证");
                iv_school_card_example_just.setBackgroundResource(R.drawable.student_card_real_bg);
                break;
            // 录取通知书
            case 2:
                tv_edit_title.setText("录取通知书");
                rl_school_card_example_back.setVisibility(View.INVISIBLE);
                rl_school_card_real_back.setVisibility(View.INVISIBLE);
                iv_school_card_example_just.setBackgroundResource(R.drawable.admission_card_real_bg);
                break;
            // 毕业证
            case 3:
                tv_edit_title.setText("毕业证认证");
                rl_school_card_example_back.setVisibility(View.INVISIBLE);
                rl_school_card_real_back.setVisibility(View.INVISIBLE);
                iv_school_card_example_just.setBackgroundResource(R.drawable.graduation_card_real_bg);
                break;
            // 名片
            case 6:
                tv_edit_title.setText("名片认证");
                rl_school_card_example_back.setVisibility(View.INVISIBLE);
                rl_school_card_real_back.setVisibility(View.INVISIBLE);
                break;
        }

    }

    private void initView() {
        tv_edit_title = (TextView) findViewById(R.id.tv_edit_title);
        rl_school_card_example_just = (RelativeLayout) findViewById(R.id.rl_school_card_example_just);
        rl_school_card_example_back = (RelativeLayout) findViewById(R.id.rl_school_card_example_back);
        rl_school_card_real_just = (RelativeLayout) findViewById(R.id.rl_school_card_real_just);
        rl_school_card_real_just.setOnClickListener(this);
        rl_school_card_real_back = (RelativeLayout) findViewById(R.id.rl_school_card_real_back);
        tv_save_info = (TextView) findViewById(R.id.tv_save_info);
        tv_save_info.setOnClickListener(this);
        // Submit stays disabled until checkRealCardFinish sees every required side.
        tv_save_info.setEnabled(false);
        tv_save_info.setText("提交");
        tv_chool_card_real_just_logo_c = (ImageView) findViewById(R.id.tv_chool_card_real_just_logo_c);
        tv_chool_card_real_just_logo_c.setOnClickListener(this);
        tv_chool_card_real_back_logo_c = (ImageView) findViewById(R.id.tv_chool_card_real_back_logo_c);
        tv_chool_card_real_back_logo_c.setOnClickListener(this);
        tv_chool_card_real_just_logo_b = (CustomRoundAngleImageView) findViewById(R.id.tv_chool_card_real_just_logo_b);
        tv_chool_card_real_back_logo_b = (CustomRoundAngleImageView) findViewById(R.id.tv_chool_card_real_back_logo_b);
        iv_school_card_example_just = (ImageView) findViewById(R.id.iv_school_card_example_just);
        rl_school_card_real_back.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each callback dismisses the dialog first. showPhoto passes true, which makes
        // checkReadPermission open the camera; showCamera passes false, which opens the album.
        selectPhotoCameraDialog = new SelectPhotoCameraDialog(this, R.style.FreshNewsBottomDialogAnim, new SelectPhotoCameraDialog.SelectPhotoCameraDialogCallBack() {
            @Override
            public void showPhoto() {
                selectPhotoCameraDialog.dismiss();
                checkReadPermission(true);
            }

            @Override
            public void showCamera() {
                selectPhotoCameraDialog.dismiss();
                checkReadPermission(false);
            }

            @Override
            public void showquit() {
                selectPhotoCameraDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the slot or its image marks the target side before the chooser opens.
            case R.id.rl_school_card_real_just:
                flag = "1";
                selectPhotoCameraDialog.show();
                break;
            case R.id.rl_school_card_real_back:
                flag = "2";
                selectPhotoCameraDialog.show();
                break;
            case R.id.tv_chool_card_real_just_logo_c:
                flag = "1";
                selectPhotoCameraDialog.show();
                break;
            case R.id.tv_chool_card_real_back_logo_c:
                flag = "2";
                selectPhotoCameraDialog.show();
                break;
            case R.id.tv_save_info:
                // While the upload's loading dialog is showing, submit is ignored, so the list is
                // not returned before onResult fills it.
                if (loadingDialog.isShowing()) {
                    return;
                }
                Intent i = new Intent();
                // certifyImageList is still null if no upload has succeeded. The caller receives
                // result code 3 together with this extra.
                i.putExtra("certifyImageList",(Serializable) certifyImageList);
                setResult(3,i);
                Toast.makeText(SchoolCardRealActivity.this, "提交完成", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or cropper changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        //裁剪完成之后
        if (requestCode == 430 & resultCode == RESULT_OK) {
            // The image path is taken from the Uri's path component, so it assumes a file-style
            // Uri.
            if (data != null) {

                Uri resultUri = data.getData();
                if (resultUri != null) {
                    setImageToHeadView(resultUri.getPath());
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
       switch (requestCode){
            // 202 is the album request and 204 the camera request from checkReadPermission. Only
            // the first returned item is passed on for cropping, which matches the album's
            // one-image limit.
            case 202:
            case 203:
            case 204:
                if (data != null) {
                    ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                    if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
                        ClipImageActivity.show(this, 3, mLocalMediaInfoBeanArrayList.get(0).path, 1.75f);
                    }
                }
                break;
        }
    }

    /**
     * 读取权限
     */

    private void checkReadPermission(final boolean isCamera) {
        final RxPermissions rxPermissions = new RxPermissions(this);
        // Camera mode adds CAMERA to the two storage permissions. RxPermissions emits true only
        // when every requested permission is granted, so a denial leaves the screen unchanged.
        rxPermissions.request(isCamera
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (isCamera) {
                                ImageBundleBuilder imageBundleBuilder = ImageBundleBuilder.doCamera();
                                imageBundleBuilder.isCanEdit = false;
                                // Editing is turned off in the camera flow, so the photo is only
                                // adjusted in ClipImageActivity after it returns.
                                imageBundleBuilder.startActivityForResult(SchoolCardRealActivity.this, 204);
                            } else {
                                ImageBundleBuilder
                                        .doAlbum()
                                        .setMaxCheckImage(1)
                                        .startActivityForResult(SchoolCardRealActivity.this, 202);
                            }

                            // Applies the slide-from-bottom animation to the screen that was just
                            // started.
                            SchoolCardRealActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                        }
                    }
                });
    }


    /**
     * Card type read from the intent. Per the comments in onCreate: 0 campus card, 1 student card,
     * 2 admission notice, 3 diploma, 6 business card.
     */
    int schoolCardType;


    /**
     * Shows the cropped image in the slot picked by flag and records its path. Upload starts once
     * the card has every image it needs: the front alone for types 2 and 3, front and back
     * otherwise. Replacing either image uploads the set again. A loading dialog is shown for each
     * upload.
     */
    private void setImageToHeadView(String logopath) {
        // Any exception from the preview or from starting the upload is printed and swallowed. In
        // that case the preview can appear without any upload being started.
        try {
            if (flag.equals("1")) {
                //正面
                GlideLoader.loadLocalPath(tv_chool_card_real_just_logo_b, logopath, 0);
                realCardInfo.setRealCardInfoJust(logopath);
                // checkRealCardFinish reads realCardInfo, so it must run after the setter above.
                checkRealCardFinish();

                justFilePath = logopath;
                if (schoolCardType == 2 || schoolCardType == 3) {
                    //开始上传
                    inserstarttime = System.currentTimeMillis();
                    // A dialog that is already showing is reused, so repeated picks do not stack
                    // dialogs. onResult dismisses it.
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = LoadingDialog.showLoading(this, "上传中...", false);
                    }
                    // With only one side, the front path fills both path arguments.
                    imageUploadManager.upload(2, justFilePath, justFilePath, this);
                } else {
                    // Example: if the front is picked first and there is no back yet, nothing
                    // uploads. When the back arrives, the back branch uploads both.
                    if (logopath != null && backFilePath != null) {
                        //开始上传
                        inserstarttime = System.currentTimeMillis();
                        if (loadingDialog == null || !loadingDialog.isShowing()) {
                            loadingDialog = LoadingDialog.showLoading(this, "上传中...", false);
                        }
                        imageUploadManager.upload(2, justFilePath, backFilePath, this);
                    }
                }

            } else {
                //反面
                GlideLoader.loadLocalPath(tv_chool_card_real_back_logo_b, logopath, 0);
                realCardInfo.setRealCardInfoBack(logopath);
                checkRealCardFinish();
                backFilePath = logopath;
                if (justFilePath != null && logopath != null) {
                    inserstarttime = System.currentTimeMillis();
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = LoadingDialog.showLoading(this, "上传中...", false);
                    }
                    // The start time is set whichever side triggers the upload.
                    imageUploadManager.upload(2, justFilePath, backFilePath, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the bitmap as JPEG, starting at quality 100 and lowering it in steps of 10 until
     * the data is within 20 whole kilobytes or quality reaches 0. It then writes the bytes to a
     * timestamp-named file in the external storage root. The File is returned even if writing
     * failed.
     */
    public File compressImage(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division means anything under 21504 bytes passes. For example, 30000 bytes gives
        // 29 and another pass, while 21000 bytes gives 20 and stops.
        while (baos.toByteArray().length / 1024 > 20 && options > 0) {  //循环判断如果压缩后图片是否大于20kb,大于继续压缩
            baos.reset(); //重置baos即清空baos
            options -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            int length = baos.toByteArray().length;
        }

        // The name has one-second resolution, so two calls within the same second write the same
        // file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = formatter.format(date);
        File file = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Logs the target path whether or not the write succeeded.
        Log.d("=-=-=-=-=-", "compressImage: "+file);

        return file;
    }


    //证件是否选择
    public void checkRealCardFinish() {
        // Types 2 and 3 need only the front. Every other type, including 6, needs both sides
        // before submit is enabled.
        if (schoolCardType == 2 || schoolCardType == 3) {
            if (realCardInfo.getRealCardInfoJust() == null) {
                tv_save_info.setEnabled(false);
            } else {
                tv_save_info.setEnabled(true);
            }
        } else {
            if (realCardInfo.getRealCardInfoJust() == null || realCardInfo.getRealCardInfoBack() == null) {
                tv_save_info.setEnabled(false);
            } else {
                tv_save_info.setEnabled(true);
            }
        }
    }

    //照片上传
    ImageUploadManager imageUploadManager;
    private UploadFileBean bean;
    private LoadingDialog loadingDialog;
    private List<CertifyBean> certifyImageList;
    /**
     * ImageUploadManager calls this when an upload started in setImageToHeadView finishes, because
     * this activity is passed as the listener.
     */
    @Override
    public void onResult(boolean success, UploadFileBean uploadFileBean) {

        // Dismissing first closes the dialog on every path, including failures.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (!success) {
            Methods.showToast("图片上传失败，请重新上传",false);
            // Elapsed time since inserstarttime is truncated to whole seconds, so 2500 ms gives 2.
            long inserendtime = System.currentTimeMillis() - inserstarttime;
            long inserttime = inserendtime/1000;
            BIUtils.onEvent(this, schoolCardType_bi,"fail", inserttime);
            return;
        }

        // A null reply, null data or empty file list shows a toast but logs no analytics event.
        if (uploadFileBean == null) {
            T.show("上传失败");
            return;
        }

        if (uploadFileBean.data == null) {
            T.show("上传失败");
            return;
        }

        if (ListUtils.isEmpty(uploadFileBean.data.fileInfoList)) {
            T.show("上传失败");
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        bean = uploadFileBean;

        // 保存实名认证信息
        if (!ListUtils.isEmpty(bean.data.fileInfoList)) {
            // Each successful upload creates a new list that replaces the earlier one.
            // Re-uploading after changing an image therefore returns only the latest URLs.
            certifyImageList = new ArrayList<>();
            // Type 6 and other unmatched types fall through every case, leaving the list empty.
            switch (schoolCardType) {
                // 校园卡
                case 0:
                    // Index 0 is labelled as the front and every later index as the back.
                    for (int i = 0; i < bean.data.fileInfoList.size(); i++) {
                        CertifyBean certifyBean = new CertifyBean();
                        if (i == 0) {
                            certifyBean.description = "校园卡正面";
                        } else {
                            certifyBean.description = "校园卡反面";
                        }
                        certifyBean.imageUrl = bean.data.fileInfoList.get(i).getUrl();
                        certifyImageList.add(certifyBean);
                    }
                    break;
                //  学生证
                case 1:
                    for (int i = 0; i < bean.data.fileInfoList.size(); i++) {
                        CertifyBean certifyBean = new CertifyBean();
                        if (i == 0) {
                            certifyBean.description = "学生卡正面";
                        } else {
                            certifyBean.description = "学生卡反面";
                        }
                        certifyBean.imageUrl = bean.data.fileInfoList.get(i).getUrl();
                        certifyImageList.add(certifyBean);
                    }
                    break;
                // 录取通知书
                case 2:
                    // One entry is created per returned file, and all of them share the same
                    // description.
                    for (int i = 0; i < bean.data.fileInfoList.size(); i++) {
                        CertifyBean certifyBean = new CertifyBean();
                        certifyBean.description = "录取通知书";
                        certifyBean.imageUrl = bean.data.fileInfoList.get(i).getUrl();
                        certifyImageList.add(certifyBean);
                    }
                    break;
                // 毕业证
                case 3:
                    for (int i = 0; i < bean.data.fileInfoList.size(); i++) {
                        CertifyBean certifyBean = new CertifyBean();
                        certifyBean.description = "毕业证";
                        certifyBean.imageUrl = bean.data.fileInfoList.get(i).getUrl();
                        certifyImageList.add(certifyBean);
                    }
                    break;
            }
        }


        if (!success){
            Methods.showToast("图片上传失败，请重新上传",false);
            long inserendtime = System.currentTimeMillis() - inserstarttime;
            long inserttime = inserendtime/1000;
            BIUtils.onEvent(this, schoolCardType_bi,"fail", inserttime);
        }else {
            // Logs the success event with the whole seconds elapsed since the upload started.
            long inserendtime = System.currentTimeMillis() - inserstarttime;
            long inserttime = inserendtime/1000;
            BIUtils.onEvent(this, schoolCardType_bi,"success", inserttime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
