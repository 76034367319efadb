package com.obvadex.renren.android.publisher.photo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.publisher.InputFrameLayout;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
import com.obvadex.renren.android.publisher.photo.stamp.StampViewContainer;

/**
 * 印章处理接口
 */
public interface PhotoStampEditable extends PhotoEditable {

    // 获取 印章列表父布局
    View getStampChildListLayout();

    // 获取 印章列表 / 子印章列表
    HListView getStampChildListView();

    // 获取 DIY 编辑完成按钮
    View getDiyStampEidtDoneBtn();

    // 获取 DIY 编辑布局
    View getDiyStampEditLayout();

    // 获取 DIY 输入框
    EditText getDiyStampEditText();

    // 获取 字体 布局
    View getDiyStampFontLayout();

    // 获取 字体列表 布局
    HListView getDiyStampFontLV();

    // 获取 印章关联文字 控件
    TextView getStampAssociateTextView();

    // 获取 印章视图容器
    StampViewContainer getStampContainer();

    /**
     * Exposes the host's InputFrameLayout to stamp editing code; it has no note like the other
     * getters.
     */
    InputFrameLayout getInputFrameLayout();

    // 设置 StampEditView OutsideTouchListener 事件监听
    void onSetStampViewOutsideTouchListener(StampEditView.OnOutsideTouchListener listener);

}
