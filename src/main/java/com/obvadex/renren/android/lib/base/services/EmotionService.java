/*
 * Declares emoji operations obtained through ARouter's IProvider lookup: grouping EmjBean items
 * into nested lists, turning text into spans with ImageSpan images, deleting emoji from an
 * EditText, and building styled text for chat messages and comments.
 */
package com.obvadex.renren.android.lib.base.services;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvadex.renren.android.lib.base.beans.EmjBean;

import java.util.List;

/**
 * description : 表情服务（由主工程实现）
 */
public interface EmotionService extends IProvider {

    List<List<EmjBean>> getEmjForPageCount(int pageCount);

    SpannableStringBuilder parseEmotion(SpannableStringBuilder content);

    ImageSpan getEmotion(String key);

    void deleteEditTextEmj(EditText editText);

    SpannableStringBuilder parserMessageForChat(Context context, String message, int textColor, boolean isRecvFromServer, boolean isLink, boolean isAt);

    SpannableStringBuilder parseComment(Context context, String title, String comment, String commentImage);
}
