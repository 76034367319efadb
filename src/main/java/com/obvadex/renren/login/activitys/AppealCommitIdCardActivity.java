/*
 * Drives an account or password appeal screen that collects an ID-card photo, a new email, a new
 * phone number and a name, and sends them through AppealCommitIdCardPresenter. initData reads the
 * appeal context from the bundle, prepares a camera target file, requests the user's profile and
 * attaches the input watchers. The photo comes back through onActivityResult, either from the
 * camera or the album, and is stored as a file path in positive. The text watchers and each photo
 * result call btnStatuse, which decides whether submit is enabled. Submitting first uploads the
 * photo, and the presenter's uploadPhotoSuccess callback then validates the text fields and files
 * the appeal.
 */
package com.obvadex.renren.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.common.utils.BaseStringUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.common.views.dialog.CheckdPhotoPop;
import com.obvadex.renren.login.beans.AppealAccountBean;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.presenters.AppealCommitIdCardPresenter;
import com.obvadex.renren.login.presenters.AppealCommitIdView;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;
import com.obvadex.renren.login.utils.FileUtils;
import com.obvadex.renren.login.utils.RenRenTextUtils;
import com.obvadex.renren.login.views.SubmitCradPop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AppealCommitIdCardActivity extends BaseActivity<AppealCommitIdCardPresenter>
        implements AppealCommitIdView, SubmitCradPop.OnItemClickListener {

    @BindView(R.id.rl_renrenwang_back)
    RelativeLayout rlRenrenwangBack;
    @BindView(R.id.iv_renrenwang_commit_appeal)
    ImageView ivRenrenwangCommitAppeal;
    @BindView(R.id.iv_renrenwang_commit_appeal_back)
    ImageView ivRenrenwangCommitAppealBack;
    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.ll_renrenwang_include_layout)
    LinearLayout llRenrenwangIncludeLayout;
    @BindView(R.id.iv_user_avatar)
    CircleImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.ll_edit_user_info_layout)
    LinearLayout llEditUserInfoLayout;
    @BindView(R.id.tv_hint_title)
    TextView tvHintTitle;
    @BindView(R.id.rl_renrenwang_card_positive)
    RelativeLayout rlRenrenwangCardPositive;
    @BindView(R.id.iv_renrenwang_card_positive)
    ImageView ivRenrenwangCardPositive;
    @BindView(R.id.et_renrenwang_input_email)
    EditText etRenrenwangInputEmail;
    @BindView(R.id.et_renrenwang_input_phone)
    EditText etRenrenwangInputPhone;
    @BindView(R.id.et_renrenwang_input_name)
    EditText etRenrenwangInputName;
    @BindView(R.id.tv_renrenwang_school)
    TextView tvRenrenwangSchool;


    /**
     * The phone and name flags only mirror whether those two inputs are non-empty, and they are
     * set by the watchers in editListner; the email field has no watcher, so it never affects
     * whether submit is enabled.
     */
    private boolean phone;
    private boolean name;
    private boolean isPositive;
    private boolean photp;
    /**
     * Absolute path of the chosen ID-card image, set in onActivityResult; while it is null or
     * empty, btnStatuse keeps submit disabled, and otherwise it is the value passed to submitCard.
     */
    private String positive;
    private String nagative;
    private SubmitCradPop submitCradPop;
    /**
     * A value of 1 selects the account-appeal title and any other value selects the password
     * title; it is also forwarded unchanged to appealAccount.
     */
    private int fromType;
    private String iuToken;
    private String userId;
    private String account;
    private String appealid;
    private Bitmap mBitmap;
    /**
     * File the camera writes into, created by createImageFile before the camera is started and
     * read back under request code 10001.
     */
    private File mImageFile;
    private Uri imageUri;

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no bundle, the method returns before any setup, so the IDs stay null, no watchers
        // are attached and no user info is requested.
        if (null == savedInstanceState) {
            return;
        }
        fromType = savedInstanceState.getInt("FromType");
        iuToken = savedInstanceState.getString("token");
        appealid = savedInstanceState.getString("appealid");
        userId = savedInstanceState.getString("userId");
        account = savedInstanceState.getString("account");
        savedInstanceState.getString("type");
        // The file has to exist before onTakePhotoClick hands it to the camera.
        createImageFile();
        // At this point neither flag is set and positive is null, so this call paints the submit
        // button in its disabled state.
        btnStatuse();
        initTopTip();
        getPresenter().getUserInfoByUid(userId);
        editListner();
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_edit, 0, 0, 0);
        if (fromType == 1) {
            tvRenrenwangRecallTopTitle.setText("申诉账号");
        } else {
            tvRenrenwangRecallTopTitle.setText("申诉密码");
        }
        tvRenrenwangRecallTopAccountNumber.setText("ID：" + userId);
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_id_card;
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    public void showRootLayoutStatus(int i) {

    }

    @Override
    protected AppealCommitIdCardPresenter createPresenter() {
        return new AppealCommitIdCardPresenter(this, this, initTag());
    }

    @OnClick({R.id.rl_renrenwang_card_positive, R.id.rl_renrenwang_commit_appeal, R.id.rl_renrenwang_back})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The ID-card area hides the keyboard first so the photo-source popup is not covered.
        if (id == R.id.rl_renrenwang_card_positive) {
            hideInput();
            isPositive = true;
            showPopPhoto();
        } else if (id == R.id.rl_renrenwang_commit_appeal) {
            // btnStatuse refreshes the button images and acts as the gate; only the phone and name
            // being non-empty and a photo path existing are checked here, while the email format
            // and phone format are checked later in uploadPhotoSuccess.
            if (!btnStatuse()) {
                return;
            }
            // This only uploads the image; the appeal itself is sent from uploadPhotoSuccess once
            // the presenter reports the upload's result.
            getPresenter().submitCard(positive);
        } else if (id == R.id.rl_renrenwang_back) {
            onBackPressed();
        }
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, and in that case there is no
        // window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current photo and button state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera into mImageFile
                case 10001:
                    try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(mImageFile))) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (mImageFile != null) {
                            // positive must be assigned before the bounds decode below, because
                            // decodeFile reads from that path.
                            positive = mImageFile.getAbsolutePath();
                        }
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile returns no bitmap but fills
                        // outWidth and outHeight, and setImage uses only those values to choose
                        // the rotation.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(positive, opts);
                        setImage(opts, bitmap);
                        btnStatuse();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // image picked from the album
                case 10003:
                    // A new timestamped camera file is prepared so that a later camera shot does
                    // not overwrite this one.
                    createImageFile();
                    if (data.getData() == null) {
                        return;
                    }
                    imageUri = data.getData();
                    if (imageUri != null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        // If the URI cannot be resolved to a file, the method returns early,
                        // leaving positive and the preview as they were from any earlier pick.
                        File picked = FileUtils.uriToFile(imageUri, this);
                        if (picked == null) {
                            return;
                        }
                        positive = picked.getAbsolutePath();
                        BitmapFactory.decodeFile(positive, opts);
                        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                            mBitmap = BitmapFactory.decodeStream(in);
                            setImage(opts, mBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        btnStatuse();
                    }
                    break;
            }
        }
    }

    private void setImage(BitmapFactory.Options opts, Bitmap bitmap) {
        ivRenrenwangCardPositive.setVisibility(View.VISIBLE);

        // Portrait images are turned by 270 degrees; for example, bounds of 3000×4000 give
        // outWidth < outHeight, so the preview shows a rotated 4000×3000 bitmap, while 4000×3000
        // is shown as is.
        if (opts.outWidth < opts.outHeight) {
            ivRenrenwangCardPositive.setImageBitmap(rotateImage(bitmap, 270));
        } else {
            ivRenrenwangCardPositive.setImageBitmap(bitmap);
        }
    }

    private void createImageFile() {
        // createNewFile does not create /Obvadex/image/; if that directory is absent, the
        // IOException is only printed.
        mImageFile = new File(Environment.getExternalStorageDirectory() + "/Obvadex/image/", System.currentTimeMillis() / 1000 + ".jpg");
        // The name has one-second resolution, so two calls within the same second give the same
        // path; createNewFile then returns false rather than throwing, and the existing file is
        // reused.
        try {
            mImageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap rotateImage(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The matrix rotation swaps the output dimensions for 90 or 270 degrees, so a 3000×4000
        // source comes back as 4000×3000; the final true applies filtering while it resamples.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void uploadPhotoSuccess(String imgs) {
        // The local phone and name strings shadow the boolean fields of the same names, and the
        // flags are not read here.
        String email = etRenrenwangInputEmail.getText().toString().trim();
        String phone = etRenrenwangInputPhone.getText().toString().trim();
        String name = etRenrenwangInputName.getText().toString().trim();
        // Checks run in the order email, phone, name; the first failure shows a toast and stops,
        // so no appeal is sent and the uploaded image reference imgs is not kept.
        if (TextUtils.isEmpty(email) || !AccountVerifIcationUtils.isEmail(email)) {
            T.show("请输入正确的电子邮箱");
            return;
        }
        if (TextUtils.isEmpty(phone) || !AccountVerifIcationUtils.isMobile(phone)) {
            T.show("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            T.show("请输入您的名字");
            return;
        }
        // imgs is the value the presenter passed in after the upload, and it is sent together with
        // the token, user ID, appeal ID and fromType read in initData.
        getPresenter().appealAccount(iuToken, userId, email, phone, name, imgs, appealid, fromType);
    }

    @Override
    public void appealAccountSuccess(AppealAccountBean appealAccountBean) {
        Bundle bundle = new Bundle();
        // Concatenating with an empty string turns appealid into a String whatever its declared
        // type; the token is passed on under the key "IuToken", not the "token" key that initData
        // reads.
        bundle.putString("appealid", appealAccountBean.appealid + "");
        bundle.putString("IuToken", iuToken);
        bundle.putString("userId", userId);
        intent2Activity(RetrieveAccountAddDataActivity.class, bundle);
    }

    @Override
    public void initData2View(UserInfoBean userInfoBean) {
        tvUserName.setText(userInfoBean.user_name);
        tvUserId.setText("ID：" + userInfoBean.user_id + "");
        tvRenrenwangSchool.setText(userInfoBean.schoolName);
        // The same default avatar is used while loading and on error, and the image is drawn as a
        // circle.
        ImageLoaderOptions build = new ImageLoaderOptions.Builder(ivUserAvatar, userInfoBean.head_url).placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle().build();
        ImageLoaderManager.instance().showImage(this, build);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind assigns every @BindView field and the @OnClick listeners for this
        // activity, so code that touches those views has to run after it.
        ButterKnife.bind(this);
    }

    private void editListner() {
        // Each hint is the label with a trailing asterisk; BaseStringUtils.highLight receives the
        // colour and the unstarred label.
        etRenrenwangInputEmail.setHint(BaseStringUtils.highLight(this, "新电子邮箱*", R.color.c_D8D8D8, "新电子邮箱"));
        etRenrenwangInputPhone.setHint(BaseStringUtils.highLight(this, "新手机号码*", R.color.c_D8D8D8, "新手机号码"));
        etRenrenwangInputName.setHint(BaseStringUtils.highLight(this, "您的名字*", R.color.c_D8D8D8, "您的名字"));
        RenRenTextUtils.setTextColor(tvHintTitle, "上传身份证图像（必须", "*", "#ED3134", ")");

        etRenrenwangInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is tested without trimming, so input made only of spaces still counts as
                // filled here, though uploadPhotoSuccess trims before its checks.
                if (editable.length() > 0) {
                    phone = true;
                } else {
                    phone = false;
                }

                btnStatuse();
            }
        });
        etRenrenwangInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    name = true;
                } else {
                    name = false;
                }
                btnStatuse();
            }
        });
    }


    private void showPopPhoto() {
        // The popup is built once and then reused; this activity registers itself as its item
        // listener.
        if (submitCradPop == null) {
            submitCradPop = new SubmitCradPop(this);
            submitCradPop.setOnItemClickListener(this);
        }
        submitCradPop.showAtLocation(getContentLayout());
        lightof();
    }

    @Override
    public void onTakePhotoClick() {
        // Request code 10001 matches the camera branch of onActivityResult, which then reads
        // mImageFile.
        CheckdPhotoPop.instance().startCamera(this, 10001, mImageFile);
        if (submitCradPop != null) {
            submitCradPop.dismiss();
        }
    }

    @Override
    public void onAlibumlick() {
        // Request code 10003 matches the album branch of onActivityResult, which reads the picked
        // URI from the returned Intent.
        CheckdPhotoPop.instance().getImageFormAlbum(this, 10003);
        if (submitCradPop != null) {
            submitCradPop.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (submitCradPop != null) {
            submitCradPop.dismiss();
        }
    }

    public void initTopTip() {
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }


    private boolean btnStatuse() {
        // photp is recomputed from positive on every call instead of being set in
        // onActivityResult, so it always reflects the current path.
        if (!TextUtils.isEmpty(positive)) {
            photp = true;
        } else {
            photp = false;
        }
        // For example, with a phone number and a name typed but no photo, photp is false, so the
        // button shows the plain next-step and white-shadow images and the method returns false.
        if (phone && name && photp) {
            ivRenrenwangCommitAppeal.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
            ivRenrenwangCommitAppealBack.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
            return true;
        }
        ivRenrenwangCommitAppeal.setImageResource(R.drawable.icon_renrenwang_next_step);
        ivRenrenwangCommitAppealBack.setImageResource(R.drawable.icon_renrenwang_shadow_white);
        return false;
    }
}
