/*
 * Fills a profile page header from a ProfileModel and wires its click actions: name, signature or
 * identification badge, gender icon, wealth logo, location, account number, follower and following
 * counts, plus entries to the fans/following list, the viewed user's feed and a copy-number
 * dialog. The constructor looks up every view once from the root view, and updateData then pushes
 * the current model values into them. updateData can run again after the model changes. Its output
 * splits on whether the model's uid is the logged-in user's id: the own profile shows labelled
 * counts in one view, while another user's profile also loads the avatar, video counts and a feed
 * entry. showNewFans drives the new-fans badge, which the fans click handler reads before clearing
 * it.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.FocusAndFansFragment;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileSubForOtherFragment;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * Holds view references found under one root view and fills them from the shared mModel, which
 * click handlers also read at click time, so they see later changes to the same model object.
 */
public class Profile2016HeaderNameInfoHelper {
    public ProfileModel mModel;
    private TextView header_name;
    private TextView header_location;
    private TextView header_fans_title;
    private TextView header_focus_title;
    private TextView header_xingguang_title;
    private TextView header_fans;
    private TextView header_focus_count;
    public ImageView header_gender;
    private TextView header_sign_or_identification;
    private TextView renren_number;
    private TextView id_text;
    private RoundedImageView header_img;
    private AutoAttachRecyclingImageView header_sale_man_logo;
    private TextView dongtai;
    private TextView xingguang_count;
    private Activity mActivity;
    private View mRootView;
    private View mFocusAndFansSplitLine;
    public ImageView new_fans;

    //live
    private TextView liveCount;
    private TextView shortVideoCount;
    private TextView likeVideoCount;

    /**
     * The root view's context must be an Activity, or the cast throws ClassCastException; click
     * handlers later also cast it to BaseActivity.
     */
    public Profile2016HeaderNameInfoHelper(ProfileModel model, View rootView) {
        this.mModel = model;
        this.mRootView = rootView;
        mActivity = (Activity) mRootView.getContext();
        initViews();
    }

