/*
 * Builds a four-row digit pad inside a layout container and routes every key press to one static
 * listener. Either constructor looks up keyboard_view under a root view (the activity's decor view
 * for the Activity form) and fills it with text keys only when it is still empty. showKeyboard,
 * hideKeyboard and isKeyBoardShow only change or read that container's visibility. A click reaches
 * press, which reads the static listener at click time, so the screen that set it last receives
 * the keys, and a press with no listener set does nothing.
 */
package com.obvadex.renren.android.reward.rewardKeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * Digit keyboard of the payment password screens, built into the layout's keyboard_view: rows
 * 1-3, 4-6, 7-9 and clear/0/delete. Key presses go to the listener set with
 * setKeyboardClickListener (one for the whole app, the screen that is shown sets it).
 */
public class KeyboardUtil {

    /**
     * "<" reaches onDeleteClick, "C" reaches onClearClick, and each digit reaches onAddClick as a
     * one-character string.
     */
    public interface OnkeyboardClickListener {
        void onDeleteClick();

        void onAddClick(String number);

        void onClearClick();
    }

    /**
     * Static, so it is shared by every pad and outlives any one KeyboardUtil; each call of
     * setKeyboardClickListener replaces the previous listener, and null silences all pads.
     */
    private static OnkeyboardClickListener sListener;

    private final ViewGroup mKeyboardView;

    public KeyboardUtil(Activity activity, Context context) {
        this(activity.getWindow().getDecorView(), context);
    }

    public KeyboardUtil(View root, Context context) {
        // A null root or a layout without keyboard_view leaves mKeyboardView null; show and hide
        // then do nothing and isKeyBoardShow reports false.
        mKeyboardView = root == null ? null : (ViewGroup) root.findViewById(R.id.keyboard_view);
        // Keys go only into an empty container, so a second KeyboardUtil on the same layout does
        // not add a second set of rows.
        if (mKeyboardView != null && mKeyboardView.getChildCount() == 0) {
            buildKeys(context);
        }
    }

    public static void setKeyboardClickListener(OnkeyboardClickListener listener) {
        sListener = listener;
    }

    public void showKeyboard() {
        if (mKeyboardView != null) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        if (mKeyboardView != null) {
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    public boolean isKeyBoardShow() {
        return mKeyboardView != null && mKeyboardView.getVisibility() == View.VISIBLE;
    }

    private void buildKeys(Context context) {
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"C", "0", "<"}};
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (final String key : keys) {
                TextView button = new TextView(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                // 48 density-independent pixels turned into pixels and cut to an int: on a screen
                // of density 2.0 the key is at least 96 pixels high.
                button.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Width 0 with weight 1 gives each of the three keys an equal third of the row.
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            mKeyboardView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Compares the key label: "<" deletes, "C" clears, anything else is a digit passed on as
     * typed.
     */
    private static void press(String key) {
        if (sListener == null) {
            return;
        }
        if ("<".equals(key)) {
            sListener.onDeleteClick();
        } else if ("C".equals(key)) {
            sListener.onClearClick();
        } else {
            sListener.onAddClick(key);
        }
    }
}
