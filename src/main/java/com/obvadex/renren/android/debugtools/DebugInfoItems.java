/*
 * Parses a debug-configuration XML file into a list of DebugInfoItem objects for one category,
 * chosen by the category tag's first attribute. initFromXML opens the file and drives an
 * XmlPullReader through a listener whose start-tag and end-tag callbacks share mStartRecord and
 * mXmlItem. A matching category tag turns recording on, each item tag starts a new item, its tag
 * and content children fill that item, and the item's end tag appends it to mDebugInfoItems. The
 * stream stays open after parsing, so selfDestroy must run before initFromXML can succeed again.
 */
package com.obvadex.renren.android.debugtools;

import com.obvadex.renren.utils.XmlPullReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DebugInfoItems {
    public final static String DEBUG_XML_CATOGARY = "category";
    public final static String DEBUG_XML_ITEM = "item";
    public final static String DEBUG_XML_TAG = "tag";
    public final static String DEBUG_XML_CONTENT = "content";
    public final static String LOGTAG = "DebugInfoGroupItems";
    /**
     * getItemsList hands out this live list rather than a copy, so clearDebugInfoItem empties what
     * callers already hold.
     */
    protected ArrayList<DebugInfoItem> mDebugInfoItems = new ArrayList<DebugInfoItem>();
    /**
     * Set to the list size when the matching category closes; stays 0 if no category matched.
     */
    protected int mItemsCount;
    /**
     * Item under construction, created at an item start tag and handed to the list and reset to
     * null at its end tag.
     */
    private DebugInfoItem mXmlItem;
    /**
     * True only between the start and end tags of the category whose first attribute equals
     * mCurrCatType; items outside that span are ignored.
     */
    private boolean mStartRecord;

    private String mCurrCatType;
    /**
     * Second attribute of the matching category tag, read by position.
     */
    private String mDefaultValue;
    protected String mInputXMLFile;

    /**
     * Stream opened by initFromXML; while it is non-null, further initFromXML calls return false.
     */
    protected InputStream mInputXML;

    public ArrayList<DebugInfoItem> getItemsList() {
        return mDebugInfoItems;
    }

    public void clearDebugInfoItem() {
        mDebugInfoItems.clear();
    }

    /**
     * Returns false if the file does not exist, a stream is still open from an earlier call, or
     * opening fails. Otherwise it returns true even when parsing throws, because that Throwable is
     * caught below.
     */
    public boolean initFromXML(String catType) {
        mCurrCatType = catType;
        File inputFile = new File(mInputXMLFile);
        if (null == inputFile || !inputFile.exists() || null != mInputXML) {
            return false;
        }
        try {
            mInputXML = new FileInputStream(inputFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        XmlPullReader.XmlReaderListener mListener = new XmlPullReader.XmlReaderListener() {

            @Override
            public void onStartTag(XmlPullParser xpp) {

                final String tag = xpp.getName();
                // Attributes are read by index, not by name, so the category type must be the
                // first attribute and the default value the second.
                if (tag.equals(DEBUG_XML_CATOGARY)) {
                    String type = xpp.getAttributeValue(0);
                    if (type.equals(mCurrCatType)) {
                        mDefaultValue = xpp.getAttributeValue(1);
                        mStartRecord = true;
                    }
                }

                if (mStartRecord) {
                    if (tag.equals(DEBUG_XML_ITEM)) {
                        mXmlItem = new DebugInfoItem();
                    }

                    if (tag.equals(DEBUG_XML_TAG)) {
                        try {
                            // nextText returns the element's text and moves the parser to that
                            // element's end tag.
                            mXmlItem.setTag(xpp.nextText());
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (tag.equals(DEBUG_XML_CONTENT)) {
                        try {
                            String content = xpp.nextText();
                            // For the talk category the text is split into host and two ports. For
                            // example "talkhost|8080|9090(alt)" gives host "talkhost", HTTP port
                            // 8080 and socket port 9090, because each port token is cut at its
                            // first "(". With fewer than three "|" tokens, the item gets no talk
                            // values and no type.
                            if (ServerItems.DEBUG_CATOGARY_TYPE_TALK.equals(mCurrCatType)) {
                                // content format host|httpPort|socketPort, a port may be followed by "(..."
                                StringTokenizer st1 = new StringTokenizer(
                                        content, "|");
                                if (st1.countTokens() >= 3) {
                                    String host = st1.nextToken();
                                    mXmlItem.putString(
                                            DebugInfoItem.KEY.TALK_HOST, host);
                                    StringTokenizer st2 = new StringTokenizer(
                                            st1.nextToken(), "(");
                                    String strHttpPort = st2.nextToken();
                                    int httpPort = Integer
                                            .parseInt(strHttpPort);

                                    mXmlItem.putInt(
                                            DebugInfoItem.KEY.TALK_HTTP_PORT,
                                            httpPort);

                                    st2 = new StringTokenizer(st1.nextToken(),
                                            "(");

                                    String strSocketPort = st2.nextToken();
                                    int socketPort = Integer
                                            .parseInt(strSocketPort);

                                    mXmlItem.putInt(
                                            DebugInfoItem.KEY.TALK_SOCKET_PORT,
                                            socketPort);
                                    mXmlItem.setType(DebugInfoItem.TYPE.TALK);
                                }
                            } else {
                                // For every other category, the whole text is kept unparsed as the
                                // COMMENT value.
                                mXmlItem.putString(DebugInfoItem.KEY.COMMENT,
                                        content);
                                mXmlItem.setType(DebugInfoItem.TYPE.COMMON);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void onStartDocument() {
            }

            public boolean onEndTag(XmlPullParser xpp) {
                // Only the end of the recorded category returns true. It also fixes mItemsCount
                // and stops recording, so a later category with the same type would be recorded
                // again.
                if (xpp.getName().equals(DEBUG_XML_CATOGARY)) {
                    if (mStartRecord) {
                        mItemsCount = mDebugInfoItems.size();
                        mStartRecord = false;
                        return true;
                    }
                } else if (xpp.getName().equals(DEBUG_XML_ITEM)) {
                    if (mStartRecord) {
                        // Items are appended only while recording, which drops items from other
                        // categories.
                        mDebugInfoItems.add(mXmlItem);
                        mXmlItem = null;
                    }
                }
                return false;
            }

            public void onEndDocument() {
            }
        };
        XmlPullReader xmlReader = new XmlPullReader(mInputXML, mListener);
        try {
            // Failures are printed and swallowed, so the list keeps whatever items were completed
            // before the error.
            xmlReader.getTargets();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Closes and clears the stream so initFromXML can run again; the parsed items are kept.
     */
    public void selfDestroy() {
        if (null != mInputXML) {
            try {
                mInputXML.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInputXML = null;
        }
    }
}
