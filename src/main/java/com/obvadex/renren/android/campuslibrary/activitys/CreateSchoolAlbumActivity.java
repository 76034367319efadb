/*
 * A form for creating an album on a school page. The user picks an album type, who may view the
 * album and who may comment, and enters a name and a description. Save is enabled only while both
 * text fields are non-empty, and pressing it sends all values with the page id in one request. On
 * success a toast is shown and the screen closes.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.campuslibrary.views.ItemSelectionView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class CreateSchoolAlbumActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lyBack;
    private TextView txTitle, txSave;
    // 公共相册  普通相册
    private ItemSelectionView albumType;
    //私有 本校  公开
    private ItemSelectionView albumPermission;
    // 公开 本校 不允许评论
    private ItemSelectionView commentPermission;
    private EditText etName,etDescription;

    /**
     * Page id taken from the launching intent as a string; it stays null if the extra is missing.
     */
    String pageId;
    @Override
    public void initData(Bundle savedInstanceState) {
          pageId = getIntent().getStringExtra("pageId");
        // initView must run first, because the private initData sets options on views that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // Each option carries a type value (1, 2 or 99) that createAlbum reads back through
        // getType. Only the first entry of each list is built with true as its last argument.
        List<ItemSelectionView.ActionData> type = new ArrayList<>();
        type.add(new ItemSelectionView.ActionData("公共相册", "所有用户均可以上传照片", 1, true));
        type.add(new ItemSelectionView.ActionData("普通相册", "只有管理员可以上传照片", 2, false));
        albumType.setData(type);


        List<ItemSelectionView.ActionData> alPermission = new ArrayList<>();
        alPermission.add(new ItemSelectionView.ActionData("公开", "所有用户可见", 1, true));
        alPermission.add(new ItemSelectionView.ActionData("本校认证用户", "教育经历中包涵已认证苯系哦啊教育经历者可见", 2, false));
        alPermission.add(new ItemSelectionView.ActionData("隐藏", "仅管理员可见", 99, false));
        albumPermission.setData(alPermission);


        List<ItemSelectionView.ActionData> coPermission = new ArrayList<>();
        coPermission.add(new ItemSelectionView.ActionData("允许评论", "所有绑定手机的用户均可以评论", 1, true));
        coPermission.add(new ItemSelectionView.ActionData("本校认证用户", "教育经历中包涵已认证苯系哦啊教育经历者可评论", 2, false));

        coPermission.add(new ItemSelectionView.ActionData("禁止评论", "仅管理员可评论", 99, false));
        commentPermission.setData(coPermission);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_school_create_album;
    }

    private void initView() {

        lyBack = findViewById(R.id.lyBack);
        txTitle = findViewById(R.id.txTitle);
        txSave = findViewById(R.id.txSave);
        albumType = findViewById(R.id.albumType);
        albumPermission = findViewById(R.id.albumPermission);
        commentPermission = findViewById(R.id.commentPermission);
        lyBack.setOnClickListener(this);
        txSave.setOnClickListener(this);
        etName = findViewById(R.id.etName);
        etDescription = findViewById(R.id.etDescription);
        etName.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                check();
            }
        });
        etDescription.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                check();
            }
        });

    }

    /**
     * Runs after every edit of either field. For example, a name with an empty description keeps
     * save disabled.
     */
    public void check(){
        if(!TextUtils.isEmpty(etName.getText())&&!TextUtils.isEmpty(etDescription.getText())){
            txSave.setEnabled(true);
        }else {
            txSave.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyBack:
                finish();
                break;
            case R.id.txSave:
                createAlbum();
                break;
            default:
                break;
        }
    }
    public void createAlbum(){
        // Arguments go in the order page id, name, description, album type, comment permission,
        // album permission. This differs from the order in which the selectors are declared as
        // fields.
        CampusLibraryNetUtils.createAlbum(pageId, etName.getText().toString(), etDescription.getText().toString(), albumType.getType(), commentPermission.getType(), albumPermission.getType(), new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // Only a response that Methods.noError accepts shows the toast and closes the
                // form; otherwise the form stays open.
                if(Methods.noError(req,(JsonObject) obj)){
                    Methods.showToast("创建成功",false);
                    finish();
                }
            }
        });
    }
}
