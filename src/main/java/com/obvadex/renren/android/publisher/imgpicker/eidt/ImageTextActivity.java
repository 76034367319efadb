/*
 * Edits a caption and returns it as a TextData extra named "data" with RESULT_OK. A color picker
 * and a background toggle share two pieces of state, the picked color and whether a background is
 * on. Both listeners apply them to the EditText in the same way. With a background, the color
 * fills a rounded shape behind the text and the text switches to black or white for contrast.
 * Without one, the color goes to the text itself. The toggle also swaps the cursor color so the
 * cursor stays visible on the current background.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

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
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.utils.UIUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

public class ImageTextActivity extends BaseActivity {


    private TextView txSave;
    private EditText exContent;
    private ColorPicker txPicker;
    private ImageView txBold;

    /**
     * True while the text has a filled background. The bold button toggles this flag, and the save
     * button reads it.
     */
    boolean hasTextBg = false;
    /**
     * Last color chosen in the picker. It is reused whenever the background is toggled, so the
     * look stays consistent without picking again.
     */
    int currentColor = Color.WHITE;

    @Override
    public void initData(Bundle bundle) {
        initView();
    }

    private void initView() {
        txSave = findViewById(R.id.txSave);
        exContent = findViewById(R.id.exContent);
        txPicker = findViewById(R.id.txPicker);
        txBold = findViewById(R.id.txBold);

        // The field takes focus first so that opening the keyboard has a target to type into.
        exContent.requestFocus();
        UIUtils.openKeybord(exContent, this);
        txPicker.setOnColorChangeListener(new ColorPicker.ColorChangeListener() {
            @Override
            public void selectColor(int currentColor) {
                ImageTextActivity.this.currentColor = currentColor;
                // In background mode the picked color fills the background shape. The text becomes
                // black on a white fill and white on any other color, so it stays readable.
                if (hasTextBg) {
                    // The cast holds only after the toggle has set the content_bg resource. That
                    // resource must stay a shape drawable, or this cast fails.
                    GradientDrawable solidDrawable = (GradientDrawable) exContent.getBackground();
                    solidDrawable.setColor(currentColor);
                    if (currentColor == Color.WHITE) {
                        exContent.setTextColor(Color.BLACK);
                    } else {
                        exContent.setTextColor(Color.WHITE);
                    }

                } else {
                    exContent.setTextColor(currentColor);
                }

            }
        });
        // Despite the button's name, it toggles the filled background and swaps its icon to show
        // the next state.
        txBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasTextBg) {
                    // Removing the background puts the picked color back on the text and uses a
                    // white cursor.
                    exContent.setBackground(null);
                    exContent.setTextColor(currentColor);
                    txBold.setImageResource(R.drawable.text_bold);
                    changCursorColor(Color.WHITE);
                } else {
                    txBold.setImageResource(R.drawable.text_un_bold);
                    // The background resource is set before it is read back, so the cast below
                    // sees the freshly inflated shape and recolors it.
                    exContent.setBackgroundResource(R.drawable.content_bg);
                    GradientDrawable solidDrawable = (GradientDrawable) exContent.getBackground();
                    solidDrawable.setColor(currentColor);
                    if (currentColor == Color.WHITE) {
                        exContent.setTextColor(Color.BLACK);
                    } else {
                        exContent.setTextColor(Color.WHITE);
                    }
                    // A blue cursor stays visible on both the white and the colored fills.
                    changCursorColor(Color.BLUE);
                }
                // The flag flips only after the views are updated, so both branches above see the
                // state as it was before the tap.
                hasTextBg = !hasTextBg;

            }
        });
        // Packs the text and colors into TextData. With a background, the text color saved is
        // always white and the picked color goes to textBgColor. Without one, textBgColor stays 0.
        txSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                TextData data = new TextData();
                data.showText = exContent.getText().toString();
                data.hasBg = hasTextBg;
                if (hasTextBg) {
                    data.textBgColor = currentColor;
                    data.textColor = Color.WHITE;
                } else {
                    data.textColor = currentColor;
                }
                intent.putExtra("data", data);
                // The keyboard is closed before finishing so it does not linger over the caller's
                // screen.
                UIUtils.closeKeybord(exContent, ImageTextActivity.this);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Sets the cursor drawable through TextView's setter from Android 10 on, and before that
     * through the editor's private field by reflection. Any exception is caught and only logged,
     * so the cursor keeps its previous look.
     */
    public void changCursorColor(int color) {
        try {
            GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.cursor_color);
            gradientDrawable.setColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exContent.setTextCursorDrawable(gradientDrawable);
                return;
            }
            Field f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(exContent);
            // From Android 9 the editor keeps one cursor drawable, so the single field is
            // replaced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Field d = editor.getClass().getDeclaredField("mDrawableForCursor");
                d.setAccessible(true);
                d.set(editor, gradientDrawable);
            } else {
                Field d = editor.getClass().getDeclaredField("mCursorDrawable");
                d.setAccessible(true);
                // Before Android 9 the editor keeps its cursor drawables in a two-slot array, so
                // the same drawable fills both slots.
                d.set(editor, new Drawable[]{gradientDrawable, gradientDrawable});
            }
        } catch (Exception e) {
            ThrowableExtension.p(e);
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.eidt_activity_image_text;
    }
}
