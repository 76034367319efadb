/*
 * Handles the tip screen shown before importing the address book while finding an account. setStep
 * and setContactOpenStatus send privacy settings and pass the reply only to Methods.noError;
 * setStep then moves to the next screen unless the step is 1. getContact reads every device
 * contact and sends them to the server. It converts the returned friend list into FriendBean
 * records, saves them through FriendBeanUtils, and opens the contact-friends screen whatever the
 * outcome.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.FriendBeans;
import com.obvadex.renren.android.login.bean.FriendListBean;
import com.obvadex.renren.android.login.db.beans.FriendBean;
import com.obvadex.renren.android.login.db.utils.FriendBeanUtils;
import com.obvadex.renren.android.login.iviews.IFindAccountImportAddressBookTipView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FindAccountImportAddressBookTipPresenter extends BasePresenter<IFindAccountImportAddressBookTipView> {
    public FindAccountImportAddressBookTipPresenter(Context context, IFindAccountImportAddressBookTipView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * <p>
     * 描    述：设置自己的设置步骤
     * </p>
     */
    public void setStep(int step) {
        // The reply's error status does not affect navigation: for any step other than 1 the
        // novelty screen opens even after a failed request, and for step 1 nothing further
        // happens.
        LoginNetUtils.setPrivacy(step, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            Methods.noError(req, jsonObject);
            if (step != 1 && getBaseView() != null) {
                getBaseView().startSendNoveltyActivity();
            }
        });
    }

    /**
     * <p>
     * 描    述：设置自己的朋友是否可以查看
     * </p>
     */
    public void setContactOpenStatus(final int status) {
        // No result reaches the view; any failure is handled only inside Methods.noError.
        LoginNetUtils.setContactOpenStatus(status, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            Methods.noError(req, jsonObject);
        });
    }

    public void getContact() {
        // All device contacts are loaded before the request is built and are passed whole to the
        // server call.
        Contact[] ctts = ContactManager.getInstance(RenrenApplication.getContext()).loadAllContacts();
        ServiceProvider.getContactFriends(ctts, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            // Parsing runs only when noError returns true, the value stored in isError.
            boolean isError = Methods.noError(req, jsonObject);
            if (isError) {
                String json = jsonObject.toJsonString();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        Gson gson = new Gson();
                        FriendListBean friendListBean = gson.fromJson(json, FriendListBean.class);
                        if (friendListBean != null) {
                            // A null or empty friend list saves nothing, because saveFriendBeans
                            // is not called at all.
                            if (!ListUtils.isEmpty(friendListBean.friend_list)) {
                                List<FriendBean> list = new ArrayList<>();
                                for (FriendBeans friend : friendListBean.friend_list) {
                                    FriendBean friendBean = new FriendBean();
                                    friendBean.user_id = friend.user_id;
                                    // A friend without user_urls is still saved, with user_url
                                    // left at its default.
                                    if (friend.user_urls != null) {
                                        friendBean.user_url = friend.user_urls.head_url;
                                    }
                                    friendBean.user_name = friend.user_name;
                                    friendBean.hasRequest = friend.hasRequest;
                                    friendBean.all_latest_photo_count = friend.all_latest_photo_count;
                                    friendBean.type = friend.type;
                                    friendBean.renren_name = friend.renren_name;
                                    friendBean.relationShip = friend.relationShip;
                                    friendBean.network = friend.network;
                                    list.add(friendBean);
                                }
                                // The whole converted list is saved in a single call after the
                                // loop.
                                FriendBeanUtils.getInstance().saveFriendBeans(list);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or save exception is printed and swallowed, so the screen
                        // change below still happens.
                        e.printStackTrace();

                    }
                }
            }
            // Reached on success and on every failure path, so the contact-friends screen opens
            // even when nothing was saved.
            if (getBaseView() == null) {
                return;
            }
            getBaseView().startContactFriendActivity();
        }, false);
    }
}
