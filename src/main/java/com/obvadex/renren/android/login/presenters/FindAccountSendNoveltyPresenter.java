/*
 * Backs the screen where a returning user posts a first novelty after finding an account. getTags
 * supplies a fixed set of suggested topic prompts. upload sends a photo from a local url as a
 * binary upload request and opens the share screen on success. setStep records a privacy step and
 * then opens the main screen regardless of the reply.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.FindAccountTagsBean;
import com.obvadex.renren.android.login.iviews.IFindAccountSendNoveltyView;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FindAccountSendNoveltyPresenter extends BasePresenter<IFindAccountSendNoveltyView> {
    public FindAccountSendNoveltyPresenter(Context context, IFindAccountSendNoveltyView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * <p>
     * 描    述：设置自己的设置步骤
     * </p>
     */
    public void setStep(int step) {
        // Navigation to the main screen happens after any reply, success or error, as long as the
        // view is still attached.
        LoginNetUtils.setPrivacy(step, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            Methods.noError(req, jsonObject);
            if (getBaseView() == null) {
                return;
            }
            getBaseView().startMainActivity();
        });
    }

    /**
     * Builds a new list on every call, so changes made by one caller do not reach the next call;
     * it holds 18 prompts, and tags is the only field set on each bean.
     */
    public List<FindAccountTagsBean> getTags() {
        List<FindAccountTagsBean> list = new ArrayList<>();
        FindAccountTagsBean findAccountTagsBean = new FindAccountTagsBean();
        findAccountTagsBean.tags = "人人，我回来了！";
        list.add(findAccountTagsBean);

        FindAccountTagsBean findAccountTagsBean1 = new FindAccountTagsBean();
        findAccountTagsBean1.tags = "你最大的变化";
        list.add(findAccountTagsBean1);

        FindAccountTagsBean findAccountTagsBean2 = new FindAccountTagsBean();
        findAccountTagsBean2.tags = "老朋友，最近还好吗";
        list.add(findAccountTagsBean2);

        FindAccountTagsBean findAccountTagsBean3 = new FindAccountTagsBean();
        findAccountTagsBean3.tags = "大学时代最遗憾的事";
        list.add(findAccountTagsBean3);

        FindAccountTagsBean findAccountTagsBean4 = new FindAccountTagsBean();
        findAccountTagsBean4.tags = "我的青春在这里";
        list.add(findAccountTagsBean4);

        FindAccountTagsBean findAccountTagsBean5 = new FindAccountTagsBean();
        findAccountTagsBean5.tags = "学生时代的梦想实现了";
        list.add(findAccountTagsBean5);

        FindAccountTagsBean findAccountTagsBean6 = new FindAccountTagsBean();
        findAccountTagsBean6.tags = "来一波回忆杀";
        list.add(findAccountTagsBean6);

        FindAccountTagsBean findAccountTagsBean7 = new FindAccountTagsBean();
        findAccountTagsBean7.tags = "当年的老同学还有联系吗";
        list.add(findAccountTagsBean7);

        FindAccountTagsBean findAccountTagsBean8 = new FindAccountTagsBean();
        findAccountTagsBean8.tags = "致少年的你";
        list.add(findAccountTagsBean8);

        FindAccountTagsBean findAccountTagsBean9 = new FindAccountTagsBean();
        findAccountTagsBean9.tags = "上次同学聚会是什么时候";
        list.add(findAccountTagsBean9);

        FindAccountTagsBean findAccountTagsBean10 = new FindAccountTagsBean();
        findAccountTagsBean10.tags = "玩人人那年你多大";
        list.add(findAccountTagsBean10);

        FindAccountTagsBean findAccountTagsBean11 = new FindAccountTagsBean();
        findAccountTagsBean11.tags = "你曾是少年";
        list.add(findAccountTagsBean11);

        FindAccountTagsBean findAccountTagsBean12 = new FindAccountTagsBean();
        findAccountTagsBean12.tags = "岁月不饶人，我亦未曾饶过岁月";
        list.add(findAccountTagsBean12);

        // Entries are appended in source order, so this one sits at index 13 of the returned list.
        FindAccountTagsBean findAccountTagsBean13 = new FindAccountTagsBean();
        findAccountTagsBean13.tags = "你还和TA在一起吗";
        list.add(findAccountTagsBean13);

        FindAccountTagsBean findAccountTagsBean14 = new FindAccountTagsBean();
        findAccountTagsBean14.tags = "这些年影响你最深的事情是";
        list.add(findAccountTagsBean14);

        FindAccountTagsBean findAccountTagsBean15 = new FindAccountTagsBean();
        findAccountTagsBean15.tags = "时间带走的和时间留下的";
        list.add(findAccountTagsBean15);

        FindAccountTagsBean findAccountTagsBean16 = new FindAccountTagsBean();
        findAccountTagsBean16.tags = "再看一遍当年的新鲜事";
        list.add(findAccountTagsBean16);

        FindAccountTagsBean findAccountTagsBean17 = new FindAccountTagsBean();
        findAccountTagsBean17.tags = "十年间你的变化";
        list.add(findAccountTagsBean17);
        // Returned in fixed order: findAccountTagsBean sits at index 0 and findAccountTagsBean17
        // at index 17, with nothing shuffled or filtered.
        return list;
    }

    /**
     * The progress dialog is shown before the request is built and is dismissed only inside the
     * response callback.
     */
    public void upload(String url) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "发布中...");
        commonProgressDialog.show();
        // The bundle from m_buildRequestBundle is then extended with the encoded photo bytes under
        // the "data" key.
        JsonObject bundle = com.obvadex.renren.android.service.ServiceProvider.m_buildRequestBundle(false);
        // The picture at url is the payload; the bundle carries the session.
        byte[] data = com.obvadex.renren.android.service.ServiceProvider.buildUploadPhotoData(System.currentTimeMillis(),
                0, 0L, "", 1, Variables.user_id,
                "", 99, "", "", "", "", url, "");
        // The attached payload was built with System.currentTimeMillis() taken when upload is
        // called and with Variables.user_id as the owner.
        bundle.put("data", data);
        // The endpoint is ConstantUrls.m_test_apiUrl with the fixed path /photos/uploadbin
        // appended.
        String threadIdUrl = com.obvadex.renren.utils.ConstantUrls.m_test_apiUrl + "/photos/uploadbin";

        // The callback opens the share screen only when noError returns true and the view is still
        // attached; on an error it only dismisses the dialog.
        INetRequest binRequest = com.obvadex.renren.android.service.ServiceProvider.m_buildRequest(threadIdUrl, bundle,
                (req, obj) -> {
                    commonProgressDialog.dismiss();
                    JsonObject jsonObject = (JsonObject) obj;
                    boolean b = Methods.noError(req, jsonObject);
                    if (!b || getBaseView() == null) {
                        return;
                    }
                    getBaseView().startFindAccountShareNoveltyActivity();
                });
        // The type is set on the request before it is sent; m_sendRequest then dispatches it.
        binRequest.setType(2);
        com.obvadex.renren.android.service.ServiceProvider.m_sendRequest(binRequest);
    }


}
