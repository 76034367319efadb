/*
 * Screen that shows one user's avatar, name and verification badge, and opens a settings screen
 * for that user from its menu button. initData reads the user id and starts a profile request,
 * whose callback parses the answer into mModel on the network side and then posts the view updates
 * with runOnUiThread. The menu click hands mModel's relationship flags to PersonalSettingActivity,
 * and onActivityResult copies any changed flags back into mModel. mModel is set only when a
 * request succeeds, so the menu and the result path depend on that request having finished.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class BlackList extends BaseActivity {
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.iv_is_verify)
    ImageView ivIsVerify;
    @BindView(R.id.iv_user_menu)
    ImageView ivUserMenu;
    @BindView(R.id.rl_title_layout)
    RelativeLayout rlTitleLayout;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.rl_user_data_layout)
    RelativeLayout rlUserDataLayout;
    /**
     * Request code for the settings launch, so onActivityResult can tell its result from others.
     */
    private final int CANCEL_FOLLOW_CODE = 1001;
    /**
     * Id of the user this screen shows, read from the "user_id" long in initData's bundle.
     */
    private long userId;
    /**
     * Parsed profile; stays null until a request answer passes Methods.noError, and is replaced on
     * each successful answer.
     */
    private ProfileModel mModel;

    @Override
    public void initData(Bundle bundle) {
        // With no bundle no id is read and no request is sent, so mModel stays null and the menu
        // button does nothing.
        if (bundle != null) {
            userId = bundle.getLong("user_id");
            requestUserFollowFanInfo(userId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_left_back, R.id.iv_user_menu})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_left_back) {
            onBackPressed();
        } else if (i == R.id.iv_user_menu && mModel != null) {
            Intent intent = new Intent(BlackList.this, PersonalSettingActivity.class);
            intent.putExtra("isFriend", mModel.isFriend);
            intent.putExtra("userId", userId);
            intent.putExtra("hasFollowed", mModel.hasFollowed);
            intent.putExtra("blocked", mModel.inBlackList);
            intent.putExtra("isBanFriend", mModel.isBanFriend);
            startActivityForResult(intent, CANCEL_FOLLOW_CODE);
        }
    }

    public void requestUserFollowFanInfo(final long userId) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // The answer is cast to a JsonObject; a null answer ends the callback with no
                // change to the screen.
                JsonObject result = (JsonObject) response;
                if (result == null) return;
                if (Methods.noError(req, result)) {                //正确的请求,没有错误的情况下

                    // Parsing stays in the network callback; only the view updates below are
                    // posted to the UI thread, because Android views may only be touched there.
                    mModel = ProfileDataHelper.getInstance().parseInfo(Methods.isPage(userId), result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A status of exactly 1 shows the badge; any other value hides it.
                            if (mModel.realnameAuthStatus == 1) {
                                ivIsVerify.setVisibility(View.VISIBLE);
                            } else {
                                ivIsVerify.setVisibility(View.GONE);
                            }
                            tvUserName.setText(mModel.user_name);
                            // Glide loads the head URL cropped to a circle and shows the default
                            // head drawable until the image arrives.
                            Glide.with(BlackList.this).load(mModel.headUrl).apply(new RequestOptions().circleCrop().placeholder(R.drawable.icon_default_head_big))
                                    .into(ivHead);
                        }
                    });
                }
            }
        };

        JsonObject params = new JsonObject();
        // Extra parameters travel with the profile request; here only "source" set to "prof".
        params.put("source", "prof");
        ServiceProvider.batchRun(ServiceProvider.profileGetInfo(userId, 1125899906842624L, response,
                true, 1, 1, params, false));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings launch is handled; a null data intent leaves mModel as it was.
        if (requestCode == CANCEL_FOLLOW_CODE) {
            if (data != null) {
                // Each getter falls back to the current value, so an extra the settings screen did
                // not return keeps the existing flag.
                mModel.isFriend = data.getBooleanExtra("isFriend", mModel.isFriend);
                mModel.hasFollowed = data.getBooleanExtra("hasFollowed", mModel.hasFollowed);
                mModel.inBlackList = data.getIntExtra("blocked", mModel.inBlackList);
                mModel.isBanFriend = data.getIntExtra("isBanFriend", mModel.isBanFriend);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_black_list;
    }
}
