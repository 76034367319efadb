package com.obvadex.renren.android.ui.emotion.common;

import android.view.View;

import com.obvadex.renren.android.ui.base.fragment.BaseTabFragment;

/**
 * 
 * 表情商城
 *  
 */
public abstract class EmotionStoreFragment extends BaseTabFragment implements View.OnClickListener

{
}
