/*
 * Lets the user type sticker text under a length limit and returns it to the caller once a server
 * check accepts it. The caller opens it through show; onCreate reads the sticker params to set the
 * limit, and then initViews wires the input and buttons. A text watcher cuts overlong input, and
 * the confirm button sends the text to tieTuWordsCheck. close pops the fragment with the accepted
 * text in the "chart_content" extra. The back key and the close button compare the input with
 * mChartContent to choose between closing at once and asking first.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.TopToast;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.entity.ChartParams;
import com.obvadex.renren.android.video.entity.TxtChartParams;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ChartTextEditFragment extends BaseFragment {
    private View mRootView;
    private EditText mEditText;// 当前已经输入的文字
    /**
     * Stays empty until the server accepts a submission, so any non-empty input counts as a
     * change, and close returns empty text unless a check passed.
     */
    private String mChartContent = "";// 修改前内容
    private Activity mActivity;
    /**
     * Toast style shared by every over-limit warning, filled in by initViews.
     */
    private TopToast.Option option;
    private ChartParams mTextChartParams;

    /**
     * Opens this fragment inside TerminalIAcitvity for a result under requestCode; the bundle
     * should carry "text_chart_params" so initData can size the limit.
     */
    public static void show(Context context, Bundle bundle, int requestCode) {
        TerminalIAcitvity.showForResult(context, ChartTextEditFragment.class, bundle, requestCode);
    }

    private final int CHART_TEXT_MAX_LENGTH = 16;// 贴纸文字最大长度
    /**
     * Starts at 16 and stays there when no params arrive; initData replaces it otherwise.
     */
    private int mChartTextMaxLength = CHART_TEXT_MAX_LENGTH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        initData();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.short_video_chart_text_layout, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitleBar(false);
        initViews();
    }

    /**
     * Except for TYPE5, the limit is the sum of maxNum over all text entries, so entries with
     * maxNum 6 and 4 give 10. TYPE5 uses only the first entry's maxNum.
     */
    private void initData() {
        if (args != null) {
            mTextChartParams = (ChartParams) args.getSerializable("text_chart_params");
            if (mTextChartParams != null) {
                // Reset to 0 so the loop can sum. For TYPE5 with an empty list it stays 0, and the
                // watcher then cuts every input down to empty.
                mChartTextMaxLength = 0;
                if (mTextChartParams.chartType != TextChartType.TYPE5) {
                    for (int i = 0; i < mTextChartParams.txtChartParamsList.size(); i++) {
                        TxtChartParams txtChartParams = mTextChartParams.txtChartParamsList.get(i);
                        mChartTextMaxLength += txtChartParams.maxNum;
                    }
                } else {
                    if (mTextChartParams.txtChartParamsList.size() >= 1) {
                        mChartTextMaxLength = mTextChartParams.txtChartParamsList.get(0).maxNum;
                    }
                }
            }
        }
    }

    private void initViews() {
        option = new TopToast.Option();
        option.textColor = Color.WHITE;
        option.textBackground = 0xFFFF2F60;
        showTitleBar(false);
        mEditText = (EditText) mRootView.findViewById(R.id.chart_text_edit);
        ImageView closeBtn = (ImageView) mRootView.findViewById(R.id.close_btn);
        TextView confirmBtn = (TextView) mRootView.findViewById(R.id.confirm_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unchanged text closes at once; otherwise a dialog asks before the edit is thrown
                // away.
                if (mEditText.getText().toString().equals(mChartContent)) {
                    hideSoftInput();
                    close();
                } else {
                    showExitModifyUndone();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the request starts, so it is already gone if the
                // check passes and the fragment closes.
                hideSoftInput();
                submitChartInfo();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns here; afterTextChanged does the truncation.
                if (s.toString().length() > mChartTextMaxLength) {
                    TopToast.show(mActivity, "您输入的字数已超过限制", option);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a limit of 10, pasting 12 characters keeps the first 10. setText fires this
                // watcher again, but the length now equals the limit, so the branch does not
                // repeat.
                if (s.toString().length() > mChartTextMaxLength) {
                    String chartString = s.toString().substring(0, mChartTextMaxLength);
                    mEditText.setText(chartString);
                }
            }
        });
    }

    // 提交文字，检查
    private void submitChartInfo() {
        // Captured as final so the value stored on success is exactly the text that was sent, even
        // if the user edits during the request.
        final String content = mEditText.getText().toString();
        showProgressBar();
        ServiceProvider.tieTuWordsCheck(content, new INetResponseWrapper() {

            @Override
            public void onSuccess(INetRequest req, JsonObject response) {
                dismissProgressBar();
                long result = response.getNum("result");
                // A result of 1 means the text passed; mChartContent is updated and the fragment
                // closed on the UI thread.
                if (result == 1) {// 通过审核
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChartContent = content;
                            close();
                        }
                    });
                } else {
                    // Any other result keeps the fragment open and shows the raw response.
                    Methods.showToast("Unkown Result: " + response.toString(), false);
                }
            }

            @Override
            public void onFailed(INetRequest req, JsonValue error) {
                // A failure only removes the progress bar, so the user stays on the page and can
                // submit again.
                dismissProgressBar();
            }

        }, false);
    }

    private void hideSoftInput() {
        // Uses the activity saved in onCreate.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Mirrors the close button, except the keyboard is hidden in both cases.
            case KeyEvent.KEYCODE_BACK:
                hideSoftInput();
                if (mEditText.getText().toString().equals(mChartContent)) {// 没有变化直接退出退出
                    close();
                } else {// 如果文字变化了，询问用户是否取消编辑
                    showExitModifyUndone();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitModifyUndone() {
        new RenrenConceptDialog.Builder(mActivity).setMessage("是否取消编辑").setPositiveButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        }).setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).create().show();
    }

    private void close() {
        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Intent intent = new Intent();
            // Carries mChartContent, which is either the accepted text or empty.
            intent.putExtra("chart_content", mChartContent);
            getActivity().popFragment(-1, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes sure the keyboard does not stay on screen after the fragment goes away.
        hideSoftInput();
    }
}
