/*
 * Lets the user enter a real name, enabling the submit button only while the trimmed input is
 * non-empty; clicking it asks AddTrueNamePresenter to save. editTrueNameSuccess returns RESULT_OK
 * with the trimmed name under "trueName" and closes the screen, while back and skip both just call
 * onBackPressed.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.iviews.IAddTrueNameView;
import com.obvadex.renren.android.login.presenters.AddTrueNamePresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;

/**
 * 添加真实姓名
 */
public class AddTrueNameActivity extends BaseActivity<AddTrueNamePresenter> implements IAddTrueNameView {

    @BindView(R.id.et_add_true_name_input_name)
    EditText etAddTrueNameInputName;
    @BindView(R.id.bt_add_true_name_edit)
    Button btAddTrueNameEdit;
    @BindView(R.id.cl_add_true_name)
    ConstraintLayout clAddTrueName;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    private String trueName;


    @Override
    protected AddTrueNamePresenter createPresenter() {
        return new AddTrueNamePresenter(this, this, initTag());
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
        tvSkip.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_true_name;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LoginActivityAnimUtil.startEnterAnim(clAddTrueName,R.id.ic_add_true_name);
        // A restored state supplies "trueName", empty by default; on a fresh start the field is
        // still null when it is written to the input.
        if (null != savedInstanceState) {
            trueName = savedInstanceState.getString("trueName", "");
        }
        etAddTrueNameInputName.setText(trueName);
    }

    @OnClick({R.id.iv_back, R.id.bt_add_true_name_edit, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_add_true_name_edit:
                getPresenter().addOrUpdateTrueName();
                break;
            case R.id.tv_skip:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs on every edit of the input; e.g. "  " trims to empty and keeps the button disabled.
     */
    @OnTextChanged({R.id.et_add_true_name_input_name})
    public void onTextChanged() {
        if (TextUtils.isEmpty(getTrueName())) {
            btAddTrueNameEdit.setEnabled(false);
        } else {
            btAddTrueNameEdit.setEnabled(true);
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public String getTrueName() {
        // Trimmed, so surrounding spaces neither count in onTextChanged nor appear in the name
        // returned by editTrueNameSuccess.
        return etAddTrueNameInputName.getText().toString().trim();
    }

    @Override
    public void editTrueNameSuccess() {
        Intent intent = new Intent();
        intent.putExtra("trueName", getTrueName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
