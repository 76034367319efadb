/*
 * Lays out four single-character EditText boxes in a row and moves focus between them as the user
 * types or deletes, reporting the whole code once every box is filled. currentPosition is the
 * shared cursor: onFocusChange sets it to the focused box, onTextChanged moves it forward after a
 * character is entered, and onKey moves it back after a delete on an empty box. All four boxes
 * share this view as their text, key and focus listener, so each callback works through
 * currentPosition rather than through the box that fired it.
 */
package com.obvadex.renren.android.login.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

public class InputVerifyCodeView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Both the number of boxes created and the code length required before completion is reported.
     */
    public static final int MAX_LENGTH = 4;


    private List<EditText> editViews = new ArrayList<>();
    private int editWidth;
    private LinearLayout.LayoutParams params;
    private Context context;
    private Drawable inputErrorBackGroundDrawable;
    /**
     * Index of the focused box, from 0 to MAX_LENGTH - 1.
     */
    private int currentPosition;
    private InputCompleteListener inputCompleteListener;


    public InputVerifyCodeView(Context context) {
        this(context, null);
    }

    public InputVerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputVerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        editWidth = DimensionUtils.instance().dip2px(context, 40);
        // A single LayoutParams instance is set on every box: 40dp wide, with 8dp margins on each
        // side.
        params = new LinearLayout.LayoutParams(editWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimensionUtils.instance().dip2px(context, 8);
        params.rightMargin = DimensionUtils.instance().dip2px(context, 8);
        inputErrorBackGroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_input_verify_error);
        this.setGravity(Gravity.CENTER);
        for (int i = 0; i < MAX_LENGTH; i++) {
            EditText editText = new EditText(context);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_input_verify_code));
            // The cursor is hidden; moving focus from box to box shows the position instead.
            editText.setCursorVisible(false);
            editText.setOnKeyListener(this);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            editText.setTextColor(ContextCompat.getColor(context, R.color.c_6A6A6A));
            editText.setPadding(0, 0, 0, DimensionUtils.instance().dip2px(context, 8));
            // Each box holds at most one character.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.addTextChangedListener(this);
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.CENTER);
            editText.setOnFocusChangeListener(this);
            this.addView(editText);
            editViews.add(editText);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A character inserted at the start of a box moves focus to the next box; for example,
        // typing "7" into box 0 moves currentPosition from 0 to 1. Deletions report a count of 0
        // and never advance, and the last box never advances.
        if (start == 0 && count >= 1 && currentPosition != editViews.size() - 1) {
            currentPosition++;
            EditText view = editViews.get(currentPosition);
            view.requestFocus();
            if (!TextUtils.isEmpty(view.getText().toString())) {
                // Selects the existing character so the next keystroke replaces it instead of
                // being blocked by the one-character filter.
                view.setSelection(0, 1);
            }
        }
        if (inputCompleteListener != null) {
            StringBuilder builder = new StringBuilder();
            for (EditText editView : editViews) {
                builder.append(editView.getText().toString());
            }
            // Fires only when all four boxes hold a character and focus is on the last box; after
            // the fourth character is typed into box 3, the text is 4 characters long and
            // currentPosition is 3.
            if (builder.length() == MAX_LENGTH && currentPosition == MAX_LENGTH - 1) {
                inputCompleteListener.inputComplete(builder.toString());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText editText = (EditText) v;
        // Only a delete on an empty box steps back; deleting a character inside a box is left to
        // the EditText.
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0) {
            int action = event.getAction();
            // Acting only on key down keeps the matching key up from stepping back a second time,
            // and box 0 has nowhere to go.
            if (currentPosition != 0 && action == KeyEvent.ACTION_DOWN) {
                currentPosition--;
                editViews.get(currentPosition).requestFocus();
                // Clears the previous box; for example, boxes "1", "2", "" with focus on box 2
                // become "1", "", "" with focus on box 1.
                editViews.get(currentPosition).setText("");
            }

        }
        // Returning false lets the EditText go on with its normal key handling.
        return false;
    }

    public void learInputContent() {
        for (int i = 0; editViews != null && i < editViews.size(); i++) {
            editViews.get(i).setText("");
            // Focusing box 0 makes onFocusChange reset currentPosition to 0 for the next entry.
            if (i == 0) {
                editViews.get(i).requestFocus();
            }
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The box's index in the list becomes the new cursor position.
            currentPosition = editViews.indexOf(v);
        }
    }

    public interface InputCompleteListener {
        void inputComplete(String text);
    }
}
