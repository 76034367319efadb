/*
 * Shows a full-screen birthday greeting for one person. The static show method packs the date,
 * name, avatar URL and wish text into intent extras, and initData reads them back into the public
 * fields and fills the bound views. The date line comes from getBirthdayPre, which compares this
 * year's birthday with today and returns either the word for today or a zero-padded month/day
 * string. The same publisher transition is applied when show opens the screen and when finish
 * closes it.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayWishActivity extends BaseActivity {


    /**
     * The bundle keys here must match the ones read in initData, where a missing key falls back to
     * an empty string.
     */
    public static void show(Activity mContext, String date, String uname, String headUrl, String text) {
        Intent intent = new Intent(mContext, BirthdayWishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("birthday_date", date);
        bundle.putString("birthday_name", uname);
        bundle.putString("birthday_url", headUrl);
        bundle.putString("birthday_data", text);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // The transition override is called after startActivity so that it applies to this launch.
        AnimationManager.overridePendingTransition(mContext, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @BindView(R.id.iv_user_head)
    CircleImageView ivUserHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.birthday_wish_text)
    TextView birthdayWishText;

    public String mBirthDay;
    public String mBirthPeopleName;
    public String mBirthPeopleHeaderUrl;
    public String mBirthWishData;

    @Override
    public int getContentLayout() {
        return R.layout.activity_birthday_wish;
    }

    @Override
    public void initData(Bundle bundle) {
        // The border width is converted from dip to pixels, so it scales with screen density.
        ivUserHead.setBorderWidth(UIUtils.dip2px(3.0f));
        ivUserHead.setBorderColor(getResources().getColor(R.color.c_FEB602));

        mBirthDay = bundle.getString("birthday_date", "");
        mBirthPeopleName = bundle.getString("birthday_name", "");
        mBirthPeopleHeaderUrl = bundle.getString("birthday_url", "");
        mBirthWishData = bundle.getString("birthday_data", "");

        // An empty name, date or wish clears the matching view instead of leaving the layout's
        // text in place.
        if (mBirthPeopleName != null && !TextUtils.isEmpty(mBirthPeopleName)) {
            tvUserName.setText(mBirthPeopleName);
        } else {
            tvUserName.setText("");
        }
        if (mBirthDay != null && !TextUtils.isEmpty(mBirthDay)) {
            tvBirthday.setText(getBirthdayPre(mBirthDay));
        } else {
            tvBirthday.setText("");
        }
        if (mBirthWishData != null && !TextUtils.isEmpty(mBirthWishData)) {
            // commonParse may return null, and the raw wish text is then shown without styling.
            SpannableStringBuilder str = RichTextParser.getInstance().commonParse(this, mBirthWishData);
            if (str != null) {
                birthdayWishText.setText(str);
            } else {
                birthdayWishText.setText(mBirthWishData);
            }

        } else {
            birthdayWishText.setText("");
        }
        // Glide circle-crops the avatar and shows the default head drawable until the image
        // arrives.
        Glide.with(this).load(mBirthPeopleHeaderUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.common_default_head)).into(ivUserHead);

    }

    /**
     * bd is expected as month, 月, day, 日 text such as "3月5日". The current year and 年 are
     * prepended, then 年, 月 and 日 all become dashes. This gives year-3-5-, which the yyyy-MM-dd
     * pattern parses from the start, ignoring the trailing dash.
     */
    private String getBirthdayPre(String bd) {
        if (bd == null) {
            return "";
        }
        // 拿到此年的生日
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cl = Calendar.getInstance();
        String time =
                cl.get(Calendar.YEAR) + "年" + bd;
        // If a parse fails, its value stays 0 and the method carries on.
        Long timeMillisTarget = 0L, timeMillisNow = 0L;

        try {

            timeMillisTarget = sdf.parse(time.replace("年", "-").replace("月", "-").replace("日", "-")).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Date d = new Date();
            // Today is formatted and parsed again so that its millis fall at local midnight, the
            // same time of day as the parsed birthday.
            String time2 = sdf.format(d);
            timeMillisNow = sdf.parse(time2).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 计算间隔天数
        int xcts = (int) ((timeMillisTarget - timeMillisNow) / (1000 * 3600 * 24));

        switch (xcts) {
            case 0:
                return "今天";
            default:
                // For "3月5日" the split gives "3" and "5日", the month is padded to "03" and the
                // result is "03/5"; the day is never padded. Text without 月 only has 日 removed and
                // 月 replaced.
                String[] split = bd.split("月");
                String yue = split[0];
                String yue1;
                if (split.length > 1) {
                    yue1 = split[1].replace("日", "");
                    if (split[0].length() == 1)
                        yue = "0" + yue;
                } else {
                    return bd.replace("月", "/").replace("日", "");
                }
                return yue + "/" + yue1;
        }
    }

    @Override
    public void initToobarData() {
        // The transparent status bar lets the layout extend behind it.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the close-button click handler to this activity.
        ButterKnife.bind(BirthdayWishActivity.this);
    }

    @OnClick(R.id.close_dialog)
    public void onViewClicked() {
        finish();
    }

    /**
     * Because finish is overridden, every way of closing the screen, including the close button,
     * plays the reverse transition.
     */
    @Override
    public void finish() {
        super.finish();
        AnimationManager.overridePendingTransition(BirthdayWishActivity.this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }
}
