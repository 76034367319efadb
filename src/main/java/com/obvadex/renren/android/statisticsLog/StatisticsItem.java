/*
 * Holds one statistics record: an identifier, a timestamp, a sample count, a value and six
 * optional strings, assembled through the nested Builder. The builder's logMark flag gates most
 * setters and commit; when it is false, those setters keep the defaults and commit submits
 * nothing, while build still returns an item. A built item only exposes getters.
 */
package com.obvadex.renren.android.statisticsLog;

public class StatisticsItem {
    public final String TAG = "StatisticsItem";
    private String identifier;
    private Long time;
    private int sample; // 该条指标统计样本计量
    private int value;  // 该条指标数值
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String expand;

    /**
     * Copies every builder field once, so later changes to the builder do not reach an item
     * already built.
     */
    private StatisticsItem(Builder builder) {
        this.identifier = builder.identifier;
        this.time = builder.time;
        this.sample = builder.sample;
        this.value = builder.value;
        this.extra1 = builder.extra1;
        this.extra2 = builder.extra2;
        this.extra3 = builder.extra3;
        this.extra4 = builder.extra4;
        this.extra5 = builder.extra5;
        this.expand = builder.expand;
    }

    public String getExpand() {
        return expand;
    }

    public Long getTime() {
        return time;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSample() {
        return sample;
    }

    public int getValue() {
        return value;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public static class Builder {
        /**
         * These defaults stay whenever a constructor or gated setter skips its assignment; the
         * fields are public, so assigning them directly bypasses the logMark gate.
         */
        public Long time = (long) 0;
        public String identifier = null;
        public int sample = 1;
        public int value = 1;
        public String extra1 = null;
        public String extra2 = null;
        public String extra3 = null;
        public String extra4 = null;
        public String extra5 = null;
        public String expand = null;
        /**
         * Only the three-argument constructor sets this, so builders from the other two
         * constructors ignore every gated setter and never commit.
         */
        private boolean logMark = false; // 标记，true代表统计。

        public Builder(Long time) {
            this.time = time;
        }

        public Builder(Long time, String identifier) {
            this.time = time;
            this.identifier = identifier;
        }

        /**
         * With logMark false, neither argument is stored: StatisticsLog.SHARE.log() with logging
         * off gives a builder whose build() has time 0 and a null identifier.
         */
        public Builder(Long time, String identifier, boolean logMark) {
            if (logMark) {
                this.time = time;
                this.identifier = identifier;
            }
            this.logMark = logMark;
        }

        /**
         * Unlike the other setters this is not gated, so it sets the identifier even when logMark
         * is false.
         */
        public Builder Identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        /**
         * Ignored when logMark is false but still returns this, so a call chain keeps working;
         * Value, Expand and Extra1 to Extra5 follow the same rule.
         */
        public Builder Sample(int sample) {
            if (logMark) {
                this.sample = sample;
            }
            return this;
        }

        public Builder Value(int value) {
            if (logMark) {
                this.value = value;
            }
            return this;
        }

        public Builder Expand(String expand) {
            if (logMark) {
                this.expand = expand;
            }
            return this;
        }

        public Builder Extra1(String extra1) {
            if (logMark) {
                this.extra1 = extra1;
            }
            return this;
        }

        public Builder Extra2(String extra2) {
            if (logMark) {
                this.extra2 = extra2;
            }
            return this;
        }

        public Builder Extra3(String extra3) {
            if (logMark) {
                this.extra3 = extra3;
            }
            return this;
        }

        public Builder Extra4(String extra4) {
            if (logMark) {
                this.extra4 = extra4;
            }
            return this;
        }

        public Builder Extra5(String extra5) {
            if (logMark) {
                this.extra5 = extra5;
            }
            return this;
        }

        public StatisticsItem build() {
            return new StatisticsItem(this);
        }

        /**
         * 仅在统计开启时，将该条统计加入缓冲列表
         */
        public void commit() {
            // Builds a fresh item on each call, so committing one builder twice passes two
            // separate items to StatisticsManager.
            if (logMark) {
                StatisticsManager.addBufferList(build());
            }
        }
    }
}
