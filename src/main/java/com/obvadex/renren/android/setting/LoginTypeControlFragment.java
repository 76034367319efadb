/*
 * Offers three mutually exclusive login types and persists the choice in SettingManager as 0 (from
 * network), 1 (plan A) or 2 (plan B). initViews reads the stored value and calls the matching
 * select method, and clicks on the three rows call the same methods. Each select method both
 * updates the check icons and writes its value back, so opening the screen rewrites the stored
 * value unchanged.
 */
package com.obvadex.renren.android.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

/**
 * 控制登陆类型界面
 */
public class LoginTypeControlFragment extends BaseFragment{

    private final String TAG = "LoginTypeControlFragment";

    private View mContentView;

    private LinearLayout loginTypeGetFromNetLayout;
    private LinearLayout loginTypeALayout;
    private LinearLayout loginTypeBLayout;

    private ImageView getFromNetSelect;
    private ImageView planASelect;
    private ImageView planBSelect;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(),
                R.layout.setting_control_login_type_layout, null);
        initViews();
        // Runs after initViews, since the row fields it uses are found there; the clickListener
        // field is already set by its initializer.
        bindListeners();
        setTitle(getResources().getString(R.string.setting_regiser_type_configuration));
        return mContentView;
    }

    private void initViews(){
        loginTypeGetFromNetLayout = (LinearLayout)mContentView.findViewById(R.id.login_type_get_from_net_layout);
        loginTypeALayout = (LinearLayout)mContentView.findViewById(R.id.login_type_a_layout);
        loginTypeBLayout = (LinearLayout)mContentView.findViewById(R.id.login_type_b_layout);
        getFromNetSelect = (ImageView)mContentView.findViewById(R.id.login_type_get_from_net_select_icon);
        planASelect = (ImageView)mContentView.findViewById(R.id.login_type_a_select);
        planBSelect  =(ImageView)mContentView.findViewById(R.id.login_type_b_select);

        // A stored value other than 0, 1 or 2 selects nothing: the icons keep their layout state
        // and nothing is written.
        int type = SettingManager.getInstance().getLoginForceType();
        switch (type){
            case 0:
                selectGetFromNet();
                break;
            case 1:
                selectPlanA();
                break;
            case 2:
                selectPlanB();
                break;
        }
    }

    private void bindListeners(){
        loginTypeGetFromNetLayout.setOnClickListener(clickListener);
        loginTypeALayout.setOnClickListener(clickListener);
        loginTypeBLayout.setOnClickListener(clickListener);
    }

    /**
     * Shared by all three rows; it only routes by view id to the select methods.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.login_type_get_from_net_layout:
                    selectGetFromNet();
                    break;
                case R.id.login_type_a_layout:
                    selectPlanA();
                    break;
                case R.id.login_type_b_layout:
                    selectPlanB();
                    break;
            }
        }
    };

    private void selectGetFromNet(){
        // GONE rather than INVISIBLE frees the space of unselected icons; each select method sets
        // all three icons, so exactly one is visible after any call.
        getFromNetSelect.setVisibility(View.VISIBLE);
        planASelect.setVisibility(View.GONE);
        planBSelect.setVisibility(View.GONE);
        // Written after the icons change, so the stored value matches what is shown.
        SettingManager.getInstance().setLoginForceType(0);
    }

    private void selectPlanA(){
        getFromNetSelect.setVisibility(View.GONE);
        planASelect.setVisibility(View.VISIBLE);
        planBSelect.setVisibility(View.GONE);
        SettingManager.getInstance().setLoginForceType(1);
    }

    private void selectPlanB(){
        getFromNetSelect.setVisibility(View.GONE);
        planASelect.setVisibility(View.GONE);
        planBSelect.setVisibility(View.VISIBLE);
        SettingManager.getInstance().setLoginForceType(2);
    }

}
