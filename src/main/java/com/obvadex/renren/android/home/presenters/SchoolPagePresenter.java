/*
 * Requests the current user's profile info and extracts their school list for an ISchoolPageView.
 * getInfo sends the request for Variables.user_id. Its callback parses the profile through
 * ProfileDataHelper, then parses the schoolInfo text into a NewSchoolInfo. Finally it hands that
 * object's schools and the profile's real name to the view.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.home.iviews.ISchoolPageView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class SchoolPagePresenter extends BasePresenter<ISchoolPageView> {

    public SchoolPagePresenter(Context context, ISchoolPageView baseView, String tagName) {
        super(context, baseView, tagName);
    }


    public void getInfo() {
        INetResponse profileGetInfoResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue res) {
                JsonObject jsonObject = (JsonObject) res;
                if(null == jsonObject){
                    return;
                }
                // Nothing reaches the view on an error response, when parsing yields no profile,
                // or when schoolInfo is empty.
                if (Methods.noError(req, jsonObject)) {
                    // parseInfo receives the result of Methods.isPage for the current user id
                    // along with the response object.
                    ProfileModel profile = ProfileDataHelper.getInstance()
                            .parseInfo(Methods.isPage(Variables.user_id), jsonObject);
                    if (profile != null && !TextUtils.isEmpty(profile.schoolInfo)) {
                        NewSchoolInfo schools = new NewSchoolInfo();
                        schools.parseSchools(profile.schoolInfo);
                        if (getBaseView() != null) {
                            getBaseView().getSchoolListPage(schools.schools,profile.realname);
                        }
                    }
                }
            }
        };
        JsonObject json = new JsonObject();
        // The callback above is built first and then passed to profileGetInfo, together with this
        // extra JSON whose only entry is source set to prof.
        json.put("source","prof");
        // profile info flags selecting the school section
        ServiceProvider.profileGetInfo(Variables.user_id, 2251799813750784L, profileGetInfoResponse, false, 0, json);
    }
}
