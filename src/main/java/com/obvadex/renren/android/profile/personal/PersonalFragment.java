/*
 * Builds the signed-in user's own profile page: a header with avatar, name and a tappable UID, a
 * vertical menu built from resource arrays, and a row of recent visitor avatars. onCreateView sets
 * up the views and builds the menu, then starts the profile and visitor requests, whose callbacks
 * fill mModel and the visitor row. mModel is shared by the menu handler, the header helper and the
 * request logic, and it also marks the profile as loaded. requestUserInfo only contacts the server
 * while mModel is null, so onResume refetches only after syncFeed has cleared it.
 */
package com.obvadex.renren.android.profile.personal;

import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.MayMeetActivity;
import com.obvadex.renren.android.contact.utils.MayMeetUtils;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsRecommend.ui.CollectActivity;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.bean.MenuBean;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.fragment.PersonalAlbumFragment;
import com.obvadex.renren.android.profile.personal.interfaces.PersonalHeadViewUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单实现我的页面
 */
public class PersonalFragment extends BaseFragment {

    private RoundedImageView ivPersonalHead;
    private ImageView ivPersonalCamera;
    private TextView tvPersonalName;
    private TextView tvPersonalUid;
    private LinearLayout menuGroup;
    /**
     * Avatar container inside the visitor menu row. initMenus sets it only when that menu id is
     * present, and setCallerHeaders does nothing while it is null.
     */
    private FrameLayout visitHeadView;
    private LayoutInflater inflater;
    private PersonalHeadViewUtil headViewUtil;

