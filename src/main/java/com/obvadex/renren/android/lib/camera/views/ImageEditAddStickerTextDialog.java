/*
 * Full-screen dialog for typing a text sticker, picking its color and toggling a filled background
 * behind the text. State lives in mCurrentColor (starting white) and isTextBgColor. onColorChange
 * and isEditTextBackground keep the edit text's fill and text color consistent with that state.
 * Calling setText switches the dialog into update mode and loads an existing sticker. Save rejects
 * blank input, builds an ImgStickerTextBean, reports it as added or updated and then dismisses;
 * dismiss also hides the keyboard.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.utils.UIUtils;
import com.obvadex.renren.android.lib.base.views.BaseDialog;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;

/**
 * <pre>
 *     desc   : 添加文本对话框
 * </pre>
 */

public class ImageEditAddStickerTextDialog extends BaseDialog {


    public ImageEditAddStickerTextDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_image_edit_add_sticker_text;
    }

    @Override
    protected void initData() {
        Window window = getWindow();
        if (window != null) {
            // Stretches the window to fill the screen so the layout spans the whole display.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (etDialogImageEditAddStickerText != null) {
            UIUtils.openKeybord(etDialogImageEditAddStickerText, getContext());
            // The background is reset to the shape drawable, which is then cast to
            // GradientDrawable; every later fill change relies on that cast. It starts
            // transparent, so no fill shows until background mode is switched on.
            etDialogImageEditAddStickerText.setBackgroundResource(R.drawable.shape_image_edit_add_sticker_edit_text_bg);
            ((GradientDrawable) etDialogImageEditAddStickerText.getBackground()).setColor(Color.TRANSPARENT);
        }

        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // 等待布局测量完成后设置距离顶部的距离
        etDialogImageEditAddStickerText.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) etDialogImageEditAddStickerText.getLayoutParams();
            // The left margin centres a box as wide as the edit text's max width. For example, a
            // 1080 px screen and a 532 px max width give (1080-532)/2 = 274 px. The top margin is
            // dip2px of 42.
            layoutParams.setMargins((screenWidth - etDialogImageEditAddStickerText.getMaxWidth()) / 2, DimensionUtils.instance().dip2px(getContext(), 103 - 61), 0, 0);
            etDialogImageEditAddStickerText.setLayoutParams(layoutParams);
        });

    }

    @Override
    public void dismiss() {
        if (etDialogImageEditAddStickerText != null) {
            // Hides the keyboard before super.dismiss, while the edit text is still attached.
            UIUtils.closeKeybord(etDialogImageEditAddStickerText, getContext());
        }
        super.dismiss();
    }

    @Override
    protected void initListener() {
        // The picker reports both a position and a color; only the color is used.
        cpDialogImageEditAddStickerTextColor.setOnColorCheckChangeListener((position, color) -> onColorChange(color));

    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Stores the color, then applies it. In background mode it becomes the fill, with black text
     * on white and white text on any other color; otherwise only the text takes the color.
     */
    private void onColorChange(int color) {
        mCurrentColor = color;
        if (isTextBgColor) {
            GradientDrawable drawable = (GradientDrawable) etDialogImageEditAddStickerText.getBackground();
            drawable.setColor(mCurrentColor);
            if (mCurrentColor == Color.WHITE) {
                etDialogImageEditAddStickerText.setTextColor(Color.BLACK);
            } else {
                etDialogImageEditAddStickerText.setTextColor(Color.WHITE);
            }
        } else {
            etDialogImageEditAddStickerText.setTextColor(color);
        }
    }

    private boolean isTextBgColor;

    /**
     * Flips background mode and mirrors it in the toggle's selected state. Turning it on fills
     * with mCurrentColor and picks contrasting text; turning it off clears the fill and colors the
     * text with mCurrentColor.
     */
    private void isEditTextBackground() {
        isTextBgColor = !isTextBgColor;
        tvDialogImageEditAddStickerTextIsBg.setSelected(isTextBgColor);
        if (isTextBgColor) {
            GradientDrawable drawable = (GradientDrawable) etDialogImageEditAddStickerText.getBackground();
            drawable.setColor(mCurrentColor);
            if (mCurrentColor == Color.WHITE) {
                etDialogImageEditAddStickerText.setTextColor(Color.BLACK);
            } else {
                etDialogImageEditAddStickerText.setTextColor(Color.WHITE);
            }
        } else {
            GradientDrawable drawable = (GradientDrawable) etDialogImageEditAddStickerText.getBackground();
            drawable.setColor(Color.TRANSPARENT);
            etDialogImageEditAddStickerText.setTextColor(mCurrentColor);
        }
    }

    private String getInputText() {
        // The text is trimmed, so input made only of whitespace counts as empty at save time.
        return etDialogImageEditAddStickerText.getText().toString().trim();
    }


    @BindView(R2.id.v_dialog_image_edit_add_sticker_text_bg_open_key_bord)
    View vDialogImageEditAddStickerTextBgOpenKeyBord;
    @BindView(R2.id.et_dialog_image_edit_add_sticker_text)
    EditImageAddStickerEditText etDialogImageEditAddStickerText;
    @BindView(R2.id.cp_dialog_image_edit_add_sticker_text_color)
    ColorPickerView cpDialogImageEditAddStickerTextColor;
    @BindView(R2.id.iv_dialog_image_edit_add_sticker_text_save)
    TextView ivDialogImageEditAddStickerTextSave;

    @BindView(R2.id.iv_dialog_image_edit_add_sticker_text_back)
    ImageView ivDialogImageEditAddStickerTextBack;
    @BindView(R2.id.tv_dialog_image_edit_add_sticker_text_is_bg)
    ImageView tvDialogImageEditAddStickerTextIsBg;


    @OnClick({R2.id.v_dialog_image_edit_add_sticker_text_bg_open_key_bord, R2.id.iv_dialog_image_edit_add_sticker_text_back, R2.id.iv_dialog_image_edit_add_sticker_text_save, R2.id.tv_dialog_image_edit_add_sticker_text_is_bg})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.v_dialog_image_edit_add_sticker_text_bg_open_key_bord) {
            UIUtils.openKeybord(etDialogImageEditAddStickerText, context);
        } else if (id == R.id.iv_dialog_image_edit_add_sticker_text_back) {
            dismiss();
        } else if (id == R.id.iv_dialog_image_edit_add_sticker_text_save) {
            if (TextUtils.isEmpty(getInputText())) {
                T.show("请输入内容");
                return;
            } else {
                // An update sends content, color and background flag only, while a new sticker
                // also gets scale 1 and route 1. The dialog dismisses after a successful save even
                // when no listener is set.
                if (isUpdateText) {
                    if (onTextAddClickListener != null) {
                        ImgStickerTextBean imgStickerTextBean = new ImgStickerTextBean();
                        imgStickerTextBean.content = getInputText();
                        imgStickerTextBean.color = mCurrentColor;
                        imgStickerTextBean.isBgColor = isTextBgColor;
                        onTextAddClickListener.onUpdateText(imgStickerTextBean);
                    }
                } else {
                    if (onTextAddClickListener != null) {
                        ImgStickerTextBean imgStickerTextBean = new ImgStickerTextBean();
                        imgStickerTextBean.content = getInputText();
                        imgStickerTextBean.color = mCurrentColor;
                        imgStickerTextBean.isBgColor = isTextBgColor;
                        imgStickerTextBean.scale = 1f;
                        imgStickerTextBean.route = 1f;
                        onTextAddClickListener.onTextAddClick(imgStickerTextBean);
                    }
                }
                dismiss();
            }
        } else if (id == R.id.tv_dialog_image_edit_add_sticker_text_is_bg) {
            isEditTextBackground();
        }
    }


    public interface OnTextAddClickListener {
        void onTextAddClick(ImgStickerTextBean data);

        void onUpdateText(ImgStickerTextBean data);
    }

    private OnTextAddClickListener onTextAddClickListener;

    public void setOnTextAddClickListener(OnTextAddClickListener onTextAddClickListener) {
        this.onTextAddClickListener = onTextAddClickListener;
    }

    /**
     * Set to true by setText and never reset, so every later save on this instance is reported as
     * an update.
     */
    private boolean isUpdateText;

    private int mCurrentColor = Color.WHITE;

    /**
     * Null input is ignored and leaves the dialog in add mode. The text is loaded only if the edit
     * text is already bound; the color and background state are applied either way.
     */
    public void setText(ImgStickerTextBean imageTextBean) {
        if (imageTextBean == null) {
            return;
        }
        isUpdateText = true;
        if (etDialogImageEditAddStickerText != null) {
            etDialogImageEditAddStickerText.setText(imageTextBean.content);
        }
        onColorChange(imageTextBean.color);
        // 先取反，下面的切换会恢复成传入的背景状态
        isTextBgColor = !imageTextBean.isBgColor;
        isEditTextBackground();
    }
}
