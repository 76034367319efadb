/*
 * Loads province and city choices and saves the hometown, current region, birthday, name and
 * company details for an IHomeTownView. Province lists come through ServiceProvider and are parsed
 * with Gson. City lists come from searchSchool, which builds a signed RequestPacket and sends it
 * with OkHttpUtils, and getProvince turns each "id:name" string into a SchoolBean. Each save
 * builds a small map of post fields and calls ServiceProvider.updateInfo with a command number.
 * Its listener then checks a numeric field in the reply before calling the matching view method.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.obvadex.base.net.OkHttpUtils;
import com.obvadex.base.net.RequestPacket;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.personal.bean.ProvinceBean;
import com.obvadex.renren.android.profile.personal.bean.ProvinceListBean;
import com.obvadex.renren.android.profile.personal.interfaces.IHomeTownView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.config.ConstantUrl;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.utils.RenRenWangSigUtils;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择家乡
 * <p>
 * 或者现居地
 */

public class HomeTownPresenter extends BasePresenter<IHomeTownView> {


    public HomeTownPresenter(@NonNull Context context, IHomeTownView view, String tag) {
        super(context, view, tag);
    }

    //获取省份列表
    public void getProvinceList() {
        ServiceProvider.m_schoolsGetRecommendSchools(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // The whole reply is turned back into a JSON string and mapped onto
                // ProvinceListBean with no error check, so province_list is whatever the reply
                // holds under that field.
                ProvinceListBean provinceListBean = new Gson().fromJson(response.toJsonString(), ProvinceListBean.class);

                getBaseView().getProviderSuccess(provinceListBean.province_list);
            }
        }, 1, "", 0, false);
    }

    //搜索省份下的城市
    public void searchProvince(String province) {
        // Passes an empty title and type 2; the province goes into the packet's province argument.
        searchSchool("", province, 2, new ResponseListener<ProvinceBean>() {
            @Override
            public void onSuccess(String tag, ProvinceBean provinceBean) {
                // A non-null bean with an empty city_list calls no view method at all. A null bean
                // or a failed request calls getCity(null).
                if (provinceBean != null) {
                    if (!ListUtils.isEmpty(provinceBean.city_list)) {
                        List<SchoolBean> list = new ArrayList<>();
                        for (int i = 0; i < provinceBean.city_list.size(); i++) {
                            // The loop index is passed so that only the first city comes back
                            // marked as checked.
                            SchoolBean schoolBean = getProvince(provinceBean.city_list.get(i), i);
                            list.add(schoolBean);
                        }
                        getBaseView().getCity(list);
                    }
                } else {
                    getBaseView().getCity(null);
                }
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                getBaseView().getCity(null);
            }
        });


    }

    /**
     * type 1 saves the hometown (update_home_city, cityCode, command 32). Any other type saves the
     * current region (update_region, region_id, command 2048). Both JSON objects also carry
     * province and city.
     */
    public void updateProvince(final String province, final String city, String cityId, final int type) {
        INetResponseWrapper mListener = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {

                JsonObject originalJson = response;
                int errorCode = (int) originalJson.getNum("result");
                // On result 1 the view receives the same type and cityId that were passed in; any
                // other result only shows a toast.
                if (errorCode == 1) {
                    //更新成功
                    getBaseView().updateInfoSuccess(type, cityId);
                } else {
                    Methods.showToast("修改失败，请检查是否有违禁词", true);
                }
            }

            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                super.onFailed(req, response);
            }
        };
        HashMap<String, String> args = new HashMap<>();
        JsonObject regionJson = new JsonObject();
        regionJson.put("province", province);
        regionJson.put("city", city);
        int command = 0;
        if (type == 1) {
            regionJson.put("cityCode", cityId);
            command = 32;
            args.put("update_home_city", regionJson.toJsonString());
        } else {
            regionJson.put("region_id", cityId);
            command = 2048;
            args.put("update_region", regionJson.toJsonString());
        }

        ServiceProvider.updateInfo(command, args, mListener);
    }

    /**
     * 修改生日
     */
    public void updateBirhthday(final String birthYear, final String birthMonth, final String birthDay) {
        INetResponseWrapper mListener = new INetResponseWrapper() {

            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                JsonObject originalJson = response;
                int errorCode = (int) originalJson.getNum("result");
                if (errorCode == 1) {
                    getBaseView().updateBirthdaySuccess();
                } else {
                    Methods.showToast("修改失败，请检查是否有违禁词", true);
                }
            }

            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                super.onFailed(req, response);
            }
        };

        // Year, month and day are sent as strings inside one JSON object under update_birthday
        // with command 8. No range check is made here.
        HashMap<String, String> args = new HashMap<>();
        JsonObject updateJson = new JsonObject();
        updateJson.put("year", birthYear);
        updateJson.put("month", birthMonth);
        updateJson.put("day", birthDay);
        args.put("update_birthday", updateJson.toJsonString());
        ServiceProvider.updateInfo(8, args, mListener);

    }


    /**
     * 搜索接口
     */
    public void searchSchool(String title, String mCity, int type, ResponseListener responseListener) {
        // The order matters because sig is computed from the arguments present at that moment
        // (api_key, call_id, v, province and type). Any argument added after it would not be
        // covered by the signature.
        RequestPacket requestPacket = getCommonRequestPacket();
        requestPacket.addArgument("province", mCity);
        requestPacket.addArgument("type", type);
        requestPacket.addArgument("sig", RenRenWangSigUtils.getInstance().signArguments(requestPacket.arguments, ""));
        requestPacket.url = ConstantUrl.SEARCH_INFO;
        requestPacket.setNeedInsideSuccessKey(false);
        // title is not sent as an argument; it is the first parameter of OkHttpUtils.request.
        // Because the listener is a raw ResponseListener, the caller decides the parsed type, as
        // searchProvince does with ProvinceBean.
        OkHttpUtils.instance().request(title, requestPacket, responseListener);

    }


    private RequestPacket getCommonRequestPacket() {
        RequestPacket requestPacket = new RequestPacket();
        requestPacket.addArgument("api_key", "YOUR_API_KEY");
        // call_id is the current time in milliseconds, so each packet built carries a new value.
        requestPacket.addArgument("call_id", String.valueOf(System.currentTimeMillis()));
        requestPacket.addArgument("v", "1.0");
        return requestPacket;
    }

    /**
     * Splits on ':'. For example, "5:Example" gives id "5" and name "Example", "5" alone gives id
     * and name both "5", and "5:Example:x" keeps only the first two parts. Null or empty input
     * returns a bean with nothing set, and only position 0 is marked checked.
     */
    public SchoolBean getProvince(String string, int position) {
        SchoolBean mTagBean = new SchoolBean();
        if (TextUtils.isEmpty(string)) return mTagBean;
        String[] strings = string.split(":");

        if (strings.length >= 2) {
            mTagBean.id = strings[0];
            mTagBean.name = strings[1];
            if (position == 0) {
                mTagBean.isCheckd = true;
            }
        } else if (strings.length == 1) {
            mTagBean.id = strings[0];
            mTagBean.name = strings[0];
            if (position == 0) {
                mTagBean.isCheckd = true;
            }
        }
        return mTagBean;

    }

    //修改用户名的方法
    public void uploadChangeName(final String mName) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject originalJson =(JsonObject) response;
                if (originalJson == null)
                    return;
                // Success here is judged by error_code equal to 16 rather than by a result field.
                // Any other code, or a null reply, calls nothing.
                int errorCode = (int) originalJson.getNum("error_code");
                originalJson.getString("error_msg");
                if (errorCode == 16) {
                    getBaseView().updateNameSuccess(mName);
                }
            }

        };
        HashMap<String, String> postBody = new HashMap<>();
        postBody.put("new_name", mName);
        // The new name is sent under new_name with command 8192.
        ServiceProvider.updateInfo(8192, postBody, iNetResponse);
    }

    /**
     * 修改公司信息
     */
    public void updateWorkInfo(List<NewWork> mWorkList, final String workName) {
        // An empty list returns before any request is made, unlike the same method in
        // EditWorkExperiencePresenter.
        if (ListUtils.isEmpty(mWorkList)) return;
        HashMap<String, String> postBody = new HashMap<>();
        WorkInfo info = new WorkInfo();
        info.list.addAll(mWorkList);
        postBody.put("save_workplace_info", info.toString());
        updateUserInfo(2, postBody, workName);
    }

    //修改用户信息
    private void updateUserInfo(int type, HashMap<String, String> postBody, final String workName) {
        // This sends the same kind of request as the other updates, but the reply calls
        // updateCompanySuccess or updateCompanyFail and shows a toast. A reply rejected by
        // Methods.noError calls neither.
        ServiceProvider.updateInfo(type, postBody, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject originalJson = (JsonObject) response;
                if (Methods.noError(
                        request, originalJson)) {
                    int errorCode = (int) originalJson.getNum("result");
                    if (errorCode == 1) {
                        getBaseView().updateCompanySuccess(workName);
                        Methods.showToast("更新成功", false);
                    } else {
                        getBaseView().updateCompanyFail();
                        Methods.showToast("更新失败", false);
                    }
                }
            }
        });
    }
}
