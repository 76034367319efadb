/*
 * Holds callback interfaces only and no state, so a class implements whichever it needs; each
 * callback takes no arguments and returns nothing.
 */
package com.obvadex.renren.android.ui.base;

/**
 * 适用于TerminalIAcitvity中，处理与TabHost的交互事件。
 */
public class MenuEvent {

    /**
     * 可刷新接口，适用于TerminalIAcitvity中，处理与TabHost
     * 的交互事件，当 TabHost中再次点菜单按钮就会回调该 TabHost的refresh接口
     */
    public interface RefreshCallback {
        public abstract void refresh();
    }
    
    /**
     * Like RefreshCallback, this declares a single method, so a class can offer return-to-top
     * handling without also handling refresh.
     */
    public interface ReturnTopCallback {
        public abstract void returnTop();
    }

    /**
     * 可关闭接口，适用于TerminalIAcitvity中，处理与TabHost的交互事件，当TabHost中再次点击
     * 选项菜单“关闭”时,就会回调该接口。
     */
    public interface ExitCallback {
    }
}
