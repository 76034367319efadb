/*
 * Fragment for editing the user's "haunt" text. It reads the uid and the current haunt from its
 * arguments and keeps only the last "|"-separated segment as the baseline. It opens the keyboard
 * shortly after the view is created. Saving trims the input and compares it with the baseline, and
 * if it differs, sends the new text as JSON through ServiceProvider.updateInfo. On a result of 1
 * the fragment pops with RESULT_OK and the new text in the "haunt" extra. Leaving by back or the
 * left title button with unsaved edits asks for confirmation first.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class EditAppearFragment extends BaseFragment {
    public static final int EDIT_HAUNT_REQUEST_CODE = 64;
    private View mRootView;
    private long mUid;
    private EditText mEdittext;
    /**
     * Baseline text for every change check. It is the last segment of the haunt argument, or ""
     * when that argument is absent.
     */
    private String mOriginalText;
    private InputMethodManager mImm;
    private String mPersonality;
    ProfileDataHelper dataHelper ;
    PersonalityHauntInfo personalityHauntInfo;
    ProfileModel model ;
    /**
     * Trimmed text that was sent. The success callback reads it back to return it to the caller.
     */
    private String mNewAppearInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = ProfileDataHelper.getInstance();
        mImm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);  
        mUid = args.getLong("uid");
        mOriginalText = args.getString("haunt") == null ? "" : args.getString("haunt");
        if(!TextUtils.isEmpty(mOriginalText)){
            // keep only the last "|"-separated segment
            String[] tmp = mOriginalText.split("[|]");
            // The regex "[|]" matches a literal pipe. Java's split drops trailing empty segments,
            // so "a|b|" yields "b" rather than "".
            for(int i = 0; i <tmp.length; i++){
                mOriginalText = tmp[i];
            }
        }
        if(personalityHauntInfo == null){
            personalityHauntInfo = new PersonalityHauntInfo();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.profile_edit_appear_layout, null);
        mEdittext = (EditText) mRootView.findViewById(R.id.edittext);
        mEdittext.setText(mOriginalText);
        mEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns once the text is 140 characters or longer. The watcher itself
                // neither truncates the text nor blocks saving.
                if(s.toString().length()>=140){
                    Methods.showToast("您输入的字数已超过限制", false);
                }
            }
        });
        // Fires once after 200 ms on the Timer's own thread. Cancelling inside run ends that
        // thread after its single use.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                showSoftInput();
                timer.cancel();
            }
        }, 200 );
        return mRootView;
    }
    
    /**
     * Called from the timer thread. Moving the cursor to the end of the text is posted through the
     * application handler instead of touching the EditText directly on that thread.
     */
    public void showSoftInput() {
        if (mImm != null && mEdittext != null) {
            mImm.showSoftInput(mEdittext, 0);
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    mEdittext.setSelection(mEdittext.getText().toString().length());
                }
            });
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView middleTitle = TitleBarUtils.getTitleView(context);
        middleTitle.setText("经常出没");
        return middleTitle;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        TextView mRightButton = TitleBarUtils.getRightTextView(context, "保存", getResources().getColor(R.color.white), R.drawable.common_btn_blue_selector);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                submitAppearInfo();
            }
        });
        return mRightButton;
    }
    
    private void submitAppearInfo() {
        // Only the saved text is trimmed, so an edit that only adds spaces at the ends counts as
        // unchanged. The save then shows the "no change" toast and leaves.
        mNewAppearInfo = mEdittext.getText().toString();
        mNewAppearInfo = mNewAppearInfo.trim();
        if(somethingChangedBeforeLeave(mNewAppearInfo)){
            uploadChangeText(mNewAppearInfo);
        }else{
            getActivity().popFragment();
        }
    }
    
    private void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
    }

    /**
     * Returns true when the text differs from the baseline. Otherwise it shows a toast and returns
     * false, and the caller then pops the fragment.
     */
    private boolean somethingChangedBeforeLeave(String newAppear){
        if(!newAppear.toString().equals(mOriginalText)){
            return true;
        }
        Methods.showToast("本次没有修改", false);
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hideSoftInput();
            // Unlike saving, this compares the untrimmed text, so added surrounding spaces here
            // lead to the confirmation dialog.
            if(mEdittext.getText().toString().equals(mOriginalText)){
                getActivity().popFragment();
            }else{
                showExitModifyUndone();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftView = super.getLeftView(context, container);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEdittext.getText().toString().equals(mOriginalText)){
                    hideSoftInput();
                    getActivity().popFragment();
                }else{
                    showExitModifyUndone();
                }
            }
        });
        return leftView;
    }
    
    /**
     * Only the positive button leaves the fragment. The negative listener does nothing itself.
     */
    private void showExitModifyUndone(){
        new RenrenConceptDialog.Builder(getActivity())
        .setMessage("是否取消编辑")
        .setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        })
        .setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).create().show();
    }
    

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    /**
     * The local haunt info is updated before the request is sent, whatever the request's outcome.
     * The request carries {"haunt": text} as a JSON string under the "personality_haunt" key, and
     * 16384 is passed through as updateInfo's first argument.
     */
    private void uploadChangeText(String text){
        personalityHauntInfo.setHaunt(text);
        HashMap<String, String> pairs = new HashMap<String, String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("haunt",text);
        pairs.put("personality_haunt",jsonObject.toJsonString());
        ServiceProvider.updateInfo(16384, pairs, updateResponse);
    }
    
    INetResponseWrapper updateResponse = new INetResponseWrapper(){
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            dismissProgressBar();
            int result = (int) response.getNum("result");
            // Only a result of exactly 1 counts as success. Any other value keeps the fragment
            // open and shows the failure toast.
            if(result == 1){
                // Posting to the EditText runs the toast and the pop on the UI thread. The caller
                // receives the new text in the "haunt" extra with RESULT_OK.
                mEdittext.post(new Runnable(){
                    @Override
                    public void run() {
                        Methods.showToast("修改成功", false);
                        Intent inten = new Intent();
                        inten.putExtra("haunt",mNewAppearInfo);
                        getActivity().popFragment(Activity.RESULT_OK,inten);      
                    }
                });
            }else{
                Methods.showToast("修改失败，请检查是否有违禁词", true);
            }
        }
        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            dismissProgressBar();
            // After the progress bar is dismissed, network failures are left to the wrapper's
            // default handling.
            super.onFailed(request, response);
        }
    };
}
