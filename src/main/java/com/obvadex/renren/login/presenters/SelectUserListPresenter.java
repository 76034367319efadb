/*
 * Searches for accounts that match partial profile data and pages the results into an
 * ISelectUserListView. The data is a name, a gender, an optional region and an optional single
 * school. Both methods build the same PostSearchUserBean, serialize it to JSON with Gson, and pass
 * it with 102 and the paging strings to HttpManager. They differ only in the endpoint;
 * getConfusedFriend also sends the current session key. Their success callbacks sort each response
 * into one of three outcomes: a non-empty list, an error that finishes the screen, or an empty
 * list.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.views.CommonProgressDialog;
import com.obvadex.renren.login.beans.PostSearchUserBean;
import com.obvadex.renren.login.beans.RegionBean;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.login.beans.SelectUserListBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 部分基本信息匹配用户
 */
public class SelectUserListPresenter extends BasePresenter<ISelectUserListView> {
    public SelectUserListPresenter(@NonNull Context context, ISelectUserListView iBaseView, String tagName) {
        super(context, iBaseView, tagName);
    }

    /**
     * pageNum and pageSize are passed on as strings without checks. A null regionBean or
     * schoolBean simply leaves that field out of the request body.
     */
    public void getUserList(String name, int gender, RegionBean regionBean, SchoolBean schoolBean, String pageNum, String pageSize) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "加载中...");
        commonProgressDialog.show();
        PostSearchUserBean postSearchUserBean = new PostSearchUserBean();
        postSearchUserBean.gender = gender;
        postSearchUserBean.name = name;
        if (regionBean != null) {
            // Copies the region into the request's own nested type, sending regionId as the field
            // id.
            postSearchUserBean.region = new PostSearchUserBean.RegionBean();
            postSearchUserBean.region.city = regionBean.city;
            postSearchUserBean.region.province = regionBean.province;
            postSearchUserBean.region.id = regionBean.regionId;
        }

        if (schoolBean != null) {
            // At most one school is sent, wrapped in a one-element list.
            postSearchUserBean.schools = new ArrayList<>();
            PostSearchUserBean.SchoolBean schools = new PostSearchUserBean.SchoolBean();
            schools.id = schoolBean.id;
            schools.name = schoolBean.name;
            schools.type = schoolBean.type;
            postSearchUserBean.schools.add(schools);
        }

        String postJson = "";
        // If serialization throws, postJson stays an empty string and the search request is still
        // sent with it.
        try {
            postJson = new Gson().toJson(postSearchUserBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.instance().searchAccountAdvanced(tagName, 102, postJson, pageNum, pageSize, new ResponseListener<SelectUserListBean>() {
            @Override
            public void onSuccess(String s, SelectUserListBean selectUserListBean) {
                commonProgressDialog.dismiss();
                // A non-empty friends list takes priority even if error_code is set. The view gets
                // the list and the server's total.
                if (selectUserListBean != null && !ListUtils.isEmpty(selectUserListBean.friends)) {
                    if (getBaseView() != null) {
                        getBaseView().initListData2View(selectUserListBean.friends, selectUserListBean.total);
                    }
                } else if (selectUserListBean != null && (
                        selectUserListBean.error_code == 10006 ||
                                selectUserListBean.error_code == 10009
                )) {
                    // Error codes 10006 and 10009 make the view finish and show error_msg instead
                    // of an empty list. VerifyPasswordPresenter gives the same two codes their own
                    // branch at login.
                    if (getBaseView() != null) {
                        getBaseView().finishAndToastError(selectUserListBean.error_msg);
                    }
                } else {
                    if (getBaseView() != null) {
                        // Every other outcome, including a null response, shows an empty list.
                        // total falls back to 0 only when the bean itself is null. Example:
                        // friends empty, error_code 0 and total 5 gives initListData2View(null,
                        // 5).
                        getBaseView().initListData2View(null, selectUserListBean != null ? selectUserListBean.total : 0);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                // A network failure is shown as an empty result with total 0, with no error
                // message.
                commonProgressDialog.dismiss();
                if (getBaseView() != null) {
                    getBaseView().initListData2View(null, 0);
                }
            }
        });
    }

    /**
     * Builds the same request body and handles results the same way as getUserList, but sends to
     * the confused-friend search with currentSessionKey. In this signature pageNum comes before
     * schoolBean.
     */
    public void getConfusedFriend(String name, int gender, RegionBean regionBean, String pageNum, SchoolBean schoolBean, String pageSize, String currentSessionKey) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "加载中...");
        commonProgressDialog.show();
        PostSearchUserBean postSearchUserBean = new PostSearchUserBean();
        postSearchUserBean.gender = gender;
        postSearchUserBean.name = name;
        if (regionBean != null) {
            postSearchUserBean.region = new PostSearchUserBean.RegionBean();
            postSearchUserBean.region.city = regionBean.city;
            postSearchUserBean.region.province = regionBean.province;
            postSearchUserBean.region.id = regionBean.regionId;
        }

        if (schoolBean != null) {
            postSearchUserBean.schools = new ArrayList<>();
            PostSearchUserBean.SchoolBean schools = new PostSearchUserBean.SchoolBean();
            schools.id = schoolBean.id;
            schools.name = schoolBean.name;
            schools.type = schoolBean.type;
            postSearchUserBean.schools.add(schools);
        }

        String postJson = "";
        try {
            postJson = new Gson().toJson(postSearchUserBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.instance().searchConfusedFriend(tagName, 102, postJson, pageNum, pageSize, currentSessionKey, new ResponseListener<SelectUserListBean>() {
            @Override
            public void onSuccess(String s, SelectUserListBean selectUserListBean) {
                commonProgressDialog.dismiss();
                if (selectUserListBean != null && !ListUtils.isEmpty(selectUserListBean.friends)) {
                    if (getBaseView() != null) {
                        getBaseView().initListData2View(selectUserListBean.friends, selectUserListBean.total);
                    }
                } else if (selectUserListBean != null && (
                        selectUserListBean.error_code == 10006 ||
                                selectUserListBean.error_code == 10009
                )) {
                    if (getBaseView() != null) {
                        getBaseView().finishAndToastError(selectUserListBean.error_msg);
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().initListData2View(null, selectUserListBean != null ? selectUserListBean.total : 0);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                commonProgressDialog.dismiss();
                if (getBaseView() != null) {
                    getBaseView().initListData2View(null, 0);
                }
            }
        });
    }
}
