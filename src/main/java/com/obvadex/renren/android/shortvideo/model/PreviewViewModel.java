/*
 * Adds Bundle reads for a copy-to path and for the recorded pieces.
 */
package com.obvadex.renren.android.shortvideo.model;

import android.os.Bundle;

import com.obvadex.renren.android.shortvideo.ModInterface;

import java.util.ArrayList;
import java.util.List;

public class PreviewViewModel extends BaseViewModel {
    public PreviewViewModel(Bundle data, ModInterface.Trigger trigger) {
        super(data, trigger);
    }

    public String getMp4CopyTo() {
        return data.getString("mp4_copy_to");
    }

    /**
     * Rebuilds pieces from "frames_data", which holds one piece per line in the
     * RecordPiece.toString form. If the key is absent, getString returns null and split throws
     * NullPointerException.
     */
    public List<RecordPiece> getFramesData(String AudioDirectory) {
        List<RecordPiece> tmp = new ArrayList<RecordPiece>();
        for (String v : data.getString("frames_data").split("\n")) {
            // Each line is parsed twice. Lines without "@", including blank ones, give null and
            // are skipped.
            if (RecordPiece.fromString(v, AudioDirectory) != null) {
                tmp.add(RecordPiece.fromString(v, AudioDirectory));
            }

        }
        return tmp;
    }
}
