/*
 * Mutable holder filled by LocationLoader; success stays false until a coordinate pair passes its
 * check, and toString prints all three fields.
 */
package com.obvadex.renren.android.loginB.contact;

public class LocationResult {
    public long lat;
    public long lon;
    public boolean success = false;
    @Override
    public String toString() {
        return "LocationResult{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", success=" + success +
                '}';
    }
}
