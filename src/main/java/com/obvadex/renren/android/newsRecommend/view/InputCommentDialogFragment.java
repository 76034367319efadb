/*
 * Bottom-anchored comment input dialog that keeps an unsent draft across openings and passes
 * finished text to a listener. setUniquenessId compares the given id with the one stored through
 * SPUtils: a match loads the saved draft, and a different id replaces the stored id and clears the
 * draft. When the dialog is shown it focuses the field, raises the keyboard, sets the hint and
 * fills in the draft; on dismiss, any non-empty text is saved back. Sending checks login,
 * non-empty text, a listener and the network, in that order. setUniquenessId and setHintText must
 * be called before showing, because the show listener reads their results.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.utils.NetWorkUtils;
import com.obvadex.renren.android.newsRecommend.utils.SPUtils;
import com.obvadex.renren.android.settingManager.SettingManager;

/**
 * 底部输入评论内容Dialog
 */
public class InputCommentDialogFragment extends DialogFragment
        implements View.OnClickListener {
    /**
     * Filled in onCreateView, so they are null until the view is created.
     */
    EditText etCommentDialog;
    TextView tvCommentDialogSend;
    /**
     * Tag for callers to pass to show.
     */
    public static final String INPUT_COMMENT_DIALOG_TAG = "INPUT_COMMENT_DIALOG_TAG";
    /**
     * SPUtils key for the id that the saved draft belongs to.
     */
    public static final String JUST_INPUT_UNIQUENESS_ID = "JUST_INPUT_UNIQUENESS_ID";
    /**
     * SPUtils key for the saved draft text.
     */
    public static final String JUST_INPUT_CONTENT = "JUST_INPUT_CONTENT";
    /**
     * Draft copied into the field on show; it stays empty unless setUniquenessId finds a matching
     * non-empty draft.
     */
    private String justInputContent = "";
    private String hintText = "优质评论将会被优先展示";
    /**
     * When null, send does nothing once the login and empty-text checks pass.
     */
    private OnInputResultListener listener;
    private boolean isNightStyle = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_comment_layout, container,false);
        etCommentDialog = view.findViewById(R.id.et_comment_dialog);
        tvCommentDialogSend = view.findViewById(R.id.tv_comment_dialog_send);
        tvCommentDialogSend.setOnClickListener(this);
        // Runs when the dialog window appears, so the keyboard request reaches a field that is
        // already attached and visible.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard(etCommentDialog);
                etCommentDialog.setHint(hintText);
                // An empty draft leaves the field as it was inflated.
                if(!TextUtils.isEmpty(justInputContent)){
                    etCommentDialog.setText(justInputContent);
                }
            }
        });
        return view;
    }

    public void setNightStyle(){
        isNightStyle = true;
    }

    public void setUniquenessId(String uniquenessId){
        if(!TextUtils.isEmpty(uniquenessId)){
            String justInputUniquenessId = uniquenessId;
            // Defaults to empty when nothing is stored, and the cast assumes the stored value is a
            // String. For example, if "a" is stored, calling with "a" loads the draft, while
            // calling with "b" stores "b" and clears the draft.
            String uniquenessId2 = (String) SPUtils.get(JUST_INPUT_UNIQUENESS_ID,"");
            if(uniquenessId2.equals(justInputUniquenessId)){
                // 如果已经有输入过内容，那么就拿到输入的内容
                String justInputStr = (String)SPUtils.get(JUST_INPUT_CONTENT,"");
                // An empty stored draft keeps the current draft value.
                if(!TextUtils.isEmpty(justInputStr)){
                    justInputContent = justInputStr;
                }
            }else{
                // 如果没有输入过内容，那么就拿到新的hash，初始化输入的内容为空
                SPUtils.put(JUST_INPUT_UNIQUENESS_ID,justInputUniquenessId);
                SPUtils.put(JUST_INPUT_CONTENT,"");
            }
        }
    }

    public void setHintText(String content){
        // Empty text is ignored and the default hint stays.
        if(!TextUtils.isEmpty(content)){
            hintText = content;
        }
    }

    public void showKeyboard(EditText editText){
        if(editText != null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the input method to show with SHOW_FORCED.
            inputManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 保存用户输入的内容
        saveJustInputContent();
        super.onDismiss(dialog);
    }

    private void saveJustInputContent(){
        String inputContent = "";
        if(etCommentDialog != null){
            inputContent = etCommentDialog.getText().toString();
            // Empty text is not written, so closing with an empty field leaves the previously
            // stored draft in place.
            if(!TextUtils.isEmpty(inputContent)){
                SPUtils.put(JUST_INPUT_CONTENT,inputContent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gives the window a white background, places it at the bottom of the screen, makes it
        // full width and dims what lies behind it.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.white)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Errors thrown by DialogFragment.show, such as an IllegalStateException after the
        // activity has saved its state, are printed and not passed on, so the dialog may not
        // appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Login is checked first; without it only a toast is shown and the text stays.
        if(SettingManager.getInstance().isLogin()){
            String content = etCommentDialog.getText().toString();
            if(TextUtils.isEmpty(content)){
                Toast.makeText(getContext(), "请输入评论内容",Toast.LENGTH_LONG).show();
            }else{
                if(listener != null){
                    // With no network, the method returns early, so the dialog stays open and the
                    // text is kept.
                    if(!NetWorkUtils.isNetworkConnected(getContext())){
                        Toast.makeText(getContext(), "评论失败，请检查您的网络",Toast.LENGTH_LONG).show();
                        return;
                    }
                    listener.inputContent(content);
                    // The field is cleared before dismiss, so onDismiss sees empty text and does
                    // not store the sent comment as a draft.
                    etCommentDialog.setText("");
                    dismiss();
                }
            }
        }else{
            Toast.makeText(getContext(), "去登陆",Toast.LENGTH_LONG).show();
        }
    }

    public void setOnInputResultListener(OnInputResultListener listener){
        this.listener = listener;
    }

    /**
     * Receives the text of a comment that passed every send check.
     */
    public interface OnInputResultListener{
        void inputContent(String content);
    }
}
