package com.obvadex.renren.android.newsfeed.monitor.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the answers of the ad monitor's report server.
 */
public class DataProcessUtils {

    /**
     * The number in the answer's first &lt;code&gt; element (0 means accepted), -1 when there is
     * none or the answer is no XML.
     */
    public static int xmlParseResponseCode(InputStream inputStream) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "code".equals(parser.getName())) {
                    return Integer.parseInt(parser.nextText().trim());
                }
                event = parser.next();
            }
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return -1;
    }
}
