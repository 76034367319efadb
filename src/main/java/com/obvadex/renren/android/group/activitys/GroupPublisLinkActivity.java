/*
 * Collects a web link and an optional display title and hands them back to the calling activity as
 * one encoded string. show() starts the screen for a result. On save, the link field must pass
 * ClipBoardHelper.isHttpUrl before the result is set with RESULT_CODE and the screen closes. Text
 * watchers on both fields keep the save button and the clear icons in step with whether the field
 * holds non-blank text, and an input filter limits what can be typed into the title. The value in
 * clipUrl can be pasted into the link field from either the clip hint or a long-press popup.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.publisher.activity.ClipHintView;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupPublisLinkActivity extends BaseActivity {
    /**
     * Request code used by show(); together with RESULT_CODE it lets a caller tell this screen's
     * result apart from others.
     */
    public static final int REQUEST_CODE = 4097;
    public static final int RESULT_CODE = 4098;

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;

    @BindView(R.id.group_publish_link_et)
    EditText groupPublishLinkEt;
    @BindView(R.id.group_publish_link_rename_et)
    EditText groupPublishLinkRenameEt;
    @BindView(R.id.clipHintView)
    ClipHintView clipHintView;
    @BindView(R.id.addlink_clear_iv)
    ImageView addlinkClearIv;
    @BindView(R.id.rename_clear_iv)
    ImageView renameClearIv;

    /**
     * Text pasted into the link field by both the clip hint tap and the paste popup.
     */
    private String clipUrl;

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_publis_link;
    }

    /**
     * Started for a result, so the encoded link reaches the caller's result callback and not a new
     * screen.
     */
    public static void show(Activity mActivity) {
        Intent intent = new Intent(mActivity, GroupPublisLinkActivity.class);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        initListener();
    }

    private void initView() {
        // Hides the clip hint half a second after setup by posting to the application's handler,
        // whether or not the user has touched it.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clipHintView.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void initListener() {
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                // Validation looks at the untrimmed text while the stored link is trimmed, so the
                // two can differ by surrounding spaces.
                if (ClipBoardHelper.INSTANCE.isHttpUrl(groupPublishLinkEt.getText().toString())) {
                    String link = groupPublishLinkEt.getText().toString().trim();
                    String reNameLink = groupPublishLinkRenameEt.getText().toString().trim();
                    if(TextUtils.isEmpty(reNameLink)){
                        reNameLink = link;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("link", "rrLink" +reNameLink + "(" + link + ")");
                    setResult(RESULT_CODE, intent);
                    finish();
                } else {
                    // An invalid link keeps the screen open and only shows a toast asking for a
                    // correct link.
                    Methods.showToast("请输入正确的链接", false);
                }
            }
        });
        clipHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPublishLinkEt.setText(clipUrl);
                // Moves the cursor to the end of the pasted text.
                groupPublishLinkEt.setSelection(groupPublishLinkEt.getText().length());
                clipHintView.setVisibility(View.GONE);
            }
        });
        groupPublishLinkEt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int xy[] = new int[2];
                groupPublishLinkEt.getLocationOnScreen(xy);
                PastePopup popup = new PastePopup(GroupPublisLinkActivity.this);
                // Places the popup right of the field's left edge by half the popup's width plus
                // 10dp, and above the field by its measured height less 14dp. Returning true
                // consumes the long press, so the field's default long-press handling does not
                // run.
                popup.showAtLocation(groupPublishLinkEt, Gravity.NO_GRAVITY, xy[0] + popup.getWidth() / 2 + UIUtils.dip2px(10.0F), xy[1] - groupPublishLinkEt.getMeasuredHeight() + UIUtils.dip2px(14.0F));
                return true;
            }
        });
        groupPublishLinkEt.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Blank input, such as only spaces, counts as empty, so save stays disabled until
                // the link holds a non-space character; the trim check also covers the two before
                // it.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim())) {
                    titleBar.setSaveEnable(false);
                    addlinkClearIv.setVisibility(View.GONE);
                } else {
                    titleBar.setSaveEnable(true);
                    addlinkClearIv.setVisibility(View.VISIBLE);
                }
            }
        });
        addlinkClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher above, which disables save and hides
                // this icon, so the hide here repeats that result.
                groupPublishLinkEt.setText("");
                addlinkClearIv.setVisibility(View.GONE);
            }
        });
        groupPublishLinkRenameEt.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the clear icon follows the title's content; the title never changes the
                // save button because it is optional.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim())) {
                    renameClearIv.setVisibility(View.GONE);
                } else {
                    renameClearIv.setVisibility(View.VISIBLE);
                }
            }
        });
        renameClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPublishLinkRenameEt.setText("");
                renameClearIv.setVisibility(View.GONE);
            }
        });

        // Rejects spaces and emoji in the link title and caps it at 50 characters.
        InputFilter emojiFilter = new InputFilter() {
            // Matches a single space or any character in the listed ranges. Because find()
            // searches the whole inserted text, one match anywhere rejects the entire insertion.
            Pattern pattern = Pattern.compile(" |[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Room left once the edit replaces dest[dstart, dend). With 50 existing characters
                // and no selection, 50 - (50 - 0) = 0, so the insert is refused. With 48
                // characters the room is 2, and the text passes on to the length filter.
                int save = 50 - (dest.length() - (dend - dstart));
                // Only an exactly full title triggers this toast; input that only partly overflows
                // is cut later by the LengthFilter.
                if (save == 0) {
                    Methods.showToast("标题最多支持50字", false);
                    return "";
                }
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    // Returning null keeps the inserted text unchanged.
                    return null;
                } else {
                    // A lone typed space is refused silently. Any other match, including pasted
                    // text that merely contains a space, shows the no-emoji toast.
                    if (!" ".equals(source)) {
                        Methods.showToast("暂不支持添加表情", false);
                    }
                    return "";
                }
            }

        };

        // Filters run in array order, so the space, emoji and full-title checks see the raw input
        // first. The LengthFilter then cuts whatever still exceeds 50 characters, e.g. it keeps 2
        // of 5 characters added to a 48-character title.
        groupPublishLinkRenameEt.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});


    }

    /**
     * Inner, non-static class, so its paste action can write clipUrl straight into the activity's
     * link field.
     */
    class PastePopup extends PopupWindow {

        public PastePopup(Context context) {
            super(context);
            View view = View.inflate(context, R.layout.paste_layout, null);
            setContentView(view);
            // A background together with setOutsideTouchable lets a touch outside the popup
            // dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            view.findViewById(R.id.txPaste).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupPublishLinkEt.setText(clipUrl);
                    groupPublishLinkEt.setSelection(groupPublishLinkEt.getText().length());
                    // Closes the popup once the text is pasted, as the clip hint path does by
                    // hiding the hint.
                    dismiss();
                }
            });

        }
    }

}