    /**
     * Every lookup is relative to mRootView, so the layout must contain each id; a missing id
     * leaves that field null and a later call on it fails.
     */
    private void initViews() {
        header_name = (TextView) mRootView.findViewById(R.id.header_name);
        header_gender = (ImageView) mRootView.findViewById(R.id.header_gender);
        header_sale_man_logo = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.header_sale_man_logo);
        header_location = (TextView) mRootView.findViewById(R.id.header_location);
        renren_number = (TextView) mRootView.findViewById(R.id.renren_number);
        header_fans = (TextView) mRootView.findViewById(R.id.header_fans);
        new_fans = (ImageView) mRootView.findViewById(R.id.new_fans);
        header_focus_count = (TextView) mRootView.findViewById(R.id.header_focus_count);
        header_sign_or_identification = (TextView) mRootView.findViewById(R.id.header_sign_or_identification);
        mFocusAndFansSplitLine = mRootView.findViewById(R.id.spiltline_fans_and_focus);
        header_img = (RoundedImageView) mRootView.findViewById(R.id.head_img);
        id_text = (TextView) mRootView.findViewById(R.id.id_text);
        xingguang_count = (TextView) mRootView.findViewById(R.id.header_xingguang_count);
        header_fans_title = (TextView) mRootView.findViewById(R.id.header_fans_title);
        header_focus_title = (TextView) mRootView.findViewById(R.id.header_focus_title);
        header_xingguang_title = (TextView) mRootView.findViewById(R.id.header_xingguang_title);
        dongtai = (TextView) mRootView.findViewById(R.id.dongtai);
        liveCount = (TextView) mRootView.findViewById(R.id.profile_title_bar_live);
        shortVideoCount = (TextView) mRootView.findViewById(R.id.profile_title_bar_feed);
        likeVideoCount = (TextView) mRootView.findViewById(R.id.profile_title_bar_like);
    }

    /**
     * Posts to the root view so the change runs on the UI thread, which lets callers on any thread
     * use it; true shows the badge, false removes it from layout with GONE.
     */
    public void showNewFans(final boolean hasNewFansMessage){
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if(hasNewFansMessage){
                    new_fans.setVisibility(View.VISIBLE);
                }else{
                    new_fans.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads mModel once per call and leaves any view it does not touch in the state an earlier
     * call left it.
     */
    public void updateData() {
        // A null, empty or whitespace-only name is skipped and the previous text stays; newlines
        // are stripped so "Li\nMing" shows as "LiMing".
        if (!TextUtils.isEmpty(mModel.user_name) && !TextUtils.isEmpty(mModel.user_name.trim())) {
            header_name.setText(mModel.user_name.replace("\n", ""));
        }

        // Priority order for the line under the name: the zhibo flag hides it, then the
        // short-video badge, then the hot identification text, then the signature, and with no
        // signature it is hidden.
        if (mModel.is_zhibo_icon_flag) {
            header_sign_or_identification.setVisibility(View.GONE);
        } else if (mModel.isVideoIndentify) {
            header_sign_or_identification.setText("短视频达人");
            Drawable drawable = header_sign_or_identification.getContext().getResources().getDrawable(R.drawable.renrenlive_profile_bg_ic_renzheng);
            header_sign_or_identification.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (mModel.hasHotIdentification) {
            // String concatenation turns the description into text even when it is not a String.
            header_sign_or_identification.setText("" + mModel.hotIdentificationDescription);
            Drawable drawable = header_sign_or_identification.getContext().getResources().getDrawable(R.drawable.renrenlive_profile_bg_ic_renzheng);
            header_sign_or_identification.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (TextUtils.isEmpty(mModel.signature)) {
            header_sign_or_identification.setVisibility(View.GONE);
        } else {
            header_sign_or_identification.setText(mModel.signature);
            header_sign_or_identification.setVisibility(View.VISIBLE);
        }

        Drawable drawable_male = RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nan);
        Drawable drawable_female = RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nv);
        // Gender 0 gets the female icon and 1 the male icon, each scaled to 18 by 18 dp; any other
        // value leaves the icon unchanged.
        if (mModel.gender == 0) {
            header_gender.setImageDrawable(
                    NetImageSizeControlUtils.translateOldDrawableForScaleForDp(NetImageSizeControlUtils.getBitmapDrawable(drawable_female), 18, 18));
        } else if (mModel.gender == 1) {
            header_gender.setImageDrawable(NetImageSizeControlUtils.translateOldDrawableForScaleForDp(NetImageSizeControlUtils.getBitmapDrawable(drawable_male), 18, 18));
        }


        //计算用户vip logo大小及内容
        LoadOptions loadOption = new LoadOptions();

        // On success the logo is scaled to 16 by 16 dp and made visible; failure, cancel and start
        // callbacks do nothing, so the view keeps its prior state.
        header_sale_man_logo.loadImage(mModel.wealthUrl, loadOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options,
                                        FailReason reason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
                                          Drawable drawable, boolean loadedFromNet) {
                android.graphics.drawable.BitmapDrawable newDrawable = NetImageSizeControlUtils.getBitmapDrawable(drawable);
                newDrawable = NetImageSizeControlUtils.translateOldDrawableForScaleForDp(newDrawable, 16, 16);
                header_sale_man_logo.setImageDrawable(newDrawable);
                header_sale_man_logo.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int current, int max) {
            }
        });

        if (mModel.is_zhibo_icon_flag && mModel.hasHotIdentification) {
            mModel.wealthUrl.equals("");
        }

        int planetType = mModel.planetType;
        // Location shows only when a region is set and the viewer may see the profile, and its
        // split line always follows the same visibility.
        if (!TextUtils.isEmpty(mModel.region) && mModel.permitToSee) {
            header_location.setText(mModel.region);
            header_location.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.spiltline_location).setVisibility(View.VISIBLE);
        } else {
            header_location.setVisibility(View.GONE);
            mRootView.findViewById(R.id.spiltline_location).setVisibility(View.GONE);
        }

        // Shows the custom account id when present and otherwise falls back to the numeric uid, so
        // a number is always displayed and the id label is always visible.
        if (!TextUtils.isEmpty(mModel.specific_id)) {
            renren_number.setText(mModel.specific_id);
            id_text.setVisibility(View.VISIBLE);
        } else {
            renren_number.setText(mModel.uid + "");
            id_text.setVisibility(View.VISIBLE);
        }

        // A long press on the number opens the copy dialog; returning false leaves the event
        // unconsumed.
        renren_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog();
                return false;
            }
        });

        // Equal ids mean the logged-in user is viewing their own profile.
        if (mModel.uid == Variables.user_id) {
            /**
             * 可查看？
             * 显示粉丝&关注
             */
            if (mModel.permitToSee) {
                // Own profile puts label and count in one view, for example "粉丝 12".
                mFocusAndFansSplitLine.setVisibility(View.VISIBLE);
                header_fans.setText("粉丝 " + mModel.mFocusMeCount);
                header_focus_count.setText("关注 " + mModel.mFocusPersonalCount);
            } else {
                // Only the count views are hidden here; this method never sets them back to
                // visible.
                header_fans.setVisibility(View.GONE);
                header_focus_count.setVisibility(View.GONE);
            }
        } else {
            /**
             * 他人主页
             * 加载头像
             * 显示作品、喜欢、粉丝与关注
             */
            loadHeadImage(mModel.headUrl, R.drawable.common_default_head);
            // Counts are passed through DataService.dataProcess before the label is prepended.
            likeVideoCount.setText("喜欢 " + DataService.dataProcess(mModel.mLikeShortVideoCount));
            shortVideoCount.setText("作品 " + DataService.dataProcess(mModel.mShortVideoCount));
            header_fans_title.setVisibility(View.VISIBLE);
            // Here the views hold bare counts, and separate title views carry the labels.
            header_fans.setText(mModel.mFocusMeCount + "");
            header_focus_count.setText(mModel.mFocusPersonalCount + "");
            header_focus_title.setVisibility(View.VISIBLE);
            if (mModel.permitToSee) {
                dongtai.setVisibility(View.VISIBLE);
                // A positive feed size is appended, so 5 gives "TA的动态 5"; zero or less shows just
                // the label.
                if (mModel.feedSize > 0) {
                    dongtai.setText("TA的动态 " + mModel.feedSize);
                } else {
                    dongtai.setText("TA的动态");
                }
                dongtai.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Guards against mModel being cleared after the listener was set.
                        if (mModel == null) return;
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "profile_minifeed");
                        bundle.putString("name", mModel.user_name);
                        bundle.putLong("uid", mModel.uid);
                        bundle.putSerializable("model", mModel);
                        bundle.putBoolean("isOther", true);
                        // Opens the other user's feed in a terminal activity, passing name, uid
                        // and the whole model.
                        TerminalIAcitvity.show(mActivity, ProfileSubForOtherFragment.class, bundle);
                    }
                });
            } else {
                dongtai.setVisibility(View.GONE);
            }
        }

        // Set on every call for both own and other profiles, replacing any earlier listener.
        header_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //粉丝:HF
                OpLog.For("Hf").lp("Ac").submit();
                // Reads the badge before clearing it so the list screen learns whether new fans
                // were flagged; the clear is posted, so the read sees the current state.
                boolean hasNewFansMessage = new_fans.getVisibility() == View.VISIBLE;
                showNewFans(false);
                // Also resets the shared bubble flag so the badge is not raised again from that
                // source.
                VisitorIncSyncUtil.setHasBubble(false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", mModel);
                bundle.putBoolean("hasNewFans",hasNewFansMessage);
                // Tab 1 opens the fans tab; the focus handler below uses tab 0 for the following
                // list.
                bundle.putInt("tabIndex", 1);
                ((BaseActivity) mActivity).pushFragment(FocusAndFansFragment.class, bundle, null);
            }
        });
        header_focus_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注:HF
                OpLog.For("Hf").lp("Ab").submit();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", mModel);
                bundle.putBoolean("hasNewFans", false);
                bundle.putInt("tabIndex", 0);
                ((BaseActivity) mActivity).pushFragment(FocusAndFansFragment.class, bundle, null);
            }
        });
    }

    /**
     * Builds the dialog on the top activity from Variables, while the clipboard service comes from
     * mActivity.
     */
    public void showDialog() {
        new RenrenConceptDialog.Builder(Variables.getTopActivity())
                .setMessage("复制人人号~")
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton("确定", new View.OnClickListener() {
                    // The android.text ClipboardManager is deprecated, hence the suppression.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies whatever the number view shows now, the custom id or the uid set
                        // by updateData.
                        cmb.setText(renren_number.getText());
                        Methods.showToast("已复制至手机剪贴板~快去粘贴吧", false);
                    }
                })
                .setNegativeButton("取消", null)
                .setCanceledOnTouchOutside(true).create().show();

    }

    /**
     * 加载头像
     *
     * @param url
     */
    public void loadHeadImage(String url, int defaultHeadId) {
        // The default head drawable serves as both placeholder and failure image, so an unloadable
        // url still ends showing it.
        LoadOptions options = new LoadOptions();
        options.stubImage = defaultHeadId;
        options.imageOnFail = defaultHeadId;
        // Radius 80 is converted with the screen density before use.
        header_img.setCornerRadius(Methods.computePixelsWithDensity(80));
        // A null or empty url is passed on as "", so the loader never receives null.
        if (!TextUtils.isEmpty(url)) {
            header_img.loadImage(url, options, null);
        } else {
            header_img.loadImage("", options, null);
        }
    }
}
