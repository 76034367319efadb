/*
 * Wires four share buttons found inside a given view, styles their top icons for the chosen mode,
 * and turns each tap into a share launched through WXEntryActivity. A tap is first mapped to a
 * short target code by getShareType, then dispatched by shareType. The die mode and the winner
 * mode build their Bundle locally from the stored user id and name. Any other mode first fetches
 * title, image, url and description from the server and builds the Bundle on the UI thread. The
 * winner mode also carries the text given to setReward, and the static share methods can be called
 * without an instance.
 */
package com.obvadex.renren.android.livetv.question;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ThirdShareHelper implements View.OnClickListener {
    /**
     * Mode values for shareType; any other value, such as 0, selects the server-fetched default
     * share.
     */
    public static final int SHARE_FROM_WINNER = 1;
    public static final int SHARE_FROM_DIE = 2;
    private Activity activity;
    private View share;
    private int shareType;//1,代表胜利流程中的分享规则,2,代表死亡界面分享规则 0为默认
    /**
     * Filled in the constructor; index i holds the view for id[i] and shows icon dieType[i] or
     * otherType[i], so all three arrays must keep the same order.
     */
    private TextView[] shareView = new TextView[4];
    private final int[] id = {R.id.qq_share, R.id.qzone_share, R.id.wx_share, R.id.pyq_share};
    private final int[] dieType = {R.drawable.question_die_share_qq, R.drawable.question_die_share_qzone,
            R.drawable.question_die_share_weixin, R.drawable.question_die_share_pyq};
    private final int[] otherType = {R.drawable.winner_share_to_qq, R.drawable.winner_share_to_qzone,
            R.drawable.winner_share_to_wx, R.drawable.winner_share_to_pyqu};
    private String reward = "";

    /**
     * The share view must contain all four ids as TextViews; each found view gets this helper as
     * its click listener, so the helper stays reachable through those listeners even if the caller
     * keeps no reference.
     */
    public ThirdShareHelper(Activity activity, View share, int type) {
        this.activity = activity;
        this.share = share;
        this.shareType = type;
        for (int i = 0; i < id.length; i++) {
            shareView[i] = (TextView) this.share.findViewById(id[i]);
            shareView[i].setOnClickListener(this);
        }
        setImage();
    }

    private void setImage() {
        int[] types;
        if (shareType == ThirdShareHelper.SHARE_FROM_DIE) {
            types = dieType;
        } else {
            types = otherType;
        }
        int color;
        for (int i = 0; i < id.length; i++) {
            // The icon is placed above the text at its intrinsic size; in non-die modes the text
            // colour is left as the layout set it.
            Drawable topDrawable = ContextCompat.getDrawable(activity, types[i]);
            shareView[i].setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            if (shareType == ThirdShareHelper.SHARE_FROM_DIE) {
                //死亡页面，文字显示白色半透明
                color = ContextCompat.getColor(activity, R.color.transparent_white_50_percent);
                shareView[i].setTextColor(color);
            }
        }
    }

    /**
     * Only the winner mode reads this; until it is set it stays empty, so a winner share sends an
     * empty title.
     */
    public void setReward(String reward) {
        this.reward = reward;
    }

    @Override
    public void onClick(final View view) {
        // A view whose id is none of the four yields an empty code, and the tap is ignored.
        String shareTo = getShareType(view);
        if (TextUtils.isEmpty(shareTo)) {
            return;
        }
        if (shareType == ThirdShareHelper.SHARE_FROM_DIE) {
            h5Share(activity, shareTo);
        } else if (shareType == ThirdShareHelper.SHARE_FROM_WINNER) {
            answerWinShare(activity, shareTo, reward);
        } else {
            thirdShare(activity, shareTo);
        }
    }

    /**
     * Maps a button id to the target code sent as share_to, for example the wx_share button gives
     * "wx"; any other id gives an empty string.
     */
    public static String getShareType(View view) {
        String shareTo = "";
        switch (view.getId()) {
            case R.id.qq_share:
                shareTo = "qq";
                break;
            case R.id.qzone_share:
                shareTo = "qz";
                break;
            case R.id.wx_share:
                shareTo = "wx";
                break;
            case R.id.pyq_share:
                shareTo = "pyq";
                break;

        }
        return shareTo;
    }

    /**
     * 死亡界面的分享
     */
    public static void h5Share(Activity activity, String shareTo) {
        Bundle bundle = new Bundle();
        bundle.putLong("onwerid", Variables.user_id);
        bundle.putString("share_to", shareTo);
        bundle.putString("actor_Name", Variables.user_name);
        // The die and win flows differ only in this type and in the win flow's title; all three
        // flows send share_type 8.
        bundle.putString("type", "live_answer_die");
        bundle.putInt("share_type", 8);
        WXEntryActivity.show(activity, bundle);
    }

    /**
     * 默认分享，分享内容从服务端获取
     */
    public static void thirdShare(final Activity activity, final String shareTo) {
        final boolean isPrize = false;
        // The Bundle is built and the share started inside runOnUiThread, so the UI work does not
        // depend on which thread delivers the response; when LiveMethods.noError fails nothing is
        // shown.
        ServiceProvider.getQAShareInfo(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                final JsonObject object = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, object)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putLong("onwerid", Variables.user_id);
                            bundle.putString("title", object.getString("title"));
                            bundle.putString("share_to", shareTo);
                            bundle.putString("img_url", object.getString("image"));
                            bundle.putString("type", "live_answer");
                            bundle.putInt("share_type", 8);
                            String shareUrl = object.getString("url");
                            if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                                shareUrl = "https://" + shareUrl;
                            }
                            bundle.putString("share_url", shareUrl);
                            bundle.putString("description", object.getString("description"));
                            WXEntryActivity.show(activity, bundle);
                        }
                    });
                }

            }
        }, isPrize);
    }

    /**
     * 答题赢得奖励时的分享
     */
    public static void answerWinShare(Activity activity, String shareTo, String bonus) {
        Bundle bundle = new Bundle();
        bundle.putLong("onwerid", Variables.user_id);
        bundle.putString("share_to", shareTo);
        bundle.putString("actor_Name", Variables.user_name);
        bundle.putString("type", "live_answer_win");
        // The bonus text is sent as the title of the win share.
        bundle.putString("title",bonus);
        bundle.putInt("share_type", 8);
        WXEntryActivity.show(activity, bundle);
    }
}
