/*
 * Collects a title for an essay and submits it through EssayApiManager.essayManage as a
 * top-setting request. show checks the context and ids, then launches the screen for a result with
 * REQUEST_CODE. initData reads the three ids back from the bundle. submit checks the network and
 * the title and shows a loading dialog. On success it returns RESULT_OK and closes; on failure it
 * shows the server's error message and stays open.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.EssayApiManager;

/**
 * 置顶设置页面
 */
public class EssayTopSettingActivity extends BaseActivity {

    /**
     * Passed to startActivityForResult by show, so the caller can tell this screen's result apart
     * in onActivityResult.
     */
    public static final int REQUEST_CODE = 3082;

    @BindView(R.id.iv_common_back)
    ImageView ivCommonBack;
    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.et_essay_top_title)
    EditText etEssayTopTitle;
    @BindView(R.id.tv_essay_top_submit)
    TextView tvEssayTopSubmit;

    /**
     * Set only in initData. show refuses a 0 groupId or essayId but passes essayUid through as
     * given.
     */
    private long groupId;
    private long essayId;
    private long essayUId;

    @Override
    public int getContentLayout() {
        return R.layout.activity_essay_top_setting;
    }

    /**
     * Keys match those written in show. Bundle.getLong gives 0 for any key that is absent.
     */
    @Override
    public void initData(Bundle bundle) {
        tvCommonTitle.setText("设为置顶");
        groupId = bundle.getLong("groupId");
        essayId = bundle.getLong("essayId");
        essayUId = bundle.getLong("essayUId");
    }

    /**
     * Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    @OnClick({R.id.iv_common_back, R.id.tv_essay_top_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.tv_essay_top_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The network is checked before anything else, so no dialog is shown while offline.
        if(!NetWorkUtils.instance().isHaveConnected(this)){
            T.show("请检查网络链接");
            return;
        }
        // Every space is removed, not only the ends. For example, " a b " becomes "ab", and a
        // title made only of spaces is rejected below. The stripped text is what gets sent.
        String title = etEssayTopTitle.getText().toString().replace(" ", "");
        if(TextUtils.isEmpty(title)){
            T.show("请填写置顶标题");
            return;
        }
        LoadingDialog dialog = LoadingDialog.showLoading(this, "设置中...");
        // The dialog is dismissed on every completion. Only a result whose resultIsOk is true sets
        // RESULT_OK and finishes, so after a failure the user can edit and submit again.
        EssayApiManager.essayManage(groupId, essayId, essayUId, "管理员", 11, title, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String s, CommonHttpResult<Object> objectCommonHttpResult) {
                L.i("管理帖子：" + s);
                dialog.dismiss();
                if (objectCommonHttpResult.resultIsOk()) {
                    ImageToast.showImageToast("已置顶");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.show(objectCommonHttpResult.errorMsg);
                }
            }
        });
    }

    /**
     * Rejects a null activity or a zero groupId or essayId with a message instead of launching.
     */
    public static void show(Activity activity, long groupId, long essayId, long essayUid) {
        if(activity == null || groupId == 0 || essayId == 0) {
            T.show("请稍后再试！");
            return;
        }
        Intent intent = new Intent(activity, EssayTopSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("essayId", essayId);
        intent.putExtra("essayUId", essayUid);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
