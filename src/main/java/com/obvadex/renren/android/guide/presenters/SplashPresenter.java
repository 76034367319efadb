/*
 * Restores the saved login on the splash screen and picks the next screen from a per-user step
 * value. loadUserData copies the stored account records into the shared Variables and
 * ServiceProvider statics, so it must run before getFissionStep, whose preference key is built
 * from Variables.user_id. getFissionStep routes from the locally cached step, or when none is
 * stored it fetches the step over the network, caches it on success and then routes. Every route
 * ends in a view call that is skipped when the view is gone. getAdData loads no ad and only ends
 * the splash.
 */
package com.obvadex.renren.android.guide.presenters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.guide.iviews.ISplashView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

public class SplashPresenter extends BasePresenter<ISplashView> {
    private boolean hasAdResponse;
    private boolean isAdClick = false;

    public SplashPresenter(Activity context, ISplashView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void getAdData(RelativeLayout rlAdContainer) {
        // The view may already be gone, in which case nothing happens.
        if (getBaseView()==null) {
            return;
        }
        getBaseView().splashFinish();
    }

    public void loadUserData() {
        // Reset before the scan so an old value does not survive when no record has last_login set
        // to 1.
        Variables.lastAccount = "";
        try {
            Variables.userInfo = ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT)).getUserInfo(context);
        } catch (NotFoundDAOException e1) {
            // A missing account DAO is only logged; userInfo then keeps whatever it held before,
            // and the null check below decides whether to continue.
            e1.printStackTrace();
        }
        if (Variables.userInfo == null) {
            return;
        }
        String keys[] = Variables.userInfo.getKeys();
        if (keys == null) {
            return;
        }

        // Every record is scanned; if more than one is marked default, the later record overwrites
        // the globals set by the earlier one.
        for (String key : keys) {
            JsonObject info = Variables.userInfo.getJsonObject(key);
            if (info != null) {
                String isDefault = info.getString("isdefault");
                // Comparing against the literal means a null isdefault is treated as not default
                // instead of throwing.
                if ("1".equals(isDefault)) {
                    Variables.user_id = info.getNum("uid");
                    Variables.vipUrl = info.getString("vip_url");
                    Variables.vipIconUrl = info.getString("vip_icon_url");
                    Variables.ticket = info.getString("ticket");
                    Variables.thirdToken = info.getString("third_token");
                    Variables.openId = info.getString("open_id");
                    Variables.loginType = (int) info.getNum("login_type");
                    Variables.webTicket = info.getString("web_ticket");
                    Variables.uniqKey = info.getString("uniq_key");
                    Variables.user_name = info.getString("name");
                    Variables.password = info.getString("pwd");
                    Variables.account = info.getString("account");
                    Variables.head_url = info.getString("head_url");
                    ServiceProvider.m_sessionKey = info.getString("sessionkey");
                    ServiceProvider.m_secretKey = info.getString("srt_key");
                    Variables.fill_stage = (int) info.getNum("perfect_code");
                    Variables.userState = info.getNum("user_state");
                    // Receives the name, uid and secret key assigned just above, so it must stay
                    // after those assignments.
                    TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext(), Variables.user_name, Variables.user_id,
                            ServiceProvider.m_secretKey);
                    // The IM of the restored login.
                    LoginSuccessUtils.loginIm(Variables.user_id);
                    // A missing session key becomes an empty string, so later code reading it gets
                    // a non-null value.
                    if (ServiceProvider.m_sessionKey == null) {
                        ServiceProvider.m_sessionKey = "";
                    }
                }
                // Checked separately from isdefault, so the last-login account can come from a
                // different record than the default one.
                if ((int) info.getNum("last_login") == 1) {
                    Variables.lastAccount = info.getString("account");
                }
            }
        }
    }

    public void initBI() {

    }

    public void initAd() {

    }

    public void getFissionStep(){
        // The key is per user, e.g. FISSION_STEP_42 for user 42, so user_id must already be
        // loaded; with no stored value the default 666 comes back.
        int fissionStep = SPUtil.getInt("FISSION_STEP_"+Variables.user_id,666);
        if(fissionStep == 666){//本地没有记录
            getNetFissionStep(); //从网络获取
        }else{
            startActivityByFissionStep(fissionStep);
        }
    }

    /**
     * Maps the step to a screen: -1 opens the first find-account screen, 1 the address-book tip, 2
     * the send-novelty screen, and 3 or any other value the main screen. Each branch does nothing
     * if the view is gone.
     */
    private void startActivityByFissionStep(int fissionStep) {
        if(fissionStep == -1){
            if (getBaseView() != null) {
                getBaseView().startFindAccountFirstActivity();
            }
        }else if(fissionStep == 1){
            if (getBaseView() != null) {
                getBaseView().startFindAccountImportAddressBookTipActivity();
            }
        }else if(fissionStep == 2){
            if (getBaseView() != null) {
                getBaseView().starFindAccountSendNoveltyMainActivity();
            }
        }else if (fissionStep == 3){
            if (getBaseView() != null) {
                getBaseView().startMainActivity();
            }
        }else{
            if (getBaseView() != null) {
                getBaseView().startMainActivity();
            }
        }
    }

    private void getNetFissionStep() {
        // The callback receives the server reply; on success the step is cached before routing, so
        // the next launch skips the network call.
        LoginNetUtils.getFissionStep(((iRequest, iResponse) -> {
            JsonObject jsonObject = (JsonObject) iResponse;
            if(Methods.noError(iRequest,jsonObject)){
                // The number is narrowed to int, and that narrowed value is both stored and used
                // for routing.
                int fissionStep = (int) jsonObject.getNum("fissionStep");
                SPUtil.putInt("FISSION_STEP_"+Variables.user_id,fissionStep);
                startActivityByFissionStep(fissionStep);
            }else{
                // On an error reply nothing is cached, so the next call to getFissionStep fetches
                // again.
                if (getBaseView() != null) {
                    getBaseView().startMainActivity(); //首页
                }
            }
        }));
    }
}
