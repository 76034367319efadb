/*
 * Lets the user pick a feed image mode from five rows and keeps the screen in step with the value
 * stored in SettingManager. onCreateView finds the five check icons, wires each icon and its
 * enclosing row to onClick, then draws the current mode. Each click writes a numeric mode to
 * SettingManager and calls setImageModeData, which reads the mode back and shows just the matching
 * check icon. The stored setting, not any field here, holds the selection.
 */
package com.obvadex.renren.android.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class ImageSettingFragment extends BaseFragment implements View.OnClickListener{
    private BaseActivity mActivity;

    private ImageView mImageModeAuto;
    private ImageView mImageModeOriginal;
    private ImageView mImageModeBig;
    private ImageView mImageModeSmall;
    private ImageView mImageModeNo;
    private Drawable mRightDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }
    
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.vc_0_0_1_setting_image_setting_layout,container, false);
        
        // Views must be found before setImageModeData changes their visibility; reversing the
        // order would dereference null fields.
        initViewAndEvent(rootView);
        setImageModeData();
        return rootView;
    }
    
    private void initViewAndEvent(ViewGroup rootView){
        mImageModeAuto = (ImageView)rootView.findViewById(R.id.mode_selected_auto);
        mImageModeOriginal = (ImageView)rootView.findViewById(R.id.mode_selected_original);
        mImageModeBig = (ImageView)rootView.findViewById(R.id.mode_selected_big);
        mImageModeSmall = (ImageView)rootView.findViewById(R.id.mode_selected_small);
        mImageModeNo = (ImageView)rootView.findViewById(R.id.mode_selected_no);
        // Both the small check icon and the full row take clicks, so onClick lists a pair of ids
        // per mode.
        mImageModeAuto.setOnClickListener(this);
        mImageModeOriginal.setOnClickListener(this);
        mImageModeBig.setOnClickListener(this);
        mImageModeSmall.setOnClickListener(this);
        mImageModeNo.setOnClickListener(this);
        rootView.findViewById(R.id.image_mode_auto_ly).setOnClickListener(this);
        rootView.findViewById(R.id.image_mode_original_ly).setOnClickListener(this);
        rootView.findViewById(R.id.image_mode_big_ly).setOnClickListener(this);
        rootView.findViewById(R.id.image_mode_small_ly).setOnClickListener(this);
        rootView.findViewById(R.id.image_mode_none_ly).setOnClickListener(this);
        
        mRightDrawable = getActivity().getResources().getDrawable(R.drawable.vc_0_0_1_friend_item_check_checked);
        mRightDrawable.setBounds(0, 0, mRightDrawable.getMinimumWidth(),mRightDrawable.getMinimumHeight());
        
    }
    
    @Override
    public void clear() {
    }

    @Override
    public String onSetTitleString() {
        // The title comes from a string resource through the hosting activity, so this must run
        // while the fragment is attached.
        return getActivity().getResources().getString(R.string.setting_title_feed_image_mode);
    }

    @Override
    public void onClick(View v) {
        // Every branch stores the mode before redrawing, so setImageModeData reads the value just
        // written. Example: tapping the small row stores 2, and the redraw then shows only
        // mImageModeSmall.
        switch(v.getId()){
            case R.id.image_mode_auto_ly:
            case R.id.mode_selected_auto:
                // Auto is stored as 4, the highest mode value handled in setImageModeData.
                SettingManager.getInstance().setFeedImageMode(4);
                setImageModeData();
                break;
            case R.id.image_mode_original_ly:
            case R.id.mode_selected_original:
                SettingManager.getInstance().setFeedImageMode(3);
                setImageModeData();
                break;
            case R.id.image_mode_big_ly:
            case R.id.mode_selected_big:
                SettingManager.getInstance().setFeedImageMode(3);
                setImageModeData();
                break;
            case R.id.image_mode_small_ly:
            case R.id.mode_selected_small:
                SettingManager.getInstance().setFeedImageMode(2);
                setImageModeData();
                break;
            case R.id.image_mode_none_ly:
            case R.id.mode_selected_no:
                // The none row stores 1, which case 1 below draws as the no-image check.
                SettingManager.getInstance().setFeedImageMode(1);
                setImageModeData();
                break;
        }
    }
    
    private void setImageModeData(){
        // Cases 1 to 4 each leave one check icon visible and hide the rest with INVISIBLE, which
        // keeps their space in the layout; any other stored value, such as 0, leaves every icon as
        // the layout or the last call set it.
        switch(SettingManager.getInstance().getFeedImageMode()){
            case 1:
                mImageModeAuto.setVisibility(View.INVISIBLE);
                mImageModeOriginal.setVisibility(View.INVISIBLE);
                mImageModeBig.setVisibility(View.INVISIBLE);
                mImageModeSmall.setVisibility(View.INVISIBLE);
                mImageModeNo.setVisibility(View.VISIBLE);
                break;
            case 2:
                mImageModeAuto.setVisibility(View.INVISIBLE);
                mImageModeOriginal.setVisibility(View.INVISIBLE);
                mImageModeBig.setVisibility(View.INVISIBLE);
                mImageModeSmall.setVisibility(View.VISIBLE);
                mImageModeNo.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mImageModeAuto.setVisibility(View.INVISIBLE);
                mImageModeOriginal.setVisibility(View.INVISIBLE);
                mImageModeBig.setVisibility(View.VISIBLE);
                mImageModeSmall.setVisibility(View.INVISIBLE);
                mImageModeNo.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mImageModeAuto.setVisibility(View.VISIBLE);
                mImageModeOriginal.setVisibility(View.INVISIBLE);
                mImageModeBig.setVisibility(View.INVISIBLE);
                mImageModeSmall.setVisibility(View.INVISIBLE);
                mImageModeNo.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
