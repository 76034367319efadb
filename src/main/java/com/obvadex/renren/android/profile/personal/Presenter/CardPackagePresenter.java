/*
 * Card-package screen logic: checks a user-entered code and loads the user's card list. Each
 * public method starts one request through ServiceProvider, tagged with the inherited tag, and
 * reports the outcome to the attached ICardPackageView. Every callback first checks getBaseView(),
 * so nothing happens once the view is gone. A fetched card list is also cached locally as JSON.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.personal.bean.CardListBean;
import com.obvadex.renren.android.profile.personal.bean.CardPackageCodeBean;
import com.obvadex.renren.android.profile.personal.util.LocalCacheUtils;
import com.obvadex.renren.android.profile.personal.view.ICardPackageView;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.google.gson.Gson;

public class CardPackagePresenter extends BasePresenter<ICardPackageView> {

    public CardPackagePresenter(Context context, ICardPackageView iView, String tagName) {
        super(context, iView, tagName);
    }

    public void verifyCode(String code) {
        ServiceProvider.verifyCode(tag, code, new ResponseListener<CardPackageCodeBean>() {
            @Override
            public void onSuccess(String url, CardPackageCodeBean obj) {
                if (getBaseView() == null) {
                    return;
                }
                if (obj.code == 1) {
                    getBaseView().addCardSuccess();
                } else {
                    getBaseView().addCardFail();
                    RelationUtils.showResultToast(obj.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String des, String url) {
                if (getBaseView() == null) {
                    return;
                }
                RelationUtils.showResultToast("暂无相关活动");
                getBaseView().addCardFail();
            }
        });
    }

    public void getCardList() {
        ServiceProvider.getCardList(tag, new ResponseListener<CardListBean>() {
            @Override
            public void onSuccess(String url, CardListBean obj) {
                // The cache is refreshed only while the view is attached, so a response that
                // arrives after detach leaves the old files and stored JSON in place.
                if (getBaseView() != null) {
                    //先清除掉下载的文件
                    LocalCacheUtils.getInstance().deleteFile();
                    SPUtil.putString("cardBean", "");
                    // Stored under the key "cardBean" as Gson JSON of the whole CardListBean, so
                    // other readers must parse it back with the same bean type.
                    SPUtil.putString("cardBean", new Gson().toJson(obj));
                    getBaseView().getCardListSuccess(obj);
                }
            }

            @Override
            public void onFailure(int statusCode, String des, String url) {
                if (getBaseView() != null) {
                    getBaseView().getCardListFail();
                }
            }
        });
    }
}
