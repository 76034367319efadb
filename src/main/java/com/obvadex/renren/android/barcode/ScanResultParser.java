/*
 * Turns the text of a decoded barcode into in-app navigation. getRenrenUid and getRenrenPid split
 * the text on "/" and match fixed path segments, and on a match they record the kind of code in
 * the static barCodeType. handleResult calls getRenrenUid itself and then reads barCodeType to
 * open a profile, a group feed, a public-account chat or settings page, or to show a toast when
 * nothing matches. parseResult passes the Result to ZXing's generic ResultParser.
 */
package com.obvadex.renren.android.barcode;

import android.os.Bundle;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public class ScanResultParser {

    /**
     * Written only when a parse method matches, so after a mismatch it still holds the value from
     * the last match.
     */
    public static String barCodeType = "normal";
    public static String BAR_CODE_TYPE_POI = "lbspoi";

    public static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

    public static long getRenrenUid(String resultStr) {
        Log.d("wyyscan", " .ScanResultParser.getRenrenUid result = " + resultStr);
        long id = -1;
        String[] strings = resultStr.split("/");
        if (strings != null) {
            for (String s : strings) {
                Log.d("wyyscan", " result s = " + s);
            }
            if (strings.length >= 6 && strings[2].equals("mt.meltavex.com") && strings[3].equals("qr") && strings[4].equals("profile")) {
                try {
                     // A non-numeric segment is caught here, id stays -1 and barCodeType is left
                     // unchanged.
                     id = Long.valueOf(strings[5]);
                    barCodeType = "profile";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (strings.length >= 6 && strings[2].equals("mt.meltavex.com") && strings[3].equals("qr") && strings[4].equals("group")) {
                try {
                    id = Long.valueOf(strings[5]);
                    barCodeType = "group";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("wyyscan", " result split strings = null");
        }
        return id;
    }

    /**
     * Needs at least seven segments, with a fixed host, "place", "nearby" or "nearby-new", and
     * "poi"; returns the trimmed seventh segment, or an empty string on any mismatch.
     */
    public static String getRenrenPid(String resultStr) {
        Log.d("wyyscan", " .ScanResultParser.getRenrenPid result = " + resultStr);
        String resultPid = new String("");
        String[] strings = resultStr.split("/");
        if (strings != null) {
            for (String s : strings) {
                Log.d("wyyscan", " result s = " + s);
            }
            if (strings.length >= 7 && strings[2].equals("ios.mt.meltavex.com") && strings[3].equals("place")
                    && (strings[4].equals("nearby-new") || strings[4].equals("nearby")) && strings[5].equals("poi")) {
                resultPid = strings[6].trim();
                barCodeType = BAR_CODE_TYPE_POI;
            } else {
                Log.d("wyyscan", " result split strings = null");
            }
        }
        return resultPid;
    }

    public static void handleResult(String contents, Result rawResult) {
        Log.d("wyyscan", "CaptureActivity.handleResult ==2==");
        // When contents is null, rawResult must be non-null because its text is used instead.
        if (contents == null) {
            contents = rawResult.getText();
        }
        Log.d("wyyscan", "CaptureActivity.handleResult contents = " + contents);
        long uid = getRenrenUid(contents);
        // The uid > 0 test rejects the -1 from a mismatch and any zero or negative id.
        if (uid > 0 && "profile".equals(barCodeType)) {
            Bundle bundle = new Bundle();
            bundle.putLong("uid", uid);
            bundle.putString("name", "");
            UserFragment2.show(VarComponent.getRootActivity(), uid, "");
        } else if (uid > 0 && "group".equals(barCodeType)) {
            LbsGroupFeedFragment.ParamsBuilder paramsBuilder = new LbsGroupFeedFragment.ParamsBuilder(uid);
            paramsBuilder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.SCANE_QRCODE_GROUP);
            paramsBuilder.parseAllParams();
            LbsGroupFeedFragment.show(VarComponent.getRootActivity(), paramsBuilder);
        } else if (uid > 0 && "publicaccount".equals(barCodeType)) {
            // Int plus String concatenates, so the key is "630000003NORMAL_MESSAGE"; the cached
            // "#uid#" text is stored before that account's chat opens.
            ChatContentFragment.inputCache.put(630000003 + ChatAction.NORMAL_MESSAGE.name(), "#" + uid + "#");
            PublicAccountChatFragment.show(VarComponent.getRootActivity(), 630000003
                    , VarComponent.getRootActivity().getString(R.string.public_account_renrenwall), MessageSource
                            .SINGLE, ChatAction.NORMAL_MESSAGE);
            AnimationManager.overridePendingTransition(VarComponent.getRootActivity(), true,
                    AnimationManager.ActivityAnimationType.RENREN_DEFAULT);

        } else if (uid > 0 && "publicaccount2".equals(barCodeType)) {
            // If the id is not a public account, nothing opens and no toast is shown.
            if (Utils.isPublicAccount(uid)) {
                PublicServiceSettingFragment.showAccountJumpPageById(String.valueOf(uid), VarComponent.getRootActivity(),
                        null);
            }
        } else {
            // Reached for every uid of 0 or less and for any barCodeType other than the four
            // handled values.
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string
                    .not_find_group_barcode), false);
        }
    }

}
