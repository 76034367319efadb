/*
 * Decides whether the user can go straight to contact-based friend matching or must first bind a
 * phone number. The fragment opens in a loading state with its main view hidden. When the enter
 * animation ends, it switches the contact-match setting on, starts ContactObserveService if the
 * setting was off, and asks the server for the bound number. The reply is posted back through the
 * application handler, where updateState picks a State and notifyLayout applies it. A bound
 * number, or an OK activity result carrying one, replaces this fragment with GetFriendsFragment;
 * without one, the start button leads through a confirmation dialog to ContactBindMobileFragment.
 */
package com.obvadex.renren.android.friends.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contact.ContactObserveService;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 通讯录匹配
 */
public class ContactMatchFragment extends BaseFragment {

    /**
     * Screen states held in mState: notifyLayout maps each one to a layout, and the button
     * listeners read it to decide what a click does.
     */
    private static enum State {
        LOADING_STATE,
        INITIAL_STATE,
        BIND_TO_CHECK_STATE
    }
    
    /**
     * Pushes a new instance onto the given activity's fragment stack with no arguments, so all
     * starting data comes from SettingManager in onCreate.
     */
    public static void show(BaseActivity activity) {
        activity.pushFragment(ContactMatchFragment.class, null, null);
    }
    
    // 宿主
    private BaseActivity mActivity;
    
    // 打开通讯录匹配开关
    private boolean isContactMatchTurnOn = false;
    
    // 当前页面状态
    private State mState = State.INITIAL_STATE;
    
    // 手机号
    private String mBindPhoneNumber;
    
    /**
     * Hosts the progress bar attached by initProgressBar and is the view used to hide the soft
     * keyboard in onResume.
     */
    private FrameLayout mRootlayout;
    
    private View mMainView;
    
    private ImageView mBigIcon;
    private TextView mContentTextView;
    
    private View mPhoneNumberView;
    private ImageView mNotVerifyIcon;
    private TextView mPhoneNumberTextView;
    
    private Button mOptBtn1;
    private Button mOptBtn2;
    
