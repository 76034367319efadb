/*
 * Implements EmotionService as a thin adapter. Emoji data is read from EmotionDbUtils and copied
 * into EmjBean objects, while text parsing, span lookup and emoji deletion are passed straight to
 * RichTextParser, EmotionsTools and ImageSpanManager.
 */
package com.obvadex.renren.android.common.services;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.utils.EmotionDbUtils;
import com.obvadex.renren.android.emotion.utils.EmotionsTools;
import com.obvadex.renren.android.lib.base.beans.EmjBean;
import com.obvadex.renren.android.lib.base.services.EmotionService;
import com.obvadex.renren.android.ui.emotion.common.ImageSpanManager;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.ArrayList;
import java.util.List;

public class EmotionServiceImpl implements EmotionService {

    @Override
    public void init(Context context) {
        // Passes the context to the EmotionDbUtils singleton, the same instance that
        // getEmjForPageCount reads from.
        EmotionDbUtils.getInstance().init(context);
    }

    @Override
    public List<List<EmjBean>> getEmjForPageCount(int pageCount) {
        // Pages come back as lists of EmotionBean; each one is mapped field by field to an
        // EmjBean, keeping the page and item order, so 3 pages of 20 give 3 lists of 20 EmjBean.
        List<List<EmotionBean>> dbFro = EmotionDbUtils.getInstance().getAllEmotionPage(pageCount);
        List<List<EmjBean>> emjBeans = new ArrayList<>();
        for (List<EmotionBean> data : dbFro) {
            List<EmjBean> items = new ArrayList<>();
            for (EmotionBean emj : data) {
                EmjBean emjBean = new EmjBean.Builder()
                        .desc(emj.desc)
                        .emotion(emj.emotion)
                        .emotionImg(emj.emotionImg)
                        .icon(emj.icon)
                        .id(emj.getId())
                        .position(emj.position)
                        .show(emj.show)
                        .build();
                items.add(emjBean);
            }
            emjBeans.add(items);
        }
        return emjBeans;
    }

    @Override
    public SpannableStringBuilder parseEmotion(SpannableStringBuilder content) {
        // Parsing is done by the shared RichTextParser instance; this method adds nothing of its
        // own.
        return RichTextParser.getInstance().parseEmotion(content);
    }

    @Override
    public ImageSpan getEmotion(String key) {
        return EmotionsTools.getEmotion(key);
    }

    @Override
    public void deleteEditTextEmj(EditText editText) {
        // A short-lived ImageSpanManager built with null is used only to delete content in the
        // EditText that matches its REGEX pattern.
        ImageSpanManager imageSpanManager = new ImageSpanManager(null);
        imageSpanManager.deleteEditeContent(editText, ImageSpanManager.REGEX, null);
    }


    @Override
    public SpannableStringBuilder parserMessageForChat(Context context, String message, int textColor, boolean isRecvFromServer, boolean isLink, boolean isAt) {
        return RichTextParser.getInstance().parserMessageForChat(context, message, textColor, isRecvFromServer, isLink, isAt);
    }


    @Override
    public SpannableStringBuilder parseComment(Context context, String title, String comment, String commentImage) {
        return RichTextParser.getInstance().parseComment(context, title, comment, commentImage);
    }
}
