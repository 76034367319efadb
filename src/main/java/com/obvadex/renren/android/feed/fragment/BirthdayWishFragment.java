/*
 * Shows a screen for writing a birthday wish to one friend and sends it as an instant message. The
 * friend arrives as a Parcelable under PARAM_BIRTHDAY_ITEM, which showBirthdayWishFragment places
 * in the arguments. getContentView binds the views and then reads that friend into the header and
 * a text-only mini publisher. The publisher's send callback copies its text into inputTempContent
 * and the wish TextView, and a watcher on that view switches the send button and placeholder.
 * Pressing send turns the text into a ChatBirthdayInfoBean JSON message, opens the chat with that
 * friend and finishes the host activity.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatBirthdayInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * description:新生日- 发送生日祝福fragment
 */
public class BirthdayWishFragment extends MiniPublishFragment implements View.OnClickListener {

    //生日需要的实体对象（用来传数据）
    public static final String PARAM_BIRTHDAY_ITEM = "NewsBirthdayItem";
    private ImageView ivBack;
    private TextView tvSend;
    private CircleImageView ivUserHead;
    private TextView tvUserName;
    private TextView tvBirthday;
    private TextView tvShowInputView;
    private TextView tvBirthdayWishContent;
    /**
     * Set only when the arguments carry the bean; the click and send paths read it without a null
     * check.
     */
    private BirthdayFriendBean birthdayItem;
    /**
     * Created only inside bindingData, so it exists only when a friend was passed in.
     */
    private MiniPublisherMode miniPublisherMode;
    // 用来缓存输入的内容
    private String inputTempContent = "";


