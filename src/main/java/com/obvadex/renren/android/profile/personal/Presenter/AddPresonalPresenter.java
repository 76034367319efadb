/*
 * Sends search requests for schools, provinces and workplaces to one search endpoint, and turns
 * school and province replies into SchoolBean lists for an AddpersonalView. Each public search
 * calls the general searchSchool with a type code: 4 for school, 2 for province, 32 for work.
 * searchSchool builds a packet from common arguments plus device details, adds the argument for
 * that type, signs everything and sends it through OkHttpUtils. Reply entries are parsed one by
 * one by getSchool or getProvince, with the first entry marked as selected.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.net.OkHttpUtils;
import com.obvadex.base.net.RequestPacket;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.profile.personal.bean.ProvinceBean;
import com.obvadex.renren.android.profile.personal.interfaces.AddpersonalView;
import com.obvadex.renren.common.config.ConstantUrl;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.utils.RenRenWangAppUtils;
import com.obvadex.renren.common.utils.RenRenWangSigUtils;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.login.beans.SearchSchoolBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心增加页面的一些任务
 */
public class AddPresonalPresenter extends BasePresenter<AddpersonalView> {
    public AddPresonalPresenter(@NonNull Context context, AddpersonalView view, String tag) {
        super(context, view, tag);
    }

    /**
     * 暂时只有查询新增的 school，如果要加入编辑 school 那么就去修改
     * @param schoolName 学校名称
     * @param schoolType 学校类型
     */
    public void searchSchool(String schoolName, int schoolType){
        // Sends type 4 with an empty tag. The view is told only when code is 0 and the university
        // list is non-empty, so an empty result leaves its current list untouched.
        searchSchool("", schoolName, schoolType, 4, new ResponseListener<SearchSchoolBean>() {
            @Override
            public void onSuccess(String tag, SearchSchoolBean data) {
                if (data != null && data.code == 0 && !ListUtils.isEmpty(data.university_list)) {
                    List<SchoolBean> schooList = new ArrayList<>();
                    // Each entry is a comma-separated string parsed by getSchool, and index 0
                    // becomes the pre-selected item.
                    for (int i = 0; i < data.university_list.size(); i++) {
                        String school = data.university_list.get(i);
                        SchoolBean bean = getSchool(school, i);
                        schooList.add(bean);
                    }
                    getBaseView().searchSchoolSuccess(schooList);

                }
            }

            @Override
            public void onFailure(int code, String msg, String tag) {

            }
        });
    }

    public void searchProvince(String id){
        // Sends the id as the province argument with type 2. Success here needs only a non-empty
        // city_list, with no code test.
        searchSchool("", id, 0, 2, new ResponseListener<ProvinceBean>() {
            @Override
            public void onSuccess(String tag, ProvinceBean data) {
                if (data != null && !ListUtils.isEmpty(data.city_list)) {
                    List<SchoolBean> schooList = new ArrayList<>();
                    for (int i = 0; i < data.city_list.size(); i++) {
                        // Province entries reuse SchoolBean and are parsed from colon-separated
                        // strings by getProvince.
                        String school = data.city_list.get(i);
                        SchoolBean bean = getProvince(school, i);
                        schooList.add(bean);
                    }
                    getBaseView().searchProvinceSuccess(schooList);
                }
            }

            @Override
            public void onFailure(int code, String msg, String tag) {

            }
        });
    }

    /**
     * type = id,name,schoolType;
     * 第一项默认选中
     */
    public SchoolBean getSchool(String type, int position) {
        SchoolBean schoolBean = new SchoolBean();
        if (!TextUtils.isEmpty(type)) {
            // Splits on commas: "7,Name,3" gives id 7, name Name and type 3, while "7,Name" leaves
            // type unset. "7," splits to just ["7"] because String.split drops trailing empty
            // strings, so only the id is set. An empty or null string returns a blank bean.
            String[] datas = type.split(",");
            if (datas.length >= 2) {
                schoolBean.id = datas[0];
                schoolBean.name = datas[1];
                if (datas.length > 2) {
                    schoolBean.type = datas[2];
                }
                // Only position 0 is marked; every other bean keeps isCheckd at its default.
                if (position == 0) {
                    schoolBean.isCheckd = true;
                }
            } else if (datas.length == 1) {
                schoolBean.id = datas[0];
                if (position == 0) {
                    schoolBean.isCheckd = true;
                }
            }
        }

        return schoolBean;
    }


