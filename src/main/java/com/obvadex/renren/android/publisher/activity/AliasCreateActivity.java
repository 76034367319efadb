/*
 * A screen for naming a friend tag: when it is opened with an alias it renames that group,
 * otherwise it creates a group holding the friends passed in. The launching intent supplies the
 * selected friends in "selectList", the current name in "alias" and the group id in "groupid".
 * Save sends an edit or a create request. On success an edit returns the new name through
 * setResult, while a create posts the launching intent, with the name added, on the default
 * EventBus. A non-zero error code only shows the server message, and network failures do nothing.
 */
package com.obvadex.renren.android.publisher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 创建标签
 */

public class AliasCreateActivity extends BaseActivity {


    /**
     * Replaced in initData by the "selectList" extra; create iterates over it, so the extra must
     * be present for a create to work.
     */
    private  List<FriendFullInfoBean> list  = new ArrayList<>();
    private String alias ;
    private int  groupid ;
    private TitleBarLayout  titleBar ;
    private EditText etSearch ;
    /**
     * Kept so that create can send this same intent object, extended with the new name, to
     * EventBus subscribers.
     */
    private Intent data ;
    @Override
    public void initData(Bundle bundle) {
        list = (List<FriendFullInfoBean>) getIntent().getSerializableExtra("selectList");
        alias  = getIntent().getStringExtra("alias");
        // Zero when the extra is absent.
        groupid = getIntent().getIntExtra("groupid",0);
        data  = getIntent();
        initView();
    }

    private void initView() {
        titleBar =  findViewById(R.id.titleBar);
        etSearch = findViewById(R.id.etSearch);
        // The text watcher is added after this call, so pre-filling the name does not change
        // whether save is enabled.
        etSearch.setText(alias);
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel()
            {
                finish();
            }

            @Override
            public void onSave()
            {
                //已有标签名则修改，否则创建
                if(!TextUtils.isEmpty(alias)){
                    edit();
                }else{
                    create();
                }


            }
        });
        etSearch.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled whenever the field is non-empty, so text of only spaces still
                // enables it; create trims and checks again for that reason.
                if(TextUtils.isEmpty(s)){
                    titleBar.setSaveEnable(false);
                }else{
                    titleBar.setSaveEnable(true);
                }
            }
        });


    }
    private void edit(){
        // A name that is unchanged after trimming closes the screen without a request.
        if(TextUtils.equals(alias,etSearch.getText().toString().trim())){
            finish();
            return;
        }
        FriendNetManager.updateBuddyGroupName(groupid,etSearch.getText().toString().trim(), new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // A null result object is ignored and the screen stays open.
                if(successOb!=null){
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if(commonHttpResult.errorCode==0){
                        Methods.showToast("标签修改成功",false);
                        Intent intent = new Intent();
                        intent.putExtra("alias",etSearch.getText().toString().trim());
                        // The caller reads the new name from the "alias" extra.
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        Methods.showToast(commonHttpResult.errorMsg,false);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
    private void create(){
        //收集所选好友的id
        ArrayList<Long> friendIdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            friendIdList.add(list.get(i).friendId);
        }
        // Needed because whitespace-only text gets past the watcher's enable check.
        if(TextUtils.isEmpty(etSearch.getText().toString().trim())){
            Methods.showToast("请输入标签名字",false);
            return;
        }
        FriendNetManager.addBuddyGroupAndMembers(friendIdList,etSearch.getText().toString().trim(), new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if(successOb!=null){
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if(commonHttpResult.errorCode==0){
                        Methods.showToast("标签创建成功",false);
                        // Unlike edit, the result goes to EventBus subscribers as the launching
                        // intent, not through setResult.
                        data.putExtra("alias",etSearch.getText().toString().trim());
                        EventBus.getDefault().post(data);
                        finish();

                    }else{
                        Methods.showToast(commonHttpResult.errorMsg,false);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_alias_create;
    }

    @Override
    public void finish() {
        // Running the transition inside finish applies it to every call of finish, including
        // cancel and both success paths.
        super.finish();
        AnimationManager.overridePendingTransition(this,false,AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }
}
