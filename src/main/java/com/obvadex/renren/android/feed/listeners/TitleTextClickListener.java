/*
 * Callbacks for topic and link clicks in title text, plus a boolean check on a topic name.
 */
package com.obvadex.renren.android.feed.listeners;

public interface TitleTextClickListener {

    public void clickTopic(String topicName);

    public boolean checkTopicStatus(String topicName);

    public void clickLink(String content);
}
