/*
 * Fetches a user's honor medals and shows up to four of them in a wall that is inflated lazily
 * from a ViewStub in the profile root view. getHonorList requests at most four medals, parses each
 * into honorDataList and posts initHonorWall to the application handler. initHonorWall inflates
 * the wall on first use, loads each medal image, hides unused slots and tells the UpdateDivider
 * listener to show both dividers. Tapping the wall logs an event and opens HonorWallFragment for
 * the same uid. setUpdateDivider has to be called before medals arrive, because initHonorWall
 * calls the listener without a null check.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class ProfileViewStubUtils {

    private long mUid;
    private Context mContext;
    private View mRootView;
    private LinearLayout mHonorWallLayout;
    private AutoAttachRecyclingImageView[] mHonorPics;
    /**
     * Ids of the four image slots in display order; mHonorPics is filled from these by index.
     */
    private int[] mHonorPicIds = new int[] { R.id.profile_honor_one, R.id.profile_honor_two,
            R.id.profile_honor_three, R.id.profile_honor_four };
    /**
     * Receives divider visibility changes after the wall is drawn.
     */
    private UpdateDivider mUpdateDivider;
    private ArrayList<ProfileHonorModel> honorDataList = new ArrayList<ProfileHonorModel>();
    private LoadOptions loadOptions;

    public ProfileViewStubUtils(Context context, View rootView, long uid) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mUid = uid;
    }

    public static interface UpdateDivider {
        public void showDivider(int visible);

        public void showFeedDivider(int visible);
    }

    public void setUpdateDivider(UpdateDivider updateHonorWall) {
        this.mUpdateDivider = updateHonorWall;
    }

    /**
     * Does nothing when there are no medals, so a user without medals never inflates the stub.
     */
    public void initHonorWall() {
        if (honorDataList == null || honorDataList.size() == 0) {
            return; // return if dataList is empty
        }

        // Inflation happens once, because the ViewStub leaves the hierarchy when inflated; the
        // layout reference kept here is how later calls find the wall.
        if (mHonorWallLayout == null) {
            ViewStub vs = (ViewStub) mRootView
                    .findViewById(R.id.profile_honor_wall_layout_stub);
            if (vs == null) {
                return;
            }
            vs.inflate();
            mHonorWallLayout = (LinearLayout) mRootView
                    .findViewById(R.id.profile_honor_wall_Layout);
            mHonorPics = new AutoAttachRecyclingImageView[4];
            for (int i = 0; i < 4; ++i) {
                mHonorPics[i] = (AutoAttachRecyclingImageView) mHonorWallLayout
                        .findViewById(mHonorPicIds[i]);
            }
            mHonorWallLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OpLog.For("Dh").lp("Aa").submit();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_id", mUid);
                    HonorWallFragment.show(mContext, bundle);
                }
            });
        }
        // Medal images are loaded at 24 density-scaled pixels square.
        loadOptions = LoadOptions.defaultOption();
        loadOptions.setSize(Methods.computePixelsWithDensity(24),
                Methods.computePixelsWithDensity(24));

        // At most four medals are shown. Slots past the list size are hidden.
        for (int i = honorDataList.size(); i < 4; i++) {
            mHonorPics[i].setVisibility(View.GONE);
        }
        // Shows and loads one slot per medal and stops at four. With two medals, slots 0 and 1
        // load, while the loop above has hidden slots 2 and 3.
        for (int i = 0; i < honorDataList.size() && i < 4; i++) {
            mHonorPics[i].setVisibility(View.VISIBLE);
            mHonorPics[i].loadImage(honorDataList.get(i).pic_url, loadOptions, new BaseImageLoadingListener(){

                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromDisk) {
                    super.onLoadingComplete(imageUri, view, options, drawable, fromDisk);
                }

                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                    // The placeholder is shown while an image loads and stays if loading fails.
                    view.setImageResource(R.drawable.discover_pic_bg);
                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    view.setImageResource(R.drawable.discover_pic_bg);
                }
            });
        }
        // Because of the early return for an empty list, this is the branch taken whenever the
        // wall is drawn, so both dividers become visible.
        if (honorDataList != null && honorDataList.size() > 0 && (honorDataList != null)) {
            mUpdateDivider.showFeedDivider(View.VISIBLE);
            mUpdateDivider.showDivider(View.VISIBLE);
        } else {
            mUpdateDivider.showFeedDivider(View.GONE);
            mUpdateDivider.showDivider(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant and does nothing before the wall has been inflated.
     */
    public void hideHonner(int code) {
        if (mHonorWallLayout != null) {
            mHonorWallLayout.setVisibility(code);
        }
    }

    public void getHonorList() {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                JsonObject obj = (JsonObject) jsonValue;
                if (Methods.noError(req, obj)) {
                    JsonArray medalList = obj.getJsonArray("honor_medal_list");
                    // A missing or empty list returns early, so any medals already shown stay in
                    // place.
                    if (medalList == null || medalList.size() == 0) {
                        return;
                    }
                    // Earlier medals are cleared only once a non-empty reply has arrived, and each
                    // reply fully replaces the list.
                    if(honorDataList != null) {
                        honorDataList.clear();
                    }
                    JsonObject[] medalObjs = new JsonObject[medalList.size()];
                    medalList.copyInto(medalObjs);
                    for (JsonObject medalObj : medalObjs) {
                        if (medalObj != null) {
                            ProfileHonorModel honorModel = ProfileHonorModel.getModel(medalObj);
                            if (honorModel != null) {
                                honorDataList.add(honorModel);
                            }
                        }
                    }
                    // initHonorWall changes views, so it is posted to the application handler
                    // rather than run inside the callback.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            initHonorWall();
                        }
                    });
                }
            }
        };
        // Requests the medal list for mUid; the callback above handles the reply.
        ServiceProvider.getMedalList(mUid, callback, false, 0, 4);
    }

}
