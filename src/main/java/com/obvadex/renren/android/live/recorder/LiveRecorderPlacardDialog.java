/*
 * Bottom-anchored dialog where the broadcaster writes a room announcement of at most 20 characters
 * while a live counter shows the length. Pressing publish checks the text and sends it with the
 * room id through ServiceProvider.savePlayerNoticeInfo. On a positive result it remembers the
 * text, hands it to the gift show manager as barrage content and closes. Views are built in the
 * constructor and attached in onCreate. onStart refills the last published text and shows the
 * keyboard. The host activity is held only weakly.
 */
package com.obvadex.renren.android.live.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;

public class LiveRecorderPlacardDialog extends Dialog {
    /**
     * The activity is held weakly so the dialog does not keep it alive. Every use goes through
     * get().
     */
    private WeakReference<Activity> activityReference;
    private View rootView;
    private EditText editText;
    private TextView txtNum;
    /**
     * The limit counts Editable length, meaning UTF-16 chars.
     */
    private final int limit = 20;
    /**
     * lastContent is set only after a successful publish. contentLength is the latest count as a
     * string, which is the form setTextNum parses.
     */
    private String lastContent = null;
    private String contentLength = null;
    private LiveGiftShowManager liveGiftShowManager;
    private long roomId;

    public LiveRecorderPlacardDialog(Activity context, long roomId, LiveGiftShowManager giftshowManager) {
        super(context, R.style.share_dialog);
        activityReference = new WeakReference<Activity>(context);
        liveGiftShowManager = giftshowManager;
        this.roomId = roomId;
        init();
    }

    private void init() {
        // Inflating here, before onCreate, means the listeners below have views to attach to.
        // onCreate later sets rootView as the content.
        rootView = activityReference.get().getLayoutInflater().inflate(R.layout.live_room_placard, null);
        txtNum = (TextView) rootView.findViewById(R.id.number_of_words);
        txtNum.setText("0");
        editText =  (EditText) rootView.findViewById(R.id.placard_edit);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 超出字数限制时截断
                int editStart = editable.length()
                        ;
                // Example: pasting into 25 chars deletes chars 20..25, resets the text, puts the
                // cursor at 20 and shows a toast, giving a count of 20. The setText call fires
                // this watcher again with length 20, so no second truncation happens.
                if (editStart > limit) {
                    Editable edit = editable.delete(limit, editStart);
                    editText.setText(edit.toString());
                    editText.setSelection(limit);
                    Toast.makeText(activityReference.get(), "直播公告不能超过20个字", Toast.LENGTH_SHORT).show();
                    editStart = limit;
                }
                contentLength = "" + editStart;
                setTextNum(contentLength);
            }
        });

        rootView.findViewById(R.id.publish_ok).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                final String content = editText.getText().toString();
                // Empty or spaces-only text is rejected. Only the space character is stripped, so
                // other whitespace counts as content.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.replaceAll(" ",""))) {
                    Methods.showToast("输入内容无效", false);
                    return;
                }
                ServiceProvider.savePlayerNoticeInfo(new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        JsonObject object = (JsonObject) jsonValue;
                        if (LiveMethods.noError(iNetRequest, object, false)) {
                            int result = (int) object.getNum("result");
                            // A positive result means published, -1 means sensitive words were
                            // found, and any other value is a generic failure.
                            if (result > 0) {
                                lastContent = content;
                                Methods.showToast("发布公告成功！", false);
                                // The published text is also pushed into the room's barrage
                                // display.
                                liveGiftShowManager.addBarrageContentData(content);
                                dismiss();
                            } else if (result == -1) {
                                Methods.showToast("发布失败，公告内容含有敏感词！", false);
                            } else {
                                Methods.showToast("发布公告失败！", false);
                            }
                        }
                    }
                }, roomId, content, false);
            }
        });
        // This sets the host activity's window, not the dialog's: it pans for the keyboard and
        // starts with the keyboard hidden.
        activityReference.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only text that was published before is restored. setText also fires the watcher, which
        // recomputes contentLength.
        if(editText != null && lastContent != null) {
            editText.setText(lastContent);
            setTextNum(contentLength);
        }
        // The dialog's own window shows the keyboard each time it starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void setTextNum(String length) {
        txtNum.setText(length);
        // The length is always a string of digits produced by the watcher. Reaching 20 switches
        // the counter to the highlight colour.
        if(Integer.parseInt(length) >= limit) {
            txtNum.setTextColor(activityReference.get().getResources().getColor(R.color.common_top_tab_index_select_color));
        } else {
            txtNum.setTextColor(activityReference.get().getResources().getColor(R.color.flash_chat_record_text_color));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // The window attributes are changed after super.show(), so the window exists: full
        // portrait screen width, a 105dp height converted to px, anchored to the bottom.
        layoutparams.width = Variables.screenWidthForPortrait;
        layoutparams.height = DisplayUtil.dip2px(105);

        layoutparams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutparams);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the dialog is closed.
        Methods.hideSoftInputMethods(editText);
        super.dismiss();
    }
}
