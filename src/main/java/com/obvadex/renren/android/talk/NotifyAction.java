/*
 * Handles incoming Message nodes of type "notify". When the node's pull value is the string
 * "true", it first asks GetNewsListHelper to load news. It then always hands the node to
 * MyTabRedBubbleHelper, and finally broadcasts any non-empty sourceId on the rtpush action.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.news.GetNewsListHelper;
import com.obvadex.renren.android.profile.oct.MyTabRedBubbleHelper;

/**
 * 处理未读消息的队列请求
 *
 */
public class NotifyAction extends Action<Message> {

    public NotifyAction() {
            super(Message.class);
    }

    @Override
    public void onRecvNode(Message node) {
            Log.d("COMM_DEBUG","Recv notify: " + node.toString());
            // Only the exact value "true" triggers loading; a missing pull node or any other value
            // skips it.
            if(node.pull!=null && "true".equals(node.pull.getValue()))
            {
                    GetNewsListHelper.getInstance().loadNews();
            }
            //分发状态更新消息
            MyTabRedBubbleHelper.disPatchNotifyMessage(node);
            // The rtpush broadcast is sent only for a sourceId node whose value is non-null and
            // non-empty.
            XMPPNode sourceIdNode = node.sourceId;
            if(sourceIdNode!=null)
            {
                    String sourceId = sourceIdNode.getValue();
                    if((sourceId!=null)&&(!sourceId.isEmpty()))
                    {
                            try
                            {
                                    Intent intent =  new Intent("com.obvadex.renren.android.desktop.rtpush");
                                    intent.putExtra("source_id", sourceId);
                                    RenrenApplication.getContext().sendBroadcast(intent);
                                    Log.d("COMM_DEBUG","Send comment notify: " + sourceId);
                            }
                            catch (Exception ex)
                            {
                                    // Only the exception message is logged, and the broadcast is
                                    // not retried.
                                    Log.d("COMM_DEBUG",ex.getMessage());
                            }
                    }
            }
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
            return node.type.equals("notify");
    }
}
