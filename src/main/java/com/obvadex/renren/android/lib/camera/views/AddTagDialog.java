/*
 * Shows a bottom popup where the user types a tag and hands the result to an OnAddTagListener.
 * Confirm passes the trimmed text to onConfirm and then dismisses, but only when the text is
 * non-empty. A background tap calls onCancelClick and then dismisses. The keyboard is opened for
 * the edit field in initData and closed in dismiss before the base class dismisses. All cancel and
 * confirm paths go through dismiss, so the keyboard is always closed first.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.utils.UIUtils;
import com.obvadex.renren.android.lib.base.views.BaseBottomPopupWindow;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;

public class AddTagDialog extends BaseBottomPopupWindow {

    /**
     * Bound by ButterKnife, so it stays null until binding has run; the keyboard calls below check
     * for that.
     */
    @BindView(R2.id.et_edit_image_add_tag)
    EditText etEditImageAddTag;
    @BindView(R2.id.tv_edit_image_add_tag_confirm)
    TextView tvEditImageAddTagConfirm;

    private OnAddTagListener onAddTagListener;

    public AddTagDialog(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Soft-input mode is set before the keyboard opens, so the popup resizes above it rather
        // than being covered.
        if (etEditImageAddTag != null) {
            UIUtils.openKeybord(etEditImageAddTag, context);
        }
    }

    @Override
    public void dismiss() {
        if (etEditImageAddTag != null) {
            UIUtils.closeKeybord(etEditImageAddTag, context);
        }
        // The keyboard is closed before the base dismiss, while the edit field is still attached.
        super.dismiss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return R.layout.dialog_image_edit_add_tag;
    }

    @Override
    protected void onBgClick() {
        if (onAddTagListener != null) {
            onAddTagListener.onCancelClick();
        }
        dismiss();
    }

    @OnClick({R2.id.tv_edit_image_add_tag_confirm})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_edit_image_add_tag_confirm) {
            // Blank input such as "   " trims to "" and is ignored, so the dialog stays open and
            // no callback fires.
            if (TextUtils.isEmpty(getInputText())) {
                return;
            }
            if (onAddTagListener != null) {
                onAddTagListener.onConfirm(getInputText());
            }
            dismiss();
        }
    }

    private String getInputText() {
        // Trimming here means the emptiness check and the value given to onConfirm agree.
        return etEditImageAddTag.getText().toString().trim();
    }

    public void setOnAddTagListener(OnAddTagListener onAddTagListener) {
        this.onAddTagListener = onAddTagListener;
    }

    public interface OnAddTagListener {
        public void onCancelClick();

        public void onConfirm(String content);
    }

}