    /**
     * type = id:name;
     * 第一项默认选中
     */
    public SchoolBean getProvince(String type, int position) {
        SchoolBean schoolBean = new SchoolBean();
        if (!TextUtils.isEmpty(type)) {
            // The same rules apply with a colon: "3:Name" gives id 3 and name Name, and a string
            // with no colon sets only the id. Anything after a second colon is dropped.
            String[] datas = type.split(":");
            if (datas.length >= 2) {
                schoolBean.id = datas[0];
                schoolBean.name = datas[1];
                if (position == 0) {
                    schoolBean.isCheckd = true;
                }
            } else if (datas.length == 1) {
                schoolBean.id = datas[0];
                if (position == 0) {
                    schoolBean.isCheckd = true;
                }
            }
        }
        return schoolBean;
    }

    public void searchWorkInfo(String companyName){
        searchSchool("", companyName, 0, 32, new ResponseListener<String>() {
            @Override
            public void onSuccess(String tag, String data) {
            }

            @Override
            public void onFailure(int code, String msg, String tag) {

            }
        });
    }

    public void searchSchool(String tag, String schoolName, int schoolType, int type, ResponseListener listener){
        // Common arguments go in first, so the signature below covers api_key, call_id, v and
        // client_info as well as the search fields.
        RequestPacket packet = getCommonRequestPacket();
        // A type other than 32, 4 or 2 adds no search argument, so only type is sent with the
        // common fields.
        switch (type) {
            case 32: // 工作信息
                packet.addArgument("work_info", schoolName);
                break;
            case 4: // 学校
                Map<String, Object> schoolMap = new HashMap<>();
                schoolMap.put("school_name", schoolName);
                schoolMap.put("school_type", schoolType);
                // School types above 5 also send parse_type 1: type 6 adds it, type 5 does not.
                if (schoolType > 5) {
                    schoolMap.put("parse_type", 1);
                }
                // The school fields travel as a single JSON string made by Gson, not as separate
                // arguments.
                packet.addArgument("school", new Gson().toJson(schoolMap));
                break;
            case 2: // 省份
                packet.addArgument("province", schoolName);
                break;
        }


        packet.addArgument("type", type);
        //签名
        String sig = RenRenWangSigUtils.getInstance().signArguments(packet.arguments, "");
        // sig is added only after signing, so it is not itself signed. Any argument added after
        // this point is also left out of the signature.
        packet.addArgument("sig", sig);
        packet.url = ConstantUrl.SEARCH_INFO;
        packet.setNeedInsideSuccessKey(false);
        OkHttpUtils.instance().request(tag, packet, listener);
    }



    /**
     * Gathers device and app details into the map sent as client_info. Any exception while reading
     * them drops everything gathered so far and returns an empty map.
     */
    private Map<String, Object> getClientInfo() {
        try {
            RequestPacket packet = new RequestPacket();
            // Appending "" turns a null IMSI into the text "null" instead of a null value.
            packet.addArgument("imsi", RenRenWangAppUtils.getInstance().getImsi(ObvaDexBaseModuleHelper.instance().getContext()) + "");
            packet.addArgument("imei", RenRenWangAppUtils.getInstance().getImei(ObvaDexBaseModuleHelper.instance().getContext()));
            packet.addArgument("os", Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE);
            packet.addArgument("screen", RenRenWangAppUtils.getInstance().getScreen(ObvaDexBaseModuleHelper.instance().getContext()));
            packet.addArgument("from", "渠道信息");
            // uniqid reuses the IMEI value.
            packet.addArgument("uniqid", RenRenWangAppUtils.getInstance().getImei(ObvaDexBaseModuleHelper.instance().getContext()));
            packet.addArgument("version", RenRenWangAppUtils.getInstance().getVersion(ObvaDexBaseModuleHelper.instance().getContext()));
            packet.addArgument("mac", RenRenWangAppUtils.getInstance().getLocalMacAddress(ObvaDexBaseModuleHelper.instance().getContext()));
            packet.addArgument("other", RenRenWangAppUtils.getInstance().getSimOperator(ObvaDexBaseModuleHelper.instance().getContext()) + ",");
            packet.addArgument("terminal_type", 2);
            packet.addArgument("os_type", 11);
            packet.addArgument("model", Build.MODEL);
            return packet.arguments;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }


    private RequestPacket getCommonRequestPacket() {
        RequestPacket packet = new RequestPacket();
        packet.addArgument("api_key", "YOUR_API_KEY");
        // call_id is the current time in milliseconds, so two packets built in the same
        // millisecond share it.
        packet.addArgument("call_id", String.valueOf(System.currentTimeMillis()));
        packet.addArgument("v", "1.0");
        Map<String, Object> clientInfo = getClientInfo();
        packet.addArgument("client_info", clientInfo);
        return packet;
    }
}
