/*
 * Shows a birthday reminder for one friend, with their avatar, name and birthday, and lets the
 * user write a wish and send it into a chat. showBirthdayWishFragment passes a NewsBirthdayItem in
 * a Bundle, and initData reads it back and binds the views. Tapping the wish area opens the mini
 * publisher. Its send callback copies the typed text into inputTempContent and into the wish
 * TextView, whose TextWatcher then toggles the send button. Sending opens the chat screen with the
 * item and text, then closes the hosting activity.
 */
package com.obvadex.renren.android.newsfeed.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.news.NewsBirthdayItem;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayWishFragment extends MiniPublishFragment implements View.OnClickListener {
    public static final String PARAM_BIRTHDAY_ITEM = "NewsBirthdayItem";
    private ImageView ivBack;
    private CircleImageView ivUserHead;

    private TextView tvUserName;
    private TextView tvBirthday;
    private TextView tvSend;
    private TextView tvShowInputView; //默认显示view
    private TextView tvBirthdayWishContent;

    /**
     * Created only in bindingData, so it exists only after a birthday item was found in args; the
     * click handler for the wish area relies on it.
     */
    private MiniPublisherMode miniPublisherMode;

    private NewsBirthdayItem birthdayItem;
    /**
     * Last wish text taken from the publisher; it is copied back into the publisher whenever the
     * input is reopened, so earlier text is kept.
     */
    private String inputTempContent = "";

    public static void showBirthdayWishFragment(Context context, NewsBirthdayItem newsBirthdayItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_BIRTHDAY_ITEM, newsBirthdayItem);
        TerminalIActivity.show(context, BirthdayWishFragment.class, bundle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable=false;
        View view = inflater.inflate(R.layout.fragment_birthday_wish, null, false);
        // initView must run before initData, because binding data and attaching the TextWatcher
        // both use the views it looks up.
        initView(view);
        BIUtils.onEvent(getActivity(), "rr_app_news_birthday"); //进入生日提醒入会传送BI
        initData();
        return view;
    }

    private void initData() {
        if (args != null) {
            birthdayItem = (NewsBirthdayItem) args.getSerializable(PARAM_BIRTHDAY_ITEM);
            if (birthdayItem != null) {
                bindingData();
            }
        }

        //设置输入监听，控制发送按钮显示
        tvBirthdayWishContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //设置发送按钮显示
                if (tvBirthdayWishContent.getText().length() > 0) {
                    tvShowInputView.setVisibility(View.GONE);
                    tvSend.setEnabled(true);
                    tvSend.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvShowInputView.setVisibility(View.VISIBLE);
                    tvSend.setEnabled(false);
                    tvSend.setTextColor(Color.parseColor("#FDA72D"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void bindingData() {
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.stubImage = R.drawable.common_default_head;
        loadOptions.imageOnFail = R.drawable.common_default_head;
        int widthHeight = Methods.computePixelsWithDensity(120);
        loadOptions.setSize(widthHeight, widthHeight);
        Glide.with(getActivity()).load(birthdayItem.getHeadUrl()).into(ivUserHead);

        LoadOptions bigLoadOptions = new LoadOptions();
        bigLoadOptions.stubImage = R.drawable.common_default_head;
        bigLoadOptions.imageOnFail = R.drawable.common_default_head;
        int sendWidthHeight = Methods.computePixelsWithDensity(45);
        bigLoadOptions.setSize(sendWidthHeight, sendWidthHeight);

        // A null name becomes an empty string so toCharArray below cannot throw.
        String userName = birthdayItem.getUserName() == null ? "" : birthdayItem.getUserName();


        StringBuilder builder = new StringBuilder();
        for (char c : userName.toCharArray()) {
            builder.append(c);
        }
        tvUserName.setText(builder.toString());
        tvBirthday.setText(getBirthdayPre(birthdayItem.getBirthday()));

        miniPublisherMode = new MiniPublisherMode(100, "", -1, -1);
        miniPublisherMode.setHint("请输入生日祝福...");
        miniPublisherMode.setHasAT(false);
        miniPublisherMode.setSendBtnText("确定");
        miniPublisherMode.setHasImage(false);
        miniPublisherMode.setHasEmotion(false);
        // The publisher is set up for plain text only: no @ mentions, images or emoji, with the
        // hint and button label above and a width of at most 60 ems.
        miniPublisherMode.setMaxEms(60);
        miniPublisherMode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {
            @Override
            public void onSendText(MiniPublisherMode miniPublisherMode) {
                //获取输入的内容显示
                if (null != miniPublisherMode && !TextUtils.isEmpty(miniPublisherMode.getContent())){
                    inputTempContent = miniPublisherMode.getContent();
                }
                 // Always re-renders the stored text through the rich text parser and writes it
                 // back to the publisher; this setText fires the TextWatcher.
                 tvBirthdayWishContent.setText(RichTextParser.getInstance().parse(getActivity(), inputTempContent));
                 // The callback parameter shadows the field, so the outer instance is named
                 // explicitly to update the field's content.
                 BirthdayWishFragment.this.miniPublisherMode.setContent(inputTempContent);

            }
        });

        miniPublisherMode.setOnInputStateChangedListener(new MiniPublisherMode.OnInputStateChangeListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                //输入框关闭时保存内容
                if (TextUtils.isEmpty(inputTempContent)){
                    inputTempContent = miniPublisherMode.getContent();
                }
            }

            @Override
            public void onInputLayoutShow() {

            }

            @Override
            public void onInputLayoutHide() {

            }
        });
    }

    private void initView(View v) {
        ivBack = v.findViewById(R.id.iv_back_finish);
        tvSend = v.findViewById(R.id.tv_send_content);
        ivUserHead = v.findViewById(R.id.iv_user_head);
        tvUserName = v.findViewById(R.id.tv_user_name);
        tvBirthday = v.findViewById(R.id.tv_birthday);
        tvShowInputView = v.findViewById(R.id.tv_show_input_view);
        tvBirthdayWishContent = v.findViewById(R.id.tv_birthday_wish_content);

        ivUserHead.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvShowInputView.setOnClickListener(this);
        tvBirthdayWishContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_finish:
                getActivity().popFragment();
                break;
            case R.id.iv_user_head:
                PersonalActivity.startPersonalActivity(getActivity(), birthdayItem.getUserId(), birthdayItem.getUserName(), birthdayItem.getHeadUrl());
                break;
            case R.id.tv_send_content:
                BIUtils.onEvent(getActivity(), "rr_app_birthday_send"); //祝福发送传送BI
                sendBirthdayWish();
                break;
            case R.id.tv_birthday_wish_content:
            case R.id.tv_show_input_view:
                // Seeds the publisher with the saved text before showing it, so reopening
                // continues from the last wish.
                miniPublisherMode.setContent(inputTempContent);
                showMiniPublish(miniPublisherMode);
                break;
            default:
                break;
        }
    }


    /**
     * 发送生日祝福
     */
    private void sendBirthdayWish() {
        // Uses the displayed text, which is the parsed rich text turned back into a string, rather
        // than inputTempContent.
        String text = tvBirthdayWishContent.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Methods.showToast("请输入生日祝福！", false);
            return;
        }
        ChatContentActivity.showBirthdayWishChatFragment(getActivity(), birthdayItem, text);
        // Finishes the whole hosting activity once the chat screen is started, not just this
        // fragment.
        getActivity().finish();
    }

    /**
     * Turns a month-day string such as 3月5日 into 今天 when it falls on the current day, and
     * otherwise into a short label like 03/5; null gives an empty string.
     */
    private String getBirthdayPre(String notifyTime) {
        if (notifyTime == null) {
            return "";
        }
        Long notifyTimeLong;
        Long nowTimeLong;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = Calendar.getInstance().get(Calendar.YEAR) + "年";
        // The current year is prepended to make a full date, so 3月5日 becomes year年3月5日, which the
        // replacements turn into year-3-5- for the yyyy-MM-dd pattern. Parsing stops before the
        // trailing dash, and the default lenient parser accepts a one-digit month and day.
        String notifyTimeOrder = year + notifyTime;
        try {
            notifyTimeLong = sdf.parse(
                    notifyTimeOrder.replace("年", "-")
                            .replace("月", "-")
                            .replace("日", "-")
            ).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            notifyTimeLong = null;
        }
        try {
            // Formatting and reparsing the current time drops the time of day, so both values are
            // midnights and their difference is whole days.
            nowTimeLong = sdf.parse(sdf.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            nowTimeLong = null;
        }


        // A failed parse yields 1, so the date label is used instead of 今天; only a difference of 0
        // days gives 今天.
        int diff = (notifyTimeLong == null || nowTimeLong == null) ? 1
                : (int) ((notifyTimeLong - nowTimeLong) / (1000 * 60 * 60 * 24));
        if (diff != 0) {
            String dateText = notifyTime;
            // 3月5日 splits into 3 and 5日; the month is zero-padded to 03 and 日 is removed, giving
            // 03/5, while the day is left unpadded.
            String[] split = dateText.split("月");
            String month = split[0];
            if (split.length > 1) {
                if (split[0].length() == 1) {
                    month = "0" + split[0];
                }
                dateText = month + "/" + split[1].replace("日", "");

            } else {
                dateText = notifyTime.replace("月", "/").replace("日", "");
            }
            return dateText;
        } else {
            return "今天";
        }
    }
}
