/*
 * Lets the user attach one photo of a work badge or employment certificate and return it to the
 * caller. onCreate builds the views and the gallery/camera choice dialog, greys out the save row,
 * then reads the card type into a RealCardInfo. When an image arrives through setImageToHeadViewa,
 * its path is stored in that same RealCardInfo and checkRealCardFinish re-enables save. Pressing
 * save hands the object back with result code 3.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.adapter.SelectPhotoCameraDialog;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;

public class JobCardRealActivity extends CardPhotoBaseActivity implements View.OnClickListener
{



    /**
     * 工牌或者在职证明
     */
    private int jobCardType;

    ImageView tv_job_real_card_real_just_logo_c;
    CustomRoundAngleImageView tv_job_real_card_real_just_logo_b;
    RelativeLayout rl_job_card_back;
    TextView tv_job_card_text;
    RelativeLayout rl_job_real_card_save;
    ImageView iv_job_card_back;
    TextView tv_job_real_card_save;




    /**
     * Result object filled step by step: the type in onCreate, the image path in
     * setImageToHeadViewa. It is what the save row returns.
     */
    private RealCardInfo realCardInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_card_real);
        mExtStorDir = Environment.getExternalStorageDirectory().toString();
        realCardInfo = new RealCardInfo();
        initView();
        // Must follow initView: setOnClickListener makes the save row clickable, and this call
        // turns it off again because no image path is set yet.
        checkRealCardFinish();
        // The type comes from the caller (AddJobActivity: 4 for a badge, 5 for a work certificate).
        jobCardType= getIntent().getIntExtra("job_card_real_type",0);

        Log.d("CardPhotoBaseActivity", "onCreate: jobCardType:"+jobCardType);
        // A missing extra gives 0, so the stored type becomes "0" and the switch below leaves the
        // layout's default title unchanged.
        realCardInfo.setRealCardInfoType(jobCardType+"");

        switch (jobCardType){
            case 4:
                tv_job_card_text.setText("工牌认证");
                break;
            case 5:
                tv_job_card_text.setText("在职证明");
                break;
        }


    }

    private void initView() {


        rl_job_real_card_save = findViewById(R.id.rl_job_real_card_save);
        tv_job_real_card_real_just_logo_c = findViewById(R.id.tv_job_real_card_real_just_logo_c);
        tv_job_real_card_real_just_logo_b = findViewById(R.id.tv_job_real_card_real_just_logo_b);
        tv_job_real_card_save = findViewById(R.id.tv_job_real_card_save);
        rl_job_card_back = (RelativeLayout) findViewById(R.id.rl_job_card_back);
        tv_job_card_text = findViewById(R.id.tv_job_card_text);
        iv_job_card_back = (ImageView) findViewById(R.id.iv_job_card_back);
        iv_job_card_back.setOnClickListener(this);
        rl_job_real_card_save.setOnClickListener(this);
        tv_job_real_card_real_just_logo_c.setOnClickListener(this);
        rl_job_card_back.setOnClickListener(this);

        // Bottom dialog offering gallery, camera or cancel. Each choice dismisses it first; the
        // gallery choice then runs checkStoragePermission and the camera choice runs
        // checkReadPermission, both from the base class.
        selectPhotoCameraDialog = new SelectPhotoCameraDialog(JobCardRealActivity.this, R.style.FreshNewsBottomDialogAnim, new SelectPhotoCameraDialog.SelectPhotoCameraDialogCallBack() {
            @Override
            public void showPhoto() {
                selectPhotoCameraDialog.dismiss();
                checkStoragePermission();

            }

            @Override
            public void showCamera() {
                selectPhotoCameraDialog.dismiss();
                checkReadPermission();



            }

            @Override
            public void showquit() {
                selectPhotoCameraDialog.dismiss();
            }
        });
    }



    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.iv_job_card_back:
            case R.id.rl_job_card_back:
               finish();
                break;
            // Only the c image view opens the picker; the b view that displays the chosen picture
            // has no listener.
            case R.id.tv_job_real_card_real_just_logo_c:

                selectPhotoCameraDialog.show();


                break;

            // Reached only while the row is clickable, that is after an image path was stored. It
            // returns the card info with result code 3 and closes.
            case R.id.rl_job_real_card_save:

                Intent i = new Intent();
                i.putExtra("realCardInfo",realCardInfo);
                setResult(3, i);
                Toast.makeText(this, "认证完成", Toast.LENGTH_SHORT).show();
                finish();



                break;


                default:
                    break;
        }

    }



    @Override
    public void setImageToHeadViewa(Intent intent, Bitmap b) {
        tv_job_real_card_real_just_logo_b.setImageBitmap(b);

        realCardInfo.setRealCardInfoJust(logoPath);

        checkRealCardFinish();

    }

    /**
     * The save row is enabled, with blue text and the selected background, only when the card
     * image path is non-null; otherwise it is unclickable and grey.
     */
    public void checkRealCardFinish(){


        if (realCardInfo.getRealCardInfoJust()==null){
            rl_job_real_card_save.setClickable(false);
            rl_job_real_card_save.setBackgroundResource(R.drawable.school_save_bg);
            tv_job_real_card_save.setTextColor(Color.parseColor("#999999"));
        }else {
            rl_job_real_card_save.setClickable(true);
            tv_job_real_card_save.setTextColor(Color.parseColor("#2A73EB"));
            rl_job_real_card_save.setBackgroundResource(R.drawable.school_save_select);
        }


    }

}
