/*
 * Bottom sheet for one audience member's manager and gag settings. onCreate inflates the views.
 * Each onStart requests the room's manager list and attaches click handlers. On success or
 * failure, the response posts initDatas onto the title view, which fills the title counts, button
 * labels and list adapter from data. The manager button goes through LiveRoomManagerHelper, which
 * calls refreshData again after a successful change. The gag button needs a LiveRoomDialogHelper
 * set from outside to show its confirmation, then gagUser marks the model and updates the label.
 */
package com.obvadex.renren.android.live.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.GagService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 管理员设置界面
 */

public class ManagerDialog extends Dialog {

    private Activity mContext;
    /**
     * Shared model: the helper changes its manager fields and the list response is parsed into it.
     */
    public LiveRoomAudienceModel data;
    private LiveRoomManagerHelper mLiveRoomManagerHelper;
    private LiveRoomManagerListAdapter managerListAdapter;
    private TextView title, set_manager, gagUser, cancel;
    private ListView mListView;
    private LiveRoomDialogHelper liveRoomDialogHelper;


    public ManagerDialog(Activity context, LiveRoomAudienceModel data) {
        super(context, R.style.RenrenConceptDialog);
        this.mContext = context;
        this.data = data;
        // The helper holds this dialog so its request callbacks can refresh the list.
        mLiveRoomManagerHelper = new LiveRoomManagerHelper(context);
        mLiveRoomManagerHelper.setManagerDialog(this);
    }


    public void initViews() {
        setContentView(R.layout.live_room_manager_list_dialog);
        mListView = (ListView) findViewById(R.id.live_room_manager_list);
        title = (TextView) findViewById(R.id.title);
        set_manager = (TextView) findViewById(R.id.set_manager);
        gagUser = (TextView) findViewById(R.id.gagUser);
        cancel = (TextView) findViewById(R.id.cancel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are not filled here; they keep their layout text until the list request returns.
        refreshData();
        // Listeners are set again on each start, replacing the earlier ones.
        initListeners();
    }

    /**
     * 设置dialog在屏幕底部、宽度填满屏幕、高度根据内容自适应
     */
    public void setPosition() {
        Window window = getWindow();
        // Zero decor padding lets the full-width window reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        // The window position and size are applied after super.show.
        setPosition();
    }


    public void initDatas() {
        // For example, managerCount 3 and mangerTotalCount 5 give "管理员列表（3/5）".
        StringBuilder sb_title = new StringBuilder(setTitle(data.managerCount, data.mangerTotalCount));
        // The label follows the same isManager flag that the set_manager click handler checks.
        String setManager = ifIsManager() ? "取消管理员资格" : "设为管理员";
        // Only an isGaged value of exactly 1 counts as gagged.
        String gagUserString = data.isGaged == 1 ? "已禁言" : "禁言";

        title.setText(sb_title + "");
        set_manager.setText(setManager);
        gagUser.setText(gagUserString);
        cancel.setText("取消");

        mListView.setVisibility(View.VISIBLE);

        // The first call creates and attaches the adapter; later calls invalidate the existing one
        // before reloading it.
        if (managerListAdapter == null) {
            managerListAdapter = new LiveRoomManagerListAdapter(getContext());
            mListView.setAdapter(managerListAdapter);
        } else {
            managerListAdapter.notifyDataSetInvalidated();
        }

        managerListAdapter.setmLiveRoomManagerHelper(mLiveRoomManagerHelper);
        // Replaces the rows with the list just parsed into data.
        managerListAdapter.addManagers(data.mangerList);
        managerListAdapter.notifyDataSetChanged();

    }

    public void setGagUser() {
        // Posted to the view so a network callback can change the text on the UI thread.
        gagUser.post(new Runnable() {
            @Override
            public void run() {
                String gagUserString = data.isGaged == 1 ? "已禁言" : "禁言";
                gagUser.setText(gagUserString);
            }
        });
    }


    public void refreshData() {
        getManagerList();
    }


    public void resetViewData() {
        // initDatas touches views, so it is posted to run on the UI thread.
        title.post(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        });
    }


    /**
     * Builds the list heading text; it does not set the dialog's window title.
     */
    public String setTitle(int managerCount, int totalCount) {
        return "管理员列表（" + managerCount + "/" + totalCount + "）";
    }

    public void getManagerList() {
        // Both the success and failure callbacks rebuild the views, so the labels are filled even
        // when the list did not load.
        GagService.getHelperListByPlayer(false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, JsonObject result) {
                // The response is parsed into data before the views are rebuilt from it.
                data.parseManagerListInfo(result);
                resetViewData();
            }

            @Override
            public void onFailed(INetRequest req, JsonValue error) {
                super.onFailed(req, error);
                resetViewData();
            }
        });
    }

    public void runOnUIThread(Runnable r) {
        // Before initViews, cancel is null and the runnable is silently dropped.
        if (cancel != null) {
            cancel.post(r);
        }
    }

    public void initListeners() {

        // Whether this click revokes or grants is decided by isManager at click time, not when the
        // listener was attached.
        set_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是什么操作（取消/设置管理员）
                if (ifIsManager()) {
                    //取消管理员资格。
                    mLiveRoomManagerHelper.showMakeSureDialog(data);
                } else {
                    //设为管理员
                    mLiveRoomManagerHelper.addManager(data);
                }
            }
        });

        gagUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁言
                if (data.isGaged != 1) {

                    // Runs when the confirmation is accepted.
                    View.OnClickListener sureDataPickOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at confirm time, since a gag may have succeeded after
                            // the dialog was opened.
                            if (data.isGaged != 1) {
                                // The current user's id is sent as the operator.
                                gagUser(data, Variables.user_id);
                            }
                        }
                    };

                    // Without a dialog helper, tapping gag does nothing.
                    if (liveRoomDialogHelper != null) {
                        liveRoomDialogHelper.showSureConceptDialog(mContext, mContext.getResources().getString(R.string.live_video_sure_to_shutUp),
                                sureDataPickOnClickListener);
                    }

                } else {
                    //已禁言
                    Methods.showToast("该用户已被禁言！", true);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void gagUser(final LiveRoomAudienceModel model, long operateId) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Assumes the response is a JSON object; noError then gates the result check.
                JsonObject result = (JsonObject) response;
                if (LiveMethods.noError(req, result)) {
                    long value = result.getNum("result");
                    if (value == 1) {
                        Methods.showToast("禁言成功", false);
                        // Stores the returned 1 into isGaged, which marks the user as gagged for
                        // the labels and checks.
                        model.isGaged = (int) value;
                        setGagUser();
                    } else {
                        Methods.showToast("禁言失败，请重试", false);
                    }
                } else {
                    Methods.showToast("禁言失败，请重试", false);
                }
            }
        };
        // The target is model.userId, while the room comes from this dialog's data.
        GagService.gagUser(operateId, model.userId, data.liveRoomId, 0, false, response);
    }


    public boolean ifIsPlayer() {
        // True when the signed-in user is this room's player.
        return Variables.user_id == data.playerId;
    }


    public boolean ifIsManager() {
        // Reads the manager flag from the shared model.
        return data.isManager;
    }

    public boolean ifIsMyOwn() {
        // True when the member shown is the signed-in user.
        return data.userId == Variables.user_id;
    }

    public void setLiveRoomDialogHelper(LiveRoomDialogHelper liveRoomDialogHelper) {
        this.liveRoomDialogHelper = liveRoomDialogHelper;
    }
}
