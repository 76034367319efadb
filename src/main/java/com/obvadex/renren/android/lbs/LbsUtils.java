/*
 * Holds a location error code and getMeterDistance. getMeterDistance returns -1 for every input,
 * and takes an early exit when any coordinate is 0 or 255000000.
 */
package com.obvadex.renren.android.lbs;

public class LbsUtils {

    public static final int LocationErrorCode = 20401;

    public static long getMeterDistance(long latitude1 , long longitude1 , long latitude2 , long longitude2){
        if(latitude1 == 255000000 || longitude1 == 255000000 || latitude2 == 255000000 || longitude2 == 255000000
                || latitude1 == 0L || longitude1 == 0L || latitude2 == 0L || longitude2 == 0L){
            return -1;
        }

        return -1;
    }

}
