/*
 * Collects photos of both sides of an identity card, uploads them, and submits them for
 * verification. Tapping a front or back placeholder records the side in just and opens a dialog
 * that leads, after permissions are granted, to a camera or album screen; that screen's result is
 * handed to ClipImageActivity. A result with request code 430 later carries an image URI, which is
 * decoded and shown for the recorded side. Once both sides have a path, both files are uploaded
 * together and the returned URLs fill frontImage and reverseImage. showClick sends both to the
 * certify request and, on success, opens IdentityRealSureActivity; its return finishes this screen
 * with an idcardStatus result.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.ImageUploadManager;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.adapter.SelectPhotoCameraDialog;
import com.obvadex.renren.android.profile.personal.bean.CertifyBean;
import com.obvadex.renren.android.profile.personal.bean.IdCardResult;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.internal.LinkedTreeMap;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IdentityCardRealActivity extends RealUpdateBaseActivity implements View.OnClickListener {

  //身份认证
  ImageView tv_identity_card_real_just_logo_c;
  ImageView tv_identity_card_real_back_logo_c;
  /**
   * Rounded previews that show the chosen front and back pictures; the plain ImageViews above are
   * the tap targets.
   */
  CustomRoundAngleImageView tv_identity_card_real_just_logo_b;
  CustomRoundAngleImageView tv_identity_card_real_back_logo_b;

  EditText eit_identity_card_name;
  EditText eit_identity_card_num;

  public SelectPhotoCameraDialog selectPhotoCameraDialog;
  public final int PERMISSION_READ_AND_CAMERA = 0;
  String errmsg = "";
  /**
   * The side the next picked image belongs to: 0 for front, 1 for back. onClick sets it before the
   * picker dialog opens, and setImageToHeadView reads it when the image arrives.
   */
  private int just = 0;
  private static final String TAG = "IdentityCardRealActivit";
  /**
   * Local paths of the front and back images. Both must be non-empty before the upload starts, and
   * both are matched against the uploaded file names.
   */
  String justFilePath, backFilePath;
  private long insertstarttime;
  private String token;
  /**
   * The upload callback fills these with URLs, and showClick sends them. A side whose upload entry
   * was not matched is sent as it was constructed.
   */
  private final CertifyBean frontImage = new CertifyBean();
  private final CertifyBean reverseImage = new CertifyBean();
  ImageUploadManager imageUploadManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }

  @Override
  public void showClick() {
    insertstarttime = System.currentTimeMillis();
    // Front first, then back; both beans are sent even if the upload never filled them.
    List<CertifyBean> images = new ArrayList<>(2);
    images.add(frontImage);
    images.add(reverseImage);
    PersonaNetManager.certify("ID_CARD", 0L, 0L, images, Object.class,
      new CommonResponseListener() {
        @Override
        public void onSuccess(Object successOb, String result) {
          // The response is expected as a LinkedTreeMap, which Gson produces for an Object target,
          // with its numbers as Double; any other response type is ignored silently.
          if (successOb instanceof LinkedTreeMap) {

            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) successOb;
            Double errorCode = (Double) linkedTreeMap.get("errorCode");
            String errorMsg = (String) linkedTreeMap.get("errorMsg");
            // The server message is shown whatever the error code, before the code is checked.
            T.show(errorMsg);

            if (errorCode == 0 && linkedTreeMap.get("data") instanceof LinkedTreeMap) {
              LinkedTreeMap dataMap = (LinkedTreeMap) linkedTreeMap.get("data");
              Object idCardInfo = dataMap.get("idCardInfo");
              IdCardResult idCardResult =
                GsonUtils.getInstance().fromJson(idCardInfo.toString(), IdCardResult.class);
              Intent intent = new Intent(IdentityCardRealActivity.this, IdentityRealSureActivity.class);
              intent.putExtra("num", idCardResult.idNum);
              intent.putExtra("name", idCardResult.userName);
              // Request code 7 routes this screen's return to the first branch of
              // onActivityResult.
              startActivityForResult(intent, 7);
            }

          }
        }

        @Override
        public void onFailure(Object failureOb) {
          T.show("认证信息提交失败,请稍后再试!");
        }
      });
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    initTitleView();
    // Submission stays in the state UnclickableSave sets until both images have uploaded and
    // showSave is called.
    UnclickableSave();
    setTitleName("身份证认证");
    setSaveName("提交");
    //实名
    initView();
    imageUploadManager = new ImageUploadManager();

    selectPhotoCameraDialog = new SelectPhotoCameraDialog(this, R.style.FreshNewsBottomDialogAnim,
      new SelectPhotoCameraDialog.SelectPhotoCameraDialogCallBack() {
        @Override
        public void showPhoto() {
          selectPhotoCameraDialog.dismiss();
          openCamera(true);
        }

        @Override
        public void showCamera() {
          selectPhotoCameraDialog.dismiss();
          openCamera(false);
        }

        @Override
        public void showquit() {
          selectPhotoCameraDialog.dismiss();
        }
      }
    );

  }

  private void openCamera(boolean isCamera) {
    // The album needs only the storage permissions; the camera needs the camera permission too.
    new RxPermissions(this).request(isCamera
        ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE}
        : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
      .subscribe(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean aBoolean) throws Exception {
        // RxPermissions emits true only when every requested permission is granted; a denial does
        // nothing and shows no message.
        if (aBoolean) {
          if (isCamera) {
            ImageBundleBuilder imageBundleBuilder = ImageBundleBuilder.doCamera();
            imageBundleBuilder.isCanEdit = false;
            // The camera screen runs with editing turned off and returns with request code 204.
            imageBundleBuilder.startActivityForResult(IdentityCardRealActivity.this, 204);
          } else {
            // The album is limited to one picture and returns with request code 202.
            ImageBundleBuilder.doAlbum()
              .setMaxCheckImage(1)
              .startActivityForResult(IdentityCardRealActivity.this, 202);
          }
          overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // The side is recorded before the dialog shows, because the image that comes back later
    // carries no side of its own.
    switch (v.getId()) {

      case R.id.tv_identity_card_real_just_logo_c:
        just = 0;
        selectPhotoCameraDialog.show();
        break;

      case R.id.tv_identity_card_real_back_logo_c:
        just = 1;
        selectPhotoCameraDialog.show();
        break;
      default:
        break;

    }
  }

  public void initView() {
    // Lookup or cast failures are only logged, and the affected fields stay null.
    try {
      tv_identity_card_real_just_logo_c = (ImageView) findViewById(R.id.tv_identity_card_real_just_logo_c);
      tv_identity_card_real_just_logo_c.setOnClickListener(this);
      tv_identity_card_real_back_logo_c = (ImageView) findViewById(R.id.tv_identity_card_real_back_logo_c);
      tv_identity_card_real_back_logo_c.setOnClickListener(this);
      tv_identity_card_real_just_logo_b = (CustomRoundAngleImageView) findViewById(R.id.tv_identity_card_real_just_logo_b);
      tv_identity_card_real_back_logo_b = (CustomRoundAngleImageView) findViewById(R.id.tv_identity_card_real_back_logo_b);
      eit_identity_card_name = (EditText) findViewById(R.id.eit_identity_card_name);
      eit_identity_card_num = (EditText) findViewById(R.id.eit_identity_card_num);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getContentLayout() {
    return R.layout.activity_identity_card_real;
  }

  private void getImageToView(Uri uri) {
    // A null URI is ignored. Otherwise the bitmap is decoded from the content resolver stream,
    // which the try-with-resources closes.
    if (uri == null) {
      return;
    }
    Bitmap bmp;
    ContentResolver contentResolver = getContentResolver();
    try (InputStream in = contentResolver.openInputStream(uri)) {
      bmp = BitmapFactory.decodeStream(in);
      // A stream that cannot be decoded yields null, which leaves both the previews and the paths
      // unchanged.
      if (bmp != null) {
        // The URI's path component is what gets uploaded and later matched against the returned
        // file names.
        String logoPath = uri.getPath();
        setImageToHeadView(bmp, logoPath);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  private void setImageToHeadView(Bitmap bitmap, String logoPath) {
    // Any value of just other than 0 or 1 would change neither side, but onClick only ever sets 0
    // or 1.
    if (just == 0) {
      tv_identity_card_real_just_logo_b.setImageBitmap(bitmap);
      justFilePath = logoPath;
    } else if (just == 1) {
      tv_identity_card_real_back_logo_b.setImageBitmap(bitmap);
      backFilePath = logoPath;
    }
    // 正反两面都选好后才上传
    if (TextUtils.isEmpty(justFilePath) || TextUtils.isEmpty(backFilePath)) {
      return;
    }
     // The loading dialog stays up until the upload callback, which dismisses it whether or not
     // the upload succeeded.
     LoadingDialog loading = LoadingDialog.showLoading(this, "上传中...");
    // Both sides go up in one call. Because both paths stay set, each later pick of either side
    // uploads both files again.
    imageUploadManager.upload(1, justFilePath, backFilePath, new ImageUploadManager.OnUploadListener() {
      @Override
      public void onResult(boolean success, UploadFileBean token) {
        if (loading != null) {
          loading.dismiss();
        }
        Log.d(TAG, "onResult: success:" + success);
        Log.d(TAG, "onResult: token:" + token);
        if (!success) {
          T.show("您的身份证上传无效，请重新上传");
        } else {
          // The response must list exactly two files, one per side; anything else shows an error,
          // and showSave is not called.
          if (token.data == null || ListUtils.isEmpty(token.data.fileInfoList) || token.data.fileInfoList.size() != 2) {
            T.show("文件上传失败，请稍后再试!");
            return;
          }
          // Entries are matched by a fileName equal to the local path, so their order does not
          // matter: with front "/a" and back "/b", the list ["/b", "/a"] still fills both. If both
          // sides share one path, only the front is filled.
          for (int i = 0; i < token.data.fileInfoList.size(); i++) {
            //正面
            if (TextUtils.equals(token.data.fileInfoList.get(i).fileName,
                    justFilePath)) {
              frontImage.description = "身份证图像";
              frontImage.imageUrl = token.data.fileInfoList.get(i).getUrl();
            } else if (TextUtils.equals(token.data.fileInfoList.get(i).fileName,
                    backFilePath)) {
              reverseImage.description = "身份证图像";
              reverseImage.imageUrl = token.data.fileInfoList.get(i).getUrl();
            }
          }
          //重新设置提交按钮
          showSave();
        }
      }
    });
  }

  public void updateRealNameText(JsonValue jsonValue) {
    try {
      JsonObject json = (JsonObject) jsonValue;
      // A result of 1 fills the name and number fields; any other value shows errMsg. A value that
      // is not a JsonObject, or a missing key, is caught and only logged.
      if (json.getNum("result") == 1) {
        String identityCard = json.getString("idcardNum");
        String name = json.getString("name");

        eit_identity_card_name.setText(name);
        eit_identity_card_num.setText(identityCard);
      } else {
        String errMsg = json.getString("errMsg");
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any return from the confirmation screen, whatever its result code, reports idcardStatus 1
    // with result code 7 and closes this screen.
    if (requestCode == 7) {
      Intent i = new Intent();
      i.putExtra("idcardStatus", 1);
      setResult(7, i);
      finish();
    } else if (requestCode == 430 && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        Uri uri = data.getData();
        if (uri != null) {
          getImageToView(uri);
        }
      }

    }
    // This switch runs after the branches above for every request code; only the picker codes 202,
    // 203 and 204 match.
    switch (requestCode) {
      case 202:
      case 203:
      case 204: {
        if (data != null) {
          ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
          // Only the first selected item's path goes to ClipImageActivity; an empty or missing
          // list stops here.
          if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
            ClipImageActivity.show(this, 3, mLocalMediaInfoBeanArrayList.get(0).path, 1.75f);
          }
        }
        break;
      }
      default:
        break;
    }

  }

}
