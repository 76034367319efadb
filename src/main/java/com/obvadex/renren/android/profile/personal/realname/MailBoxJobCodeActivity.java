/*
 * Screen for the mailbox verification code step: it offers back controls and a confirm row that
 * shows a success toast and closes.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class MailBoxJobCodeActivity extends BaseActivity implements  View.OnClickListener
{
    RelativeLayout rl_job_real_mail_code_save;
    ImageView iv_job_mail_code_back;

    RelativeLayout rl_job_mail_code_back;

    EditText edt_mail_code_box;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_job_code);
        initView();
    }

    private void initView() {
        iv_job_mail_code_back = findViewById(R.id.iv_job_mail_code_back);
        rl_job_real_mail_code_save = findViewById(R.id.rl_job_real_mail_code_save);
        edt_mail_code_box = findViewById(R.id.edt_mail_code_box);
        rl_job_mail_code_back = findViewById(R.id.rl_job_mail_code_back);
        // Both the back icon and its surrounding row are wired, so a tap on either finishes the
        // screen.
        rl_job_mail_code_back.setOnClickListener(this);
        iv_job_mail_code_back.setOnClickListener(this);
        rl_job_real_mail_code_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_job_mail_code_back:
            case R.id.rl_job_mail_code_back:
               finish();
                break;
            // Confirming shows the toast through the tapped view's context, then closes the
            // screen.
            case R.id.rl_job_real_mail_code_save:

                Toast.makeText(v.getContext(), "恭喜认证成功", Toast.LENGTH_SHORT).show();
                finish();

                break;
        }
    }



}
