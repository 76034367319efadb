/*
 * Holds one operation log record and builds it through a per-key builder that keeps a separate
 * pending item for each thread. Callers set the left, right and extra fields, and submit hands the
 * item to OpLogQueue. toDataStr flattens the four text fields into one pipe-separated string,
 * escaping the separator characters inside each field.
 */
package com.obvadex.renren.android.statisticsLog;

import android.util.SparseArray;

public class OpLogItem {

    /**
     * Package-visible because OpLogSender joins whole items with this character, which is why
     * fields must not contain it unescaped.
     */
    static final char ITEM_SPLIT_CHAR = '.';
    private static final char SECTION_SPLIT_CHAR = '|';
    private static final String ITEM_SPLIT_CHAR_ESCAPE = "-d_";
    private static final String SECTION_SPLIT_CHAR_ESCAPE = "-v_";

    /**
     * Set to the wall-clock millis at creation; it becomes the table's primary key and is the
     * value deleteFromDb matches on.
     */
    long time_stamp;  // key and unique
    /**
     * Defaults to 0 here; loadFromDb always selects rows with uid 0 as well as the current user's.
     */
    long uid;
    String key;// 4 sections
    String lParam;
    String rParam;
    String extra;

    OpLogItem(String key) {
        this.key = key;
        this.time_stamp = System.currentTimeMillis();
    }

    /**
     * Null fields become empty sections, e.g. key "a.b", rParam "x|y", others null gives
     * "a-d_b||x-v_y|".
     */
    String toDataStr() {
        StringBuilder sb = new StringBuilder(8);
        sb.append(replaceReversedChars(key))
            .append(SECTION_SPLIT_CHAR)
            .append(replaceReversedChars(lParam))
            .append(SECTION_SPLIT_CHAR)
            .append(replaceReversedChars(rParam))
            .append(SECTION_SPLIT_CHAR)
            .append(replaceReversedChars(extra));
        return sb.toString();
    }

    /**
     * Both separators are regex metacharacters, hence the backslash before each in replaceAll; the
     * replacement tokens contain neither separator, so the two passes cannot interfere.
     */
    private String replaceReversedChars(String str) {
        if(null == str) return "";
        if(str.indexOf(SECTION_SPLIT_CHAR) >= 0) {
            str = str.replaceAll("\\" + SECTION_SPLIT_CHAR, SECTION_SPLIT_CHAR_ESCAPE);
        }
        if(str.indexOf(ITEM_SPLIT_CHAR) >= 0) {
            str = str.replaceAll( "\\" + ITEM_SPLIT_CHAR, ITEM_SPLIT_CHAR_ESCAPE);
        }
        return str;
    }

    public static class Builder {
        private final String key;
        private final ThreadLocal<OpLogItem> tlLogItem = new ThreadLocal<>();

        private static final SparseArray<Builder> builders = new SparseArray<>();

        private Builder(String key) {
            this.key = key;
        }

        /**
         * Builders are cached by key hash under a lock; a slot holding a different key with the
         * same hash is replaced. Reusing a builder clears the calling thread's pending item, so
         * each For call starts from a fresh item.
         */
        static Builder get(String key) {
            synchronized (builders) {
                Builder b = builders.get(key.hashCode());
                if(null == b || !b.key.equals(key)) {
                    b = new Builder(key);
                    builders.put(key.hashCode(), b);
                } else {
                    b.removeCurrentLogItem();
                }
                return b;
            }
        }

        /**
         * Lazily creates this thread's item, so lp, rp, ex and submit need no prior setup and
         * threads sharing a key never touch each other's item.
         */
        private OpLogItem getCurrentLogItem() {
            OpLogItem item = tlLogItem.get();
            if(null == item) {
                item = new OpLogItem(key);
                tlLogItem.set(item);
            }
            return item;
        }

        private void removeCurrentLogItem() {
            tlLogItem.set(null);
        }

        public Builder lp(String lp) {
            getCurrentLogItem().lParam = lp;
            return this;
        }

        public Builder rp(String rp) {
            getCurrentLogItem().rParam = rp;
            return this;
        }

        public Builder ex(String extra) {
            getCurrentLogItem().extra = extra;
            return this;
        }

        /**
         * Enqueues the thread's item, creating an empty one if nothing was set, then clears it so
         * the next call starts a new item.
         */
        public void submit() {
            OpLogQueue.getInstance().addLog(getCurrentLogItem());
            removeCurrentLogItem();
        }
    }
}
