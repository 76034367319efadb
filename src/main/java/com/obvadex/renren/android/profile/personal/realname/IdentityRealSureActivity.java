/*
 * Shows the verified name and identity number, taken from the name and num extras or fetched from
 * the server when either extra is empty. The back key finishes the screen with result code 7. A
 * static helper shows a centered toast built from a custom layout.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.IdCardResult;
import com.google.gson.internal.LinkedTreeMap;

public class IdentityRealSureActivity extends RealUpdateBaseActivity {
    //身份认证,已认证后的界面
    TextView eit_identity_card_name_sure;
    TextView eit_identity_card_num_sure;
    TextView eit_identity_card_photo_sure;

    private static final String TAG = "IdentityRealSureActivit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showClick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of being passed to super.onKeyDown: it sets result code 7
        // with an empty intent and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(7, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleView();
        SaveGANG();
        setTitleName("已认证信息");
        initView();
        String name = getIntent().getStringExtra("name");
        String num = getIntent().getStringExtra("num");
        // Both extras must be non-empty to skip the network call; if either is missing, both
        // values are fetched.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num)) {
            getIdentityInfo();
        } else {
            setdata(name, num);
        }
    }

    public void getIdentityInfo() {
        PersonaNetManager.getIdCard(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb instanceof LinkedTreeMap) {
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) successOb;
                    Double errorCode = (Double) linkedTreeMap.get("errorCode");
                    // errorCode arrives as a Double from Gson's map. Only errorCode 0 with a map
                    // under data updates the fields; every other response shows the same failure
                    // message.
                    if (errorCode == 0 && linkedTreeMap.get("data") instanceof LinkedTreeMap) {
                        LinkedTreeMap dataMap = (LinkedTreeMap) linkedTreeMap.get("data");
                        Object idCardInfo = dataMap.get("idCardInfo");
                        IdCardResult idCardResult =
                                GsonUtils.getInstance().fromJson(idCardInfo.toString(), IdCardResult.class);
                        setdata(idCardResult.userName, idCardResult.idNum);
                    } else {
                        T.show("获取认证信息失败，请稍后再试!");
                    }
                } else {
                    T.show("获取认证信息失败，请稍后再试!");
                }
            }

            // Network failures are silent; the fields keep whatever text the layout gave them.
            @Override
            public void onFailure(Object failureOb) {
            }
        });
    }

    public void initView() {
        eit_identity_card_name_sure = (TextView) findViewById(R.id.eit_identity_card_name_sure);
        eit_identity_card_num_sure = (TextView) findViewById(R.id.eit_identity_card_num_sure);
        eit_identity_card_photo_sure = (TextView) findViewById(R.id.eit_identity_card_photo_sure);
    }

    public void setdata(String name, String num) {
        // An empty name is still shown, but an empty number is skipped; a null value leaves its
        // field untouched.
        if (name != null) {
            eit_identity_card_name_sure.setText(name);
        }
        if (num != null && !num.equals("")) {
            eit_identity_card_num_sure.setText(num);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_identity_real_sure;
    }

    /**
     * show toast message
     * @param context 上下文
     * @param msg     show message
     */
    public static void showToast(Context context, String msg) {
        // 自定义样式的Toast
        Toast toast = new Toast(context);
        // Centered on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Inflated without a parent because the Toast uses the view as its own content.
        View view = LayoutInflater.from(context).inflate(R.layout.realname_toast, null);
        TextView tvMessage = view.findViewById(R.id.tv_toast);
        tvMessage.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }
}
