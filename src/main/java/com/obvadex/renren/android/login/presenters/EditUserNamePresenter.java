/*
 * Validates and changes the user's nickname in two server round trips. verifyUserName runs local
 * checks on the name read from the view, then asks the server whether the name contains banned
 * words, and only a true answer leads on to editUserName. editUserName submits the change and, on
 * success, updates the in-memory Variables.user_name and the stored account name before telling
 * the view. Each step shows its own progress dialog and dismisses it in its response callback.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.iviews.IEditUserNameView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

public class EditUserNamePresenter extends BasePresenter<IEditUserNameView> {
    public EditUserNamePresenter(Context context, IEditUserNameView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * <p>
     * 描    述：验证用户名的合法性
     * </p>
     */
    public void verifyUserName() {
        // A missing view is treated as an empty name, which then stops at the empty-name toast
        // below.
        String whitespace = "";
        if (getBaseView() == null) {
            whitespace = "";
        } else {
            whitespace = getBaseView().getUserName();
        }
        if (TextUtils.isEmpty(whitespace)) {
            Methods.showToast("昵称不能为空", true);
            return;
        }
        // Length counts UTF-16 chars, so a 13-character name such as "abcdefghijklm" is rejected
        // while a 12-character one passes.
        if (whitespace.length() < 1 || whitespace.length() > 12) {
            Methods.showToast("昵称长度必须为1-12位。", true);
            return;
        }
        // Any occurrence of the phrase counts, whether it sits at the start, middle or end of the
        // name.
        if (whitespace.contains("新用户")) {
            Methods.showToast("昵称不可包含‘新用户’", true);
            return;
        }
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证名字中...");
        commonProgressDialog.show();
        // The dialog is captured by the anonymous listener so that it is dismissed whatever the
        // result is.
        PersonaNetManager.checkNickName(new HttpResultListener<Boolean>() {
            @Override
            public void onComplete(String responseBody, CommonHttpResult<Boolean> httpResult) {
                commonProgressDialog.dismiss();
                // editUserName runs only when the check returns true; false shows the banned-words
                // toast and null ends the flow here.
                if (httpResult.data != null && !httpResult.data) {
                    T.show("昵称中不能包含违禁词汇");
                } else if (Boolean.TRUE.equals(httpResult.data)) {
                    editUserName();
                }
            }
        });
    }

    /**
     * Reads the name from the view again rather than reusing the value checked in verifyUserName.
     */
    private void editUserName() {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "修改中...");
        commonProgressDialog.show();
        String whitespace = "";
        if (getBaseView() == null) {
            whitespace = "";
        } else {
            whitespace = getBaseView().getUserName();
        }
        // Copied into a local that is never reassigned because the lambda below can only capture
        // an effectively final value.
        String finalWhitespace = whitespace;
        LoginNetUtils.editUserName(whitespace, (req, obj) -> {
            commonProgressDialog.dismiss();
            JsonObject jsonObject = (JsonObject) obj;
            if (jsonObject == null) {
                T.show("没有网络返回");
                return;
            }
            // Error code 10 shows the banned-words toast; noError below, called with false, still
            // decides whether the flow goes on.
            if ((int) jsonObject.getNum("error_code") == 10) {
                T.show("昵称中不能包含违禁词汇");
            }
            if (!Methods.noError(req, jsonObject, false)) {
                return;
            }
            // On success the name is set in memory first; a failure to get the account DAO is only
            // printed, so the view is still told of success.
            Variables.user_name = finalWhitespace;
            try {
                AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                dao.saveName(context, finalWhitespace);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            if (getBaseView() == null) {
                return;
            }
            getBaseView().editUserNameSuccess();
        });
    }
}
