/*
 * Sets up the publisher screen for a plain text status and supplies the listener that sends it.
 * initTheme shows the place row and the at-friend and topic buttons, and checks location when the
 * fragment asks for it. It must run before the send listener fires, because that listener uses the
 * fragment stored there. Sending logs a statistics event, updates the fragment's latest time, then
 * sends the text with any place data.
 */
package com.obvadex.renren.android.publisher;

import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.utils.Methods;

public class StatusPublisherTheme extends PublisherTheme {
    private InputPublisherFragment mFragment;
    private InputPublisherViews mViews;
    private final int NORMAL_DPI = 600;
    private final int HIGH_DPI = 1024;

    @Override
    public void initTheme(InputPublisherFragment mFragment) {
        mViews = mFragment.getViews();
        this.mFragment = mFragment;
        mViews.mPoiInternalLayout.setVisibility(View.VISIBLE);
        if (mFragment.needCheckPosition()) {
            mFragment.checkLocateOn();
        }

        mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
        mViews.mAddTopicBtn.setVisibility(View.VISIBLE);
        mViews.mAddTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable editTextContent = mViews.mEditor.getText();
                int cursorIndex = mViews.mEditor.getSelectionStart();
                Log.d("Wyy_Publisher", "cursorIndex = " + cursorIndex);
                // 插入一对话题符号，光标放在两个#之间
                editTextContent.insert(cursorIndex, "##");
                mViews.mEditor.setText(editTextContent);
                // Selecting cursorIndex + 1 puts the caret between the two marks: with the cursor
                // at 5, "##" fills positions 5 and 6 and the caret lands at 6.
                mViews.mEditor.setSelection(cursorIndex + 1);
                Methods.showSoftInputMethods(mViews.mEditor);
            }
        });

    }

    @Override
    public View.OnClickListener sendBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsLog.PUBLISH_STATUS.log().Extra1("4").commit();
                mFragment.updateLatestTime();
                mFragment.sendTextWithPOI();
            }
        };
    }

}
