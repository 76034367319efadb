/*
 * Builds the playback order of recorded frames as {piece index, frame index} pairs that cover
 * every frame of every piece, either forwards or fully reversed.
 */
package com.obvadex.renren.android.shortvideo.util;

import com.obvadex.renren.android.shortvideo.model.RecordPiece;

import java.util.LinkedList;
import java.util.List;

public class PreviewUtils {
    public static int saveVideoFrom;
    public static final int SAVE_VIDEO_FROM_NEXT_STEP_BTN = 0;
    public static final int SAVE_VIDEO_FROM_SAVE_BTN = 1;
    
    public static enum SequenceMode{//序列模式：
        ASC, //正序
        DESC //反序
    }
    
    /***
     * 计算视频帧索引序列
     * @param frames 录制片段列表
     * @param mode 正/反序
     * @return {片段索引, 帧索引} 序列
     */
    public static LinkedList<int[]> buildSequence(List<RecordPiece> frames, SequenceMode mode) {
        LinkedList<int[]> sequence = new LinkedList<int[]>();

        // A null mode throws NullPointerException here, because Java switches on the enum's
        // ordinal.
        switch (mode) {
            case ASC: //正序
                for (int i = 0; i < frames.size(); i++) {
                    RecordPiece rp = frames.get(i);
                    for (int k = 0; k < rp.Frames.size(); k++) {
                        sequence.add(new int[] { i, k });
                    }
                }
                break;
            case DESC: //反序
                // DESC reverses both the piece order and the frames inside each piece; for
                // example, pieces of 2 and 3 frames give {1,2},{1,1},{1,0},{0,1},{0,0}.
                for (int i = frames.size() - 1; i >= 0; i--) {
                    RecordPiece rp = frames.get(i);
                    for (int k = rp.Frames.size() - 1; k >= 0; k--) {
                        sequence.add(new int[] { i, k });
                    }
                }
                break;
        }
                
        
        return sequence;
    }
}
