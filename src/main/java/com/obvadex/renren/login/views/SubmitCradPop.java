/*
 * A bottom popup with take-photo, album and cancel text views. Taps are routed by view id in
 * onViewClicked to an OnItemClickListener that the caller supplies. The views and the click wiring
 * come from the ButterKnife binding, not from initView or initListener, which are empty.
 * Dismissing also calls lighton on the host activity.
 */
package com.obvadex.renren.login.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;

/**
 * 人人网云盘录入身份证-弹出底部拍照或者相册选择pop
 */
public class SubmitCradPop extends BaseBottomPopupWindow {


    @BindView(R.id.tv_renrenwang_take_photo)
    TextView tvRenrenwangTakePhoto;
    @BindView(R.id.tv_renrenwang_alibum)
    TextView tvRenrenwangAlibum;
    @BindView(R.id.tv_renrenwang_cancel)
    TextView tvRenrenwangCancel;

    /**
     * The context must be a BaseActivity, since dismiss casts it to one.
     */
    public SubmitCradPop(Context context) {
        super(context);
    }

    @Override
    protected int getContentViews() {
        return R.layout.pop_renrenwang_sunbmit_card;
    }

    @Override
    protected void initView(View view) {


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {


    }

    /**
     * Must be set before any tap, because onViewClicked calls it without a null check and would
     * throw NullPointerException.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        //拍照
        void onTakePhotoClick();

        //相册
        void onAlibumlick();

        //取消
        void cancel();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void dismiss() {
        // The popup is dismissed first, then lighton is called on the activity.
        super.dismiss();
        ((BaseActivity) context).lighton();
    }

    //实现监听
    @OnClick({R.id.tv_renrenwang_take_photo,R.id.tv_renrenwang_alibum,R.id.tv_renrenwang_cancel})
    public void onViewClicked(View view) {
        // Ids other than these three do nothing. No branch dismisses the popup itself, so callers
        // must do that.
        switch (view.getId()) {
            case R.id.tv_renrenwang_take_photo:
                onItemClickListener.onTakePhotoClick();  //拍照
                break;
            case R.id.tv_renrenwang_alibum:
                onItemClickListener.onAlibumlick(); //相册
                break;
            case R.id.tv_renrenwang_cancel:
                onItemClickListener.cancel(); //取消
                break;

        }
    }
}
