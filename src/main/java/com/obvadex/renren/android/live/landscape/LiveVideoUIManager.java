/*
 * Passes each orientation switch on to the head, content and foot parts in that order, skipping
 * any part that is null. Before each switch, it copies its own isNoticeViewShowing and
 * isGameJoiner flags into the head and foot. Callers should therefore set those flags with the
 * init methods before switching, so the parts read current values.
 */
package com.obvadex.renren.android.live.landscape;

public class LiveVideoUIManager {
    private HeadUI mHeadUI;
    private ContentUI mContentUI;
    private FootUI mFootUI;

    /**
     * 是否游戏参与者
     */
    public boolean isGameJoiner = false;

    /**
     * 是否公告显示
     */
    public boolean isNoticeViewShowing = false;

    /**
     * Private, so a manager cannot be built without its three parts.
     */
    private LiveVideoUIManager(){}

    public LiveVideoUIManager(HeadUI headUI,ContentUI contentUI,FootUI footUI) {
        mHeadUI = headUI;
        mContentUI = contentUI;
        mFootUI = footUI;
    }

    /**
     * 初始化是否游戏参与者 (横、竖屏切换时)
     *
     * @param isGameJoiner
     */
    public void initIsGameJoinerState(boolean isGameJoiner) {
        this.isGameJoiner = isGameJoiner;
    }
    /**
     * 初始化是否公告显示状态 (横、竖屏切换时)
     *
     * @param isNoticeViewShowing
     */
    public void initIsNoticeShowState(boolean isNoticeViewShowing) {
        this.isNoticeViewShowing = isNoticeViewShowing;
    }


    public void switch2Landscape(){

        if (mHeadUI != null){
            // The notice state is pushed before each switch in both directions.
            mHeadUI.initIsNoticeShowState(isNoticeViewShowing);
            mHeadUI.switch2Landscape();
        }

        if (mContentUI != null){
            mContentUI.switch2Landscape();
        }

        if (mFootUI != null){
            mFootUI.initIsGameJoiner(isGameJoiner);
            mFootUI.switch2Landscape();
        }
    }

    public void switch2Portrait(){
        if (mHeadUI != null){
            mHeadUI.initIsNoticeShowState(isNoticeViewShowing);
            mHeadUI.switch2Portrait();
        }

        if (mContentUI != null){
            mContentUI.switch2Portrait();
        }

        if (mFootUI != null){
            mFootUI.initIsGameJoiner(isGameJoiner);
            mFootUI.switch2Portrait();
        }
    }

    /**
     * Silently dropped when there is no foot part.
     */
    public void setLandscapeFootOnClick(FootUI.ILandscapeFootOnClick listener){
        if (mFootUI != null){
            mFootUI.setLandscapeFootOnClick(listener);
        }
    }
}
