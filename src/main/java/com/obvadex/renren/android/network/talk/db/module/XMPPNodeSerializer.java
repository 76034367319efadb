/*
 * Converts XMPPNode objects to and from one string column for the ORM. The stored text is the
 * node's concrete class name, a '|' separator and the node's XML, so deserialize() can rebuild the
 * same subclass by reflection.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.serializer.TypeSerializer;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

public class XMPPNodeSerializer extends TypeSerializer<String, XMPPNode> {

    @Override
    public Class<XMPPNode> getDeserializedType() {
        return XMPPNode.class;
    }

    @Override
    public Class<String> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(XMPPNode data) {
        data.finishSetValues();
        return data.getClass().getName() + "|" + data.toXMLString();
    }

    @Override
    public XMPPNode deserialize(String data) {
        try {
            // Splits at the first '|'. A Java class name can't contain '|', so any later bars
            // belong to the XML. If no bar is found, or the class or XML fails to load, the
            // exception is printed and null is returned.
            int index = data.indexOf("|");
            Class<?> cls = Class.forName(data.substring(0, index));
            return Utils.parseString(Utils.saxParserEscape(data.substring(index + 1)), cls.asSubclass(XMPPNode.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
