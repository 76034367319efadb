/*
 * Shows a confirmation dialog with a go image and a no text, and passes each tap to a
 * caller-supplied SaveRealCallBack. Taps do nothing when no callback was set, as with the
 * one-argument and theme constructors. Touching outside does not cancel the dialog, and neither
 * listener dismisses it, so closing it is up to the callback.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class SaveAgainRealDialog extends Dialog {

    ImageView rl_save_again_real_go;
    TextView tv_save_real_no;
    /**
     * This field is public and checked for null on every tap, so it can be assigned after
     * construction, even after onCreate, and the next tap uses the new value.
     */
    public SaveRealCallBack saveRealCallBack;


    public SaveAgainRealDialog(Context context) {
        super(context);
    }

    public SaveAgainRealDialog(Context context, SaveRealCallBack saveRealCallBack) {
        super(context);
        this.saveRealCallBack = saveRealCallBack;
    }

    public SaveAgainRealDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.save_again_real_dialog);
        setCanceledOnTouchOutside(false);

        rl_save_again_real_go = findViewById(R.id.rl_save_again_real_go);

        rl_save_again_real_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveRealCallBack != null)
                    saveRealCallBack.sureto();
            }
        });


        tv_save_real_no = findViewById(R.id.tv_save_real_no);
        tv_save_real_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveRealCallBack != null)
                    saveRealCallBack.showNo();
            }
        });


    }


    /**
     * sureto runs on a tap of the go image, and showNo runs on a tap of the no text.
     */
    public interface SaveRealCallBack {
        void sureto();

        void showNo();

    }
}
