/*
 * Collects a reason from the user and sends a request to join a group. bindData fills the header
 * from GroupBean, uses the group's joinTitle as the input hint and wires up the buttons. The join
 * text's selected state tracks whether the input is non-empty and gates the request. joinGroup
 * shows a loading dialog and calls GroupApiManager with the group id, the reason and the current
 * user id. On errorCode 0 it passes the response to GroupBean.parseJsonGroupResult2Six with the
 * event listener, then closes.
 */
package com.obvadex.renren.android.group.views;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.interfaces.GroupEventListener;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BaseCenterDialog;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * @ClassNmae:JoinGroupDialog
 * @Description: 加入小组的弹窗
 */

public class JoinGroupDialog extends BaseCenterDialog {
    @BindView(R.id.iv_add_group_dialog_head)
    ImageView ivAddGroupDialogHead;
    @BindView(R.id.tv_add_group_dialog_name)
    TextView tvAddGroupDialogName;
    @BindView(R.id.tv_add_group_dialog_count)
    TextView tvAddGroupDialogCount;
    @BindView(R.id.et_add_group_dialog)
    EditText etAddGroupDialog;
    @BindView(R.id.tv_add_group_dialog_cancel)
    TextView tvAddGroupDialogCancel;
    @BindView(R.id.tv_add_group_dialog_join)
    TextView tvAddGroupDialogJoin;
    @BindView(R.id.view_add_group_dialog_content)
    LinearLayout viewAddGroupDialogContent;
    @BindView(R.id.iv_add_group_dialog_close)
    ImageView ivAddGroupDialogClose;
    private Context context;
    private GroupBean groupBean;
    private GroupEventListener eventListener;


    protected JoinGroupDialog(Context context, GroupBean groupBean, GroupEventListener eventListener) {
        super(context);
        // The context is kept for the loading dialog shown in joinGroup.
        this.context = context;
        this.groupBean = groupBean;
        this.eventListener = eventListener;
    }

    public static void show(Context context, GroupBean groupBean, GroupEventListener eventListener) {
        JoinGroupDialog dialog = new JoinGroupDialog(context, groupBean, eventListener);
        dialog.show();
    }

    @Override
    protected View getContentView(ViewGroup parent, LayoutInflater inflater) {
        // Inflates without a parent and fills every view field by findViewById here, before
        // bindData uses them.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.join_group_dialog_layout, null);
        ivAddGroupDialogHead = convertView.findViewById(R.id.iv_add_group_dialog_head);
        tvAddGroupDialogName = convertView.findViewById(R.id.tv_add_group_dialog_name);
        tvAddGroupDialogCount = convertView.findViewById(R.id.tv_add_group_dialog_count);
        etAddGroupDialog = convertView.findViewById(R.id.et_add_group_dialog);
        tvAddGroupDialogCancel = convertView.findViewById(R.id.tv_add_group_dialog_cancel);
        tvAddGroupDialogJoin = convertView.findViewById(R.id.tv_add_group_dialog_join);
        viewAddGroupDialogContent = convertView.findViewById(R.id.view_add_group_dialog_content);
        ivAddGroupDialogClose = convertView.findViewById(R.id.iv_add_group_dialog_close);
        return convertView;
    }
    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void bindData() {
        GlideLoader.load(ivAddGroupDialogHead, groupBean.icon);
        tvAddGroupDialogName.setText(groupBean.name);
        tvAddGroupDialogCount.setText(groupBean.getCountDescribe());
        // setOutlineProvider and setClipToOutline exist from API 21, so older devices show the
        // content without this clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewAddGroupDialogContent.setOutlineProvider(ClipOutLineProvider.getInstance(30));
            viewAddGroupDialogContent.setClipToOutline(true);
        }
        tvAddGroupDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvAddGroupDialogJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected only while the input holds text (see the watcher below), so an empty
                // reason shows a toast instead of sending a request.
                if (tvAddGroupDialogJoin.isSelected()){
                    String content=etAddGroupDialog.getText().toString();
                    joinGroup(content);
                }else {
                    ImageToast.showImageToast("请输入申请理由");
                }
            }
        });
        ivAddGroupDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        etAddGroupDialog.setHint(groupBean.joinTitle);
        etAddGroupDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, even a lone space, counts as a reason.
                if (s.length()>0){
                    tvAddGroupDialogJoin.setSelected(true);
                }else{
                    tvAddGroupDialogJoin.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    private void joinGroup( String content) {
        // Shown before the request and dismissed in both the success and failure callbacks.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(context, "请求中...");
        GroupApiManager.joinGroup(groupBean.id,content, Variables.user_id, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }

                // The body is parsed only on success; errorCode 0 updates the group through
                // parseJsonGroupResult2Six and closes the dialog.
                JsonObject jsonObject = JsonObject.parseObject(result);
                long errorCode = jsonObject.getNum("errorCode");
                if (jsonObject.getNum("errorCode") == 0) {
                    GroupBean.parseJsonGroupResult2Six(groupBean, jsonObject, eventListener);
                    // The three listed codes close the dialog and show the server's errorMsg. Any
                    // other non-zero code leaves the dialog open with no message.
                    dismiss();
                } else if (errorCode == 1258030L||errorCode==1258032L||errorCode==1258031L) {
                    //走单个申请加入组织接口的错误码
                    dismiss();
                    ImageToast.showImageToast(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }

            }
        });

    }
    private void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }
}
