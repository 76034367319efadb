/*
 * Turns the stored account JSON into ProfileModel objects and deletes stored accounts, both
 * through the AccountDAO from DAOFactory. getProfileModelList walks Variables.nameOrderById to
 * pick the entries and set their order.
 */
package com.obvadex.renren.android.loginB.manager;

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
 * 账号管理类
 */
public class AccountManager {

    public static ProfileModel getProfileModel(JsonObject userInfo) {
        if (userInfo == null)
            return null;
        ProfileModel profileModel = new ProfileModel();
        // Each stored field maps one to one; uid and login_type come from getNum, and login_type
        // is narrowed to int.
        profileModel.user_name = userInfo.getString("name");
        profileModel.uid = userInfo.getNum("uid");
        profileModel.headUrl = userInfo.getString("head_url");
        profileModel.account = userInfo.getString("account");
        profileModel.pwd = userInfo.getString("pwd");
        profileModel.thirdToken = userInfo.getString("third_token");
        profileModel.loginType = (int) userInfo.getNum("login_type");
        profileModel.openId = userInfo.getString("open_id");
        //设置热点相关身份信息
        int hotIdentity = SettingManager.getInstance().getUserHotIdentification(profileModel.uid);
        profileModel.hasHotIdentification = hotIdentity == 2;
        profileModel.is_zhibo_icon_flag = hotIdentity == 1;
        return profileModel;
    }

    public static List<ProfileModel> getProfileModelList() {
        List<ProfileModel> profileModels = new ArrayList<ProfileModel>();
        AccountDAO accountDAO;
        JsonObject userJson = null;
        try {
            accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            userJson = accountDAO.getUserInfo(Variables.getTopActivity());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        if (userJson == null || Variables.nameOrderById == null)
            return profileModels;
        ProfileModel profileModel = null;
        // The result follows the order of nameOrderById; an id whose lookup yields null is
        // skipped, because getProfileModel returns null for it.
        for (int i = 0; i < Variables.nameOrderById.size(); i++) {
            JsonObject js = userJson.getJsonObject(Variables.nameOrderById.get(i));
            profileModel = AccountManager.getProfileModel(js);
            if (profileModel != null)
                profileModels.add(profileModel);
        }
        return profileModels;
    }

    public static void deleteAccount(ProfileModel profileModel) {
        AccountDAO accountDAO;
        try {
            accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            // Accounts are removed by the account string, not by uid; a missing DAO is only
            // logged, so the call then does nothing.
            accountDAO.deleteAccount(Variables.getTopActivity(), profileModel.account);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

}
