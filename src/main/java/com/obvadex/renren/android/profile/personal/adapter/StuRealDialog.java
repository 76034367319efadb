/*
 * Shows a full-width dialog pinned to the bottom of the screen with four student-verification
 * options and a cancel row. The constructor can supply a title, a description and four option
 * labels, which initView copies into the layout once onCreate has inflated it. Tapping an option
 * row closes the dialog and passes that option's index, from 0 to 3, to the StuRealCallBack. The
 * cancel row only closes the dialog.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class StuRealDialog extends Dialog implements View.OnClickListener {

    RelativeLayout ll_stu_real_cancel;

    RelativeLayout ll_stu_real_school_card;
    RelativeLayout ll_stu_real_student_card;
    RelativeLayout ll_stu_real_notice;
    RelativeLayout ll_stu_real_graduation_card;

    TextView tv_real_name_text;
    TextView tv_real_name_desc;

    TextView tv_stu_name_school_card;
    TextView tv_stu_name_student_card;
    TextView tv_stu_name_notice;
    TextView tv_stu_name_graduation_card;

    StuRealCallBack stuRealCallBack;

    /**
     * Labels given to the nine-argument constructor; they replace the layout's texts only when
     * desc and all four index labels are non-null, while title is not checked.
     */
    String title,desc,index1,index2,index3,index4;

    public StuRealDialog(@NonNull Context context) {
        super(context);
    }

    public StuRealDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public StuRealDialog(@NonNull Context context, int themeResId, StuRealCallBack stuRealCallBack) {
        super(context, themeResId);
        this.stuRealCallBack = stuRealCallBack;
    }

    /**
     * index1 to index4 label the school card, student card, notice and graduation card rows in
     * that order, matching callback types 0 to 3.
     */
    public StuRealDialog(@NonNull Context context, int themeResId, String title, String desc, String index1, String index2, String index3, String index4, StuRealCallBack stuRealCallBack) {
        super(context, themeResId);
        this.stuRealCallBack = stuRealCallBack;

        this.title = title;
        this.desc = desc;
        this.index1 = index1;
        this.index2 = index2;
        this.index3 = index3;
        this.index4 = index4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_real_dialog);
        // Taps outside the dialog do not close it, so the user must use the cancel row or pick an
        // option.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // Window attributes are changed after setContentView so the dialog is bottom-aligned, as
        // wide as the screen and only as tall as its content.
        if(null != window){
            WindowManager.LayoutParams lp=window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // initView needs the inflated layout, because it looks up every view with findViewById.
        initView();
    }

    public void initView(){
        ll_stu_real_cancel = (RelativeLayout) findViewById(R.id.ll_stu_real_cancel);

        ll_stu_real_school_card = (RelativeLayout) findViewById(R.id.ll_stu_real_school_card);
        ll_stu_real_school_card.setOnClickListener(this);

        ll_stu_real_student_card = (RelativeLayout) findViewById(R.id.ll_stu_real_student_card);
        ll_stu_real_student_card.setOnClickListener(this);

        ll_stu_real_notice = (RelativeLayout) findViewById(R.id.ll_stu_real_notice);
        ll_stu_real_notice.setOnClickListener(this);

        ll_stu_real_graduation_card = (RelativeLayout) findViewById(R.id.ll_stu_real_graduation_card);
        ll_stu_real_graduation_card.setOnClickListener(this);

        tv_real_name_text = (TextView) findViewById(R.id.tv_real_name_text);
        tv_real_name_desc = (TextView) findViewById(R.id.tv_real_name_desc);

        tv_stu_name_school_card = (TextView) findViewById(R.id.tv_stu_name_school_card);
        tv_stu_name_student_card = (TextView) findViewById(R.id.tv_stu_name_student_card);
        tv_stu_name_notice = (TextView) findViewById(R.id.tv_stu_name_notice);
        tv_stu_name_graduation_card = (TextView) findViewById(R.id.tv_stu_name_graduation_card);

        // Closes the dialog without calling the callback, so the caller gets no type when the user
        // cancels.
        ll_stu_real_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // If any of these five labels is null, none are set and the row texts from the layout
        // stay. A null title alone still passes the check and is set.
        if (desc != null && index1 != null && index2!= null && index3 != null && index4 != null){
            tv_real_name_text.setText(title);
            tv_real_name_desc.setText(desc);
            tv_stu_name_school_card.setText(index1);
            tv_stu_name_student_card.setText(index2);
            tv_stu_name_notice.setText(index3);
            tv_stu_name_graduation_card.setText(index4);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch dismisses first and then reports the type, so the callback runs after the
        // dialog has started closing. For example, tapping the notice row passes 2. Any other view
        // id does nothing.
        switch (view.getId()){
            case R.id.ll_stu_real_school_card:
                dismiss();
                stuRealCallBack.stuRealType(0);
                break;
            case R.id.ll_stu_real_student_card:
                dismiss();
                stuRealCallBack.stuRealType(1);
                break;
            case R.id.ll_stu_real_notice:
                dismiss();
                stuRealCallBack.stuRealType(2);
                break;
            case R.id.ll_stu_real_graduation_card:
                dismiss();
                stuRealCallBack.stuRealType(3);
                break;
        }

    }

    /**
     * Receives the chosen verification type: 0 school card, 1 student card, 2 notice, 3 graduation
     * card.
     */
    public interface StuRealCallBack {
        public void stuRealType(int type);
    }

}
