/*
 * Drives the profile page's title bar: it finds the bar's views inside the given root view, picks
 * the corner icon pair and the right-hand label text by whether the model's uid equals
 * Variables.user_id, and fills in name, badge, gender and level once the model has data. The
 * constructor fixes up the uid and then runs view setup and click wiring. doAfterGetData binds the
 * model's fields and re-attaches the listeners, so it must run after the model is filled or
 * swapped in through updataProfileModel. updateUIWhenScroll fades the bar's white background and
 * swaps dark and light icons using the height measured after the first layout pass.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.ProfileDetailsInfoFragment;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.info.ProfileInfo2016Fragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;

public class Profile2016TitleBarHelper {
    private static final String TAG = "Profile2016TitleBarHelper";
    private View mRootView;
    private ProfileModel mProfileModel;
    public RelativeLayout mtitleBar;
    private SelectorImageView settingIV;
    private LinearLayout name_and_other_info_layout;
    private TextView profile_title_bar_name;
    private TextView profile_title_bar_level;
    private TextView profile_title_bar_weath_level;
    private AutoAttachRecyclingImageView profile_title_bar_weath_pic;
    private AutoAttachRecyclingImageView profile_show_vip_dialog;
    private ImageView profile_title_bar_gender;
    private RelativeLayout wealth_level_layout;
    private TextView edit_personal_info_or_more;
    private ProgressBar profile_loading_icon;
    public BaseActivity mActivity;
    private BaseFragment mFragment;
    private ImageView profile_title_bar_vj_S;


    /**
     * Dark and light variants of the corner icon, chosen by whose profile is shown; both are
     * public, so if a caller sets either one to null, initDatas reloads the pair for the current
     * uid.
     */
    public Drawable blackDrawable;
    public Drawable whiteDrawable;


    /**
     * The root view's context is cast to BaseActivity, so this helper can only be built inside
     * such an activity.
     */
    public Profile2016TitleBarHelper(ProfileModel model, View rootView) {
        mProfileModel = model;
        mRootView = rootView;
        mActivity = (BaseActivity) rootView.getContext();
        // On the desktop activity a uid of -1 means the user's own profile; it is replaced before
        // initView because icon and label choice depend on the uid.
        if (mActivity instanceof NewDesktopActivity && mProfileModel.uid == -1) {
            mProfileModel.uid = Variables.user_id;
        }
        initView();
        initListener();
    }


    public void setFragment(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Stays 0 until the posted runnable in initView runs, and updateUIWhenScroll does nothing
     * while it is 0.
     */
    public int titleBarHeight;

    public void initView() {
        mtitleBar = mRootView.findViewById(R.id.title_bar_pi);
        // Posting defers the read until after layout; read directly here, getHeight would still
        // return 0.
        mtitleBar.post(new Runnable() {
            @Override
            public void run() {
                titleBarHeight = mtitleBar.getHeight();
            }
        });
        settingIV = mRootView.findViewById(R.id.setting);
        name_and_other_info_layout = mRootView.findViewById(R.id.name_and_other_info_layout);
        profile_title_bar_name = mRootView.findViewById(R.id.profile_title_bar_name);
        profile_title_bar_level = mRootView.findViewById(R.id.profile_title_bar_level);
        edit_personal_info_or_more = mRootView.findViewById(R.id.edit_personal_info_or_more);
        profile_show_vip_dialog = mRootView.findViewById(R.id.profile_show_vip_dialog);
        profile_title_bar_vj_S = mRootView.findViewById(R.id.profile_title_bar_vj_S);

        profile_title_bar_gender = mRootView.findViewById(R.id.profile_title_bar_gender);
        profile_loading_icon = mRootView.findViewById(R.id.profile_loading_icon);


        if (blackDrawable == null || whiteDrawable == null) {
            if (mProfileModel.uid == Variables.user_id) {
                blackDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_details_setting_icon_grey);
                whiteDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_details_setting_icon);
                edit_personal_info_or_more.setText("编辑资料");
            } else {
                blackDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_title_bar_back_grey);
                whiteDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_title_bar_black_white);
                edit_personal_info_or_more.setText("详细资料");
            }
            // The bar starts with the light icon, the one updateUIWhenScroll uses once the bar has
            // become transparent.
            settingIV.setImageDrawable(whiteDrawable);
        }

        // The label width is measured at 15 text size, and with 100 dp it is subtracted from the
        // screen width so the name block leaves room for the corner icon and label; e.g. 1080 px
        // screen, 100 dp = 300 px at density 3, label 180 px gives 600 px.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Methods.computePixelsTextSize(15));
        float textPaintWidth = textPaint.measureText("编辑资料");

        RelativeLayout.LayoutParams mRelativeLayoutParams = (RelativeLayout.LayoutParams) name_and_other_info_layout.getLayoutParams();
        mRelativeLayoutParams.width = (int) (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(100) - textPaintWidth);
        // Changing the layout params in place does not re-lay out the view by itself, so a layout
        // pass is requested.
        name_and_other_info_layout.requestLayout();
    }


    public void doAfterGetData() {
        initDatas();
        initListener();
    }

    public void updataProfileModel(ProfileModel profileModel) {
        this.mProfileModel = profileModel;
    }

    public void showLoading() {
        profile_loading_icon.setVisibility(View.VISIBLE);
        edit_personal_info_or_more.setVisibility(View.GONE);
    }

    public void dismissLoading() {
        profile_loading_icon.setVisibility(View.GONE);
        edit_personal_info_or_more.setVisibility(View.VISIBLE);
    }

    private void initDatas() {

        // Names that are empty or only whitespace leave the previous text in place; line breaks
        // are removed so the name stays on one line.
        if(!TextUtils.isEmpty(mProfileModel.user_name)&&!TextUtils.isEmpty(mProfileModel.user_name.trim())){
            profile_title_bar_name.setText(mProfileModel.user_name.replace("\n", ""));
        }
        // The video badge wins when both flags are set; with neither, the badge view is hidden.
        if (mProfileModel.isVideoIndentify) {
            profile_title_bar_vj_S.setImageResource(R.drawable.common_video_s_icon_30_30);
            profile_title_bar_vj_S.setVisibility(View.VISIBLE);
        } else if (mProfileModel.hasHotIdentification) {
            profile_title_bar_vj_S.setImageResource(R.drawable.common_s_icon_44_44);
            profile_title_bar_vj_S.setVisibility(View.VISIBLE);
        } else {
            profile_title_bar_vj_S.setVisibility(View.GONE);
        }
        // A gender other than 0 or 1 leaves whatever icon the view already had.
        if(mProfileModel.gender == 0) { //女性
            profile_title_bar_gender.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nv));
        } else if(mProfileModel.gender == 1) {//男性
            profile_title_bar_gender.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nan));
        }
        ProfileIconUtils profileIconUtils = ProfileIconUtils.getInstance();
        profileIconUtils.setProfileLevelBackground(mProfileModel.consumeLevelModel, profile_title_bar_level);
        profile_show_vip_dialog.loadImage("" + mProfileModel.liveVipTabLogo);
        // After the constructor both drawables are already set, so this block only runs if a
        // caller has cleared one of them.
        if (blackDrawable == null || whiteDrawable == null) {
            if (mProfileModel.uid == Variables.user_id) {
                blackDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_details_setting_icon_grey);
                whiteDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_details_setting_icon);
                edit_personal_info_or_more.setText("编辑资料");
            } else {
                blackDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_title_bar_back_grey);
                whiteDrawable = settingIV.getContext().getResources().getDrawable(R.drawable.profile_title_bar_black_white);
                edit_personal_info_or_more.setText("详细资料");
            }
            settingIV.setImageDrawable(whiteDrawable);
        }
    }

    /**
     * Each call replaces the earlier listeners, since a view holds one click listener; the uid fix
     * is repeated because updataProfileModel may have installed a model whose uid is -1.
     */
    private void initListener() {

        if (mActivity instanceof NewDesktopActivity && mProfileModel.uid == -1) {
            mProfileModel.uid = Variables.user_id;
        }

        settingIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid is read at click time, so a model swapped in later decides the action:
                // own profile opens settings, otherwise the activity is closed.
                if (mProfileModel.uid == Variables.user_id) {
                    SettingActivity.show(mtitleBar.getContext());
                } else {
                    // A non-empty name is handed back as "user_new_name" with RESULT_OK before
                    // finishing; with no name only the top fragment is popped.
                    if (!TextUtils.isEmpty(mProfileModel.user_name)) {
                        Intent intent = new Intent();
                        intent.putExtra("user_new_name", mProfileModel.user_name);
                        mActivity.setResult(Activity.RESULT_OK, intent); //传回新的修改了的备注名称
                        mActivity.finish();

                    } else {
                        mActivity.popFragment();
                    }
                }
            }
        });
        edit_personal_info_or_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For another user the details page only opens when the hosting fragment is a
                // ProfileFragment2016; in any other host the tap does nothing.
                if (mProfileModel.uid == Variables.user_id) {
                    OpLog.For("Hp").lp("Aa").submit();
                    ProfileInfo2016Fragment.show(mtitleBar.getContext(), mProfileModel.uid, mProfileModel.specific_id, mProfileModel.user_name, mProfileModel.headUrl, mProfileModel.liveVipState,null,"prof");
                } else if(mFragment != null && mFragment instanceof ProfileFragment2016){
                    OpLog.For("Db").lp("Ab").submit();
                    ProfileDetailsInfoFragment.show(mtitleBar.getContext(),mProfileModel.uid,mProfileModel.specific_id,mProfileModel.user_name,mProfileModel.headUrl,null);
                }
            }
        });
    }

    /**
     * Between 0 and the bar height the alpha falls linearly, e.g. height 120 and scroll 30 give 1
     * − 0.25 = 0.75, alpha 191; at 0 the bar is opaque white with dark icons.
     */
    public void updateUIWhenScroll(int scrolldy) {

        if (titleBarHeight > 0) {
            if (scrolldy >= 0 && scrolldy <= titleBarHeight) {
                float percent = (float) scrolldy / titleBarHeight;
                percent = 1 - percent;
                mtitleBar.setBackgroundColor(Color.argb((int) (percent * 255), 255, 255, 255));
                name_and_other_info_layout.setVisibility(View.VISIBLE);
                edit_personal_info_or_more.setTextColor(Color.BLACK);
                settingIV.setImageDrawable(blackDrawable);
            } else if (scrolldy > titleBarHeight) {
                mtitleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                name_and_other_info_layout.setVisibility(View.INVISIBLE);
                edit_personal_info_or_more.setTextColor(Color.WHITE);
                settingIV.setImageDrawable(whiteDrawable);
            } else if (scrolldy < 0) {
                mtitleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                name_and_other_info_layout.setVisibility(View.VISIBLE);
                edit_personal_info_or_more.setTextColor(Color.BLACK);
                settingIV.setImageDrawable(blackDrawable);
            }
        }
    }
}
