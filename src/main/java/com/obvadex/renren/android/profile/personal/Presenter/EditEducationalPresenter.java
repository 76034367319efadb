/*
 * Sends a user's education changes to the server and reports the results to an IEditDucational
 * view. getDepartments builds a JSON body holding a university id, sends it through
 * ServiceProvider, and turns the reply into a list of department names for the view. Both
 * updateSchoolInfo overloads pack NewSchool entries into a NewSchoolInfo and post it through
 * ServiceProvider.updateInfo. The overload that takes a type sends only schools of that type,
 * under a key and command chosen for that type. Update replies are handled in a Runnable posted to
 * the application handler, where the result field picks the toast and the view callback.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.personal.interfaces.IEditDucational;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学校信息编辑页面
 */
public class EditEducationalPresenter extends BasePresenter<IEditDucational> {

    public EditEducationalPresenter(@NonNull Context context, IEditDucational view, String tag) {
        super(context, view, tag);
    }

    /**
     * The body is empty, so calling this sends no request and changes nothing.
     */
    public void searchUniversityName() {
    }

    //获取院系
    public void getDepartments(String universityId) {
        // The body is a JSON object holding only university_id, turned into a string before the
        // call.
        JsonObject bodyObj = new JsonObject();
        bodyObj.put("university_id", universityId);
        String body = bodyObj.toJsonString();
        // The remaining arguments are 8, the body, 0 and false. The view hears back only if
        // Methods.noError accepts the reply, so a failed request leaves the view uncalled.
        ServiceProvider.m_schoolsGetRecommendSchools(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                JsonObject originalJson = (JsonObject) response;
                if (Methods.noError(iNetRequest, originalJson)) {
                    // parseDepartsData returns null when the reply is null or its list is missing
                    // or empty, and that null is passed straight to getDepartmentsSuccess.
                    ArrayList<String> list = parseDepartsData(originalJson);
                    getBaseView().getDepartmentsSuccess(list);
                }
            }

        }, 8, body, 0, false);
    }

    /**
     * Reads university_department_list and splits each entry's string form on commas, keeping the
     * second piece. For example, an entry whose text is "7,History" yields "History", and "a,b,c"
     * yields "b".
     */
    private ArrayList<String> parseDepartsData(JsonObject originalJson) {
        ArrayList<String> departs = new ArrayList<String>();
        if (originalJson == null) return null;
        JsonArray jsonArray = originalJson.getJsonArray("university_department_list");
        if (jsonArray == null) return null;
        if (jsonArray.size() == 0) return null;
        JsonValue[] child = jsonArray.getValue();
        int length = child.length;
        ArrayList<String> arr = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            String[] str = child[i].toString().split(",");
            // An entry with no comma splits into one piece and is skipped, so the result can be
            // shorter than the array. If every entry is skipped, an empty list is returned, not
            // null.
            if (str.length != 1) {
                arr.add(str[1]);
            }
        }
        departs.addAll(arr);
        return departs;
    }

    //重新添加大学信息
    public void updateSchoolInfo(ArrayList<NewSchool> newSchoolList) {
        final HashMap<String, String> postBody = new HashMap<>();
        final NewSchoolInfo info = new NewSchoolInfo();

        // Each school is added under its own type field, so the whole mixed list is sent. Even so,
        // it is always posted under save_university_info with command 1, and no view method is
        // called on the reply.
        for (int i = 0; i < newSchoolList.size(); i++) {
            //遍历id存入
            info.addSchool(newSchoolList.get(i).type, newSchoolList.get(i));
        }
        postBody.put("save_university_info", info.toString());
        ServiceProvider.updateInfo(1, postBody, new INetResponse() {
            @Override
            public void response(final INetRequest request, JsonValue response) {
                final JsonObject originalJson = (JsonObject) response;
                // The result handling runs in a Runnable posted to the application handler rather
                // than directly inside the network callback.
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (Methods.noError(
                                request, originalJson)) {
                            // A result of 1 shows the success toast and any other value shows the
                            // failure toast. A reply rejected by Methods.noError shows nothing.
                            int errorCode = (int) originalJson.getNum("result");
                            if (errorCode == 1) {
                                Methods.showToast("添加成功", false);
                            } else {
                                Methods.showToast("添加学校失败", false);
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * 按学校类型更新学校信息
     */
    public void updateSchoolInfo(final int type, final ArrayList<NewSchool> newSchoolList, boolean isDelete) {
        final HashMap<String, String> postBody = new HashMap<>();
        final NewSchoolInfo info = new NewSchoolInfo();
        // Only schools whose type equals the argument are kept. If none match, the request is
        // still sent with whatever getUpdateStr returns for that type.
        for (int i = 0; i < newSchoolList.size(); i++) {
            //遍历id存入
            if (newSchoolList.get(i).type == type)
                info.addSchool(type, newSchoolList.get(i));
        }
        int addType = 0;
        String key = "";
        // type picks both the post key and the command number: 0 gives save_university_info/1, 1
        // gives save_high_school_info/256, 2 gives save_technical_school/128, 3 gives
        // save_juniormiddle_school/512, and 4 gives save_elementary_school/1024. Any other type
        // leaves key and addType at their initial values.
        switch (type) {
            case 0:
                key = "save_university_info";
                addType = 1;
                break;

            case 1:
                key = "save_high_school_info";
                addType = 256;
                break;
            case 2:
                key = "save_technical_school";
                addType = 128;
                break;
            case 3:
                key = "save_juniormiddle_school";
                addType = 512;
                break;
            case 4:
                key = "save_elementary_school";
                addType = 1024;
                break;

        }
        postBody.put(key, info.getUpdateStr(type));

        ServiceProvider.updateInfo(addType, postBody, new INetResponse() {
            @Override
            public void response(final INetRequest request, JsonValue response) {
                final JsonObject originalJson = (JsonObject) response;
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (Methods.noError(
                                request, originalJson)) {
                            int errorCode = (int) originalJson.getNum("result");
                            if (errorCode == 1) {
                                // isDelete only chooses the toast wording and which view callback
                                // fires; the request sent is the same for a delete and an edit.
                                if (isDelete) {
                                    Methods.showToast("删除成功", false);
                                    getBaseView().deleteSuccess();
                                } else {
                                    Methods.showToast("修改完成", false);
                                    getBaseView().updateSuccess();
                                }
                            } else {
                                Methods.showToast("修改失败", false);
                            }
                        }
                    }
                });
            }
        });

    }

}
