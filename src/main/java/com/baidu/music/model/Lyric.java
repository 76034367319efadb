/*
 * Reads an LRC file line by line into timed sentences, sorts them by start time and reports to the
 * handler. An "[offset:ms]" line sets an offset subtracted from the times of later lines only.
 * Time tags count only while they sit back to back from the line start, so one text can get
 * several times. A read failure clears the list and reports ERROR_READ; no timed line reports
 * ERROR_EMPTY.
 */
package com.baidu.music.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A song's lyric read from an LRC file: its timed lines ("[mm:ss.xx]text", several times per line
 * allowed, "[offset:ms]" applied), sorted by time. The handler hears the result.
 */
public class Lyric {

    /** Error code: the file is missing or can't be read. */
    public static final int ERROR_READ = 2;
    /** Error code: the file holds no timed line. */
    public static final int ERROR_EMPTY = 3;

    /**
     * Minutes and seconds are required; a fraction after '.' or ':' is optional and may have any
     * number of digits.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]");

    public interface ParserHandler {
        void onParserFinished(Lyric lyric);

        void onError(int code);
    }

    /** One timed line of the lyric. */
    public static class Sentence {
        private final long mTime;
        private final String mContent;

        public Sentence(long time, String content) {
            mTime = time;
            mContent = content;
        }

        /** Start time in ms. */
        public long getTime() {
            return mTime;
        }

        public String getContent() {
            return mContent;
        }
    }

    private final ParserHandler mHandler;
    private String mLyricPath;
    private final List<Sentence> mSentences = new ArrayList<Sentence>();

    public Lyric(ParserHandler handler) {
        mHandler = handler;
    }

    public void setLyricPath(String path) {
        mLyricPath = path;
    }

    public String getLyricPath() {
        return mLyricPath;
    }

    public List<Sentence> getSentences() {
        return mSentences;
    }

    /** Reads the file and tells the handler. */
    public void init(File file) {
        // Clearing first lets init run again on the same object without keeping earlier sentences.
        mSentences.clear();
        long offset = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher offsetMatcher = OFFSET_TAG.matcher(line);
                // A line with an offset tag is used only for the offset; any time tags on it are
                // skipped.
                if (offsetMatcher.find()) {
                    offset = Long.parseLong(offsetMatcher.group(1));
                    continue;
                }
                Matcher matcher = TIME_TAG.matcher(line);
                List<Long> times = new ArrayList<Long>();
                int end = 0;
                // A tag must start where the previous one ended, so "[00:01][00:05]Hi" gives times
                // 1000 and 5000, while a tag after text stops the loop and stays in the content.
                while (matcher.find() && matcher.start() == end) {
                    long ms = Long.parseLong(matcher.group(1)) * 60000L + Long.parseLong(matcher.group(2)) * 1000L;
                    String fraction = matcher.group(3);
                    if (fraction != null) {
                        // The fraction is scaled by its digit count: "5" and "50" are both 500 ms,
                        // and three or more digits keep the first three, so "[01:02.34]" gives
                        // 60000 + 2000 + 340 = 62340.
                        ms += fraction.length() == 2 ? Long.parseLong(fraction) * 10 : fraction.length() == 1
                                ? Long.parseLong(fraction) * 100 : Long.parseLong(fraction.substring(0, 3));
                    }
                    times.add(ms);
                    end = matcher.end();
                }
                // A line with no leading tag leaves end at 0 and times empty, so it adds nothing.
                String text = line.substring(end).trim();
                for (Long time : times) {
                    // Times are clamped at zero, so an offset of 500 on a tag at 300 gives 0.
                    mSentences.add(new Sentence(Math.max(0, time - offset), text));
                }
            }
        } catch (IOException e) {
            // Sentences read before the failure are dropped, so a failed read leaves an empty
            // list.
            mSentences.clear();
            if (mHandler != null) {
                mHandler.onError(ERROR_READ);
            }
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Collections.sort is stable, so sentences with equal times keep their file order.
        Collections.sort(mSentences, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        if (mHandler == null) {
            return;
        }
        if (mSentences.isEmpty()) {
            mHandler.onError(ERROR_EMPTY);
        } else {
            mHandler.onParserFinished(this);
        }
    }
}
