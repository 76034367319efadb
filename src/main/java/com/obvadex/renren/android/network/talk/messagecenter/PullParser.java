/*
 * Turns an XML stream into a tree of XMPPNode objects with an Android pull parser. parse sends
 * each event to startElement, getText or endElement. Elements that XMPPNodeFactory knows go on
 * mParseStack and are attached to the top element of that stack. Others go on mUnknownNodes and
 * make no node. mKnownNodes has one entry per open element, so endElement knows which stack to
 * pop.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.text.TextUtils;
import android.util.Xml;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNodeFactory;

import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class PullParser<NODE extends XMPPNode> {
	
	private XmlPullParser parser;
	
	private NODE mRoot;
	private Stack<XMPPNode> mParseStack = new Stack<XMPPNode>();
	private Stack<String> mUnknownNodes = new Stack<String>();
	private Stack<Boolean> mKnownNodes = new Stack<Boolean>();
	private StringBuilder mStringBuffer = new StringBuilder();
	private Class<NODE> mNodeClass;

	public PullParser(Class<NODE> rootClass) {
		mNodeClass = rootClass;
		parser = Xml.newPullParser();
	}
	
	public void parse(InputStream inputStream) throws Exception{
		parser.setInput(inputStream, "UTF-8");
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
	    	switch (eventType) {
	    	case XmlPullParser.START_DOCUMENT:
	    		// START_DOCUMENT resets all state, so one parser can handle several streams.
	    		startDocument();
	    		break;
	    	case XmlPullParser.START_TAG:
	    		startElement();
	    		break;
	    	case XmlPullParser.TEXT:
	    		getText();
	    		break;
	    	case XmlPullParser.END_TAG:
	    		endElement();
	    		break;
	    	}
	    	eventType = parser.next();
	    	
	    }
	}
	
	private void getText() {
		mStringBuffer.append(parser.getText());
	}
	
	public void startElement() throws Exception {
    	String nodeName = parser.getName();
		String nameSpace = parser.getNamespace();
		XMPPNode currentNode = null;
		currentNode = XMPPNodeFactory.createXMPPNode(nodeName);
		mKnownNodes.push(currentNode != null);
		if (currentNode == null) {
			mUnknownNodes.push(nodeName);
		} else {
			currentNode.mapAttribute(parser);
			if (!TextUtils.isEmpty(nameSpace)) {
				currentNode.mapNs("xmlns", nameSpace);
			}
			if (mParseStack.isEmpty()) {
				// A root of the wrong type is marked unknown, so getRoot returns null for the
				// whole document.
				if (mNodeClass.isInstance(currentNode)) {
					mRoot = (NODE) currentNode;
				} else {
					mRoot = null;
					mUnknownNodes.push(nodeName);
					mKnownNodes.pop();
					mKnownNodes.push(false);
				}
			} else {
				mParseStack.peek().addChildNode(currentNode);
			}
			mParseStack.push(currentNode);
		}
		mStringBuffer.delete(0, mStringBuffer.length());
	}

	public void startDocument() {
		mRoot = null;
		mParseStack.clear();
		mUnknownNodes.clear();
		mKnownNodes.clear();
	}

	public void endElement() {
    	// Text builds up across TEXT events and is cleared at every start and end tag. A node's
    	// value is therefore only the text after its last inner tag, and empty text leaves the
    	// value unset.
    	String text = mStringBuffer.toString();
		if (mKnownNodes.peek() && !mParseStack.isEmpty() && !TextUtils.isEmpty(text)) {
			mParseStack.peek().setValue(Utils.unescape(text));
		}
		mStringBuffer.delete(0, mStringBuffer.length());
		if (mKnownNodes.pop()) {
			mParseStack.pop();
		} else {
			mUnknownNodes.pop();
		}

		// Fires only while no unknown element is open, passing the number of known elements still
		// open; for example 1 when a direct child of the root closes.
		if (mUnknownNodes.isEmpty()) {
			onStackSizeChanged(mParseStack.size());
		}
	}

	public NODE getRoot() {
		return mRoot;
	}

	/**
	 * Empty by default; subclasses override it to act as elements close.
	 */
	protected void onStackSizeChanged(int size) {
	}
}
