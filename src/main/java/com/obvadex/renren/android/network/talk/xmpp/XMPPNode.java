/*
 * Maps XML elements onto annotated Java fields in both directions. Incoming attributes and
 * children pass through addAttribute, mapAttribute, mapNs and addChildNode, which store them and
 * set the matching fields. finishSetValues goes the other way, copying field values back into the
 * attribute map and child list, and toXMLString then writes the tree. Bindings are found by
 * reflection once per class and cached in a static map under its lock.
 */
package com.obvadex.renren.android.network.talk.xmpp;

import com.obvadex.renren.android.network.talk.messagecenter.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An element of the talk protocol's XML. Subclasses bind their fields with {@link Xml}: a String
 * field holds the attribute of that name, a node field the child element of that name, and a
 * List field every child element of that name. {@link #mChilds} holds every child element in
 * document order (bound or not); {@link #finishSetValues()} brings attributes and children in
 * line with the fields before the node is written.
 */
public class XMPPNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Cache of bindings per concrete class. Being static, it is not part of the serialized state.
     */
    private static final HashMap<Class<?>, List<Binding>> BINDINGS = new HashMap<Class<?>, List<Binding>>();

    private final String mNodeName;
    private String mValue;
    /**
     * Keeps insertion order, so attributes are written in the order first added; replacing a value
     * keeps its position.
     */
    private final LinkedHashMap<String, String> mAttributes = new LinkedHashMap<String, String>();
    /**
     * Every child element, in document order.
     */
    public final LinkedList<XMPPNode> mChilds = new LinkedList<XMPPNode>();
    /**
     * Position of this node among its parent's children.
     */
    private int mLocation;

    public XMPPNode(String nodeName) {
        mNodeName = nodeName;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getLocation() {
        return mLocation;
    }

    /**
     * The "id" attribute.
     */
    public String getId() {
        return mAttributes.get("id");
    }

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void addAttribute(String name, String value) {
        // Every String field bound to this name is set, not only the first.
        mAttributes.put(name, value);
        for (Binding b : bindings()) {
            if (b.kind == Binding.ATTRIBUTE && b.name.equals(name)) {
                b.set(this, value);
            }
        }
    }

    /**
     * Takes every attribute of the element the parser stands on.
     */
    public void mapAttribute(XmlPullParser parser) {
        for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
            addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
    }

    /**
     * Takes a namespace declaration (e.g. "xmlns") as an attribute.
     */
    public void mapNs(String name, String namespace) {
        addAttribute(name, namespace);
    }

    /**
     * Appends a child element and gives it to the field bound to its name (a List field
     * collects it).
     */
    @SuppressWarnings("unchecked")
    public void addChildNode(XMPPNode child) {
        if (child == null) {
            return;
        }
        // The index is taken before the add, so the first child gets 0; sortChilds uses it to
        // restore this order.
        child.mLocation = mChilds.size();
        mChilds.add(child);
        // The first binding whose name and type fit takes the child. A NODE field holds one node,
        // so a second same-named child replaces the first in the field while both stay in mChilds.
        // A child that fits no binding is kept only in mChilds.
        for (Binding b : bindings()) {
            if (b.name.equals(child.getNodeName())) {
                if (b.kind == Binding.NODE && b.field.getType().isInstance(child)) {
                    b.set(this, child);
                    child.mBound = true;
                    return;
                }
                if (b.kind == Binding.LIST && b.elementType.isInstance(child)) {
                    List<XMPPNode> list = (List<XMPPNode>) b.get(this);
                    if (list == null) {
                        try {
                            // An interface type such as List gets an ArrayList. A concrete type is
                            // built with its no-arg constructor, and an ArrayList is used if that
                            // fails.
                            list = (List<XMPPNode>) (b.field.getType().isInterface()
                                    ? new ArrayList<XMPPNode>() : b.field.getType().newInstance());
                        } catch (Exception e) {
                            list = new ArrayList<XMPPNode>();
                        }
                        b.set(this, list);
                    }
                    list.add(child);
                    child.mBound = true;
                    return;
                }
            }
        }
    }

    /**
     * Puts the children back in document order.
     */
    public void sortChilds() {
        Collections.sort(mChilds, new Comparator<XMPPNode>() {
            @Override
            public int compare(XMPPNode a, XMPPNode b) {
                // Ties compare equal, and Collections.sort is stable, so nodes with the same
                // location keep their current order.
                return a.mLocation < b.mLocation ? -1 : (a.mLocation == b.mLocation ? 0 : 1);
            }
        });
    }

    /**
     * Brings the attributes and the children in line with the bound fields (a String field sets
     * or clears its attribute; a node set on a field is added as a child, one taken off a field
     * is dropped), for this node and every child.
     */
    public void finishSetValues() {
        // Identity maps are used because membership here means the same node object, not an
        // equal-looking one.
        final IdentityHashMap<XMPPNode, Boolean> inFields = new IdentityHashMap<XMPPNode, Boolean>();
        final ArrayList<XMPPNode> fieldNodes = new ArrayList<XMPPNode>();
        final HashSet<String> boundNames = new HashSet<String>();
        for (Binding b : bindings()) {
            final Object v = b.get(this);
            // A String field overrides the attribute map: null removes the attribute, otherwise
            // its text replaces it.
            if (b.kind == Binding.ATTRIBUTE) {
                if (v == null) {
                    mAttributes.remove(b.name);
                } else {
                    mAttributes.put(b.name, v.toString());
                }
                continue;
            }
            boundNames.add(b.name);
            if (b.kind == Binding.NODE) {
                if (v != null) {
                    fieldNodes.add((XMPPNode) v);
                }
            } else if (v != null) {
                for (Object o : (Collection<?>) v) {
                    if (o instanceof XMPPNode) {
                        fieldNodes.add((XMPPNode) o);
                    }
                }
            }
        }
        for (XMPPNode n : fieldNodes) {
            inFields.put(n, Boolean.TRUE);
        }
        final IdentityHashMap<XMPPNode, Boolean> present = new IdentityHashMap<XMPPNode, Boolean>();
        for (Iterator<XMPPNode> it = mChilds.iterator(); it.hasNext(); ) {
            final XMPPNode child = it.next();
            // A child is dropped only if its name is bound, it was placed in a field earlier and
            // no field holds it now. For example, if a parsed <item> was bound to a field and the
            // field is then set to a new node, the old <item> goes and the new one is appended at
            // the end. Children never bound to a field stay.
            if (boundNames.contains(child.getNodeName()) && !inFields.containsKey(child) && child.mBound) {
                it.remove();
            } else {
                present.put(child, Boolean.TRUE);
            }
        }
        // Field nodes not yet in mChilds are appended in binding order, each with the current list
        // size as its location. mBound is set so a later call can drop them once they leave their
        // field.
        for (XMPPNode n : fieldNodes) {
            n.mBound = true;
            if (!present.containsKey(n)) {
                n.mLocation = mChilds.size();
                mChilds.add(n);
                present.put(n, Boolean.TRUE);
            }
        }
        // Recursion runs after this node's list is final, so newly appended field nodes are synced
        // too.
        for (XMPPNode child : mChilds) {
            child.finishSetValues();
        }
    }

    /**
     * Set when the node stands in a bound field of its parent.
     */
    private boolean mBound;

    public String toXMLString() {
        final StringBuilder sb = new StringBuilder();
        writeTo(sb);
        return sb.toString();
    }

    private void writeTo(StringBuilder sb) {
        sb.append('<').append(mNodeName);
        for (Map.Entry<String, String> a : mAttributes.entrySet()) {
            // Attributes with a null value are left out. Utils.escape also turns double quotes
            // into &quot;, so a value cannot end the quoted attribute early.
            if (a.getValue() != null) {
                sb.append(' ').append(a.getKey()).append("=\"").append(Utils.escape(a.getValue())).append('"');
            }
        }
        // With no text and no children the element closes itself, as in <message to="a"/>. An
        // empty-string value still gives an open and a close tag.
        if (mValue == null && mChilds.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        // Text is written before the children, so mixed content comes out as the text followed by
        // all child elements.
        if (mValue != null) {
            sb.append(Utils.escape(mValue));
        }
        for (XMPPNode child : mChilds) {
            child.writeTo(sb);
        }
        sb.append("</").append(mNodeName).append('>');
    }

    @Override
    public String toString() {
        return toXMLString();
    }

    private List<Binding> bindings() {
        synchronized (BINDINGS) {
            List<Binding> list = BINDINGS.get(getClass());
            if (list == null) {
                list = new ArrayList<Binding>();
                final List<Class<?>> chain = new ArrayList<Class<?>>();
                // The chain is built from the root down, so superclass fields come before subclass
                // fields in the binding list. XMPPNode's own fields are not scanned.
                for (Class<?> c = getClass(); c != XMPPNode.class && c != null; c = c.getSuperclass()) {
                    chain.add(0, c);
                }
                for (Class<?> c : chain) {
                    for (Field f : c.getDeclaredFields()) {
                        final Xml xml = f.getAnnotation(Xml.class);
                        if (xml == null || Modifier.isStatic(f.getModifiers())) {
                            continue;
                        }
                        // An empty annotation value falls back to the field name.
                        final String name = xml.value().length() > 0 ? xml.value() : f.getName();
                        Binding b = null;
                        if (f.getType() == String.class) {
                            b = new Binding(f, name, Binding.ATTRIBUTE, null);
                        } else if (XMPPNode.class.isAssignableFrom(f.getType())) {
                            b = new Binding(f, name, Binding.NODE, null);
                        } else if (List.class.isAssignableFrom(f.getType())) {
                            final Type t = f.getGenericType();
                            if (t instanceof ParameterizedType) {
                                // Only a List whose type argument is an XMPPNode class is bound.
                                // Raw lists, wildcard types and other element types are skipped.
                                final Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                                if (arg instanceof Class && XMPPNode.class.isAssignableFrom((Class<?>) arg)) {
                                    b = new Binding(f, name, Binding.LIST, (Class<?>) arg);
                                }
                            }
                        }
                        if (b != null) {
                            // Lets private fields be read and written through the binding.
                            f.setAccessible(true);
                            list.add(b);
                        }
                    }
                }
                BINDINGS.put(getClass(), list);
            }
            return list;
        }
    }

    /**
     * One annotated field with its XML name and kind. elementType is set only for LIST bindings.
     */
    private static final class Binding {
        static final int ATTRIBUTE = 0;
        static final int NODE = 1;
        static final int LIST = 2;

        final Field field;
        final String name;
        final int kind;
        final Class<?> elementType;

        Binding(Field field, String name, int kind, Class<?> elementType) {
            this.field = field;
            this.name = name;
            this.kind = kind;
            this.elementType = elementType;
        }

        Object get(Object target) {
            try {
                return field.get(target);
            } catch (IllegalAccessException e) {
                // A field that cannot be read reads as null, which finishSetValues treats as
                // unset.
                return null;
            }
        }

        void set(Object target, Object value) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                // final field: keep its value
            }
        }
    }
}