    /**
     * 跳转到发送生日祝福的fragment
     *
     * @param context ：context
     * @param item    :跟生日相关的一些参数（用户名，fuid，生日日期）
     */
    public static void showBirthdayWishFragment(Context context, BirthdayFriendBean item) {
        Bundle bundle = new Bundle();
        // initData reads the bean back under this same key.
        bundle.putParcelable(PARAM_BIRTHDAY_ITEM, item);
        TerminalIActivity.show(context, BirthdayWishFragment.class, bundle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the view is returned because the layout supplies its own back and send
        // controls.
        titleBarEnable = false;
        View view = inflater.inflate(R.layout.fragment_birthday_wish, null, false);
        // Must run before initData, because initData and bindingData write into the views found
        // here.
        initView(view);
        BIUtils.onEvent(getActivity(), "rr_app_news_birthday");
        initData();
        return view;
    }

    private void initData() {
        // args comes from the base fragment. Without it, or without the bean, the header stays
        // empty but the text watcher is still attached below.
        if (args != null) {
            birthdayItem = args.getParcelable(PARAM_BIRTHDAY_ITEM);
            if (birthdayItem != null) {
                bindingData();
            }
        }
        tvBirthdayWishContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the view's current text rather than the changed range. For non-empty text
                // the placeholder hides and send becomes active in white. For empty text the
                // placeholder returns and send is disabled in the orange colour.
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
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void bindingData() {
        LoadOptions mHeadOptions = new LoadOptions(); // 头像异步加载设置
        mHeadOptions.stubImage = R.drawable.common_default_head;
        mHeadOptions.imageOnFail = R.drawable.common_default_head;
        int headSize = Methods.computePixelsWithDensity(120);
        mHeadOptions.setSize(headSize, headSize);
        // The avatar goes into the circular view through Glide, straight from the friend's head
        // URL.
        Glide.with(getActivity()).load(birthdayItem.getHeadUrl()).into(ivUserHead);
        mHeadOptions = new LoadOptions(); // 头像异步加载设置
        mHeadOptions.stubImage = R.drawable.common_default_head;
        mHeadOptions.imageOnFail = R.drawable.common_default_head;
        headSize = Methods.computePixelsWithDensity(45);
        mHeadOptions.setSize(headSize, headSize);
        String userName = "";
        // A null nickname becomes an empty string, so the copy loop and setText always get a
        // string.
        if (birthdayItem.nickname == null) {
            userName = "";
        } else {
            userName = birthdayItem.nickname;
        }
        StringBuilder builder = new StringBuilder();
        // Copies the name character by character, so the shown text equals userName.
        for (char c : userName.toCharArray()) {
            builder.append(c);
        }
        tvUserName.setText(
                builder.toString()
        );
        // Renders the birthday as month and day with Chinese units; birthMonth 3 and birthDay 8
        // give "3月8日".
        tvBirthday.setText(String.format("%d月%d日", birthdayItem.birthMonth, birthdayItem.birthDay));
        miniPublisherMode = new MiniPublisherMode(100, "", -1, -1);
        // The panel is limited to plain text: mentions, images and emoticons are all turned off,
        // with a 60-ems limit.
        miniPublisherMode.setHint("请输入生日祝福...");
        miniPublisherMode.setHasAT(false);
        miniPublisherMode.setSendBtnText("确定");
        miniPublisherMode.setHasImage(false);
        miniPublisherMode.setHasEmotion(false);
        miniPublisherMode.setMaxEms(60);
        miniPublisherMode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {
            @Override
            public void onSendText(MiniPublisherMode data) {

                // Null or empty sends leave the buffer as it was. If it holds "Happy" and the
                // panel sends nothing, the view shows "Happy" again instead of clearing.
                if (data != null && !TextUtils.isEmpty(data.getContent())) {
                    inputTempContent = data.getContent();
                }

                // The text is parsed for rich spans before display. It is then written back into
                // the panel so that reopening it shows the same text.
                tvBirthdayWishContent.setText(RichTextParser.getInstance().parse(getActivity(), inputTempContent));
                miniPublisherMode.setContent(inputTempContent);
            }
        });

        miniPublisherMode.setOnInputStateChangedListener(new MiniPublisherMode.OnInputStateChangeListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                // Only fills an empty buffer. If the user types "hi" and closes without sending,
                // the buffer becomes "hi"; later closes do not overwrite it until a send replaces
                // it.
                if (TextUtils.isEmpty(inputTempContent)) {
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

    private void initView(View view) {
        ivBack = view.findViewById(R.id.iv_back_finish);
        tvSend = view.findViewById(R.id.tv_send_content);
        ivUserHead = view.findViewById(R.id.iv_user_head);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvBirthday = view.findViewById(R.id.tv_birthday);
        tvShowInputView = view.findViewById(R.id.tv_show_input_view);
        tvBirthdayWishContent = view.findViewById(R.id.tv_birthday_wish_content);
        ivUserHead.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvShowInputView.setOnClickListener(this);
        tvBirthdayWishContent.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_finish:
                // The back button pops this fragment through the host activity.
                getActivity().popFragment();
                break;
            case R.id.tv_send_content:
                // The event is logged on every tap, before the emptiness check in
                // sendBirthdayWish.
                BIUtils.onEvent(getActivity(), "rr_app_birthday_send");
                sendBirthdayWish();
                break;
            case R.id.iv_user_head:
                PersonalActivity.startPersonalActivity(getActivity(), birthdayItem.id, birthdayItem.nickname, birthdayItem.getHeadUrl());
                break;
            case R.id.tv_show_input_view:
            case R.id.tv_birthday_wish_content:
                // Primes the panel from the buffer before showing it, so tapping either the
                // placeholder or the wish text reopens the current draft.
                miniPublisherMode.setContent(inputTempContent);
                showMiniPublish(miniPublisherMode);
                break;
        }
    }

    /**
     * 发送生日祝福
     */
    private void sendBirthdayWish() {
        // Uses the displayed text, which is the parsed form of inputTempContent.
        String wishContent = tvBirthdayWishContent.getText().toString();
        if (TextUtils.isEmpty(wishContent)) {
            Methods.showToast("请输入生日祝福！", false);
        } else {
            sendBirthdayMsg(birthdayItem, wishContent);
            // Runs right after sendBirthdayMsg returns, whether or not that call caught an
            // exception.
            getActivity().finish();
        }
    }


    /**
     * 发送生日祝福
     *
     * @param birthdayItem
     */
    public void sendBirthdayMsg(BirthdayFriendBean birthdayItem, String wishContent) {
        // Any exception from building the bean, sending or starting the chat is printed and
        // swallowed, so the caller gets no signal.
        try {
            //创建消息体
            ChatBirthdayInfoBean chatBirthdayInfoBean = new ChatBirthdayInfoBean.Builder()
                    .birthday(String.format("%d月%d日", birthdayItem.birthMonth, birthdayItem.birthDay))
                    .icon(birthdayItem.getHeadUrl())
                    .name(birthdayItem.nickname)
                    .body(wishContent).build();

            // The body is the Gson JSON of the bean, addressed to the friend's id as a string.
            IMSendMsgUtils.getInstance().sendMsg(new Gson().toJson(chatBirthdayInfoBean),
                    String.valueOf(birthdayItem.id), 11, 1, null);
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            ChatInfoBean bean = new ChatInfoBean();
            bean.headUrl = birthdayItem.headUrl;
            // Uses the same session type value of 1 that was passed to sendMsg above, and the same
            // friend id as the session id.
            bean.mSessionType = 1;
            bean.sessionId = String.valueOf(birthdayItem.id);
            bean.name = birthdayItem.nickname;

            intent.putExtra("ChatInfoData", bean);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a "M月D日" birthday into a short label: "今天" when it falls on today, otherwise "MM/D".
     */
    private String getBirthdayPre(String bd) {
        if (bd == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String birthday = Calendar.getInstance().get(Calendar.YEAR) + "年" + bd;
        Long timeMillisTarget = null;
        try {
            // Prefixes the current year and turns each unit character into "-". For year Y, "3月8日"
            // becomes "Y-3-8-", and the trailing dash is left unparsed.
            timeMillisTarget = sdf.parse(birthday.replace("年", "-").replace("月", "-").replace("日", "-")).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Long timeMillisNow = null;
        try {
            // Formatting then parsing today's date drops the time of day, so both values are
            // midnights and the division below yields whole days.
            timeMillisNow = sdf.parse(sdf.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A difference of 0 days selects "今天". Any other value, past or future, falls to the
        // default branch.
        int xcts = (int) ((timeMillisTarget - timeMillisNow) / (1000 * 3600 * 24));
        switch (xcts) {
            case 0:
                return "今天";
            default:
                // "3月8日" splits into "3" and "8日", the single-digit month is padded, and the
                // result is "03/8"; the day is never padded. Text without "月", such as "8日",
                // becomes "8" through the replace branch.
                String[] split = bd.split("月");
                String yue = split[0];
                String tempS = "";
                if (split.length > 1) {
                    if (split[0].length() == 1) {
                        yue = "0" + yue;//左补零十月就不用补零
                    }
                    tempS = yue + "/" + split[1].replace("日", "");
                } else {
                    tempS = bd.replace("月", "/").replace("日", "");
                }
                return tempS;
        }
    }

}
