/*
 * Lets the user rename an album and choose one of three privacy options, then hands the edited
 * AlbumInfoBean back to the screen that launched it. The bean arrives as an extra, and
 * setCheckedPermission tracks the chosen option in the privacy field while moving the check mark.
 * Saving requires a non-empty title, sets the result with the updated bean, sends the privacy
 * change to the server and closes at once, so the server's reply only produces a toast.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class PhotoEditPermissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * PhotoDetailActivity's onActivityResult acts only when it sees this request and result pair.
     */
    public static final int REQUEST_CODE = 19;
    public static final int RESULT_CODE = 20;

    public static final String PARAM_DATA_HOLDER = "data_holder";
    ImageView ivCheckdPublic, ivCheckdFriend, ivCheckdMe;
    EditText tvTitleName;
    /**
     * Selected privacy code; starts at 99 and is overwritten by initData with the bean's value.
     */
    int privacy = 99;
    AlbumInfoBean mAlbumBean;

    public static void showPhotoEditPermissionActivity(BaseActivity activity, AlbumInfoBean bean) {
        // A null bean shows a retry toast instead of opening the screen.
        if (bean != null) {
            Intent intent = new Intent(activity, PhotoEditPermissionActivity.class);
            intent.putExtra(PARAM_DATA_HOLDER, bean);
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            Methods.showToast("请稍后再试", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit_permission);
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAlbumBean = (AlbumInfoBean) bundle.getSerializable(PARAM_DATA_HOLDER);
        }
        if (mAlbumBean != null) {
            tvTitleName.setText(mAlbumBean.title == null ? "" : mAlbumBean.title);
            // This sets both the check mark and the privacy field, so saving without touching an
            // option keeps the current privacy.
            setCheckedPermission(mAlbumBean.privacy);
        }
    }

    private void initView() {
        ivCheckdPublic = findViewById(R.id.iv_checkd_public);
        ivCheckdFriend = findViewById(R.id.iv_checkd_friend);
        ivCheckdMe = findViewById(R.id.iv_checkd_me);
        tvTitleName = findViewById(R.id.tv_photo_title_name);
        // The 6-character limit also applies to setText, so a longer existing title appears cut to
        // its first 6 characters and is saved that way.
        tvTitleName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save_permission).setOnClickListener(this);
        findViewById(R.id.photo_public_permission).setOnClickListener(this);
        findViewById(R.id.photo_friend_permission).setOnClickListener(this);
        findViewById(R.id.photo_me_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save_permission:
                String nameTitle = tvTitleName.getText().toString();
                // An empty title is rejected with a toast, and the screen stays open.
                if (TextUtils.isEmpty(nameTitle)) {
                    Methods.showToast("相册名不能为空", false);
                    return;
                }
                Intent intent = new Intent();
                mAlbumBean.privacy = privacy;
                mAlbumBean.title = nameTitle;
                intent.putExtra(PARAM_DATA_HOLDER, mAlbumBean);
                // The result is set before the request because finish follows at once; the
                // launcher gets the new title and privacy whether or not the server accepts them.
                setResult(RESULT_CODE, intent);

                changeAlbumPrivacy(privacy);

                finish();


                break;
            case R.id.photo_friend_permission:
                setCheckedPermission(0);
                break;
            case R.id.photo_me_permission:
                setCheckedPermission(-1);
                break;
            case R.id.photo_public_permission:
                setCheckedPermission(99);
                break;
        }

    }

    /**
     * An unknown code shows the public check mark but is stored unchanged: 5 ticks public while
     * privacy stays 5.
     */
    private void setCheckedPermission(int i) {
        if (i == 99) {
            ivCheckdPublic.setVisibility(View.VISIBLE);
            ivCheckdFriend.setVisibility(View.GONE);
            ivCheckdMe.setVisibility(View.GONE);
        } else if (i == 0) {
            ivCheckdPublic.setVisibility(View.GONE);
            ivCheckdFriend.setVisibility(View.VISIBLE);
            ivCheckdMe.setVisibility(View.GONE);
        } else if (i == -1) {
            ivCheckdPublic.setVisibility(View.GONE);
            ivCheckdFriend.setVisibility(View.GONE);
            ivCheckdMe.setVisibility(View.VISIBLE);
        } else {
            ivCheckdPublic.setVisibility(View.VISIBLE);
            ivCheckdFriend.setVisibility(View.GONE);
            ivCheckdMe.setVisibility(View.GONE);
        }
        privacy = i;
    }


    private void changeAlbumPrivacy(final int privacy) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {

                // Non-object responses are ignored. On a response without error, a result of 1
                // confirms the change; any other result is appended to the failure toast, so 0
                // shows the text followed by 0.
                if (jsonValue instanceof JsonObject) {
                    JsonObject json = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, json)) {
                        // 修改成功
                        int result = (int) json.getNum("result");
                        if (result == 1) {
                            mAlbumBean.privacy = privacy;
                            Methods.showToast("权限已变更", false);
                        } else {
                            Methods.showToast("权限更新失败" + result, false);
                        }
                    } else {
                        // 失败
                        JsonObject error = json;
                        // The server's error_msg is shown as the toast text.
                        String errorMsg = error.getString("error_msg");
                        Methods.showToast(errorMsg, false);
                    }
                }
            }
        };

        // The title sent is the edited one set in onClick; location and description are sent from
        // the bean as received.
        ServiceProvider.changeAlbumPrivacy(mAlbumBean.albumId, mAlbumBean.userId, true, true, mAlbumBean.title, mAlbumBean.location, mAlbumBean.description, privacy, iNetResponse);
    }


}
