/*
 * Builds the views and layout params for a title bar as static factories that share no state. The
 * pieces are left, middle and right slot params, icon buttons, text buttons, a title, a
 * selected-count view and a progress view. Most factories start from getTitlebarImageBtn or a slot
 * param helper, then set drawables, colors and sizes, often read through the application context
 * rather than the passed one. Several ask ThemeManager whether the default theme is active to pick
 * a drawable or text color. Sizes in dp become pixels through Methods.computePixelsWithDensity.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;

public class TitleBarUtils {
    /**
     * Params for the centre slot: the width wraps the content, the height fills the bar, and a 5
     * dp margin on both sides keeps the title apart from the items on either side.
     */
    public static LinearLayout.LayoutParams getMiddleLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = Methods.computePixelsWithDensity(5);
        params.rightMargin = Methods.computePixelsWithDensity(5);
        return params;
    }

    /**
     * Returns a standard icon button, sized and centred by getTitlebarImageBtn, that shows the
     * message drawable.
     */
    public static ImageView getLeftMessageView(Context context) {
        ImageView imageView = getTitlebarImageBtn(context);
        if (ThemeManager.getInstance().isDefualtTheme()) {
            imageView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.common_top_bar_message));
        } else {
            imageView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.common_top_bar_message));
        }
        return imageView;
    }

    /**
     * Params for the right slot; only a left margin of 5 dp is set, so the gap falls between this
     * item and whatever sits to its left.
     */
    public static LinearLayout.LayoutParams getRightLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = Methods.computePixelsWithDensity(5);
        return params;
    }

    /**
     * Mirror of getRightLayoutParams for the left slot: only a right margin of 5 dp is set, which
     * separates the item from the centre.
     */
    public static LinearLayout.LayoutParams getLeftLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = Methods.computePixelsWithDensity(5);
        return params;
    }

    /**
     * Icon button with no drawable yet; the caller sets the image.
     */
    public static ImageView getRightImageView(Context context) {
        return getTitlebarImageBtn(context);
    }

    public static ImageView getRightImageView(Context context, int res) {
        ImageView imageView = getTitlebarImageBtn(context);
        // The drawable is resolved through the passed context rather than the application context
        // that the other factories use.
        imageView.setImageDrawable(context.getResources().getDrawable(res));
        return imageView;
    }

    /**
     * Blue right-slot button with a fixed size of 50 by 30 dp, 13 sp single-line text and 6 dp
     * padding on every side.
     */
    public static Button getRightButton(Context context, String title) {
        Button blueButton = new Button(context);
        blueButton.setSingleLine();
        blueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        blueButton.setGravity(Gravity.CENTER);
        int padding = Methods.computePixelsWithDensity(6);
        blueButton.setPadding(padding, padding, padding, padding);
        blueButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
        blueButton.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.common_font_white_selector));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = Methods.computePixelsWithDensity(10);
        params.rightMargin = Methods.computePixelsWithDensity(10);
        blueButton.setLayoutParams(params);
        blueButton.setText(title);
        // getLayoutParams returns the same object set just above, so gravity and the 10 dp margins
        // stay, while the WRAP_CONTENT width and height are replaced by the pixel values for 50
        // and 30 dp.
        ViewGroup.LayoutParams layoutParams = blueButton.getLayoutParams();
        layoutParams.height = Methods.computePixelsWithDensity(30);
        layoutParams.width = Methods.computePixelsWithDensity(50);
        blueButton.setLayoutParams(layoutParams);
        return blueButton;
    }

    /**
     * Back arrow: the default theme uses the selector drawable, and any other theme uses the
     * profile back icon.
     */
    public static ImageView getLeftBackView(Context context) {
        ImageView imageView = getTitlebarImageBtn(context);
        if (ThemeManager.getInstance().isDefualtTheme()) {
            imageView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.common_btn_back_selector));
        } else {
            imageView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_2015_profile_back_icon));
        }
        return imageView;
    }
    
    /**
     * Same icon button as getLeftBackView, but it shows profile_edit_back whatever the theme.
     */
    public static ImageView getLeftBackViews(Context context) {
        ImageView imageView = getTitlebarImageBtn(context);
        imageView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_edit_back));
        return imageView;
    }
    
    public static TextView getLeftTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setSingleLine();
        // Labels of four or more characters get the smaller dimension, while shorter or null
        // labels get the normal one: "Done" is shrunk, "OK" is not. COMPLEX_UNIT_PX is used
        // because getDimension already returns pixels, and passing them as sp would scale them a
        // second time.
        if (null != text && text.length() >= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColorStateList(R.color.common_titlebar_btn_text_color));
        // Making the view clickable lets it take the pressed state on touch, which the color state
        // list set above reacts to.
        textView.setClickable(true);
        LinearLayout.LayoutParams params = getLeftLayoutParams();
        // Horizontal padding only, so the view's height follows the bar's full height from the
        // slot params.
        int padding = Methods.computePixelsWithDensity(10);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        return textView;
    }

    /**
     * Base for every icon button here: a SelectorImageView whose width is the
     * titlebar_imagebtn_width dimension in pixels and whose height fills the bar. ScaleType.CENTER
     * draws the drawable centred at its own size, without scaling.
     */
    public static ImageView getTitlebarImageBtn(Context context) {
        SelectorImageView imageView = new SelectorImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.width = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_imagebtn_width);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Sized like getLeftTextView, but built on a SelectorTextView with the right slot params. The
     * color is set last: the titlebar color state list under the default theme, plain white under
     * any other.
     */
    public static TextView getRightTextView(Context context, String text) {
        TextView textView = new SelectorTextView(context);
        textView.setSingleLine();
        if (null != text && text.length() >= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
        }
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = getRightLayoutParams();
        int padding = Methods.computePixelsWithDensity(10);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        if (ThemeManager.getInstance().isDefualtTheme()) {
            textView.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.common_titlebar_btn_text_color));
        } else {
            textView.setTextColor(Color.WHITE);
        }
        return textView;
    }
    
    public static TextView getRightTextViews(Context context, String text,int color,int size) {
        TextView textView = new SelectorTextView(context);
        textView.setSingleLine();
        // The one-argument setTextSize reads size as sp, unlike the pixel sizes of the other text
        // factories. No length or theme check is made, so the caller's color always applies.
        textView.setTextSize(size);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = getRightLayoutParams();
        int padding = Methods.computePixelsWithDensity(10);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(color);
        return textView;
    }
    
    /**
     * Variant with a caller-chosen text color and background, both applied only under the default
     * theme; otherwise the text is white and no background is set.
     */
    public static TextView getRightTextView(Context context, String text,int textColor, int backgroundResId) {
        TextView textView = new TextView(context);
        textView.setSingleLine();
        if (null != text && text.length() >= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
        }
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = getRightLayoutParams();
        // The height is fixed at 30 dp instead of filling the bar.
        params.height = Methods.computePixelsWithDensity(30);
        int padding = Methods.computePixelsWithDensity(10);
        // setMargins replaces all four margins, so the 5 dp left margin from getRightLayoutParams
        // becomes 0 and a 10 dp right margin is added.
        params.setMargins(0, 0, padding, 0);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        if (ThemeManager.getInstance().isDefualtTheme()) {
            textView.setTextColor(textColor);
            textView.setBackgroundResource(backgroundResId);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        return textView;
    }

    /**
     * 右边显示当前已选中好友人数的button
     */
    public static FrameLayout getRightCountView(Context context) {
        // Inflated without a parent, so the layout_ attributes of the XML root are not applied and
        // the right slot params set below take their place. The cast needs the layout's root to be
        // a FrameLayout.
        FrameLayout leftCountView = (FrameLayout) LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.v7_2_0_register_recommand_top_right_count_button, null);
        leftCountView.setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.vc_0_0_1_titlebar_right_text_btn_bg_selector));
        LinearLayout.LayoutParams params = getRightLayoutParams();
        int padding = Methods.computePixelsWithDensity(10);
        leftCountView.setPadding(padding, 0, padding, 0);
        leftCountView.setLayoutParams(params);
        return leftCountView;
    }

    /**
     * Finds the count label inside a view built by getRightCountView; findViewById yields null if
     * the given view has no child with that id.
     */
    public static TextView getRightCountNumView(FrameLayout leftCountView) {
        TextView countNumText = (TextView) leftCountView.findViewById(R.id.register_recommand_friend_select_count);
        return countNumText;
    }

    public static TextView getTitleView(Context context) {
        TextView titleTextView = new TextView(context);
        titleTextView.setSingleLine();
        // The title stays on one line and is cut with an ellipsis at the end when it is too long.
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.titlebar_title_text_size));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setLayoutParams(getMiddleLayoutParams());
        // No color is set directly: the view is handed to ThemeManager with the setter name, the
        // title_color resource and the int parameter type.
        ThemeManager.getInstance().add(titleTextView, "setTextColor", R.color.title_color, int.class);
        return titleTextView;
    }

    public static TextView getSelectedTitleView(Context context) {
        TextView titleTextView = getTitleView(context);
        titleTextView.setCompoundDrawablePadding(Methods.computePixelsWithDensity(10));
        // Puts a down-arrow drawable to the right of the title with a 10 dp gap; the zeros leave
        // the other three sides empty.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vc_0_0_1_title_corner_down, 0);
        return titleTextView;
    }

    public static View getRightProgressBarView(Context context) {
        LayoutInflater inflater=(LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view= inflater.inflate(R.layout.vc_0_0_1_titlebar_refresh, null);
        // The refresh layout holds both an icon and a progress bar; hiding the icon and showing
        // the bar puts it in the loading state.
        view.findViewById(R.id.image_refresh_icon).setVisibility(View.GONE);
        view.findViewById(R.id.progress_refresh).setVisibility(View.VISIBLE);
        view.setLayoutParams(getRightLayoutParams());
        return view;
    }
    
    /**
     * Styled like getRightButton, but built as a TextView and without the fixed 50 by 30 dp size,
     * so it wraps its text.
     */
    public static TextView getRightBlueTextBtn(Context context, String title) {
        TextView blueButton = new TextView(context);
        blueButton.setSingleLine();
        blueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        blueButton.setGravity(Gravity.CENTER);
        int padding = Methods.computePixelsWithDensity(6);
        blueButton.setPadding(padding, padding, padding, padding);
        blueButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
        blueButton.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.common_font_white_selector));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = Methods.computePixelsWithDensity(10);
        params.rightMargin = Methods.computePixelsWithDensity(10);
        blueButton.setLayoutParams(params);
        blueButton.setText(title);
        return blueButton;
    }
}
