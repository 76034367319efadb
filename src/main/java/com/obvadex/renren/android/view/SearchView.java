/*
 * Search bar with a text field, a clear icon and one button whose label flips between a search
 * label and a cancel label. Typing shows the clear icon and the search label; an empty field hides
 * the icon and shows cancel. A search, from the Enter key, the button or initKeyword, hands the
 * non-empty text to the listener, sets the label back to cancel and hides the keyboard. Tapping
 * the button while it reads cancel calls cancelSearch.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvadex.renren.android.R;

public class SearchView extends FrameLayout implements View.OnClickListener {

    private EditText etInputSearchContent;
    private ImageView ivSearchClear;
    private TextView tvSearchBtn;
    private OnInputTextResultListener inputTextResultListener;

    public SearchView(@NonNull Context context) {
        this(context, null);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_search_view, this);
        etInputSearchContent = findViewById(R.id.et_input_search_content);
        ivSearchClear = findViewById(R.id.iv_search_clear);
        tvSearchBtn = findViewById(R.id.tv_search_btn);

        etInputSearchContent.addTextChangedListener(getTextWatcher());
        etInputSearchContent.setOnKeyListener(getOnKeyListener());
        tvSearchBtn.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);
    }

    private OnKeyListener getOnKeyListener() {
        return new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter searches; returning the result of
                // setResultContent consumes the key only when a search was delivered.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return setResultContent();
                }
                return false;
            }
        };
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText calls from code such as the clear icon
                // or initKeyword.
                if (s.length() > 0) {
                    ivSearchClear.setVisibility(VISIBLE);
                    tvSearchBtn.setText("搜索");
                } else {
                    ivSearchClear.setVisibility(GONE);
                    tvSearchBtn.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_clear) {
            etInputSearchContent.setText("");
        } else if (v.getId() == R.id.tv_search_btn) {
            // The button's action is chosen from its current label, so after a search it reads
            // cancel and the next tap cancels, even though text remains in the field.
            if (TextUtils.equals("搜索", tvSearchBtn.getText())) {
                setResultContent();
            } else {
                if (inputTextResultListener != null) {
                    inputTextResultListener.cancelSearch();
                }
            }
        }
    }

    private boolean setResultContent() {
        String inputContent = etInputSearchContent.getText().toString();
        // Nothing happens without a listener or with empty text, and false is returned.
        if (inputTextResultListener != null && !TextUtils.isEmpty(inputContent)) {
            inputTextResultListener.inputContent(inputContent);
            tvSearchBtn.setText("取消");
            hideSoftInputFromWindow();
            return true;
        }
        return false;
    }

    public void initKeyword(String keyword) {
        // setText first switches the label to search through the watcher; then a listener set
        // beforehand receives the keyword and the label turns to cancel. If no listener is set
        // yet, the keyword only fills the field.
        etInputSearchContent.setText(keyword);
        setResultContent();
    }


    public void setInputTextResultListener(OnInputTextResultListener inputTextResultListener) {
        this.inputTextResultListener = inputTextResultListener;
    }

    /**
     * Callbacks for a delivered search text and for a tap on the button while it shows the cancel
     * label.
     */
    public interface OnInputTextResultListener {
        void inputContent(String content);

        void cancelSearch();
    }

    /**
     * 主动隐藏输入法
     */
    public void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && etInputSearchContent != null) {
            // With flag 0, the hide is not limited to keyboards that were shown implicitly.
            inputMethodManager.hideSoftInputFromWindow(etInputSearchContent.getWindowToken(), 0);
        }
    }
}
