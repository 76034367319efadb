/*
 * Lets the user edit a display name and save it to the server. onCreateView fills the editor from
 * the "name" argument. A TextWatcher copies every edit into currentKey and shows the clear button
 * only for a valid, non-blank name. A one-shot Timer raises the keyboard after 200 ms. The save
 * button, rate-limited by getClickLock, runs uploadChangeName, which trims and checks currentKey
 * and sends it through ServiceProvider.updateInfo; on error_code 16 it stores the name in
 * Variables.user_name, sends a sticky broadcast and pops with RESULT_OK, while the back button and
 * onDestroy both hide the keyboard.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileNameChangeFragment extends BaseFragment{
	private long mUid;
	private EditText mEditName;
	/**
	 * Never null, because a missing "name" argument becomes ""; uploadChangeName compares the
	 * trimmed input to this value to skip saves where nothing changed.
	 */
	private String mOriginalName;
	private View mRootView;
	private String mUserName;
    private InputMethodManager mImm;
    private boolean isFromGuide;
    public static int CHANGE_NAME_REQUEST_CODE = 1001;

    private ImageView clearInputView;
    
    /**
     * Starting at 0 lets the first click pass getClickLock, since the current time is far more
     * than 1000 ms after it.
     */
    private long clicktimestamp = 0;
    
    /**
     * Holds the latest editor text, written by the TextWatcher, trimmed in place by
     * uploadChangeName and read again by the response callback, so when the reply arrives it holds
     * whatever the field then contains.
     */
    public String currentKey;
	
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mUid = args.getLong("uid");
		mOriginalName = (args.getString("name") == null ? "" : args.getString("name"));
		isFromGuide = args.getBoolean("is_from_guide");
		mRootView = inflater.inflate(R.layout.v8_1_4_profile_name_change, null);
		mEditName = (EditText)mRootView.findViewById(R.id.name_edittext);
        clearInputView = (ImageView)mRootView.findViewById(R.id.name_modify_cancle);
        mEditName.setText(mOriginalName);
        currentKey = mOriginalName;
        clearInputView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
              mEditName.setText("");
            }
        });
        mEditName.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                currentKey = s.toString();
                // Blank text hides the clear button here, because checkName below returns false
                // for it and the method exits before the visibility logic runs.
                if(s.toString()==null || s.toString().trim().equals("")){
                    clearInputView.setVisibility(View.INVISIBLE);
                }
                try {
                    // A name with a forbidden character also returns here, leaving the clear
                    // button as it was; no toast appears while typing because isToast is false.
                    if (!checkName(false)) {
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(currentKey!=null){
                    if(!currentKey.trim().equals("")){
                        clearInputView.setVisibility(View.VISIBLE);
                    }else{
                        clearInputView.setVisibility(View.INVISIBLE);
                    }
                }else{
                    clearInputView.setVisibility(View.INVISIBLE);
                }
            }
            
        });
        // The Timer runs its task on its own background thread after 200 ms, and the task cancels
        // the timer itself so it fires only once.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask(){
            
            @Override
            public void run() {
                showSoftInput();
                timer.cancel();
            }
            
        };
        timer.schedule(timerTask, 200);
		return mRootView;
	}

	/**
	 * Raises the keyboard for the name field, then a posted Runnable moves the cursor to the end
	 * of the text; for example, after "Li" the cursor sits at index 2.
	 */
	public void showSoftInput() {
        if(mImm != null&& mEditName != null) {
            mImm.showSoftInput(mEditName, 0);
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mEditName.setSelection(mEditName.getText().toString()
                            .length());
                }
            });
        }
    }
	
	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		TextView middleTitle = TitleBarUtils.getTitleView(context);
		middleTitle.setText("名字");
		return middleTitle;
	}
	
	@Override
	public View getRightView(Context context, ViewGroup container) {
		TextView rightTitle = TitleBarUtils.getRightTextView(context, "保存",
				getResources().getColor(R.color.white), R.drawable.common_btn_blue_selector);
		rightTitle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A rejected double tap returns before anything else, so one accepted click leads
                // to at most one update request.
                if(!getClickLock()){
                    return;
                }
                hideSoftInput();
                String name = mEditName.getText().toString();
                uploadChangeName();
            }
        });
		return rightTitle;
	}
	
	private void hideSoftInput(){
	    InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
	}

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftelView = super.getLeftView(context, container);
        leftelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                getActivity().popFragment();
            }
        });
        return leftelView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    private void uploadChangeName() {
		INetResponse iNetResponse = new INetResponse() {			
		    @Override
			public void response(INetRequest request, JsonValue response) {
                JsonObject obj = (JsonObject) response;
                // A null reply ends the callback with no toast and no navigation.
                if (obj == null) {
                    return;
                }
                Methods.noError(request,obj);
                int errorCode = (int) obj.getNum("error_code");
                String errorMessage = obj.getString("error_msg");
                // Any other error_code leaves the screen open with no local change made here.
                if(errorCode == 16){//成功
                    Methods.showToast(errorMessage, true);
                    // Updates the app-wide cached name and announces the change with a sticky
                    // broadcast, so receivers registered later still get the last intent.
                    Variables.user_name = currentKey;
                    Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
                    getActivity().sendStickyBroadcast(intent);
                    Intent data = new Intent();
                    data.putExtra("changeName", currentKey);
                    // RESULT_OK with the "changeName" extra returns the new name to the
                    // caller.
                    getActivity().popFragment(Activity.RESULT_OK, data);
                    OpLog.For("Hb").submit();
                    if(isFromGuide){
                        OpLog.For("Zo").lp("Ba").submit();
                    }
                }
            }
		};
		
		// Trimming first keeps leading and trailing spaces from reaching the server; for example,
		// original "Li" and input " Li " both trim to "Li", so the screen closes without a
		// request.
		currentKey = currentKey.trim();
		if(currentKey.equals(mOriginalName)){
		    getActivity().popFragment();
		    return ;
		}
		// Input made only of spaces, such as "   ", trims to "" and stops here with a toast.
		if(currentKey.equals("")||currentKey==null){
		    Methods.showToast(getResources().getText(R.string.v5_0_1_guide_register_name_no_null),false);
            return ;
		}
		try {
            // With isToast true, checkName tells the user about forbidden characters; it rereads
            // and trims the field itself instead of using currentKey.
            if (!checkName(true)) {
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            HashMap<String, String> kvs = new HashMap<String, String>();
            kvs.put("new_name", currentKey);
            kvs.put("new_name", currentKey);
            ServiceProvider.updateInfo(8192, kvs, iNetResponse);

	}
	
	private boolean checkName(boolean isToast) throws UnsupportedEncodingException {
        mUserName = mEditName.getText().toString().trim();
        if(!TextUtils.isEmpty(mUserName)) {
            // reject names containing any of the listed special characters
            if (mUserName.replaceAll("['@\uff5e~*&<>\\/\"\\\\]", "").length() < mUserName.toString().length()) {
                if (isToast) {
                    Methods.showToast("用户名不支持部分特殊字符", false);
                }
                return false;
            }
            return true;
        }
        // Empty or whitespace-only text counts as invalid.
        return false;
    }
	
	/**
	 * Returns false when less than 1000 ms have passed since the previous click, and records the
	 * time even for rejected clicks. Taps at 0, 800 and 1600 ms therefore let only the first
	 * through, since each gap is 800 ms.
	 */
	private boolean getClickLock(){
	    long timermillis = System.currentTimeMillis();
	    if (timermillis - clicktimestamp < 1000) {
          clicktimestamp = timermillis;
          return false;
        }
	    clicktimestamp = timermillis;
        return true;
	}

}
