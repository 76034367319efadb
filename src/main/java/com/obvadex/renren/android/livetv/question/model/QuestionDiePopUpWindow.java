/*
 * Shows a full-screen, non-focusable popup holding die-mode share buttons and a close button, and
 * tells its owner through EventCallBack whenever it is dismissed.
 */
package com.obvadex.renren.android.livetv.question.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.livetv.question.ThirdShareHelper;

public class QuestionDiePopUpWindow extends PopupWindow implements View.OnClickListener{

    private Activity mActivity = null;
    private ImageView mDeleteView = null;
    private EventCallBack mCallBack =null;
    private long mRoomId;
    public QuestionDiePopUpWindow(Activity activity, EventCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        initView();
    }
    public void setDatas(long roomId) {
        mRoomId = roomId;
    }
    /**
     * Inflated with a null parent because the PopupWindow supplies the container through
     * setContentView.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.question_die_window, null);
        setContentView(view);
        mDeleteView = (ImageView)view.findViewById(R.id.delete_window);
        mDeleteView.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // A tap outside does not dismiss it, and without focus the popup does not take key events
        // such as back.
        setFocusable(false);
        setOutsideTouchable(false);

        setBackgroundDrawable(RenrenApplication.getContext().getResources()
                .getDrawable(R.drawable.question_die_bg));

        // The helper registers itself on the four share buttons, so no field needs to hold it.
        new ThirdShareHelper(mActivity,view,ThirdShareHelper.SHARE_FROM_DIE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.delete_window) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The callback fires after the window is gone and for every dismiss path, including the
        // close button.
        super.dismiss();
        if(mCallBack != null) {
            mCallBack.windowDismiss();
        }
    }

    public interface EventCallBack {
        void windowDismiss();
    }
}
