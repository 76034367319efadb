/*
 * Models the stream element as a container: message, ack, body, iq, presence and error children
 * each gather in their own LinkedList, which starts empty. success and auth are single fields that
 * stay null until they are set.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.LinkedList;

public class Stream extends XMPPNode {
	
	@Xml("message")
	public LinkedList<Message> messages = new LinkedList<Message>();

	@Xml("ack")
	public LinkedList<Ack> acks = new LinkedList<Ack>();
	@Xml("body")
    public LinkedList<Body> bodys = new LinkedList<Body>();
	@Xml("iq")
	public LinkedList<Iq> iqs = new LinkedList<Iq>();
	
	@Xml("presence")
	public LinkedList<Presence> presences= new LinkedList<Presence>();
	@Xml("error")
	public LinkedList<Error> errors = new LinkedList<Error>();
	
	@Xml("success")
	public Success success;
	@Xml("auth")
	public XMPPNode auth;

	
	public Stream() {
		super("stream");
	}	
}
