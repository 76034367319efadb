/*
 * Full-screen birthday greeting page showing a person's avatar, name, birthday and a wish text.
 * show() packs four strings into the Intent and plays an opening transition; initData uses the
 * @BindView fields, which ButterKnife.bind sets in onCreate, and fills them from those extras. The
 * birthday is shown as 今天 when it falls on the current day and as a month/day label otherwise.
 * finish() plays the matching closing transition, so the close button and every other exit use it.
 */
package com.obvadex.renren.android.newsfeed.ui;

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
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 生日祝福弹窗页面
 */
public class BirthdayWishActivity extends BaseActivity {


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
    public String mBirthWishData;
    public String mBirthPeopleHeaderUrl;

    @Override
    public int getContentLayout() {
        return R.layout.activity_birthday_wish;
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        ivUserHead.setBorderWidth(UIUtils.dip2px(3.0F));
        ivUserHead.setBorderColor(getResources().getColor(R.color.c_FEB602));

        // The empty defaults keep these fields non-null when a key is missing.
        mBirthDay = bundle.getString("birthday_date", "");
        mBirthPeopleName = bundle.getString("birthday_name", "");
        mBirthPeopleHeaderUrl = bundle.getString("birthday_url", "");
        mBirthWishData = bundle.getString("birthday_data", "");

        if (mBirthPeopleName != null && !TextUtils.isEmpty(mBirthPeopleName)) {
            tvUserName.setText(mBirthPeopleName);
        } else {
            tvUserName.setText("");
        }

        if (mBirthDay != null && !TextUtils.isEmpty(mBirthDay)) {
            String nextBirthday = getBirthdayPre(mBirthDay);
            tvBirthday.setText(nextBirthday);
        } else {
            tvBirthday.setText("");
        }

        if (mBirthWishData != null && !TextUtils.isEmpty(mBirthWishData)) {
            // Links and emoticons become spans highlighted with group_chat_at_high_light; a null
            // result falls back to the raw text.
            SpannableStringBuilder wishData = RichTextParser.getInstance().parserLinkAndEmotionForChat(this, mBirthWishData, R.color.group_chat_at_high_light);
            if (wishData != null) {
                birthdayWishText.setText(wishData);
            } else {
                birthdayWishText.setText(mBirthWishData);
            }
        } else {
            birthdayWishText.setText("");
        }

        Glide.with(this).load(mBirthPeopleHeaderUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.common_default_head)).into(ivUserHead);
    }

    /**
     * Expects a birthday of the form month月day日 with no year. It prefixes the current year, turns
     * 年, 月 and 日 into dashes and parses with yyyy-MM-dd; parse stops once the pattern matches, so
     * the trailing dash is ignored. Today's date goes through a format-then-parse round trip,
     * which drops the time of day so both values are midnights.
     */
    private String getBirthdayPre(String birthday) {
        if (birthday == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String birthdayCurrentYearStr = currentYear + "年" + birthday;
        // If the parse fails this stays 0, the day difference becomes a large negative number and
        // the month/day label is returned.
        Long birthdayCurrentYearTime = 0L;
        try {
            birthdayCurrentYearStr = birthdayCurrentYearStr.replace("年", "-");
            birthdayCurrentYearStr = birthdayCurrentYearStr.replace("月", "-");
            birthdayCurrentYearStr = birthdayCurrentYearStr.replace("日", "-");
            birthdayCurrentYearTime = simpleDateFormat.parse(birthdayCurrentYearStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Long currentTime = 0L;
        try {
            currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Integer division by 86,400,000 ms per day. Example: a birthday tomorrow gives 1 and the
        // label; only an exact same-day match gives 0 and 今天.
        int day = (int) ((birthdayCurrentYearTime - currentTime) / (1000 * 3600 * 24));
        if (day == 0) {
            return "今天";
        } else {
            String birthdayMonthAndDay;
            // Example: 3月5日 splits into 3 and 5日, giving 03/5; 12月25日 gives 12/25. The day part is
            // never zero-padded.
            String[] birthdaySplit = birthday.split("月");
            String month = birthdaySplit[0];
            if (birthdaySplit.length > 1) {
                if (birthdaySplit[0].length() == 1) {
                    month = "0" + month;
                }
                String day1 = birthdaySplit[1].replace("日", "");
                birthdayMonthAndDay = month + "/" + day1;
            } else {
                // Without 月, the string is returned with 日 removed and no slash added.
                birthdayMonthAndDay = birthday.replace("月", "/").replace("日", "");
            }
            return birthdayMonthAndDay;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.brithday_close)
    public void onViewClicked() {
        finish();
    }

    /**
     * Overridden so the closing transition plays after every finish, not only on the close button.
     */
    @Override
    public void finish() {
        super.finish();
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * The four bundle keys must match those read in initData; the opening transition runs right
     * after startActivity.
     */
    public static void show(Activity activity, String birthdayDate, String birthdayName, String birthdayUrl, String birthdayData) {
        Intent intent = new Intent(activity, BirthdayWishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("birthday_date", birthdayDate);
        bundle.putString("birthday_name", birthdayName);
        bundle.putString("birthday_url", birthdayUrl);
        bundle.putString("birthday_data", birthdayData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }
}
