/*
 * First step of binding a phone number to a group account. The user enters a phone number and a
 * password. The number field shows a confirm icon once it holds 11 characters. Next checks that
 * both are filled and that the number matches a mainland mobile pattern. It then sends a
 * verification request with the MD5 of the password. On success it pushes BoundPhoneFinishFragment
 * with the phone and password under the keys that screen reads. Phone and password are kept in
 * static fields between the click and the push.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群组绑定手机号码
 * 
 */
public class BoundPhoneFragment extends BaseFragment implements View.OnClickListener {
	FrameLayout mRootView;
	/**
	 * Static, so the values survive from verifyMobileBin until show runs in the response callback.
	 */
	static String phone = "", password = "";
	TextView btnRight;
	EditText phoneNum, editPassword;
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = (FrameLayout) inflater.inflate(
				R.layout.vc_0_0_1_lbsgroup_bound_phone, container, false);
		initView(mRootView);
		this.initProgressBar(mRootView);
		return mRootView;
	}

	private void initView(ViewGroup content) {
        phoneNum = (EditText) content.findViewById(R.id.edit_bound_phone_num);
		editPassword = (EditText) content.findViewById(R.id.edit_password);
		initEvent();
	}

	private void initEvent() {
		phoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				// At exactly 11 characters the right-hand confirm icon is added; any other length
				// leaves only the phone icon. setBounds is needed because setCompoundDrawables
				// draws each drawable at the bounds it already has.
				if(len == 11){
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.contact_match_input_phone_icon);
				    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				    Drawable drawable1 = getActivity().getResources().getDrawable(R.drawable.group_ic_determine);
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
					phoneNum.setCompoundDrawables(drawable, null, drawable1, null);
				}else{
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.contact_match_input_phone_icon);
				    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					phoneNum.setCompoundDrawables(drawable, null, null, null);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	

	@Override
	public View getRightView(Context context, ViewGroup container) {
		if (btnRight == null) {
			btnRight = TitleBarUtils.getRightTextView(
					context,
					getResources()
							.getString(R.string.bound_phone_next));
			btnRight.setOnClickListener(this);
		}
		return btnRight;
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.bound_phone_num);
	}


	/**
	 * 开启、关闭等待框
	 * 
	 * @param b
	 */
	private void progressSwitcher(final boolean b) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (b) {
					if (isInitProgressBar())
						BoundPhoneFragment.this.showProgressBar();
				} else {
					if (isProgressBarShow())
						BoundPhoneFragment.this.dismissProgressBar();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		Methods.hideSoftInputMethods(mRootView);
		super.onDestroy();
	}
	/**
	 * Packs phone and password under the "phone" and "password" keys that BoundPhoneFinishFragment
	 * reads in onCreateView.
	 */
	public void show(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("password", password);
		Methods.hideSoftInputMethods(mRootView);
		getActivity().pushFragment(
				BoundPhoneFinishFragment.class, bundle, null);
	}
	@Override
	public void onClick(View v) {
		if (v == btnRight) {
			Methods.hideSoftInputMethods(mRootView);
			verifyMobileBin();
		}
	}
	
	private void verifyMobileBin(){
		// The static fields are refreshed before validation, so verifyParams checks the current
		// input.
		phone = phoneNum.getText().toString();
		password = editPassword.getText().toString();
		if(!verifyParams()){
			return;
		}
		progressSwitcher(true);
		INetResponse editDesResponse = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				progressSwitcher(false);
				if (!Methods.noError(request, result) || null == result)
					return;
				//请求成功
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show(getActivity());
					}
				});
			}
		};
		ServiceProvider.newVerifyMobileBind(editDesResponse, phone, Md5.toMD5(password), null);
	}

	private boolean verifyParams() {
		boolean hasLegal = false;
		// If either field is empty, a toast is shown and hasLegal stays false.
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)){
			Methods.showToast(getResources().getString(R.string.bound_phone_cannot_null), false);
		}else{
			// The number must be exactly 11 digits starting with 1. For example, "1" followed by
			// ten digits passes, while a number starting with 2, or one of 10 digits, fails. The
			// anchors allow at most one match, so the loop sets the flag at most once.
			Pattern p = Pattern.compile("^1\\d{10}$");
		    Matcher m = p.matcher(phone);
		    while(m.find()){
		    	hasLegal = true;
		    }
		    if(!hasLegal){
		    	Methods.showToast(getResources().getString(R.string.bound_phone_input), false);
		    }
		}
		return hasLegal;
	}
}
