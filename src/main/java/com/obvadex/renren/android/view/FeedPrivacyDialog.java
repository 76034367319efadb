/*
 * Non-cancelable centre dialog about feed privacy, in which the quoted keyword in the description
 * is highlighted in blue as a clickable span. showDialog is the only way to create it and returns
 * early for a null or finishing activity. bindData wires the close button and settings link, then
 * saves showFeedPrivacyDialog = 1 in the stored login record. The settings text opens
 * PrivacySettingActivity and dismisses, and this dialog is also passed as each span's listener.
 */
package com.obvadex.renren.android.view;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.model.operations.LoginRecordUtil;
import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;
import com.obvadex.renren.android.setting.activitys.PrivacySettingActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedPrivacyDialog extends BaseCenterDialog implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvDescription;
    private TextView tvGotoSetting;
    /**
     * Stays empty unless changed elsewhere, so bindData falls back to the string resource.
     */
    private String description = "";
    private Activity activity;

    private FeedPrivacyDialog(Activity context) {
        super(context);
        this.activity=context;
    }

    @Override
    protected View getContentView(ViewGroup parent, LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_feed_privacy_layout, parent, false);
        ivClose = contentView.findViewById(R.id.iv_close_feed_privacy_dialog);
        tvDescription = contentView.findViewById(R.id.tv_feed_privacy_content);
        tvGotoSetting = contentView.findViewById(R.id.tv_goto_setting_feed_privacy);
        return contentView;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void bindData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedPrivacyDialog.this.dismiss();
            }
        });
        if (TextUtils.isEmpty(description)){
            description=getContext().getResources().getString(R.string.feed_privacy_dialog_description);
        }
        // The keyword includes its Chinese quotation marks, so only the quoted phrase is
        // highlighted.
        SpannableString matcherKeyword = matcherKeyword(ContextCompat.getColor(mContext, R.color.blue), description, "“仅公开最近半年的新鲜事”");
        tvDescription.setText(matcherKeyword);
        tvDescription.setMovementMethod(CustomLinkMovementMethod.getInstance());
        tvGotoSetting.setOnClickListener(this);
        UserLoginRecordBean userLoginRecordBean = LoginRecordUtil.getInstance().get();
        // Records in the saved login record that this dialog has been shown.
        userLoginRecordBean.showFeedPrivacyDialog=1;
        LoginRecordUtil.getInstance().save(userLoginRecordBean);
    }

    private SpannableString matcherKeyword(int color, String description, String keyword) {
        String s = description.toLowerCase();
        String k = keyword.toLowerCase();
        // The keyword is compiled as a regular expression, so any metacharacters in it would act
        // as syntax; this one has none.
        Pattern p = Pattern.compile(k);
        Matcher m = p.matcher(s);
        SpannableString ss = new SpannableString(description);
        // Every occurrence gets its own clickable span, each with this dialog as its listener.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ss.setSpan(new TextViewClickableSpan(color, this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the settings text, which opens privacy settings before closing the
        // dialog.
        PrivacySettingActivity.show(activity);
        dismiss();
    }

    public static void showDialog(Activity context){
        if (context == null || context.isFinishing()) {//当前activity不可用时
            return;
        }
        FeedPrivacyDialog dialog=new FeedPrivacyDialog(context);
        dialog.show();
    }
}