    /**
     * Kept parallel to menuGroup's children: entry i describes child i, which is how the click
     * handler maps a tapped view back to its menu.
     */
    private List<MenuBean> menus = new ArrayList<>();
    //个人用户ID
    public static final String PARAM_USER_ID = "personalUserId";
    //个人用户NAME
    public static final String PARAM_USER_NAME = "personalUserName";
    //请求用户个人数据
    private ProfileModel mModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_personal_layout, null);
        titleBarEnable = false;
        // initView fills the header first, and both requests start only once the views exist.
        // initMenus must run before the visitor reply arrives because it is what sets
        // visitHeadView.
        initView(contentView);
        initMenus();
        requestUserInfo();
        getVisitList();
        return contentView;
    }

    private void initView(View contentView) {
        ivPersonalHead = (RoundedImageView) contentView.findViewById(R.id.iv_personal_head);
        ivPersonalCamera = (ImageView) contentView.findViewById(R.id.iv_personal_camera);
        tvPersonalName = (TextView) contentView.findViewById(R.id.tv_personal_name);
        tvPersonalUid = (TextView) contentView.findViewById(R.id.tv_personal_uid);
        menuGroup = (LinearLayout) contentView.findViewById(R.id.menu_group);
        //我的页面独有
        tvPersonalUid.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.layout_user_location).setVisibility(View.GONE);
        contentView.findViewById(R.id.layout_user_info).setVisibility(View.GONE);

        // The header shows the cached session values (75dp avatar) at once, so it is filled before
        // any request returns.
        setHead(ivPersonalHead, Variables.head_url, Methods.computePixelsWithDensity(75));
        tvPersonalName.setText(Variables.user_name);
        tvPersonalUid.setText("UID " + Variables.user_id);
        tvPersonalUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the UID copies only the bare number, without the "UID " prefix shown on
                // screen.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(String.valueOf(Variables.user_id));
                Methods.showToast("已复制至手机剪贴板~快去粘贴吧", false);
            }
        });
        // Created while mModel is still null, because requestUserInfo runs later. The profile
        // callback hands it the parsed model through setmModel.
        headViewUtil = new PersonalHeadViewUtil(getActivity(), ivPersonalHead, mModel);
    }

    /**
     * 初始化 菜单点击事件
     */
    private void initMenus() {
        if (getResources() != null) {
            inflater = LayoutInflater.from(getActivity());
            // All three arrays are read by the same index i, so their entries must be in the same
            // order. The loop length comes from the names array, and a missing icon or id entry
            // gives 0 from getResourceId.
            String[] menuNames = getResources().getStringArray(R.array.personal_menus);
            TypedArray iconIds = getResources().obtainTypedArray(R.array.personalMenuIconRes);
            TypedArray menuIds = getResources().obtainTypedArray(R.array.personal_menu_ids);

            // Views and beans are cleared together, so a rebuild keeps each child index equal to
            // its list index.
            menuGroup.removeAllViews();
            menus.clear();
            for (int i = 0; i < menuNames.length; i++) {
                View item = inflater.inflate(R.layout.include_personal_item_menu_layout, menuGroup, false);
                MenuBean menuBean = new MenuBean(menuIds.getResourceId(i, 0), menuNames[i], iconIds.getResourceId(i, 0));
                ImageView iv = (ImageView) item.findViewById(R.id.iv_personal_menu_icon);
                iv.setImageResource(menuBean.menuIcon);
                TextView tv = (TextView) item.findViewById(R.id.tv_personal_menu_name);
                tv.setText(menuBean.menuName);
                // The menu resource id becomes the view id, which the caller check below and the
                // click handler's switch both compare against.
                item.setId(menuBean.id);
                item.setOnClickListener(menuClickListener);

                if(menuBean.id == R.id.personal_menu_caller){
                    visitHeadView = (FrameLayout) item.findViewById(R.id.caller_layout);
                }
                menus.add(menuBean);
                menuGroup.addView(item);
            }
            // Both TypedArrays are recycled once read, as the Android API requires after
            // obtainTypedArray.
            iconIds.recycle();
            menuIds.recycle();
        }
        inflater = LayoutInflater.from(getActivity());
    }



    /**
     * 菜单点击事件
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bean is found by the view's position among menuGroup's children, not by view id:
            // tapping the third row gives index 2 and menus.get(2).
            int index = menuGroup.indexOfChild(v);
            MenuBean menuBean = menus.get(index);
            switch (menuBean.id) {
                case R.id.personal_menu_album:
                    PersonalAlbumFragment.showPersonalAlbumFragment(getActivity(), Variables.user_id);
                    break;
                case R.id.personal_menu_collect:
                    Bundle bundle = new Bundle();
                    // mModel is still null here if the profile reply has not yet arrived, and it
                    // is passed as it is.
                    bundle.putSerializable("model", mModel);
                    CollectActivity.startCollectActivity(getActivity(),  bundle);
                    break;
                case R.id.personal_menu_caller:
                    MayMeetActivity.show(getActivity(), MayMeetActivity.RECENTVISIT_PAGE);
                    break;
                case R.id.personal_menu_setting:
                    SettingActivity.show(getActivity());
                    break;
                case R.id.personal_menu_home:
                    // With a loaded model, the profile screen is started with it; otherwise only
                    // the user id is passed.
                    if (mModel != null) {
                        PersonalActivity.startPersonalActivity(getActivity(), Variables.user_id, mModel);
                    } else {
                        PersonalActivity.startPersonalActivity(getActivity(), Variables.user_id);
                    }
                    break;
            }
        }
    };

    private List<ProfileVisitor> visitList = new ArrayList<>();
    private void setCallerHeaders(List<ProfileVisitor> visitors) {
        if(visitHeadView == null){
            return;
        }
        visitHeadView.removeAllViews();
        // Caps the row at five avatars: 7 visitors give 5, and 3 visitors give 3.
        int size = visitors.size()>4?5:visitors.size();//最多取5个头像显示
        for (int i=0;i<size;i++){

            RoundedImageView img = new RoundedImageView(getActivity());
            img.setBorderWidth(2);
            img.setBorderColor(Color.WHITE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Methods.computePixelsWithDensity(35),Methods.computePixelsWithDensity(35));
            lp.gravity =Gravity.CENTER_VERTICAL;
            // Each 35dp avatar is shifted 20dp further right than the last, so neighbours overlap
            // by 15dp. The fifth (i = 4) starts at 80dp and ends at 115dp.
            lp.leftMargin = Methods.computePixelsWithDensity(20*i);
            img.setLayoutParams(lp);
            img.setCornerRadius(Methods.computePixelsWithDensity(25));

            setHead(img,visitors.get(i).headUrl,Methods.computePixelsWithDensity(35));
            visitHeadView.addView(img);
        }

    }

    /**
     * Loads a square image of size pixels, showing the default head while it loads and if it
     * fails.
     */
    private void setHead(AutoAttachRecyclingImageView img, String path, int size) {
        LoadOptions options = new LoadOptions();
        options.setSize(size, size);
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        img.loadImage(path, options, null);
    }

    /**
     * True while this page's feed request runs; the feed presenter clears it when the request
     * completes.
     */
    public boolean isRequestPersonalFeed;

    public void hideLoading() {
        dismissProgressBar();
    }

    /**
     * Another screen changed feed data: the user's data is requested again.
     */
    public void syncFeed(FeedSyncParams params) {
        // Only a params object with the update flag set triggers a reload. Clearing mModel first
        // is what lets requestUserInfo pass its null check.
        if (params != null && params.isUpdate()) {
            mModel = null;
            requestUserInfo();
        }
    }

    public void requestUserInfo() {
        // Once a model exists no request is made, so repeated onResume calls cost nothing after
        // the first successful load.
        if (mModel == null) {
            INetResponse callback = new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    JsonObject obj = (JsonObject) response;
                    // A null reply is dropped and mModel stays null, so the next onResume tries
                    // again.
                    if (null == obj) {
                        return;
                    }
                    if (Methods.noError(request, obj)) {
                        // Parses with the page flag computed for the current user id, then pushes
                        // the new model to the header helper.
                        mModel = ProfileDataHelper.getInstance().parseInfo(Methods.isPage(Variables.user_id), obj);
                        headViewUtil.setmModel(mModel);
                    }
                }
            };
            JsonObject extraParam = new JsonObject();
            //个人界面获取资料时 source 参数为 prof
            extraParam.put("source", "prof");
            INetRequest[] requests = new INetRequest[2];
            requests[0] = ServiceProvider.profileGetInfo(Variables.user_id, -285223714L, callback, true, 1, extraParam);
            ServiceProvider.batchRun(requests);
        }
    }

    private void getVisitList(){
        INetResponse callback =  new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject obj = (JsonObject) response;
                if(Methods.noError(request,obj)){
                    final ArrayList<ProfileVisitor> visitors = MayMeetUtils.parseVisitors(obj);

                    // Only a non-empty visitor list updates the row; an empty or failed reply
                    // leaves any avatars already shown.
                    if(visitors!=null && visitors.size()>0){
                        // The views are changed only inside runOnUiThread, which puts the update
                        // on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallerHeaders(visitors);
                            }
                        });
                    }
                }
            }
        };

        // Called once per view creation; unlike the profile, the visitor row is not refreshed in
        // onResume.
        ServiceProvider.getVisitors(Variables.user_id, 1L, 5L, 4, callback, false);

    }




    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
    }
}
