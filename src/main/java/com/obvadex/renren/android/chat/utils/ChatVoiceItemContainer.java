/*
 * Gives a voice message bubble a width that grows with its duration. onMeasure replaces the
 * parent's width spec with an exact width from caculateWidth, keeping the height spec as given.
 * initVoiceLength sets the duration before measuring and raises any value under 2 to 2.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ChatVoiceItemContainer extends RelativeLayout {
    /**
     * Portrait screen width minus 137 density-scaled units, computed when the class is loaded;
     * caculateWidth recomputes it if the width was not yet known.
     */
    private static double MAX_WIDTH = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(137);
    private int mPlayTime = 2;
    public ChatVoiceItemContainer(Context context) {
        super(context);
    }
    
    public ChatVoiceItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initVoiceLength(int length){
        mPlayTime = Math.max(length, 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = caculateWidth();
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    private int caculateWidth() {
        // A width under 10 is treated as unset, so it is filled in from the display metrics and
        // the maximum is recomputed.
        if (Variables.screenWidthForPortrait < 10){
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Variables.screenWidthForPortrait = dm.widthPixels;
            MAX_WIDTH = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(137);
        }
        // Base width is the screen width plus 38 density-scaled units; every band below is a
        // fraction of it.
        int voice2Width = Variables.screenWidthForPortrait
                + Methods.computePixelsWithDensity(38);
        double voiceWidth = 0;
        if (mPlayTime <= 1) {
            voiceWidth = voice2Width * 0.225;
        } else if (mPlayTime > 1 && mPlayTime <= 10) {
            // Two to ten seconds grow linearly from 0.225 to 0.42 of the base width. With a base
            // of 1000 px, 2 s gives about 246 px and 10 s gives 420 px.
            voiceWidth = voice2Width * 0.225 + voice2Width * 0.195 / 9.0
                    * (mPlayTime - 1);
        } else if (mPlayTime == 11) {
            voiceWidth = voice2Width * 0.425;
        } else if (mPlayTime > 11 && mPlayTime <= 60) {
            // Eleven to sixty seconds grow linearly from 0.425 of the base up to MAX_WIDTH. With a
            // base of 1000 px and MAX_WIDTH of 800 px, 35 s gives 425 + 375/49 × 24, about 608 px.
            voiceWidth = voice2Width * 0.425 + (MAX_WIDTH - (voice2Width * 0.425)) / (60 - 11)
                    * (mPlayTime - 11);
        } else {
            voiceWidth = voice2Width * 0.58;
        }
        // The cast truncates the fraction toward zero.
        return (int) voiceWidth;
    }

}
