/*
 * Turns a redirect URL into a Bundle of decoded parameters: parseUrl cuts out the query and
 * fragment spans, and decodeInto splits each span into name=value pairs.
 */
package com.baidu.music.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Small helpers of the player and the sign-in flow.
 */
public class Util {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The parameters of a redirect URL as a Bundle: those of the query and of the fragment
     * ("bdconnect://success#access_token=..&expires_in=.."), URL-decoded.
     */
    public static Bundle parseUrl(String url) {
        Bundle bundle = new Bundle();
        if (isEmpty(url)) {
            return bundle;
        }
        // When '#' comes before '?', the query span runs to the end of the URL rather than
        // stopping at the fragment.
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            decodeInto(bundle, url.substring(query + 1, fragment > query ? fragment : url.length()));
        }
        // Fragment pairs are stored after query pairs, so a name that appears in both ends up with
        // the fragment's value.
        if (fragment >= 0) {
            decodeInto(bundle, url.substring(fragment + 1));
        }
        return bundle;
    }

    private static void decodeInto(Bundle bundle, String params) {
        for (String pair : params.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // A pair without '=' is stored with an empty value: "a&b=2" gives a="" and b="2".
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                bundle.putString(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                bundle.putString(name, value);
            }
        }
    }
}
