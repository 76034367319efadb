/*
 * Declares one enum whose single constant carries an empty type string.
 */
package com.obvadex.renren.android.satistics;

public class StatisticsGameCenterEnum {

    public enum ClickTypeEnterGameCenter {
        nowhere("");
        public final String type;

        ClickTypeEnterGameCenter(String type) {
            this.type = type;
        }
    }
}
