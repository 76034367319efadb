/*
 * Bottom popup for typing a tag: it raises the keyboard when its data is initialised, hides it on
 * every dismiss, and reports the outcome to an optional OnAddTagListener. Tapping the background
 * cancels, while the confirm button passes the trimmed text and closes, but only when that text is
 * not empty.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;
import com.obvadex.renren.android.utils.UIUtils;

public class AddTagDialog extends BaseBottomPopupWindow implements View.OnClickListener {

    @BindView(R.id.et_edit_image_add_tag)
    EditText etEditImageAddTag;
    @BindView(R.id.tv_edit_image_add_tag_confirm)
    TextView tvEditImageAddTagConfirm;
    private OnAddTagListener onAddTagListener;

    public AddTagDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // Resize mode makes the window shrink to make room for the soft keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (etEditImageAddTag!=null){
            UIUtils.openKeybord(etEditImageAddTag,context);
        }
    }

    @Override
    public void dismiss() {
        // Closing the keyboard here covers every way the popup closes, including both click
        // handlers below.
        if (etEditImageAddTag!=null){
            UIUtils.closeKeybord(etEditImageAddTag,context);
        }
        super.dismiss();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(View view) {
        View background = view.findViewById(R.id.v_bg_base_picker);
        // Only the background gets this class as its click listener; the confirm button is wired
        // through the OnClick annotation instead.
        if (background != null) {
            background.setOnClickListener(this);
        }
    }

    @Override
    protected int getContentViews() {
        return R.layout.dialog_add_tag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_bg_base_picker:
                if (onAddTagListener!=null){
                    onAddTagListener.onCancelClick();
                }
                dismiss();
                break;
        }
    }

    @OnClick(R.id.tv_edit_image_add_tag_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_image_add_tag_confirm:
                // Whitespace-only input trims to empty, so the dialog stays open and nothing is
                // reported.
                if (TextUtils.isEmpty(getInputText())) {
                    return;
                }
                if (onAddTagListener!=null){
                    onAddTagListener.onConfirm(getInputText());
                }
                dismiss();
                break;
        }
    }
    private String getInputText() {
        return etEditImageAddTag.getText().toString().trim();
    }
    /**
     * Replaces any earlier listener; passing null silences both callbacks, since each call site
     * checks for null.
     */
    public void setOnAddTagListener(OnAddTagListener onAddTagListener){
        this.onAddTagListener = onAddTagListener;
    }
    public interface OnAddTagListener{
        void onCancelClick();
        void onConfirm(String  text);
    }
}
