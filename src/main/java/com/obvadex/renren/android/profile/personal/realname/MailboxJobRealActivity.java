/*
 * Collects a company mailbox address for job verification. Save runs checkMailBox and, if it
 * passes, opens MailBoxJobCodeActivity with the address under "mailboxname" and request code 1001.
 * When a result comes back with result code 1001, the card info is marked as type "7" and returned
 * to this screen's caller with result code 3.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class MailboxJobRealActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_job_real_mail_save;
    RelativeLayout rl_job_mail_back;

    ImageView iv_job_mail_back;
    EditText edt_mail_box;

    RealCardInfo realCardInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox_job_real);
        realCardInfo=new RealCardInfo();
        initView();
    }

    private void initView() {
        iv_job_mail_back = findViewById(R.id.iv_job_mail_back);
        rl_job_real_mail_save = findViewById(R.id.rl_job_real_mail_save);
        rl_job_mail_back = (RelativeLayout) findViewById(R.id.rl_job_mail_back);
        edt_mail_box = findViewById(R.id.edt_mail_box);
        iv_job_mail_back.setOnClickListener(this);
        rl_job_real_mail_save.setOnClickListener(this);
        rl_job_mail_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_job_mail_back:
            case R.id.rl_job_mail_back:

              finish();
                break;
            case R.id.rl_job_real_mail_save:

                if (checkMailBox()){
                    Intent intent=new Intent(v.getContext(),MailBoxJobCodeActivity.class);
                    intent.putExtra("mailboxname",edt_mail_box.getText().toString());
                    startActivityForResult(intent,1001);
                }

                break;

        }
    }

    public boolean checkMailBox(){

        // Prefixing "" only turns the text into a String. The checks run in order, and the first
        // one that fails shows its toast and returns false.
        String mailBoxStr=""+edt_mail_box.getText().toString();

        if (mailBoxStr.equals("")){
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mailBoxStr.indexOf(".com")==-1){
            Toast.makeText(this, "邮箱格式不正确,请重新输入。", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mailBoxStr.indexOf("qq")!=-1||mailBoxStr.indexOf("QQ")!=-1||mailBoxStr.indexOf("163")!=-1){
            Toast.makeText(this, "邮箱非企业邮箱,请重新输入。", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code. The caller receives this screen's launching
        // intent with the card info added.
        if (resultCode==1001){
            realCardInfo.setRealCardInfoType("7");
            Intent intent=getIntent();
            intent.putExtra("realCardInfo",realCardInfo);
            setResult(3, intent);
            finish();

        }
    }

}
