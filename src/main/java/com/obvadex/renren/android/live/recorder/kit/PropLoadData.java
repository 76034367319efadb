/*
 * Mutable holder with public fields; the constructor creates only the empty map, leaving the int
 * at 0 and the boolean false.
 */
package com.obvadex.renren.android.live.recorder.kit;

import java.util.HashMap;

public class PropLoadData {
    //加载文件的时间
    public HashMap<String, Long> propLoadTime;
    //正在展示的道具是不是加载完成
    public int currentShowPropFinish;
    //设置道具是不是成功了
    public boolean setPropSecuress;


    public PropLoadData() {
        propLoadTime = new HashMap<>();
    }
}
