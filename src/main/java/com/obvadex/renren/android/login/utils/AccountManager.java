/*
 * Reads saved accounts from the account DAO as JSON, converts each into a ProfileModel, and
 * removes accounts through the same DAO. getProfileModelList walks Variables.nameOrderById and
 * looks up each entry in the stored JSON. The list follows that order and skips entries that yield
 * no model. A NotFoundDAOException is printed, and the result is an empty list or no deletion
 * rather than a thrown error.
 */
package com.obvadex.renren.android.login.utils;

import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理
 */
public class AccountManager {
    //把一个封装为JsonObject的账号信息封装为Model形式
    public static ProfileModel getProfileModel(JsonObject jsonObject) {
        // A null object gives null, which getProfileModelList uses to skip the entry.
        if (null == jsonObject) {
            return null;
        }
        ProfileModel model = new ProfileModel();
        model.user_name = jsonObject.getString("name");
        model.uid = jsonObject.getNum("uid");
        model.headUrl = jsonObject.getString("head_url");
        model.account = jsonObject.getString("account");
        model.pwd = jsonObject.getString("pwd");
        model.thirdToken = jsonObject.getString("third_token");
        // The stored number is narrowed to int, so values outside the int range would wrap.
        model.loginType = (int) jsonObject.getNum("login_type");
        model.openId=  jsonObject.getString("open_id");
        // Level 2 sets hasHotIdentification and level 1 sets is_zhibo_icon_flag; any other level
        // leaves both false.
        int level = SettingManager.getInstance().getUserHotIdentification(model.uid);
        model.hasHotIdentification = (level == 2);
        model.is_zhibo_icon_flag = (level == 1);
        return model;
    }
    //获取账户信息列表
    public static List<ProfileModel> getProfileModelList() {
        List<ProfileModel> profileModelList = new ArrayList<>();
        //封装为JsonObject的账户信息
        AccountDAO accountDAO = null;
        JsonObject accountJson = null;
        try {
            accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            accountJson = accountDAO.getUserInfo(Variables.getTopActivity());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        // Both the stored JSON and the order list must exist; otherwise the empty list is
        // returned.
        if (null != accountJson && null != Variables.nameOrderById) {
            for (int i = 0; i < Variables.nameOrderById.size(); i++) {
                ProfileModel pm = AccountManager.getProfileModel(accountJson.getJsonObject(Variables.nameOrderById.get(i)));
                if (pm != null) {
                    profileModelList.add(pm);
                }
            }
        }
        return profileModelList;
    }

    /**
     * Deletes the stored entry keyed by the given model's account string; no other fields of the
     * model are read.
     */
    public static void deleteAccount(ProfileModel profileModelList) {
        try {
            AccountDAO accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            accountDAO.deleteAccount(Variables.getTopActivity(), profileModelList.account);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }
}
