/*
 * Carries a foreground-state flag string as an XMPP node named AckOnline. toXMLString emits the
 * stored flag text followed by one space, with no XML markup around it.
 */
package com.obvadex.renren.android.ui.base;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

/**
 * 发给服务器:当前程序是否在前台运行的状态通知
 */
public class AckOnline extends XMPPNode{

    private String mIsAppOnForceground = "";

    public AckOnline(){
        super("AckOnline");
    }

    public AckOnline(String isAppOnForeground) {
        super("AckOnline");
        mIsAppOnForceground = isAppOnForeground;
    }

    @Override
    public String toXMLString() {
        return new StringBuilder(mIsAppOnForceground + " ").toString();
    }
}
