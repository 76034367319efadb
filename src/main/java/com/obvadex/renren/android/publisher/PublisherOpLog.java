/*
 * Holds the button ids used for publisher analytics, plus static helpers that each send one OpLog
 * record. Each helper starts a record with a fixed event code through OpLog.For and attaches its
 * string argument with lp. The two-argument overloads also attach the second string with rp, and
 * every helper then calls submit. The ids are plain string constants grouped by screen under
 * PublisherBtnId and carry no logic.
 */
package com.obvadex.renren.android.publisher;

import com.obvadex.renren.android.statisticsLog.OpLog;

/**
 * 统计
 */
public class PublisherOpLog {
    /**
     * Holds only static constants and serves as a namespace. Compile-time String constants are
     * copied into the classes that use them, so those classes must be rebuilt when a value
     * changes.
     */
    public final static class PublisherBtnId{
        /* 状态栏发布器 */
        // tab
        public static final String TAB_CLICK              = "Ba";
        /**
         * Values repeat across groups. "Aa" appears here, in TOOL_CLICK and in ENTRYTAB_SHORT.
         * "Ba" appears in TAB_CLICK, TOOL_CROP_CLICK and PICSHT_VDO. "Ca" appears in
         * TAB_CONFIRM_CLICK, TOOL_ROTATE_CLICK and PICSEL_CAMERA. A logged value alone therefore
         * does not tell which constant produced it.
         */
        public static final String BEAUTY_CONFIRM_CLICK   = "Aa";
        public static final String SMEAR_CONFIRM_CLICK    = "Na";
        public static final String TOOL_CLICK             = "Aa";
        /**
         * Unlike the two-letter codes around them, these seven ids are whole words.
         */
        public static final String WHITE_CLICK            = "WHITENING";
        public static final String ONEKEY_CLICK           = "BEAUTY";
        public static final String ACNE_CLICK             = "ANTIACNE";
        public static final String DERMA_CLICK            = "DERMA";
        public static final String FACETHIN_CLICK         = "FACELIFT";
        public static final String BIGEYE_CLICK           = "BIGEYE";
        public static final String EYEBRIGHT_CLICK        = "BLING";
        public static final String TAB_CONFIRM_CLICK      = "Ca";
        public static final String AUTO_CONFIRM_CLICK     = "Da";
        public static final String MANUAL_CLICK           = "Cb";
        public static final String STEP_BACK_CLICK        = "Cc";

        // 工具
        public static final String TOOL_ROTATE_CLICK      = "Ca";
        /**
         * The rotate ids share "Cb" and "Cc" with MANUAL_CLICK and STEP_BACK_CLICK above.
         */
        public static final String TOOL_ROTATE_NISHIZHEN_CLICK  = "Cb";
        public static final String TOOL_ROTATE_SHUNSHIZHEN_CLICK = "Cc";
        public static final String TOOL_ROTATE_LR_CLICK   = "Cd";
        public static final String TOOL_ROTATE_HW_CLICK   = "Ce";
        // 亮度 对比度 饱和度
        public static final String TOOL_BRIGHTNESS_CLICK = "Da";
        /**
         * Each adjustment tool has a click id and a value id, and these letters recur elsewhere.
         * "Da" is also PICEDT_STAMP and AUTO_CONFIRM_CLICK, and "Db" is also PICEDT_FILTER. "Ea"
         * and "Eb" are also the first two tag ids, and "Fa" and "Fb" are also the first two photo
         * publish ids.
         */
        public static final String TOOL_BRIGHTNESS_VALUE = "Db";
        public static final String TOOL_CONTRAST_CLICK = "Ea";
        public static final String TOOL_CONTRAST_VALUE = "Eb";
        public static final String TOOL_SATURATION_CLICK = "Fa";
        public static final String TOOL_SATURATION_VALUE = "Fb";
        // 裁剪
        public static final String TOOL_CROP_CLICK       = "Ba";
        public static final String TOOL_CROP_SURE_LT_CLICK = "Bc";
        public static final String TOOL_CROP_SURE_HW_CLICK = "Bb";

        /* 图库 */
        // 选择图片
        public static final String PICSEL_CAMERA         = "Ca";

        /* 拍照 */
        public static final String PICSHT_VDO            = "Ba";
        public static final String PICSHT_FLASH          = "Bb";
        public static final String PICSHT_GRID           = "Bc";
        public static final String PICSHT_CMSWH          = "Bd";
        public static final String PICSHT_ALBUM          = "Be";
        public static final String PICSHT_CANCEL         = "Bf";
        public static final String PICSHT_RATIO_4_3      = "Bg";
        public static final String PICSHT_RATIO_1_1      = "Bh";
        public static final String PICSHT_TAKE           = "Bi";

