/*
 * A fixed catalogue of stamp fonts for the photo editor, each with a selector drawable, a name
 * string, a display size, and preview and download URLs built from host(). The constants also
 * carry mutable public state (localPath and progress) that every user of the enum shares.
 * initProcess recomputes that state from the files in StampLibFragment.STAMP_DIR_PATH, so call it
 * before reading progress or localPath. A downloaded font file that Typeface cannot load is
 * deleted and counted as not downloaded.
 */
package com.obvadex.renren.android.publisher.photo;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.photo.stamp.lib.StampLibFragment;

import java.io.File;

public enum DiyStampFont {
    /**
     * The default entry has fontId 0 and null URLs; initProcess marks it ready without touching
     * its downUrl, so the null is never dereferenced.
     */
    DEFUALT(0, R.drawable.default_selector,0,0,null,null),
    HUA_KANG_WA_WA_TI(1, R.drawable.wa_wa_ti_selector,R.string.wa_wa_ti,2.7f,host() + "/preview/font1.jpg",host() + "/download/font1.ttf"),
    JUN_YA(2, R.drawable.jun_ya_selector,R.string.jun_ya,5.0f,host() + "/preview/font2.jpg",host() + "/download/font2.ttf"),
    LANG_SONG(3, R.drawable.lang_song_selector,R.string.lang_song,4.3f,host() + "/preview/font3.jpg",host() + "/download/font3.ttf"),
    LI_HEI(4, R.drawable.li_hei_selector,R.string.li_hei,3.6f,host() + "/preview/font4.jpg",host() + "/download/font4.ttf"),
    SHANG_HEI(5, R.drawable.shang_hei_selector,R.string.shang_hei,3.5f,host() + "/preview/font5.jpg",host() + "/download/font5.ttf"),
    WEN_YUE_GU_TI_FANG_SONG(6, R.drawable.gu_ti_fang_song_selector, R.string.gu_ti_fang_song, 22.5f,host() + "/preview/font6.jpg",host() + "/download/font6.otf");
    /**
     * fontId 0 is the marker for the built-in font, both here and in the adapter that loads font
     * files.
     */
    DiyStampFont(long fontId,int selectorId, int nameId, float fontSize,String previewUrl,String downUrl){
        this.fontId = fontId;
        this.selectorId = selectorId;
        this.nameId = nameId;
        this.fontSize = fontSize;
        this.previewUrl = previewUrl;
        this.downUrl = downUrl;
    }
    public long fontId;
    public String downUrl;
    /**
     * Set only by initProcess, and null when the stamp directory path is empty; the adapter reads
     * it as the download target.
     */
    public String localPath;
    /**
     * 0 means not downloaded and 100 means ready; download callbacks elsewhere store intermediate
     * percentages here.
     */
    public int progress;
    public int selectorId;
    public int nameId;
    public float fontSize;
    public String previewUrl;

    /** The fonts' host: the system property renren.setting.FONT_URL when set. */
    private static String host() {
        return System.getProperty("renren.setting.FONT_URL", "http://fonts.example");
    }
    /**
     * Resets progress and localPath for every constant, checking the disk each time, so a file
     * removed since the last call drops back to 0.
     */
    public static void initProcess() {
        for (DiyStampFont stampFont : values()) {
            if (stampFont.fontId == 0) {
                stampFont.progress = 100;
                continue;
            }

            // With no stamp directory there is nowhere to look for files, so every downloadable
            // font is reported as absent.
            if (TextUtils.isEmpty(StampLibFragment.STAMP_DIR_PATH)) {
                stampFont.progress = 0;
                stampFont.localPath = null;
                continue;
            }
            // The local file name is the text after the last '/' of downUrl; for example,
            // ".../download/font6.otf" becomes STAMP_DIR_PATH/font6.otf.
            stampFont.localPath = StampLibFragment.STAMP_DIR_PATH + File.separator
                    + stampFont.downUrl.substring(stampFont.downUrl.lastIndexOf("/") + 1);
            File file = new File(stampFont.localPath);
            if (file.exists()) {
                try{
                    // a file that cannot be loaded as a font is treated as not downloaded
                    Typeface.createFromFile(file);
                    stampFont.progress = 100;
                } catch (Exception e){
                    stampFont.progress = 0;
                    // Removing the unreadable file means the next download starts from nothing
                    // instead of reusing it.
                    file.delete();
                    e.printStackTrace();
                }

            } else {
                stampFont.progress = 0;
            }
        }
    }

}
