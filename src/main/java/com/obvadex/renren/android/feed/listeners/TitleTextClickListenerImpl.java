/*
 * TitleTextClickListener whose click handlers do nothing and whose checkTopicStatus returns true
 * for any topic name.
 */
package com.obvadex.renren.android.feed.listeners;

public class TitleTextClickListenerImpl implements TitleTextClickListener {


    @Override
    public void clickTopic(String topicName) {

    }

    @Override
    public boolean checkTopicStatus(String topicName) {
        return true;
    }

    @Override
    public void clickLink(String content) {

    }

}
