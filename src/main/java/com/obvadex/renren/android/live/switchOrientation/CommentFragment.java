/*
 * A bottom-anchored input dialog for posting comments in a live room while in landscape. onCreate
 * caches the hosting LiveVideoActivity and the room and player ids from its masterInfoModel, and
 * onCreateDialog then builds the dialog, finds its views, stretches the window across the bottom,
 * wires listeners and focuses the input. Sending takes the text, clears the box, checks it is
 * non-empty and at most 140 units long, shows it locally through LiveCommentManager, then posts it
 * through ServiceProvider and handles the reply on the UI thread. masterInfoModel.isGaged is the
 * shared muted flag: initStatus reads it and userGagedInUIEdiText sets it and locks the input.
 */
package com.obvadex.renren.android.live.switchOrientation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.LiveVipSetCommentColor;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class CommentFragment extends DialogFragment {

    private static final String TAG = CommentFragment.class.getSimpleName();
    private ImageView colorBtn;
    private EditText commentText; //评论输入框
    private TextView sendBtn; //发送按钮
    public LiveVideoActivity mActivity;
    public FrameLayout rootView;  //根部视图
    public LinearLayout containerLinear; //布局
    private SlipButton danmu_switch1;
    private LiveVipSetCommentColor liveVipSetCommentColor;//Vip 弹出框
    public long roomId;
    public long playerId;
    Dialog dialog;

    /**
     * Stores both ids in the arguments bundle under "roomId" and "playerId"; onCreate fills the
     * fields from the activity model instead.
     */
    public static CommentFragment newInstance(long roomId, long playerId) {
        CommentFragment dialog = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        bundle.putLong("playerId", playerId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity; the fields set
        // here are read by onCreateDialog, which the fragment lifecycle runs after onCreate.
        mActivity = (LiveVideoActivity) getActivity();
        roomId = mActivity.masterInfoModel.liveRoomId;
        playerId = mActivity.masterInfoModel.playerId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses mActivity from onCreate as the dialog context, so this must not run before
        // onCreate.
        dialog = new Dialog(mActivity, R.style.RenrenConceptDialogForInput);
        dialog.setContentView(R.layout.live_room_input_layout_backup);
        colorBtn = dialog.findViewById(R.id.live_vip_enter_color_btn1);
        commentText = dialog.findViewById(R.id.commentText1);
        sendBtn = dialog.findViewById(R.id.sendBtn1);
        containerLinear = dialog.findViewById(R.id.commentText_bg1);
        //弹幕开关按钮
        danmu_switch1 = dialog.findViewById(R.id.danmu_switch1);
        // Bottom gravity plus MATCH_PARENT width make the input bar span the full width at the
        // bottom of the screen.
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // 获取根部视图
        rootView = (FrameLayout) win.getDecorView();
        // Both calls dereference the view fields found above, so they must stay after the
        // findViewById calls.
        initListener();
        initStatus();
        return dialog;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 控件的事件监听设置
     */
    public void initListener() {

        // 设置颜色改变的点击(横屏不支持改变弹幕的颜色)
        colorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Colour changes are refused in landscape; the toast asks the user to switch to
                // portrait.
                Methods.showToast("请在竖屏状态下更改评论颜色", true);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCommentText();
            }
        });
    }

    public void initStatus() {
        // 设置输入框获取焦点，弹出软键盘
        CommentFragment.showSoftInputMethods(commentText);
        commentText.setFocusable(true);
        commentText.setFocusableInTouchMode(true);
        commentText.requestFocus();
        // Any non-zero isGaged counts as muted and locks the input as soon as the dialog opens.
        if (mActivity.masterInfoModel.isGaged != 0) {
            //说明用户被禁言
            userGagedInUIEdiText();
        }
    }

    public static void showSoftInputMethods(View v) {
        // Without an application context no keyboard request is made and the call is a no-op.
        if (RenrenApplication.getContext() == null) {
            return;
        }
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) RenrenApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 切换VIP评论颜色选择框的显示
     *
     */
    private void onSelectBtnOnClick() {
        // Toggles the colour window: the first call creates and shows it, and later calls show it
        // when hidden or dismiss it when showing.
        if (liveVipSetCommentColor == null) {

            liveVipSetCommentColor = new LiveVipSetCommentColor();

            liveVipSetCommentColor.showVipColorSetWindow(rootView, containerLinear, mActivity.masterInfoModel);
        } else if (!liveVipSetCommentColor.isShowing()) {

            liveVipSetCommentColor.showVipColorSetWindow(rootView, containerLinear, mActivity.masterInfoModel);
        } else {

            liveVipSetCommentColor.dismissColorSet();
        }
    }

    /**
     * 评论文本框内的评论评论
     */
    private void sendCommentText() {
        // The box is cleared before validation; only the over-length branch puts the text back.
        String text = commentText.getText().toString();
        commentText.setText("");
        sendCommentText(text);
    }

    private void sendCommentText(final String comment) {
        String noSpaceStr = comment;
        // Empty text, or text that Methods.isHaveSpaceOrEnter flags, gets a toast and is not sent.
        if (TextUtils.isEmpty(noSpaceStr) || Methods.isHaveSpaceOrEnter(noSpaceStr)) {

            Toast.makeText(mActivity, "评论不能为空", Toast.LENGTH_SHORT).show();

        } else {
            int len = 0;
            String editText = comment;
            if (editText != null) {
                // Length comes from PublisherEditText.getTextLength rather than String.length, and
                // the limit of 140 applies to that count.
                len = PublisherEditText.getTextLength(editText);
            }

            if (len <= 140) { //编辑框的长度
                if (LiveCommentManager.getCurrentInstance() != null) {

                    // The comment is added to the local list before the request, so it appears at
                    // once whatever the server answers.
                    LiveCommentManager.getCurrentInstance().addCommentFirst(comment);
                }
                INetResponse listener = new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue obj) {
                        // UI work is posted to the UI thread, since the toasts and view changes
                        // below must run there.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (obj != null && obj instanceof JsonObject) {
                                    JsonObject object = (JsonObject) obj;
                                    // On success the numeric "result" decides the toast: 1 shows
                                    // the success text, and any other value shows the failure
                                    // text.
                                    if (LiveMethods.noError(req, object, true)) {
                                        int result = (int) object.getNum("result");
                                        if (result == 1) {
                                            Methods.showToast(RenrenApplication.getContext().
                                                    getResources().getString(R.string.comment_success), false);
                                        } else {
                                            Methods.showToast(RenrenApplication.getContext().getResources().
                                                    getString(R.string.publisher_comment_failed), false);
                                        }
                                    } else {
                                        // Only error_code 10 whose error_msg contains the muted
                                        // text switches the UI to the muted state; other errors
                                        // show nothing here.
                                        if (object.containsKey("error_code") && object.getNum("error_code") == 10) {
                                            //代表评论失败，可能是禁言哦
                                            String error_msg = object.getString("error_msg");
                                            if (error_msg.contains("禁言")) {
                                                //说明被禁言了
                                                userGagedInUIEdiText();
                                            }
                                        }

                                    }
                                }
                            }
                        });
                    }
                };
                // appendStatics supplies the extra JSON sent with the request; the reply goes to
                // the listener above.
                ServiceProvider.commentAddComment(
                        playerId, roomId, 39, comment, 0, listener, appendStatics(),
                        false, true);
            } else {
                // For text over the limit the user sees the too-long toast and gets the text back
                // to edit.
                Methods.showToast(mActivity.getResources().getString(
                        R.string.mini_publisher_words_exceded), false);

                commentText.setText(comment);
            }
        }
    }

    private void userGagedInUIEdiText() {
        // Setting the flag to 1 makes later initStatus calls in this activity lock the input
        // straight away.
        mActivity.masterInfoModel.isGaged = 1;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //用户被禁言了
                commentText.setHint(R.string.live_video_comment_gaged_hint);
                // The hint shows the muted message, and hiding the cursor and keyboard and
                // dropping focus stops further typing.
                commentText.setCursorVisible(false);//设置输入框中的光标不可见
                Methods.hideSoftInputMethods(commentText);
                commentText.setFocusableInTouchMode(false);
                commentText.setFocusable(false);
                commentText.clearFocus();
            }
        });
    }

    private JsonObject appendStatics() {
        JsonObject jsonObject = new JsonObject();
        // A single field, "source" set to "comment-live", sent with each comment request.
        jsonObject.put("source", "comment-live");
        return jsonObject;
    }

    public boolean onBackPress() {
        // Hides this fragment in a transaction instead of dismissing it, and returns true to
        // report the back press as handled.
        mActivity.getSupportFragmentManager().beginTransaction().hide(this).commit();
        return true;
    }
}
