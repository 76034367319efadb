/*
 * Builds the own-profile grid of shortcut tiles: titles come from a string array resource and are
 * paired by position with the drawables in itemRsIdArray, then each tile whose isShow flag is set
 * is inflated through ProfileOwn2016ItemModel and added to the GridLayout. getNetData sends guard,
 * ward and medal requests in one batch; the guard and ward callbacks only store text in fields,
 * while the medal callback fills honorDataList and posts a grid rebuild to the application handler
 * whether the response had an error or not.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.view.View;
import android.widget.GridLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.ProfileHonorModel;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileOwn2016GridViewManager {
    private Activity mActivity;
    private GridLayout profile_own_gridLayout;
    private View mRootView;
    private ProfileModel mProfileModel;
    private static final String TAG = "ProfileOwn2016GridViewManager";
    private ArrayList<ProfileHonorModel> honorDataList = new ArrayList<>();


    /**
     * Paired with the title array by index, so that array must have no more than these six entries
     * and list them in the same order.
     */
    int[] itemRsIdArray = new int[]{R.drawable.user_group_2016_news, R.drawable.user_group_2016_short_live, R.drawable.user_group_2016_photos,
            R.drawable.user_group_live, R.drawable.user_group_collect, R.drawable.user_group_draft};


    String[] itemArray;
    ArrayList<ProfileOwn2016ItemDataModel> itemList;
    HashMap<String, ProfileOwn2016ItemDataModel> itemMap;

    String headUrls;
    String[] headUrlsArray;
    String mWardNames;

    public static final String WODEDONGTAI = "动态";
    public static final String DUANSHIPIN = "短视频";
    public static final String WODEXIANGCHE = "相册";
    public static final String ZHIBO = "直播";
    public static final String SHOUCANG = "收藏";
    public static final String CAOGAOXIANG = "草稿箱";

    /**
     * Keys are the raw array entries, while itemMap uses trimmed titles, so a title with
     * surrounding spaces is found under different keys in the two maps.
     */
    HashMap<String, Integer> indexMap = new HashMap<>();

    public ProfileOwn2016GridViewManager(ProfileModel model, View rootView) {
        mRootView = rootView;
        mProfileModel = model;
        mActivity = (Activity) mRootView.getContext();
        initViews();
        initDatas();

    }

    public void initViews() {
        profile_own_gridLayout = (GridLayout) mRootView.findViewById(R.id.profile_own_gridLayout);
    }

    private void initDatas() {
        // The string array and indexMap are loaded once; later calls rebuild only the tile models.
        if (itemArray == null) {
            itemArray = mActivity.getResources().getStringArray(R.array.profile_own_2016_item);

            for (int i = 0; i < itemArray.length; i++) {
                indexMap.put(itemArray[i], i);
            }

        }
        // Tiles are recreated on every call, so any isShow or red-dot changes made earlier reset
        // to the model defaults.
        if (itemList == null) {
            itemList = new ArrayList<>(itemArray.length);
        } else {
            itemList.clear();
        }

        if (itemMap == null) {
            itemMap = new HashMap<>();
        } else {
            itemMap.clear();
        }


        for (int i = 0; i < itemArray.length; i++) {
            ProfileOwn2016ItemDataModel profileOwn2016ItemDataModel = new ProfileOwn2016ItemDataModel();
            profileOwn2016ItemDataModel.iconRsId = itemRsIdArray[i];
            profileOwn2016ItemDataModel.title = itemArray[i].trim();
            itemList.add(profileOwn2016ItemDataModel);
            itemMap.put(profileOwn2016ItemDataModel.title, profileOwn2016ItemDataModel);

        }
        upDateUIShow();
    }

    /**
     * The Integer is unboxed, so asking for a title not in indexMap throws a NullPointerException.
     */
    public int getIndex(String title) {
        return indexMap.get(title);
    }

    public void upDateUIShow() {
        // Old tiles are removed first so repeated calls do not stack duplicates.
        profile_own_gridLayout.removeAllViews();
        //有些View显示出来，有些View是不显示出来的 需要判断
        int showCount = 1;
        for (ProfileOwn2016ItemDataModel model : itemList) {
            if (model.isShow) {
                if (showCount % 3 == 0) {
                    model.showLineFlag = 1;//每行的第三个
                } else {
                    model.showLineFlag = 3;//每行的前两个
                }
                // Each tile gets this manager, so it can reach getIndex and the fields set by the
                // network callbacks.
                ProfileOwn2016ItemModel itemModel = new ProfileOwn2016ItemModel(mActivity, mProfileModel, this);
                itemModel.bindData(model);
                profile_own_gridLayout.addView(itemModel.mRootView, itemModel.generateLayoutParams());
                showCount++;
            }
        }
    }


    /**
     * 批量请求守护、被守护和勋章数据，勋章请求结束后刷新显示
     */
    public void getNetData() {
        INetResponse wardListResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(iNetRequest, object)) {
                    JsonArray dailyAlbum = object.getJsonArray("wardNamelist");

                    if (dailyAlbum != null && dailyAlbum.size() != 0) {
                        String jsonStr = dailyAlbum.toString();
                        // The first and last characters of the array's text form, its brackets,
                        // are dropped and each comma becomes 、 to make one display string.
                        mWardNames = jsonStr.substring(1, jsonStr.length() - 1).replace(",", "、");
                    } else {
                        mWardNames = "";
                    }

                }

            }
        };


        final INetResponse guardListResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(iNetRequest, object)) {
                    JsonArray guardUrlList = object.getJsonArray("guardUrlList");

                    if (guardUrlList != null && guardUrlList.size() != 0) {
                        String jsonStr = guardUrlList.toString();
                        // Spaces are removed before splitting on commas; when the list is empty
                        // only headUrls is cleared and headUrlsArray keeps its previous value.
                        headUrls = jsonStr.substring(1, jsonStr.length() - 1).replace(" ", "");
                        headUrlsArray = headUrls.split(",");
                    } else {
                        headUrls = "";
                    }


                }
            }
        };


        final INetResponse medalListResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {

                JsonObject object = (JsonObject) response;
                if (Methods.noError(iNetRequest, object)) {
                    JsonArray dailyAlbum = object.getJsonArray("honor_medal_list");

                    // An empty or missing medal list leaves the previous honorDataList untouched.
                    if (dailyAlbum != null && dailyAlbum.size() != 0) {
                        if (honorDataList != null) {
                            honorDataList.clear();
                        }
                        JsonObject[] objects = new JsonObject[dailyAlbum.size()];
                        dailyAlbum.copyInto(objects);
                        for (JsonObject tempObject : objects) {
                            if (tempObject != null) {
                                ProfileHonorModel honorModel = ProfileHonorModel.getModel(tempObject);
                                if (honorModel != null) {
                                    honorDataList.add(honorModel);
                                }
                            }
                        }
                    }
                    // The rebuild is posted so it runs on the application handler's thread rather
                    // than in the response callback.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        public void run() {
                            upDateUIShow();
                        }
                    });

                } else {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        public void run() {
                            upDateUIShow();
                        }
                    });
                }
            }
        };

        // Each of the three requests in the batch is handled by its own callback above.
        ServiceProvider.batchRun(
                ServiceProvider.getTopGuardList(mProfileModel.uid, true, guardListResponse),
                ServiceProvider.getWardListByPage(mProfileModel.uid, true, wardListResponse, 3),
                ServiceProvider.getMedalList(mProfileModel.uid, medalListResponse, true, 0, 4));


    }

}