    private ProgressDialog mSyncProgressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before any view exists because the click listeners, the dialog and the state
        // transitions all push or pop fragments through it.
        mActivity = getActivity();
        getArgs();
    }
    
    private void getArgs() {
        // The persisted switch read here is what setIsContactMatchTurnOn later compares against to
        // decide whether to write the setting and start the service.
        isContactMatchTurnOn = SettingManager.getInstance().isContactMatchTurnOn();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_contact_contactbook_match_layout, container, false);
        initView(root);
        
        // LOADING_STATE hides the main view and both buttons until getBindPhoneNumber has an
        // answer, so the start button cannot be pressed before the bound number is known.
        mState = State.LOADING_STATE;
        notifyLayout();
        
        return root;
    }
    
    private void initView(ViewGroup root) {
        
        mSyncProgressDialog = new ProgressDialog(mActivity);
        mSyncProgressDialog.setMessage("正在同步……");
        mSyncProgressDialog.setCanceledOnTouchOutside(false);
        
        mRootlayout = (FrameLayout) root.findViewById(R.id.contact_match_root_layout);
        
        mMainView = root.findViewById(R.id.contact_match_main_view);
        
        mBigIcon = (ImageView) root.findViewById(R.id.contact_match_icon);
        mContentTextView = (TextView) root.findViewById(R.id.contact_match_content_text_view);
        
        mPhoneNumberView = root.findViewById(R.id.contact_match_phone_number_view);
        mNotVerifyIcon = (ImageView) root.findViewById(R.id.contact_match_not_verify_icon);
        mPhoneNumberTextView = (TextView) root.findViewById(R.id.contact_match_phone_number_text_view);
        
        mOptBtn1 = (Button) root.findViewById(R.id.contact_match_btn_1);
        mOptBtn2 = (Button) root.findViewById(R.id.contact_match_btn_2);
        
        mOptBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only INITIAL_STATE gives button 1 an action; in LOADING_STATE the button is
                // hidden, and BIND_TO_CHECK_STATE leaves this fragment.
                switch (mState) {
                case INITIAL_STATE:// 未开启，转到设置页面打开
                    showTurnOnConfirmDialog();
                    break;
                default:
                    break;
                }
            }
        });
        
        mOptBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mState) {
                default:
                    break;
                }
            }
        });
        
        // getBindPhoneNumber checks isInitProgressBar before showing the bar, so it relies on this
        // call having attached it to the root layout.
        initProgressBar(mRootlayout);
    }
    
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The switch is turned on as soon as the page is visible, before the phone number is
        // known, so the setting is stored and the observer service started even if no number is
        // ever bound; the request also waits until the enter animation has finished.
        setIsContactMatchTurnOn(true);
        getBindPhoneNumber();
    }
    
    // 根据之前的状态设置现在的状态
    private void updateState() {
        // Because onEnterAnimationEnd turns the switch on before the request, the outcome depends
        // on the number: a reply with mobile set gives BIND_TO_CHECK_STATE and marks contacts for
        // upload, while an empty mobile with no number stored gives INITIAL_STATE.
        if (isContactMatchTurnOn) {
            if (!TextUtils.isEmpty(mBindPhoneNumber)) {
                setContactUpLoad(true);
                mState = State.BIND_TO_CHECK_STATE;
            } else {
                mState = State.INITIAL_STATE;
            }
        } else {
            mState = State.INITIAL_STATE;
        }
    }
    
    // 根据当前状态更新UI
    private void notifyLayout() {
        switch (mState) {
        case INITIAL_STATE: {
            Log.i("contactmatch", "notifyLayout INITIAL_STATE");
            mMainView.setVisibility(View.VISIBLE);
            mBigIcon.setImageResource(R.drawable.import_friends_head_import);
            mContentTextView.setText(R.string.contact_contactbook_match_tip_1);
            mPhoneNumberView.setVisibility(View.GONE);
            mOptBtn1.setVisibility(View.VISIBLE);
            mOptBtn1.setText(R.string.contact_contactbook_match_start);
            mOptBtn2.setVisibility(View.GONE);
            break;
        }
        case LOADING_STATE: {
            Log.i("contactmatch", "notifyLayout LOADING_STATE");
            // INVISIBLE rather than GONE keeps the main view's space in the layout, and the icon
            // and text are preset to the same values INITIAL_STATE uses.
            mMainView.setVisibility(View.INVISIBLE);
            
            mBigIcon.setImageResource(R.drawable.import_friends_head_import);
            mContentTextView.setText(R.string.contact_contactbook_match_tip_1);
            mPhoneNumberView.setVisibility(View.GONE);
            mOptBtn1.setVisibility(View.GONE);
            mOptBtn2.setVisibility(View.GONE);
            
            break;
        }
        case BIND_TO_CHECK_STATE:// 已绑定手机号，转到获取好友页面
            Log.i("contactmatch", "notifyLayout BIND_TO_CHECK_STATE");
            // This state draws nothing: the fragment pops itself and then pushes
            // GetFriendsFragment in its place.
            mMainView.setVisibility(View.INVISIBLE);
            mActivity.popFragment();
            mActivity.pushFragment(GetFriendsFragment.class, null, null);
            
            break;
        default:
            break;
        }
    }
    
    // 弹出打开通讯录匹配功能确认框
    private void showTurnOnConfirmDialog() {
        // Confirming opens ContactBindMobileFragment; the negative button gets no listener of its
        // own.
        new RenrenConceptDialog.Builder(getActivity()).
        setMessage(R.string.contact_contactbook_match_tip_2).
        setPositiveButton(R.string.newsfeed_contact_dailog_ok, 
                new View.OnClickListener() {
                        
            @Override
            public void onClick(View v) {
              mActivity.pushFragment(ContactBindMobileFragment.class, null, null);
            }
        }).setNegativeButton(
                R.string.newsfeed_contact_dailog_no, null)
        .create().show();
    }
    
    // 得到绑定的手机号
    private void getBindPhoneNumber() {
        // The bar is only touched when initProgressBar has run, and both reply handlers hide it
        // only if it is showing.
        if (isInitProgressBar()) {
            showProgressBar();
        }
        ServiceProvider.getBindPhoneNumber(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.i("contactmatch", "getBindPhoneNumber response = " + response.toJsonString());
                final JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result)) {
                    // An empty or missing mobile leaves mBindPhoneNumber as it was, so a number
                    // already stored is not wiped by a blank reply.
                    String mobile = result.getString("mobile");
                    if (!TextUtils.isEmpty(mobile)) {
                        mBindPhoneNumber = mobile;
                    }
                    // State and layout changes are posted through the application handler instead
                    // of running inside the network callback, because notifyLayout touches views
                    // and pushes fragments.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitProgressBar()) {
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                            }
                            updateState();
                            notifyLayout();
                        }
                    });
                } else {
                    // On failure the state is not updated, so the page stays in LOADING_STATE with
                    // its content hidden and only a network-error toast is shown.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitProgressBar()) {
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                            }
                            Methods.showToastByNetworkError();
                        }
                    });
                }
            }
            
        }, false);
        
    }
    
    // 设置是否需要上传通讯录
    private void setContactUpLoad(boolean isUpLoad) {
        SettingManager.getInstance().setContactUpload(isUpLoad);
    }
    
    // 设置打开通讯录匹配功能
    private void setIsContactMatchTurnOn(boolean isTurnOn) {
        // An unchanged value returns at once, so enabling an already enabled switch neither
        // rewrites the setting nor starts ContactObserveService again; the service is started only
        // on a false-to-true change.
        if (isContactMatchTurnOn == isTurnOn) {
            return ;
        }
        isContactMatchTurnOn = isTurnOn;
        SettingManager.getInstance().setContactMatchTurnOn(isContactMatchTurnOn);
        
        if (isTurnOn) {
            Intent servi = new Intent(mActivity, ContactObserveService.class);
            mActivity.startService(servi);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==Activity.RESULT_OK) {
            // The result Intent must carry the phone_number extra; the state is set straight to
            // BIND_TO_CHECK_STATE without updateState, so notifyLayout moves on to
            // GetFriendsFragment and contacts are then marked for upload.
            mState = State.BIND_TO_CHECK_STATE;
            mBindPhoneNumber = data.getStringExtra("phone_number");
            notifyLayout();
            setContactUpLoad(true);
        }
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.contact_contactbook_match_title);
    }

    @Override
    public void onResume() {
        // Hides any open soft keyboard through the root layout's window before the base class
        // resumes.
        Methods.hideSoftInputMethods(mRootlayout);
        super.onResume();
    }
    
}