        /* 照片编辑 */
        public static final String PICEDT_STAMP          = "Da";
        public static final String PICEDT_FILTER         = "Db";
        public static final String PICEDT_CONFIRM        = "Dc";
        /**
         * This group is not in letter order, since "De" is listed before "Dd". Check the whole
         * group before picking a new letter.
         */
        public static final String PICEDT_BEAUTY         = "De";
        public static final String PICEDT_STAMP_LIB      = "Dd";
        public static final String PICEDT_PARAMS         = "Df";
        public static final String PICEDT_CROP           = "Dg";

        /* 照片预览 */
        public static final String PICPRV_DEL            = "Ga";
        public static final String PICPRV_EDIT           = "Gb";

        /* 照片发布 */
        public static final String PICPUB_EMOTION        = "Fa";
        public static final String PICPUB_SOUND          = "Fb";
        public static final String PICPUB_AT             = "Fc";
        public static final String PICPUB_PRIVCY         = "Fd";
        public static final String PICPUB_PREVW          = "Fe";
        public static final String PICPUB_ADDPIC         = "Ff";
        public static final String PICPUB_LBS            = "Fg";
        public static final String PICPUB_CANCEL         = "Fh";

        /* 标签编辑 */
        public static final String TAGEDT_ADD            = "Ea";
        public static final String TAGEDT_HOT            = "Eb";
        public static final String TAGEDT_COM            = "Ec";
        public static final String TAGEDT_TXT            = "Ed";
        public static final String TAGEDT_NEXT           = "Ee";
        

        /* 视频拍摄 */
        public static final String VDOSHT_FLASH          = "Hb";
        public static final String VDOSHT_CMSWH          = "Hc";
        public static final String VDOSHT_ALBUM          = "Ha";
        public static final String VDOSHT_NEXT           = "Hd";

        /* 视频发布 */
        public static final String VDOPUB_EMOTION        = "Ja";
        public static final String VDOPUB_AT             = "Jb";
        public static final String VDOPUB_PREVW          = "Jd";
        public static final String VDOPUB_LBS            = "Jc";
        public static final String VDOPUB_CANCEL         = "Je";

        /* 视频编辑 */
        public static final String VDOEDT_BACK           = "Ic";
        public static final String VDOEDT_MUSIC          = "Ib";
        public static final String VDOEDT_ORIG           = "Ia";
        public static final String VDOEDT_CONFIRM        = "Id";

        /* 状态编辑 */
        public static final String STAPUB_EMOTION        = "Ka";
        public static final String STAPUB_AT             = "Kb";
        public static final String STAPUB_LBS            = "Kc";
        public static final String STAPUB_PRIVCY         = "Kd";
        public static final String STAPUB_CANCEL         = "Ke";

        /* 图片左滑(文字发表器) */
        public static final String BLGPUB_CAMERA         = "Ma";
        public static final String BLGPUB_EDT            = "Mb";
        public static final String BLGPUB_DEL            = "Mc";

        /* 图库左滑(文字发表器) */
        public static final String BLGPUB_PIC            = "La";
        public static final String BLGPUB_TXT            = "Lb";
        public static final String BLGPUB_SAVE           = "Lc";
        
        /* 通用发布 */
        public static final String PUB_CONFIRM           = "Oa";

        /* 入口菜单 */
        public static final String ENTRYTAB_SHORT        = "Aa";
        public static final String ENTRYTAB_LONG         = "Ab";

    }

    /**
     * Each helper builds a new record per call; nothing is cached or batched in this class.
     */
    public static void logCameraFilter(String location){
        OpLog.For("Cd").lp(location).submit();
    }
    public static void logUseFilter(String info){
        OpLog.For("Cb").lp(info).submit();
    }

    /**
     * "Ca" here is the event code given to OpLog.For, not a button id, even though several button
     * ids use the same string; the button id goes in lp.
     */
    public static void logBtnClick(String btnId){
        OpLog.For("Ca").lp(btnId).submit();
    }

    public static void logToolsClick(String btnId){
        OpLog.For("Cf").lp(btnId).submit();
    }

    /**
     * Uses the same event code as the one-argument form and adds parm through rp, so both
     * overloads log under "Cf" and differ only in whether rp is set.
     */
    public static void logToolsClick(String btnId,String parm){
        OpLog.For("Cf").lp(btnId).rp(parm).submit();
    }

    public static void logBeautyClick(String btnId){
        OpLog.For("Cl").lp(btnId).submit();
    }

    /**
     * The same pairing as logToolsClick, under event code "Cl".
     */
    public static void logBeautyClick(String btnId,String parm){
        OpLog.For("Cl").lp(btnId).rp(parm).submit();
    }

}
