/*
 * Builds one cell of a three-column icon grid in the profile header and wires what a tap on it
 * opens. The constructor inflates the cell's views, so they exist before `bindData` runs.
 * `generateLayoutParams` gives the cell a fixed size for the grid. `bindData` sets the title, top
 * icon, four border lines and the red bubble, then calls `addListener`. `addListener` picks a
 * click handler by matching the item title against a string-array resource, using the position
 * that the grid manager's `getIndex` returns for each label. Every handler stores its target in
 * the shared `listener` field, which `bindData` attaches to the root view.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.ui.CollectActivity;
import com.obvadex.renren.android.profile.ProfileAlbumFragmentV2;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.shortVideo.ProfileShortVideoContainFragment;
import com.obvadex.renren.android.queue.NewQueueActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ProfileOwn2016ItemModel {
    private Activity mActivity;
    private ProfileModel mProfileModel;
    private ProfileOwn2016GridViewManager mProfileOwn2016GridViewManager;
    public RelativeLayout mRootView;
    public TextView item_content;
    public View item_content_left;
    public View item_content_right;
    public View item_content_top;
    public View item_content_bottom;
    public ImageView red_Bubble;


    /**
     * Each border line owns one bit of `showLineFlag`: bottom is 1, right is 2, top is 4, left is
     * 8. For example, a flag of 5 (binary 0101) shows the bottom and top lines and hides the right
     * and left ones.
     */
    private static final int SHOW_BOTTOM_LINE_MASK = 1;
    private static final int SHOW_RIGHT_LINE_MASK = 2;
    private static final int SHOW_TOP_LINE_MASK = 4;
    private static final int SHOW_LEFT_LINE_MASK = 8;
    /**
     * Holds the handler most recently built by `addListener`; `bindData` attaches it to the root
     * view only when it is non-null.
     */
    View.OnClickListener listener;

    public ProfileOwn2016ItemModel(Activity activity, ProfileModel profileModel, ProfileOwn2016GridViewManager manager) {
        this.mActivity = activity;
        this.mProfileModel = profileModel;
        this.mProfileOwn2016GridViewManager = manager;

        initViews();
    }

    public void initViews(){
        // The layout is inflated with no parent, so its root layout attributes are not applied;
        // the cell's size has to come from `generateLayoutParams` when it is added to a
        // `GridLayout`.
        mRootView = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.profile_own_2016_item, null);
        item_content =(TextView) mRootView.findViewById(R.id.item_content);
        item_content_left = mRootView.findViewById(R.id.item_content_left);
        item_content_right = mRootView.findViewById(R.id.item_content_right);
        item_content_top = mRootView.findViewById(R.id.item_content_top);
        item_content_bottom = mRootView.findViewById(R.id.item_content_bottom);
        red_Bubble=(ImageView)mRootView.findViewById(R.id.red_Bubble);
}
    public GridLayout.LayoutParams generateLayoutParams(){
        // The height is a fixed 80 density-independent units converted to pixels. The width is a
        // third of the portrait screen width after removing 2 pixels, using integer division: 1080
        // gives 1078 / 3 = 359.
        int viewHeight = Methods.computePixelsWithDensity(80);
        int viewWidth = (Variables.screenWidthForPortrait-2)/3;

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        return params;
    }

    public void bindData(ProfileOwn2016ItemDataModel itemDataModel){
        item_content.setText(itemDataModel.title);

        // The icon comes from the resource id in the item and is drawn above the text at its
        // intrinsic size.
        Drawable top = mActivity.getResources().getDrawable(itemDataModel.iconRsId);

        item_content.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        // Each of the four border views is set to either VISIBLE or GONE from its own mask bit, so
        // a reused cell never keeps the lines of a previous item.
        if(!showLeftLine(itemDataModel.showLineFlag)){
            item_content_left.setVisibility(View.GONE);
        }else{
            item_content_left.setVisibility(View.VISIBLE);
        }

        if(!showTopLine(itemDataModel.showLineFlag)){
            item_content_top.setVisibility(View.GONE);
        }else{
            item_content_top.setVisibility(View.VISIBLE);
        }

        if(!showRightLine(itemDataModel.showLineFlag)){
            item_content_right.setVisibility(View.GONE);
        }else{
            item_content_right.setVisibility(View.VISIBLE);
        }

        if(!showBottomLine(itemDataModel.showLineFlag)){
            item_content_bottom.setVisibility(View.GONE);
        }else{
            item_content_bottom.setVisibility(View.VISIBLE);
        }
        // The bubble is shown or hidden on every bind, for the same reason as the border lines.
        if(itemDataModel.isShowRedBubble){
            red_Bubble.setVisibility(View.VISIBLE);
        }else{
            red_Bubble.setVisibility(View.GONE);
        }
        // `addListener` must run first because it replaces the `listener` field that the next
        // lines attach.
        addListener(itemDataModel);
        if(listener!=null) {
            mRootView.setOnClickListener(listener);
        }


    }
    /**
     * Returns false and shows a toast saying there is no network when `Methods.checkNet` fails.
     * Most of the handlers below call it first and stop on false.
     */
    public boolean checkNet(){
        if (!Methods.checkNet(mActivity, false)) {
            Methods.showToast("当前无网络~", true);
            return false;
        }
        return true;
    }
    public int getIndex(String value){
        return mProfileOwn2016GridViewManager.getIndex(value);
    }
    public void addListener(ProfileOwn2016ItemDataModel itemDataModel){
        // Each branch looks up the array entry at the position `getIndex` gives for a label and
        // compares it with the item's title. The branches are tested in order and the first match
        // wins.
        String[] array = mActivity.getResources().getStringArray(R.array.profile_own_2016_item);
        if (array[getIndex("收藏")].equals(itemDataModel.title)) {
             listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkNet()) {
                        return;
                    }
                    // The collection screen gets the type key "profile_collection", the serialized
                    // profile model and a flag marking it as the user's own collection.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "profile_collection");
                    bundle.putSerializable("model", mProfileModel);
                    bundle.putBoolean("is_my_collection", true);
                    CollectActivity.startCollectActivity(mActivity, bundle);
                }
            };

        }else if (array[getIndex("动态")].equals(itemDataModel.title)) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkNet()) {
                        return;
                    }
                    // The tap is logged before the feed sub-fragment is opened in
                    // `TerminalIAcitvity` with type "profile_minifeed".
                    OpLog.For("Hp").lp("Ac").submit();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "profile_minifeed");
                    bundle.putSerializable("model", mProfileModel);
                    TerminalIAcitvity.show(mActivity, ProfileSubFragment.class, bundle);
                }
            };
        }
        else if (array[getIndex("相册")].equals(itemDataModel.title)) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler submits its log entry before the network check, so the tap is
                    // recorded even when offline.
                    OpLog.For("Db").lp("Eb").submit();
                    if (!checkNet()) {
                        return;
                    }
                    ProfileAlbumFragmentV2.show(mActivity, mProfileModel.uid);
                }
            };
        }else if (array[getIndex("直播")].equals(itemDataModel.title)) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkNet()) {
                            return;
                        }
                        // If the external live app is installed, the app launches it through its
                        // launch intent. Otherwise a dialog asks whether to download it, and the
                        // positive button opens the download in a browser.
                        PackageManager packageManager = mActivity.getPackageManager();
                       if (checkPackInfo(mActivity, "com.meltavex.mobile.android")) {
                           Intent intent = packageManager.getLaunchIntentForPackage("com.meltavex.mobile.android");
                           mActivity.startActivity(intent);
                       } else {
                           // 提示安装
                           new RenrenConceptDialog.Builder(mActivity)
                                   .setMessage("是否下载人人直播，观看更多精彩内容")
                                   .setPositiveButton("是", new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           // 进行apk下载
                                           Methods.startDownloadWithBrowser("http://app-host.example/static/appupgrade/app-release.apk", mActivity);
                                       }
                                   }).setNegativeButton("否", new View.OnClickListener() {
                               // The negative button's handler does nothing itself.
                               public void onClick(View v) {
                               }
                           }).create().show();
                       }
                    }
                };
            } else if (array[getIndex("草稿箱")].equals(itemDataModel.title)) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkNet()) {
                            return;
                        }
                        // After the log entry, the app opens the draft queue activity.
                        OpLog.For("Hp").lp("Ba").rp("Aa").submit();
                        Intent queueIntent = new Intent(mActivity, NewQueueActivity.class);
                        mActivity.startActivity(queueIntent);
                    }
                };
            }

             else if (array[getIndex("短视频")].equals(itemDataModel.title)) {
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Dm").lp("Ab").submit();
                // The short-video container is opened with a null bundle.
                TerminalIAcitvity.show(mActivity, ProfileShortVideoContainFragment.class,null);

            }
        };
    }
}
    /**
     * 判断是否安装应用
     * @param context
     * @param name 包名
     * @return
     */
    private boolean checkPackInfo(Context context, String name) {
        // `getPackageInfo` throws `NameNotFoundException` when the package is not installed. The
        // exception is caught and `packageInfo` stays null, so the method returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
    /**
     * Each mask has a single bit set, so the AND result is either 0 or the mask itself, and
     * testing for greater than 0 means the bit is set.
     */
    public boolean showBottomLine(int flag){
        return (flag & SHOW_BOTTOM_LINE_MASK)>0;
    }

    public boolean showLeftLine(int flag){
        return (flag & SHOW_LEFT_LINE_MASK)>0;
    }

    public boolean showRightLine(int flag){
        return (flag & SHOW_RIGHT_LINE_MASK)>0;
    }

    public boolean showTopLine(int flag){
        return (flag & SHOW_TOP_LINE_MASK)>0;
    }
}
