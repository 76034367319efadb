/*
 * Supplies DebugInfoItems with an XML path and parses one server or channel category through a
 * static factory.
 */
package com.obvadex.renren.android.debugtools;

public class ServerItems extends DebugInfoItems {

    public final String TAG = "com.obvadex.renren.android.debugtools.ServerItems";
    /**
     * Matched against the first attribute of a category tag; the talk value also switches content
     * parsing to the host and two-port format.
     */
    public static final String DEBUG_CATOGARY_TYPE_MCS = "mcs_server";
    public static final String DEBUG_CATOGARY_TYPE_TALK = "talk_server";
    public static final String DEBUG_CATOGARY_TYPE_CHANNEL = "channel";
    public static final String DEBUG_CATOGARY_TYPE_EMOTION = "emotion";
    public static final String DEBUG_CATOGARY_TYPE_SKIN = "skin";
    public static final String DEBUG_CATOGARY_TYPE_INCSYNC = "incsync";
    public static final String DEBUG_CATOGARY_TYPE_PAYMENT = "payment";
    public static final String DEBUG_CATOGARY_TYPE_VIDEO = "video";


    /**
     * The result of initFromXML is ignored, so a missing file yields an empty list rather than
     * null.
     */
    public static ServerItems getServerItemsFromXML(String type,
                                                    String xmlFilePath) {
        ServerItems item = new ServerItems(xmlFilePath);
        item.initFromXML(type);
        return item;
    }

    /**
     * Private, so that the path is set before any parsing happens.
     */
    private ServerItems(String xmlFilePath) {
        super();
        this.mInputXMLFile = xmlFilePath;
    }

}
