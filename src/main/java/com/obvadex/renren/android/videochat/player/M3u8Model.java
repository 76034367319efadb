/*
 * Parses an HLS playlist stream line by line into its header, version and target-duration lines,
 * plus parallel lists of #EXTINF lines and segment lines. createModel puts a caller-given prefix
 * in front of each segment line. toString writes the model back out as playlist text. createModel
 * never sets sequence, so it stays 0 unless the caller changes it. Tags not matched, such as media
 * sequence, discontinuity and end list, are dropped when parsing and not written back.
 */
package com.obvadex.renren.android.videochat.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class M3u8Model {
    public String header;
    public String version;
    public int sequence = 0;
    public String duration;
    public ArrayList<String> infList = new ArrayList<String>();
    public ArrayList<String> tsList = new ArrayList<String>();

    public static String HEADER = "#EXTM3U";
    public static String VERSION = "#EXT-X-VERSION";
    public static String MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE:";
    public static String INF = "#EXTINF";
    public static String DURATION = "#EXT-X-TARGETDURATION";
    public static String DISCONTINUITY = "#EXT-X-DISCONTINUITY";
    public static String ENDLIST = "#EXT-X-ENDLIST";

    public M3u8Model() {
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(header).append("\n");
        sb.append(version).append("\n");
        // With the default sequence of 0, this writes "#EXT-X-MEDIA-SEQUENCE:0".
        sb.append(MEDIA_SEQUENCE + sequence).append("\n");
        sb.append(duration).append("\n");
        // Pairs entries by index; entries beyond the shorter list are skipped. A null
        // header, version or duration is written as the text "null".
        for (int i = 0; i < Math.min(infList.size(), tsList.size()); i++) {
            String inf = infList.get(i);
            String ts = tsList.get(i);
            // A pair is written only if both entries are non-null.
            if (ts != null && inf != null) {
                sb.append(infList.get(i)).append("\n");
                sb.append(tsList.get(i)).append("\n");
            }
        }
        return sb.toString();


    }

    /**
     * Returns whatever was parsed before an IOException, rather than failing.
     */
    public static M3u8Model createModel(InputStream in, String tsPrefixUrl) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        M3u8Model model = new M3u8Model();

        try {
            while ((line = reader.readLine()) != null) {
                // The checks run in order and each line goes to the first match only, so a line
                // holding more than one tag is stored under the earliest one.
                if (line.contains(HEADER)) {
                    model.header = line;

                } else if (line.contains(VERSION)) {
                    model.version = line;
                } else if (line.contains(DURATION)) {
                    model.duration = line;
                } else if (line.contains(INF)) {
                    model.infList.add(line);

                } else if (line.contains(".ts")) {
                    model.tsList.add(tsPrefixUrl + line);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;

    }
}
