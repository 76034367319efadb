/*
 * Full-screen dialog for typing a text sticker and picking its color. A toggle switches between
 * colored text on a clear background and a colored background with black or white text.
 * mCurrentColor and isTextBgColor are shared by the picker callback, the toggle and save, so the
 * field's look follows both. Save builds an ImgStickerTextBean from the trimmed text and those two
 * values and hands it to the listener. It goes through onUpdateText when setText() filled the
 * dialog first and through onTextAddClick otherwise, and the dialog then dismisses.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;
import com.obvadex.renren.android.image.bean.ImgStickerTextBean;
import com.obvadex.renren.android.image.view.ColorPicker;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;

public class ImageTextDialog extends BaseDialog {
    @BindView(R.id.iv_dialog_image_text_back)
    ImageView ivDialogImageTextBack;
    @BindView(R.id.iv_dialog_image_text_save)
    TextView ivDialogImageTextSave;
    @BindView(R.id.et_dialog_text)
    EditText etDialogText;
    @BindView(R.id.tv_dialog_image_text_background)
    ImageView tvDialogImageTextBackground;
    @BindView(R.id.cp_dialog_image_text_color)
    ColorPicker cpDialogImageTextColor;
    @BindView(R.id.v_bg_open_keybord)
    View vBgOpenKeybord;
    private OnTextAddClickListener onTextAddClickListener;
    /**
     * True means mCurrentColor fills the field background and the text is black or white; false
     * means a transparent background with text in mCurrentColor.
     */
    private boolean isTextBgColor;

    private int mCurrentColor = Color.WHITE;
    /**
     * Set only by setText() and never cleared, so after that call every save on this instance goes
     * to onUpdateText.
     */
    private boolean isUpdateText;

    public ImageTextDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_image_text;
    }


    @Override
    protected void initData() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (etDialogText != null) {
            UIUtils.openKeybord(etDialogText, getContext());
            etDialogText.setBackgroundResource(R.drawable.content_bg);
            // The cast requires content_bg to inflate as a GradientDrawable; clearing it to
            // transparent matches the starting state where isTextBgColor is false.
            GradientDrawable bg = (GradientDrawable) etDialogText.getBackground();
            bg.setColor(Color.TRANSPARENT);
        }
        // Queued with post so the layout params are changed from the view's message queue after
        // this setup returns.
        etDialogText.post(
                () -> {
                    ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) etDialogText.getLayoutParams();
                    // Centers the field horizontally: for a 1080 px screen and a 680 px max width
                    // the left margin is (1080 - 680) / 2 = 200 px, with 42 dp from the top.
                    lp1.setMargins((Variables.screenWidthForPortrait - etDialogText.getMaxWidth()) / 2, DimensionUtil.dpToPx(42), 0, 0);
                    etDialogText.setLayoutParams(lp1);
                }
        );
    }

    @Override
    public void dismiss() {
        // Closes the keyboard opened in initData before the dialog goes away.
        if (etDialogText != null) {
            UIUtils.closeKeybord(etDialogText, getContext());
        }
        super.dismiss();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {
        cpDialogImageTextColor.setOnColorChangeListener(this::onColorChange);
    }


    @OnClick({R.id.iv_dialog_image_text_back, R.id.iv_dialog_image_text_save, R.id.tv_dialog_image_text_background, R.id.v_bg_open_keybord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_image_text_back:
                dismiss();
                break;
            case R.id.iv_dialog_image_text_save:
                // Whitespace-only input counts as empty; the dialog stays open and no listener is
                // called.
                if (TextUtils.isEmpty(getInputText())) {
                    T.show("请输入内容");
                    return;
                }
                // The update bean leaves scale and route unset, while a new sticker sets both to
                // 1.0.
                if (isUpdateText) {
                    if (onTextAddClickListener != null) {
                        ImgStickerTextBean imgStickerTextBean = new ImgStickerTextBean();
                        imgStickerTextBean.content=getInputText();
                        imgStickerTextBean.color=mCurrentColor;
                        imgStickerTextBean.isBgColor=isTextBgColor;
                        onTextAddClickListener.onUpdateText(imgStickerTextBean);
                    }
                } else {
                    if (onTextAddClickListener != null) {
                        ImgStickerTextBean imgStickerTextBean = new ImgStickerTextBean();
                        imgStickerTextBean.content=getInputText();
                        imgStickerTextBean.color=mCurrentColor;
                        imgStickerTextBean.isBgColor=isTextBgColor;
                        imgStickerTextBean.scale=1.0F;
                        imgStickerTextBean.route=1.0F;
                        onTextAddClickListener.onTextAddClick(imgStickerTextBean);
                    }
                }

                // Dismisses after a non-empty save even when no listener is set.
                dismiss();
                break;
            case R.id.tv_dialog_image_text_background:
                isEditTextBackground();
                break;
            case R.id.v_bg_open_keybord:
                UIUtils.openKeybord(etDialogText,context);
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否颜色背景模式
     */
    private void isEditTextBackground() {
        isTextBgColor = !isTextBgColor;
        if (isTextBgColor) {
            tvDialogImageTextBackground.setImageResource(R.drawable.text_un_bold);
            GradientDrawable bg = (GradientDrawable) etDialogText.getBackground();
            bg.setColor(mCurrentColor);
            // Only pure white gets black text; any other background color, however light, gets
            // white text.
            if (mCurrentColor == Color.WHITE) {
                etDialogText.setTextColor(Color.BLACK);
            } else {
                etDialogText.setTextColor(Color.WHITE);
            }
        } else {
            GradientDrawable bg = (GradientDrawable) etDialogText.getBackground();
            bg.setColor(Color.TRANSPARENT);
            etDialogText.setTextColor(mCurrentColor);
            tvDialogImageTextBackground.setImageResource(R.drawable.text_bold);
        }
    }

    /**
     * 颜色选择器
     */
    private void onColorChange(int color) {
        // Stores the color first so a later toggle or save uses it, then repaints either the
        // background or the text depending on the mode.
        mCurrentColor = color;
        if (isTextBgColor) {
            GradientDrawable bg = (GradientDrawable) etDialogText.getBackground();
            bg.setColor(mCurrentColor);
            if (mCurrentColor == Color.WHITE) {
                etDialogText.setTextColor(Color.BLACK);
            } else {
                etDialogText.setTextColor(Color.WHITE);
            }

        } else {
            etDialogText.setTextColor(color);
        }
    }


    private String getInputText() {
        String text = etDialogText.getText().toString();
        return text.trim();

    }

    /**
     * 设置文本点击监听
     */
    public void setOnTextAddClickListener(OnTextAddClickListener onTextAddClickListener) {
        this.onTextAddClickListener = onTextAddClickListener;
    }

    public interface OnTextAddClickListener {
        void onTextAddClick(ImgStickerTextBean imageTextBean);

        void onUpdateText(ImgStickerTextBean imageTextBean);
    }

    public void setText(ImgStickerTextBean imageTextBean) {
        if (imageTextBean == null) {
            return;
        }
        isUpdateText=true;
        if (etDialogText != null) {
            etDialogText.setText(imageTextBean.content);
        }
        // Runs before the mode is restored so the repaint below uses the bean's color.
        onColorChange(imageTextBean.color);
        // Pre-inverting the flag lets isEditTextBackground() flip it back, so the mode ends equal
        // to imageTextBean.isBgColor and the icon, background and text color are redrawn for it;
        // e.g. isBgColor true becomes false here, then true again.
        isTextBgColor = !imageTextBean.isBgColor;
        isEditTextBackground();
    }
}
