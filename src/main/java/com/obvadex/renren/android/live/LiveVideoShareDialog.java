/*
 * Lets the user share a live room, either as an in-app post or to one of four external targets.
 * The caption is pre-filled with the room title and limited to MAX units as counted by
 * PublisherEditText.getTextLength, and @-mentions are handled by AtLogic through the text watcher
 * and selection listener. The OK button queues the post through
 * ServiceProvider.sharePublishWithMisc, and listener toasts the outcome. The icons instead pass a
 * Bundle to WXEntryActivity. External results come back as an "action_live_video_share" broadcast,
 * which marks the icon selected and reports the share with shareLiveroom. The receiver is
 * registered in setViews and unregistered on dismiss, and receiverRegistered keeps the two calls
 * paired.
 */
package com.obvadex.renren.android.live;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.friends.at.AtLogic;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveVideoShareDialog extends Dialog {
    /**
     * The caption limit, in units of PublisherEditText.getTextLength; it drives both the counter
     * colour and the OK check.
     */
    private final int MAX = 100;
    private SelectionEditText editText;
    private Button okBtn;
    private Button cancelBtn;
    private ImageView shareToWeixin;
    private ImageView shareToPYQ;
    private ImageView shareToWeibo;
    private ImageView shareToQz;
    private LinearLayout atFriendLayout;
    private HListView atList;
    private TextView atFriendEmpty;
    private LinearLayout btnLayout;

    private ImageView atFriendBtn;
    private TextView textCounter;

    private Context mContext;
    private LiveShareData data;

    private AtLogic mAtLogic;

    /**
     * True only between registerReceiver in setViews and unregisterReceiver on dismiss, so a
     * dialog dismissed without data never unregisters.
     */
    private boolean receiverRegistered = false;

    /**
     * Only stores the data. The views exist once onCreate has run, so setViews before that point
     * would fail on a null editText.
     */
    public LiveVideoShareDialog(Context context, LiveShareData d) {
        super(context, R.style.RenrenConceptDialog);
        data = d;
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: listeners need the views, and setViews calls setText, which fires the
        // watcher while mAtLogic is still null. That is why the watcher checks for null, and why
        // the counter is correct from the start.
        setContentView(R.layout.live_video_share);
        initViews();
        initListeners();
        setViews(data);
        initAtLogic();
    }

    private void initViews() {
        editText = (SelectionEditText) findViewById(R.id.input_editor);
        atFriendBtn = (ImageView) findViewById(R.id.at_friend_btn);
        textCounter = (TextView) findViewById(R.id.text_counter);
        shareToWeixin = (ImageView) findViewById(R.id.share_to_weixin);
        shareToPYQ = (ImageView) findViewById(R.id.share_to_pyq);
        shareToWeibo = (ImageView) findViewById(R.id.share_to_sina);
        shareToQz = (ImageView) findViewById(R.id.share_to_qz);
        atFriendLayout = (LinearLayout) findViewById(R.id.select_school_layout);
        atList = (HListView) findViewById(R.id.at_list);
        atFriendEmpty = (TextView) findViewById(R.id.at_friend_empty);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);

        // The @-friend panels start hidden and are shown by AtLogic only when needed.
        atFriendLayout.setVisibility(View.GONE);
        atList.setVisibility(View.GONE);
        atFriendEmpty.setVisibility(View.GONE);
        cancelBtn = (Button) findViewById(R.id.renren_dialog_cancel_btn);
        okBtn = (Button) findViewById(R.id.renren_dialog_ok_btn);
    }

    private void initListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Skips mention handling while AtLogic is not yet built, e.g. during the setText
                // in setViews.
                if (editText.getText() == null || mAtLogic == null) {
                    return;
                }
                mAtLogic.doSthOnTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (mAtLogic != null) {
                    mAtLogic.doSthBeforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the counter on every edit: empty text shows "0/100", and text
                // counting 120 shows "120/100".
                String string = editText.getText().toString();
                if (!TextUtils.isEmpty(string)) {
                    int length = PublisherEditText.getTextLength(string);
                    textCounter.setText(length + "/" + MAX);
                } else {
                    textCounter.setText("0" + "/" + MAX);
                }
                // Anything over MAX turns the counter red, e.g. 101/100; up to 100 it stays grey.
                if (PublisherEditText.getTextLength(string) > MAX) {
                    textCounter.setTextColor(Color.RED);
                } else {
                    textCounter.setTextColor(Color.rgb(160, 160, 160));
                }
                if (mAtLogic != null) {
                    mAtLogic.doSthAfterTextChanged(s);
                }
            }
        });
        // Returning false leaves the touch for the EditText itself to handle; the only extra step
        // is requesting focus on finger-up.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        editText.requestFocus();
                    }
                } catch (java.lang.NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus is null when no view has focus, and in that case there is no
                // keyboard to hide.
                if(getCurrentFocus()!=null){
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null) {
                    String editString = editText.getText().toString();
                }
                if(getCurrentFocus()!=null){
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The dialog closes only when sendShareResponse accepts the text, so an over-limit
                // caption keeps it open with a toast.
                if (sendShareResponse()) {
                    dismiss();
                }
            }
        });
        // Built here so it exists before any OK tap. It handles the queued in-app share: on
        // success it broadcasts a feed refresh from the root activity and toasts. Non-object
        // responses are ignored without a message.
        listener = new QueueCommend.OnResponseListener() {

            @Override
            public void onResponse(BaseRequest req, JsonValue response,
                                   BaseRequestModel<?> model) {
                if (response instanceof JsonObject) {
                    JsonObject jo = (JsonObject) response;
                    if (Methods.noError(req, jo)) {
                        VarComponent.getRootActivity().sendBroadcast(
                                new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                        Methods.showToast("人人网分享成功", false);
                    } else {
                        if (com.obvadex.renren.android.utils.Methods.isNetworkError(jo)) {
                            com.obvadex.renren.android.utils.Methods.showToastByNetworkError();
                        } else {
                            Methods.showToast("人人网分享失败", false);
                        }
                    }
                }
            }
        };
        // Maps each icon's view id to the target key that share() translates into a share_to
        // value.
        shareLisener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.share_to_weixin) {
                    share("share_to_weixin");
                } else if (viewId == R.id.share_to_pyq) {
                    share("share_to_pyq");
                } else if (viewId == R.id.share_to_sina) {
                    share("share_to_sina");
                } else if (viewId == R.id.share_to_qz) {
                    share("share_to_qz");
                }
            }
        };
        shareToWeixin.setOnClickListener(shareLisener);
        shareToPYQ.setOnClickListener(shareLisener);
        shareToWeibo.setOnClickListener(shareLisener);
        shareToQz.setOnClickListener(shareLisener);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The flag keeps unregisterReceiver from running on a receiver that was never
                // registered, which would throw IllegalArgumentException.
                if (receiverRegistered) {
                    mContext.unregisterReceiver(shareResultReciver);
                    receiverRegistered = false;
                }
            }
        });

    }

    private BroadcastReceiver shareResultReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Each target gets an action code sent to shareLiveroom, e.g. "pyq" gives 2. An
                // unknown target leaves 0 and is still reported.
                int action = 0;
                String target = extras.getString("shareTo");
                // Only the wx result checks share_success; the other targets are marked selected
                // whatever the outcome.
                if ("wx".equals(target)) {
                    if (extras.getInt("share_success", 0) == 1) {
                        //分享成功
                        shareToWeixin.setSelected(true);

                    } else {
                        //分享失败
                        shareToWeixin.setSelected(false);
                    }
                    action = 1;
                } else if ("pyq".equals(target)) {
                    shareToPYQ.setSelected(true);
                    action = 2;
                } else if ("wb_web".equals(target)) {
                    shareToWeibo.setSelected(true);
                    action = 3;
                } else if ("qz".equals(target)) {
                    shareToQz.setSelected(true);
                    action = 4;
                }
                // Reporting needs the room and owner ids, so nothing is reported without data.
                if (data != null) {
                    ServiceProvider.shareLiveroom(false, null, data.roomId, data.userId, action);
                }
            }
        }
    };

    /**
     * Requires non-null data, because the cover url and ids are read directly. The title gets the
     * same newline cleanup as the in-app share.
     */
    private void share(String target) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "live_video");
        bundle.putInt("share_type", 8);
        bundle.putString("title", getShareTitleData(editText.getText().toString()));
        bundle.putString("img_url", data.coverImageUrl);
        bundle.putLong("source_id", data.roomId);
        bundle.putLong("onwerid", data.userId);
        // The keys set here match the shareTo values that shareResultReciver compares; an unknown
        // target leaves share_to unset.
        if ("share_to_weixin".equals(target)) {
            bundle.putString("share_to", "wx");
        } else if ("share_to_sina".equals(target)) {
            bundle.putString("share_to", "wb_web");
        } else if ("share_to_qz".equals(target)) {
            bundle.putString("share_to", "qz");
        } else if ("share_to_pyq".equals(target)) {
            bundle.putString("share_to", "pyq");
        }
        // Launched from the current activity rather than from this dialog's context.
        WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
    }

    private QueueCommend.OnResponseListener listener;
    private View.OnClickListener shareLisener;

    private void initAtLogic() {
        mAtLogic = new AtLogic(getContext(), editText, atFriendLayout,
                atList, btnLayout, atFriendEmpty);
        AtFriendsInfo atFriendsInfo = new AtFriendsInfo(0, 0, 0);
        mAtLogic.initPravicy(atFriendsInfo);
        mAtLogic.initAtButtonListener(atFriendBtn, null);
        // With auto-show off, the friend picker opens only through atFriendBtn; selection changes
        // in editText are still sent to AtLogic.
        mAtLogic.setAtAutoShowEnabled(false);
        editText.setSelectionChangedListener(mAtLogic);
    }

    /**
     * 发送分享内容
     */
    private boolean sendShareResponse() {
        String text = editText.getText().toString();
        if (text != null) {
            // Rejects text over MAX before anything is sent, e.g. a length of 101 gives a toast
            // and returns false.
            if (PublisherEditText.getTextLength(text) > MAX) {// 判断分享内容字数是否超过100
                Methods.showToast(mContext.getResources().getString(R.string.mini_publisher_words_exceded), false);
                return false;
            }
        }

        String newText = getShareTitleData(text);
        // Queues the post with the cleaned text, room id, owner id, room url, listener and the
        // statistics object. It returns true straight away, so the dialog closes before the server
        // answers, and listener reports the result later.
        ServiceProvider.sharePublishWithMisc(null, data.roomId, data.userId, 158, 0, newText, data.roomUrl, 0L, 0L, null,
                false, com.obvadex.renren.android.utils.Methods.getMisc(VarComponent.getRootActivity(), 0, false, 0), 0, listener, appendStatics());
        return true;
    }

    /**
     * 去掉文本的换行问题
     */
    private String getShareTitleData(String text) {
        // Turns each line break into a space and trims, e.g. "a\r\nb\nc " becomes "a b\nc ", then
        // "a b c ", then "a b c". Null is returned unchanged.
        if (text != null) {
            return text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').trim();
        }
        return text;
    }

    public void setViews(LiveShareData data) {
        this.data = data;
        // Null data returns before the receiver is registered, so no external share results are
        // received and share() cannot be used.
        if (data == null) {
            return;
        }
        new LoadOptions().setSize(57, 57);
        editText.setText(data.title);
        // Puts the cursor after the pre-filled title; data.title must be non-null here.
        editText.setSelection(data.title.length());
        // From here until dismiss, results from WXEntryActivity reach shareResultReciver.
        mContext.registerReceiver(shareResultReciver, new IntentFilter("action_live_video_share"));
        receiverRegistered = true;
    }

    /**
     * 附加统计来源参数
     */
    private JsonObject appendStatics() {
        // Tags the queued share with its source for statistics.
        JsonObject statics = new JsonObject();
        statics.put("source", "comment-live");
        return statics;
    }

}
