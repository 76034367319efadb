/*
 * Pager adapter for the three-page feature guide. Each page shows one drawable, and the last page
 * also gets a button that either just closes the host activity or first logs in with the stored
 * default account. goRenrenClick reads the saved accounts through AccountDAO and copies the
 * default account's credentials into the static Variables and ServiceProvider fields. It then
 * opens NewDesktopActivity, or WelcomeActivity when no account is marked default. The activity
 * passed in is used for inflating, launching and finishing.
 */
package com.obvadex.renren.android.newfeatures;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

public class NewFeatureAdapter extends PagerAdapter {
    Activity mContext;
    private PhotoManager.BasePickListener mPhotoListener;
    private Integer[] mPhotoids;
    private boolean isFromVersionIntro = false;
    private boolean isGoToUploadPhoto = false;
    /**
     * Launch intent handed in by the host; goRenrenClick points it at NewDesktopActivity so that
     * its existing extras travel along, and creates a new one if it is null.
     */
    private Intent intent;

    public NewFeatureAdapter(Activity context) {
        mContext = context;
        // Fills the page list here so that getCount works as soon as the adapter is built.
        initPhotoIds();
    }

    public NewFeatureAdapter(Activity context, boolean isFromVersionIntro,Intent intent) {
        this(context);
        this.isFromVersionIntro = isFromVersionIntro;
        this.intent = intent;
    }

    private void initPhotoIds() {
        if (mPhotoids == null) {
            mPhotoids = new Integer[]{
                    R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03};

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached to the container at the end, so that destroyItem
        // can remove it again.
        View view = inflater.inflate(R.layout.vc_0_0_1_new_feature_guide_layout, null);
        AutoAttachRecyclingImageView photo = view.findViewById(R.id.new_feature_image);
        LoadOptions opt = new LoadOptions();
        opt.syncFlag = true;
        opt.setSize(0, 0);
        // The resource id is wrapped as a drawable-scheme URI string for the recycling image
        // loader.
        photo.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(mPhotoids[position])), opt, null);
        // Only the last page (position 2 of 3) gets the action button.
        if (position == mPhotoids.length - 1) {
            final AutoAttachRecyclingImageView btnGo = view.findViewById(R.id.upload_photo);
            // isShowUploadPhoto decides whether the go_renren view is also shown and wired; both
            // branches give btnGo the same placement and background.
            if (isShowUploadPhoto()) {
                btnGo.setLayoutParams(getPs());
                btnGo.setBackgroundResource(R.drawable.guide_go_renren_bt_bg);
                final AutoAttachRecyclingImageView goRenren = view.findViewById(R.id.go_renren);
                goRenren.setVisibility(View.VISIBLE);
                goRenren.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Disabled first so that a repeated tap cannot start the login step twice
                        // before the activity finishes.
                        goRenren.setEnabled(false);
                        if (isFromVersionIntro) {
                            mContext.finish();
                        } else {
                            goRenrenClick();
                            mContext.finish();
                        }
                    }
                });
            } else {
                btnGo.setLayoutParams(getPs());
                btnGo.setBackgroundResource(R.drawable.guide_go_renren_bt_bg);
            }
            btnGo.setVisibility(View.VISIBLE);
            btnGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View btnView) {

                    // When opened from the version intro, the guide just closes; otherwise the
                    // stored default account is logged in before closing.
                    if (isFromVersionIntro) {
                        mContext.finish();
                    } else {
                        goRenrenClick();
                        mContext.finish();
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    private void buttonAnim(View btnView) {
        int height = Methods.computePixelsWithDensity(66);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(btnView, View.ALPHA, 0.0f, 1.0f);
        anim1.setDuration(500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(btnView, View.TRANSLATION_Y, height, 0.0f);
        anim2.setDuration(500);
        AnimatorSet btnAnimator = new AnimatorSet();
        btnAnimator.play(anim1).with(anim2);
        btnAnimator.start();
    }

    private FrameLayout.LayoutParams getPs() {
        // The button height and bottom margin are 104 and 132 parts in 1200 of the portrait
        // height: at 1920 px they come to 166 and 211 px after integer truncation.
        int topHeight = 104 * Variables.screenHeightForPortrait / 1200;
        int bottomMain = 132 * Variables.screenHeightForPortrait / 1200;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, topHeight, Gravity.BOTTOM | Gravity.CENTER);
        lp.setMargins(0, 0, 0, bottomMain);
        return lp;
    }

    private void goRenrenClick() {
        // 过SSO页面 直接登录
        Variables.lastAccount = "";
        // lastAccount was cleared just above, so only an account found in this pass can become the
        // last account. If the DAO lookup fails, Variables.userInfo keeps whatever it held before.
        try {
            AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            Variables.userInfo = dao.getUserInfo(mContext.getApplicationContext());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        // Each key of the stored user info is one saved account entry.
        String[] uidStrings = Variables.userInfo.getKeys();

        for (int i = 0; i < uidStrings.length; i++) {
            JsonObject uInfo = Variables.userInfo.getJsonObject(uidStrings[i]);
            // The first entry whose isdefault is "1" wins, and its fields become the live session
            // state.
            if (uInfo.getString("isdefault").equals("1")) {
                Variables.user_id = uInfo.getNum("uid");
                Variables.account = uInfo.getString("account");
                Variables.password = uInfo.getString("pwd");
                Variables.ticket = uInfo.getString("ticket");
                Variables.thirdToken = uInfo.getString("third_token");
                Variables.openId = uInfo.getString("open_id");
                Variables.loginType = (int) uInfo.getNum("login_type");
                Variables.webTicket = uInfo.getString("web_ticket");
                Variables.uniqKey = uInfo.getString("uniq_key");
                Variables.user_name = uInfo.getString("name");
                ServiceProvider.m_sessionKey = uInfo.getString("sessionkey");
                ServiceProvider.m_secretKey = uInfo.getString("srt_key");

                // A missing session key is stored as an empty string, so later readers never see
                // null.
                if (ServiceProvider.m_sessionKey == null) {
                    ServiceProvider.m_sessionKey = "";
                }

                String name = null;
                try {
                    AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                    name = dao.getName(mContext.getApplicationContext());
                } catch (NotFoundDAOException e1) {
                    e1.printStackTrace();
                }
                if (intent == null) {
                    intent = new Intent();
                }
                // Marks the launch as an automatic login coming from the welcome flow.
                intent.setClass(mContext, NewDesktopActivity.class);
                intent.putExtra("autoLogin", true);
                intent.putExtra("from_login", true);
                intent.putExtra("from", "from_welcome_screen");
                intent.putExtra("is_go_to_upload_photo", isGoToUploadPhoto);
                if (name != null) {
                    intent.putExtra("name", name);
                }
                mContext.startActivity(intent);
                mContext.finish();
                // Returns right after launching, so the welcome fallback below is not also opened.
                return;
            } else {
                // Non-default entries are only checked for last_login == 1, which sets
                // lastAccount. If several match, the last one seen wins, and entries after a
                // default one are never reached.
                int last = (int) uInfo.getNum("last_login");
                if (last == 1) {
                    Variables.lastAccount = uInfo.getString("account");
                }
            }
        }

        // Reached only when no entry is default: a fresh intent, separate from the field, opens
        // the welcome screen.
        Intent intent = new Intent();
        WelcomeActivity.show(mContext, intent);
    }

    @Override
    public int getCount() {
        // Three, the size of the page list.
        return mPhotoids.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    private boolean isShowUploadPhoto() {
        return false;
    }
}
