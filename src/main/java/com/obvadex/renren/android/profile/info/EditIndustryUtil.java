/*
 * Saves the user's occupation by setting a job title id on the work entry flagged is_for_vocation,
 * or by adding a placeholder work entry when postion is negative, then sending the whole work list
 * to the server. updateUserInfo parses model.workInfo into a WorkInfo, builds the request
 * parameter from its string form, and its response callback writes the list back to the model and
 * persists it only on success. State lives in static fields shared across calls, and each call
 * overwrites them. The progress dialog methods act on an instance field instead.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;

public class EditIndustryUtil {
    /**
     * Two separate parses of the same workInfo string; only the temporary copy is changed and
     * sent.
     */
    private static WorkInfo mWorkInfo, mTmpWorkInfo;
    private static NewWork mWork, mTmpWork;
    /**
     * Placeholder values for a new occupation entry, whose dates span January to February of 1900.
     */
    private static String default_company_name = "默认值";
    private static int default_start_time_year = 1900;
    private static int default_start_time_month = 1;
    private static int default_end_time_year = 1900;
    private static int default_end_time_month = 2;
    private static ProfileModel model;
    private static ProfileDataHelper mDataHelper;


    public static final int TYPE_WORK = 2;

    private Activity mContext;

    /**
     * A negative postion means no occupation entry exists yet; for example postion -1 builds a
     * placeholder with the given jobTitleId and inserts it at index 0 of the list.
     */
    public static void updateUserInfo(ProfileModel model, final long jobTitleId, final int postion) {
        mDataHelper = ProfileDataHelper.getInstance();
        mWorkInfo = new WorkInfo();
        mWorkInfo.parseString(model.workInfo);
        mTmpWorkInfo = new WorkInfo();
        mTmpWorkInfo.parseString(model.workInfo);

        if (postion < 0) {
            mTmpWork = new NewWork();
            mTmpWork.company = default_company_name;
            mTmpWork.joinYear = default_start_time_year;
            mTmpWork.joinMonth = default_start_time_month;
            mTmpWork.quitYear = default_end_time_year;
            mTmpWork.quitMonth = default_end_time_month;
            mTmpWork.jobTitleId = jobTitleId;
            mTmpWork.is_for_vocation = 1;
            //如果没有职业信息那么添加一个默认见worklist字符串
        } else {
            // Every entry flagged is_for_vocation gets the new id; if more than one is flagged,
            // the last becomes mTmpWork.
            for (int i = 0; i < mTmpWorkInfo.list.size(); i++) {
                //找到设置为职业的那条数据并修改他的所属的职业id
                if (mTmpWorkInfo.list.get(i).is_for_vocation == 1) {
                    mTmpWork = mTmpWorkInfo.list.get(i);
                    mTmpWork.jobTitleId = jobTitleId;
                }
            }
        }

        if (postion < 0) {
            mTmpWorkInfo.list.add(0, mTmpWork);
        }
        final HashMap<String, String> mParam = new HashMap<String, String>();
        //固定的参数字段
        String param = "save_workplace_info";
        mParam.put(param, mTmpWorkInfo.toString());
        // Final locals are captured so the callback updates the objects of this call, even if a
        // later call has already replaced the static fields.
        final WorkInfo tmpWorkInfo = mTmpWorkInfo;
        final NewWork tmpWork = mTmpWork;
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(req, obj)) {
                    int result = (int) obj.getNum("result");
                    if (result == 1) {
                        mWork = tmpWork;
                        // The model keeps the local-DB string form, while the request above was
                        // built from toString.
                        model.workInfo = tmpWorkInfo.toLocalDBString();
                        mDataHelper.setModel(RenrenApplication.getContext(),
                                model);
                        // The profile content changed, so any completeness score helper is reset.
                        if (model.mCompleteScoreHelper != null) {
                            model.mCompleteScoreHelper.resetCurrentScore();
                        }

                        //详情打点
                        OpLog.For("Dl").lp("Aa").submit();
                        Methods.showToast("修改完成", false);
                    } else {
                        // On a rejected or failed request the placeholder added at index 0 is
                        // removed again; the model is left untouched.
                        if (postion < 0) {
                            tmpWorkInfo.list.remove(0);
                        }
                        Methods.showToast("修改失败", false);
                    }

                } else {
                    if (postion < 0) {
                        tmpWorkInfo.list.remove(0);
                    }
                }
            }
        };
        // TYPE_WORK (2) tells ServiceProvider.updateInfo which kind of profile data the parameters
        // hold.
        ServiceProvider.updateInfo(TYPE_WORK, mParam, iNetResponse);
    }


    protected RenrenConceptProgressDialog mProgressDialog;

    /**
     * Shows the progress dialog with a fixed message only when one has been set and is not already
     * showing.
     */
    public void showProfileDialog(String hintMsg) {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("处理中，请稍后...");
            mProgressDialog.show();
        }
    }

    public void hideProfileDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
