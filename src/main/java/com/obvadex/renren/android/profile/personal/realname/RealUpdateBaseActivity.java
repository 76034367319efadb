/*
 * Shared title bar for edit screens: a back row that finishes and a save row that calls the
 * subclass's showClick. Subclasses must call initTitleView after their layout is set and before
 * any of the setters below, since those use the views it finds. The save row has three states:
 * shown and active (showSave), greyed and unclickable (UnclickableSave), and hidden (SaveGANG).
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.Presenter.RealNameJobPresenter;

/**
 * 编辑个人信息基类
 */

public abstract class  RealUpdateBaseActivity extends BaseActivity<RealNameJobPresenter>{
    private static final String TAG = "RealUpdateBaseActivity";

    RelativeLayout rl_update_real_obj_back;
    RelativeLayout rl_update_real_obj_save;
    TextView tv_update_real_obj_text;
    TextView tv_update_real_obj_save;





    public void initTitleView() {

        rl_update_real_obj_back = (RelativeLayout) findViewById(R.id.rl_update_real_obj_back);
        tv_update_real_obj_text=(TextView)findViewById(R.id.tv_update_real_obj_text);
        rl_update_real_obj_save = (RelativeLayout) findViewById(R.id.rl_update_real_obj_save);
        tv_update_real_obj_save =(TextView)findViewById(R.id.tv_update_real_obj_save);

        // Each tap on save is logged, then handed to showClick; the base does no checks of its
        // own.
        rl_update_real_obj_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                showClick();
            }
        });

        rl_update_real_obj_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitleName(String titleName){
        tv_update_real_obj_text.setText(titleName);
    }
    public void setSaveName(String saveName){
        tv_update_real_obj_save.setText(saveName);

    }

    public void showSave(){
        // Exceptions here and in SaveGANG, such as from calling before initTitleView, are printed
        // and ignored. UnclickableSave has no such guard and would throw.
        try {
            Log.d(TAG, "showSave: ");
            rl_update_real_obj_save.setVisibility(View.VISIBLE);

            rl_update_real_obj_save.setClickable(true);
            rl_update_real_obj_save.setBackgroundResource(R.drawable.school_save_select);
            tv_update_real_obj_save.setTextColor(Color.parseColor("#2A73EB"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void SaveGANG(){
        try {
            rl_update_real_obj_save.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the row visible but disabled, with grey text and the unselected background; showSave
     * reverses this.
     */
    public  void UnclickableSave(){

        rl_update_real_obj_save.setClickable(false);
        rl_update_real_obj_save.setBackgroundResource(R.drawable.school_save_bg);
        tv_update_real_obj_save.setTextColor(Color.parseColor("#999999"));
    }


    /**
     * Subclass action run on each save tap.
     */
    public abstract void showClick();


   

}
