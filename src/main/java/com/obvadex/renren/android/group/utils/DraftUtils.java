/*
 * Keeps one draft post per user in SharedHelper as Gson JSON. The key is Variables.user_id
 * followed by "groupDraft", read at each call, so a different user id reads and writes a different
 * draft.
 */
package com.obvadex.renren.android.group.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.group.bean.PublishEssayBean;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

public class DraftUtils {
    private DraftUtils() {
    }

    private static DraftUtils draftUtils = null;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static DraftUtils getInstance() {
        synchronized (DraftUtils.class) {
            if (draftUtils == null) {
                draftUtils = new DraftUtils();
            }
        }
        return draftUtils;
    }

    public void saveDraft(PublishEssayBean publishEssayBean) {
        if (publishEssayBean == null) {
            // A null bean clears the draft by storing an empty string, which getDraft turns back
            // into null.
            SharedHelper.put(Variables.user_id + "groupDraft", "");
        } else {
            String toJson = new Gson().toJson(publishEssayBean);
            SharedHelper.put(Variables.user_id + "groupDraft", toJson);
        }
    }

    public PublishEssayBean getDraft() {
        String json = SharedHelper.get(Variables.user_id + "groupDraft", "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, PublishEssayBean.class);
        }
        return null;
    }
}
