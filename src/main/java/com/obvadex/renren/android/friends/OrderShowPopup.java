/*
 * Popup that turns pasted text into a user id, loads that user's profile and lets the viewer send
 * a friend request with a verification message. getData decrypts the last comma-separated part of
 * the text into id and starts getUserInfo, whose result fills the names and avatars and picks
 * between the lyContent and lyError layouts. Once a name has loaded, txAddFriend swaps the lyShow
 * panel for the lyEdit panel. txSend then posts the request with id and the typed message,
 * dismissing on success, and txRetry repeats the profile load with the same id.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class OrderShowPopup extends PopupWindow {

    Activity activity;
    private ImageView imgHead1;
    private ImageView imgHead;
    private TextView txName1;
    private TextView txName;
    private RelativeLayout lyShow;
    private RelativeLayout lyEdit;
    private EditText etContent;
    private TextView txSend;
    private TextView txAddFriend;
    private ImageView imgClose;
    private LinearLayout lyContent;
    private LinearLayout lyError;
    private TextView txRetry;

    /******* 是否是好友 *****/
    boolean isFriend = false;
    /******* 好友id *****/
    public List<String> mFriendUserIds = new ArrayList<>();

    /******* 用户id*****/
    private long id;
    /**
     * Set only by a successful profile load; while it is empty, txAddFriend will not open the edit
     * panel.
     */
    private String name;
    private String head;

    public OrderShowPopup(Activity context) {
        super(context);
        this.activity = context;
        // Focusable so that etContent inside the popup can take keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        View view = View.inflate(context, R.layout.popup_order_show, null);
        setContentView(view);
        // initView must run before initListener, which attaches listeners to the views it finds.
        initView(view);
        initListener();
    }

    /**
     * For "text,more,CIPHER", split gives three parts and only "CIPHER" is decrypted; the result
     * must parse as a long. Any exception from split, decrypt or Long.valueOf (a null data
     * included) lands in the catch, which dismisses and returns 0 without clearing the clipboard.
     * Text made only of commas splits into an empty array and takes the else branch.
     */
    public long getData(String data) {
        try {
            String cache[] = data.split(",");
            if (cache != null && cache.length > 0) {
                String content = cache[cache.length - 1];
                content = AESUtils.getInstance().decrypt(content);
                id = Long.valueOf(content);
                // The profile request starts before the clipboard is cleared, and the id is both
                // stored and returned.
                getUserInfo();
                ClipBoardHelper.INSTANCE.clearClipboard();
                return id;
            } else {
                ClipBoardHelper.INSTANCE.clearClipboard();
                return 0;
            }
        } catch (Exception e) {
            dismiss();
        }
        return 0;
    }

    private void getUserInfo() {
        PersonaNetManager.getUserInfo(id, PersonalUserInfoBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String jsonString) {
                // A null result changes neither layout. The retry view appears on an error code
                // or a failure.
                if (successOb != null) {
                    PersonalUserInfoBean personalUserInfoBean = (PersonalUserInfoBean) successOb;
                    // The error-code check alone picks the layout. Success shows lyContent even
                    // when data or userInfo is missing, leaving names and avatars unset, while an
                    // error code shows lyError.
                    if (ErrorCodeManager.isSucess(personalUserInfoBean.errorCode, personalUserInfoBean.errorMsg)) {
                        if (null != personalUserInfoBean.data) {
                            if (null != personalUserInfoBean.data.userInfo) {
                                name = personalUserInfoBean.data.userInfo.nickname;
                                head = personalUserInfoBean.data.userInfo.headUrl;

                                txName.setText(name);
                                txName1.setText(name);
                                // Both avatars are cropped to circles; only imgHead shows a
                                // placeholder while loading.
                                Glide.with(activity).load(head).apply(new RequestOptions().transform(new CircleCrop())).placeholder(R.drawable.icon_common_default_head).into(imgHead);
                                Glide.with(activity).load(head).apply(new RequestOptions().transform(new CircleCrop())).into(imgHead1);
                            }
                        }
                        lyContent.setVisibility(View.VISIBLE);
                        lyError.setVisibility(View.GONE);
                    } else {
                        lyContent.setVisibility(View.GONE);
                        lyError.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Object failureObj) {
                // The failure path posts its layout change to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyContent.setVisibility(View.GONE);
                        lyError.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void initListener() {

        txAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name means the profile has not loaded yet, so the tap only shows a wait
                // toast.
                if (TextUtils.isEmpty(name)) {
                    Methods.showToast("正在获取数据请稍后", false);
                } else {
                    BIUtils.onEvent(activity, "rr_app_mouth_addfriends");
                    lyShow.setVisibility(View.GONE);
                    lyEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        txSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty message shows a toast and sends nothing; whitespace-only text counts as
                // non-empty.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    Methods.showToast("请输入验证消息", false);
                } else {
                    campusLibraryAddFriendRequest(id, etContent.getText().toString());
                    BIUtils.onEvent(activity, "rr_app_mouth_send");
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        txRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUserInfo();
            }
        });

    }

    public void campusLibraryAddFriendRequest(long id, String message) {
        FriendNetManager.addApply(id, message, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String jsonString) {
                // Success is judged from errorCode and errorMsg parsed out of the raw JSON, not
                // from successOb. On a success code, the tip and the dismiss run on the UI thread.
                // Parse errors, other codes and onFailure leave the popup open with no message.
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(jsonString);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMsg = jsonObject.getString("errorMsg");
                        final boolean isSucess = ErrorCodeManager.isSucess(errorCode, errorMsg);
                        if (isSucess) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RelationUtils.showRelationTips(("好友申请已发送"));
                                    dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }

    public void setData() {

    }

    private void initView(View view) {
        // Looks up every view the listeners and callbacks use; each id must exist in
        // popup_order_show.
        imgHead1 = view.findViewById(R.id.imgHead1);
        imgHead = view.findViewById(R.id.imgHead);
        txName1 = view.findViewById(R.id.txName1);
        txName = view.findViewById(R.id.txName);
        lyShow = view.findViewById(R.id.lyShow);
        lyEdit = view.findViewById(R.id.lyEdit);
        etContent = view.findViewById(R.id.etContent);
        txSend = view.findViewById(R.id.txSend);
        txAddFriend = view.findViewById(R.id.txAddFriend);
        imgClose = view.findViewById(R.id.imgClose);
        lyContent = view.findViewById(R.id.lyContent);
        lyError = view.findViewById(R.id.lyError);
        txRetry = view.findViewById(R.id.txRetry);
    }


}
