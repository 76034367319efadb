package com.obvadex.renren.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Walks an XML stream with a pull parser and reports the document and its tags to a listener;
 * the walk stops when onEndTag answers true.
 */
public class XmlPullReader {

    public interface XmlReaderListener {
        void onStartDocument();

        void onStartTag(XmlPullParser xpp);

        /**
         * @return true to stop reading
         */
        boolean onEndTag(XmlPullParser xpp);

        void onEndDocument();
    }

    private final InputStream mInput;
    private final XmlReaderListener mListener;

    public XmlPullReader(InputStream input, XmlReaderListener listener) {
        mInput = input;
        mListener = listener;
    }

    /**
     * Reads the stream (UTF-8) to its end or until the listener stops it.
     */
    public void getTargets() throws XmlPullParserException, IOException {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(mInput, "UTF-8");
        int event = xpp.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    mListener.onStartDocument();
                    break;
                case XmlPullParser.START_TAG:
                    mListener.onStartTag(xpp);
                    break;
                case XmlPullParser.END_TAG:
                    if (mListener.onEndTag(xpp)) {
                        return;
                    }
                    break;
                default:
                    break;
            }
            event = xpp.next();
        }
        mListener.onEndDocument();
    }
}
