/*
 * Screen for typing a caption with a chosen colour and an optional filled background; the caption
 * is returned to the caller as a TextData extra. The colour picker and the background toggle share
 * currentColor and hasTextBg, so each reapplies the other's state. With a background, the colour
 * fills the box and the text is black on white and white on any other colour. Without one, the
 * colour goes to the text itself. Save packs the text, the line count and the colours into the
 * result.
 */
package com.obvadex.renren.android.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.bean.TextData;
import com.obvadex.renren.android.image.view.ColorPicker;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.UIUtils;

import java.lang.reflect.Field;

public class ImageTextActivity extends BaseActivity {
    private TextView txSave;
    private EditText exContent;
    private ColorPicker txPicker;
    private ImageView txBold;
    /**
     * Initial state is no background and white, and both the picker and the toggle read these
     * values.
     */
    boolean hasTextBg = false;
    int currentColor = Color.WHITE;

    @Override
    public void initData(Bundle bundle) {

        initView();
        initListener();

    }

    private void initListener() {
        txPicker.setOnColorChangeListener(new ColorPicker.ColorChangeListener() {
            @Override
            public void selectColor(int color) {
                currentColor = color;
                if (hasTextBg) {
                    // The cast holds because hasTextBg only becomes true after the toggle has set
                    // the content_bg shape as the background.
                    GradientDrawable myGrad = (GradientDrawable) exContent.getBackground();
                    myGrad.setColor(color);
                    if (color == Color.WHITE) {
                        exContent.setTextColor(Color.BLACK);
                    } else {
                        exContent.setTextColor(Color.WHITE);
                    }
                } else {
                    exContent.setTextColor(color);
                }
            }
        });


        txBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the state before this tap, since the flag flips only at the end; the
                // cursor is blue while the box is filled and white otherwise.
                if (hasTextBg) {
                    exContent.setBackground(null);
                    exContent.setTextColor(currentColor);
                    txBold.setImageResource(R.drawable.text_bold);
                    changCursorColor(Color.WHITE);
                } else {
                    txBold.setImageResource(R.drawable.text_un_bold);
                    // The background is set before it is read back and cast, so the shape is in
                    // place for this colour and for later picker changes.
                    exContent.setBackgroundResource(R.drawable.content_bg);
                    GradientDrawable myGrad = (GradientDrawable) exContent.getBackground();
                    myGrad.setColor(currentColor);
                    if (currentColor == Color.WHITE) {
                        exContent.setTextColor(Color.BLACK);
                    } else {
                        exContent.setTextColor(Color.WHITE);
                    }
                    changCursorColor(Color.BLUE);
                }
                hasTextBg = !hasTextBg;
            }
        });

        txSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                TextData textData = new TextData();
                textData.showText = exContent.getText().toString();
                textData.hasBg = hasTextBg;
                // getLineCount counts wrapped lines as laid out on screen, not only newline
                // characters.
                textData.lines = exContent.getLineCount();
                // With a background, the chosen colour is returned as textBgColor and textColor is
                // always white. Without one, the chosen colour is the text colour and textBgColor
                // is left unset.
                if (hasTextBg) {
                    textData.textBgColor = currentColor;
                    textData.textColor = Color.WHITE;
                } else {
                    textData.textColor = currentColor;
                }
                intent.putExtra("data", textData);
                UIUtils.closeKeybord(exContent, ImageTextActivity.this);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_text;
    }

    private void initView() {
        txSave = findViewById(R.id.txSave);
        exContent = findViewById(R.id.exContent);
        txPicker = findViewById(R.id.txPicker);
        txBold = findViewById(R.id.txBold);
        // Focus is requested first so that the keyboard opened next goes to this field.
        exContent.requestFocus();
        UIUtils.openKeybord(exContent, this);
    }

    /**
     * Sets the cursor drawable through TextView's setter from Android 10 on, and before that
     * through the editor's private field by reflection. Any failure is caught and only logged, so
     * the caller's toggle still completes.
     */
    public void changCursorColor(int color) {
        try {
            // The cursor_color resource has to be a shape drawable for this cast to work; if it is
            // not, the exception is caught below and the cursor stays unchanged.
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.cursor_color);
            drawable.setColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exContent.setTextCursorDrawable(drawable);
                return;
            }
            Field f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(exContent);
            // Android 9 keeps one cursor drawable in mDrawableForCursor, while earlier versions
            // keep an array of two, so the same drawable goes into both slots.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Field d = editor.getClass().getDeclaredField("mDrawableForCursor");
                d.setAccessible(true);
                d.set(editor, drawable);
            } else {
                Field d = editor.getClass().getDeclaredField("mCursorDrawable");
                d.setAccessible(true);
                d.set(editor, new Drawable[]{drawable, drawable});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }


}
