// Replacement, on this machine, for the program's talk server (the long connection that
// network/talk/messagecenter/SocketConnection speaks): a TCP server on 127.0.0.1 with an
// in-memory store of users, rooms and messages. Point the program at it with
// Config.switchTalkURL("127.0.0.1", httpPort, server.getPort()) (the TALK_CONFIG broadcast does
// the same).
//
// Protocol: the client opens <stream from='uid@talk.example' ...>; the server answers <stream>
// and <auth>challenge</auth>; the client sends <response ...>md5(challenge + user secret)</response>
// and gets <success/> (or <failure/>); the user secret is one given with addUser or the secret of one of the
// user's sessions on the account server (setSessionSecrets; LocalServers joins SafeServer's). Then:
//  - <message type='chat'|'muc' to='id@domain'><richbody localid='..'>..</richbody></message>:
//    the server gives it the next key ("msgkey") and the key of the conversation's previous message
//    ("last_msgkey"), answers the sender with a copy of type chat_ack/muc_ack and passes a copy of
//    type chat/muc to the other party (or every other room member) that is connected;
//  - <iq type='get'><query xmlns='http://chat.talk.meltavex.com/latestmsgs' (or muc.)><item id='..'
//    lmax_msgid='..' count='..'/></query></iq>: the conversation's messages newer than lmax_msgid,
//    oldest first, at most count (the newest of them), each as <item><message .../></item>; a
//    query of xmlns '../msgs' (older lines) with <item id='..' msgid='..' count='..'/> answers the
//    same way the messages older than msgid;
//  - other iq requests get an empty result; a room invite/create adds the listed uids to the room; a create
//    without a 'to' (<item><member>uid</member>..</item>) makes a new room of them and the creator, answered with
//    from='roomid@muc.talk.example' and <item name='their names'/>, the room's name from then on;
//  - <iq type='get' to='roomid@..'><query xmlns='http://muc.talk.meltavex.com/items'/></iq> (a room's info): the
//    room's <name> (as its create or nameRoom named it; none for a room never named), its <itemscount> (the number
//    of members) and an <item uid='..' name='..'/> per member;
//  - on sign-in the user gets <presence type='sn'> listing the conversations with messages that
//    came while they were away (uid with the user's name or roomid with the room's roomname, msgid = newest key, count);
//  - push(xml, uids) sends a node of the server's own to the named users who are connected (all connected
//    users when none is named): the quiz host's live_pk messages (pushQuiz) and the special-attention
//    <body type='pushspecialfocus'> of a post (pushSpecialFocus).
package com.obvadex.stub.talk;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class TalkServer {

    /** A stored message. */
    static final class Stored {
        final long key;
        final long lastKey;
        final String conversation;
        final String xml;

        Stored(long key, long lastKey, String conversation, String xml) {
            this.key = key;
            this.lastKey = lastKey;
            this.conversation = conversation;
            this.xml = xml;
        }
    }

    /** A parsed element. */
    static final class Element {
        final String name;
        final LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();
        final List<Element> children = new ArrayList<Element>();
        String text = "";

        Element(String name) {
            this.name = name;
        }

        String attr(String key) {
            return attrs.get(key);
        }

        Element child(String childName) {
            for (Element c : children) {
                if (c.name.equals(childName)) {
                    return c;
                }
            }
            return null;
        }

        String toXml() {
            StringBuilder sb = new StringBuilder();
            write(sb);
            return sb.toString();
        }

        void write(StringBuilder sb) {
            sb.append('<').append(name);
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
            if (text.length() == 0 && children.isEmpty()) {
                sb.append("/>");
                return;
            }
            sb.append('>').append(escape(text));
            for (Element c : children) {
                c.write(sb);
            }
            sb.append("</").append(name).append('>');
        }
    }

    private final Map<String, String> mSecrets = new HashMap<String, String>();
    private final Map<String, Set<String>> mRooms = new HashMap<String, Set<String>>();
    /** A room's name: a discussion's as its create named it, a location group's as its server gave it (nameRoom). */
    private final Map<String, String> mRoomNames = new HashMap<String, String>();
    private final List<Stored> mMessages = new ArrayList<Stored>();
    private final Map<String, Long> mLastKeys = new HashMap<String, Long>();
    /** user -> conversation key -> messages waiting while the user was away */
    private final Map<String, LinkedHashMap<String, Integer>> mWaiting = new HashMap<String, LinkedHashMap<String, Integer>>();
    private final Map<String, Client> mOnline = new HashMap<String, Client>();
    private final AtomicLong mKeys = new AtomicLong(1000);
    private final Random mRandom = new Random();
    private ServerSocket mServer;
    private Thread mAcceptThread;

    /** Where a user's session secrets come from besides addUser (the account server's sessions). */
    private java.util.function.Function<String, List<String>> mSessionSecrets = uid -> new ArrayList<String>();

    public synchronized void setSessionSecrets(java.util.function.Function<String, List<String>> sessionSecrets) {
        mSessionSecrets = sessionSecrets;
    }

    /** A user's name (the account server's), for the name of a discussion made by a create iq. */
    private java.util.function.Function<String, String> mUserNames = uid -> uid;

    public synchronized void setUserNames(java.util.function.Function<String, String> userNames) {
        mUserNames = userNames;
    }

    /** Lets a user sign in with the secret its client holds (TalkManager's user secret). */
    public synchronized void addUser(long uid, String secret) {
        mSecrets.put(String.valueOf(uid), secret);
    }

    /** Makes a room with these members. */
    public synchronized void addRoom(String roomId, long... members) {
        Set<String> set = room(roomId);
        for (long m : members) {
            set.add(String.valueOf(m));
        }
    }

    /** Takes a member out of a room: its lines no longer reach him, nor wait for him. */
    public synchronized void leaveRoom(String roomId, long member) {
        room(roomId).remove(String.valueOf(member));
        mWaiting.getOrDefault(String.valueOf(member), new LinkedHashMap<String, Integer>()).remove("muc:" + roomId);
    }

    /** Names a room, as its room-info query answers it. */
    public synchronized void nameRoom(String roomId, String name) {
        mRoomNames.put(roomId, name);
    }

    private Set<String> room(String roomId) {
        Set<String> set = mRooms.get(roomId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            mRooms.put(roomId, set);
        }
        return set;
    }

    /** Starts listening on an ephemeral port of 127.0.0.1. */
    public void start() throws IOException {
        mServer = new ServerSocket();
        mServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        mAcceptThread = new Thread("talk-server") {
            @Override
            public void run() {
                while (!mServer.isClosed()) {
                    try {
                        Socket socket = mServer.accept();
                        new Client(socket).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void stop() throws IOException {
        if (mServer != null) {
            mServer.close();
        }
        synchronized (this) {
            for (Client c : new ArrayList<Client>(mOnline.values())) {
                c.close();
            }
            mOnline.clear();
        }
    }

    /** The messages stored so far, as XML. */
    public synchronized List<String> getMessages() {
        List<String> out = new ArrayList<String>();
        for (Stored s : mMessages) {
            out.add(s.xml);
        }
        return out;
    }

    /** Whether the user is signed in on a connection the server has not yet seen end. */
    public synchronized boolean isOnline(long uid) {
        return mOnline.containsKey(String.valueOf(uid));
    }

    /** Sends a node to the named users who are connected (every connected user when none is named); answers those reached. */
    public List<String> push(String xml, long... uids) {
        List<Client> to = new ArrayList<Client>();
        synchronized (this) {
            if (uids.length == 0) {
                to.addAll(mOnline.values());
            }
            for (long uid : uids) {
                if (mOnline.containsKey(String.valueOf(uid))) {
                    to.add(mOnline.get(String.valueOf(uid)));
                }
            }
        }
        List<String> reached = new ArrayList<String>();
        for (Client c : to) {
            c.send(xml);
            reached.add(c.mUid);
        }
        return reached;
    }

    /**
     * Operator call (the quiz host's console): a live_pk message whose pkinfo holds part ("question", "answer" or
     * "game_result") with its JSON, to the named users (all connected users when none is named).
     */
    public List<String> pushQuiz(String part, String json, long... uids) {
        StringBuilder sb = new StringBuilder("<message type='live_pk' from='talk.example'><pkinfo>");
        for (String p : new String[]{"question", "answer", "game_result"}) {
            sb.append('<').append(p).append('>').append(p.equals(part) ? escape(json) : "").append("</").append(p).append('>');
        }
        return push(sb.append("</pkinfo></message>").toString(), uids);
    }

    /** A special-attention push of a post (its JSON, as the push carries it) to the followers who are connected. */
    public List<String> pushSpecialFocus(String postJson, long... followers) {
        return followers.length == 0 ? new ArrayList<String>() : push("<body type='pushspecialfocus' msgkey='" + mKeys.incrementAndGet() + "'><pushmsg>" + escape(postJson)
                + "</pushmsg></body>", followers);
    }

    private static String idOf(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    private static String conversation(boolean group, String a, String b) {
        if (group) {
            return "muc:" + b;
        }
        return a.compareTo(b) < 0 ? "chat:" + a + ":" + b : "chat:" + b + ":" + a;
    }

    private final class Client extends Thread {
        private final Socket mSocket;
        private OutputStream mOut;
        private String mUid;
        private String mChallenge;
        private boolean mSignedIn;

        Client(Socket socket) {
            super("talk-client");
            setDaemon(true);
            mSocket = socket;
        }

        synchronized void send(String xml) {
            try {
                mOut.write(xml.getBytes("UTF-8"));
                mOut.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                mOut = mSocket.getOutputStream();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
                List<Element> stack = new ArrayList<Element>();
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        Element e = new Element(parser.getName());
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            e.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        if (stack.isEmpty()) {
                            onOpen(e);
                        } else if (stack.size() > 1) {
                            stack.get(stack.size() - 1).children.add(e);
                        }
                        stack.add(e);
                    } else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
                        Element top = stack.get(stack.size() - 1);
                        top.text += parser.getText();
                    } else if (event == XmlPullParser.END_TAG) {
                        Element e = stack.remove(stack.size() - 1);
                        if (stack.size() == 1) {
                            onStanza(e);
                        } else if (stack.isEmpty()) {
                            break;
                        }
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                // connection closed or unreadable: drop the client
            } finally {
                synchronized (TalkServer.this) {
                    if (mUid != null && mOnline.get(mUid) == this) {
                        mOnline.remove(mUid);
                    }
                }
                close();
            }
        }

        private void onOpen(Element stream) {
            mUid = idOf(stream.attr("from"));
            mChallenge = Long.toHexString(mRandom.nextLong());
            send("<stream from='talk.example'><auth>" + mChallenge + "</auth>");
        }

        private void onStanza(Element e) {
            if ("response".equals(e.name)) {
                List<String> secrets = new ArrayList<String>();
                synchronized (TalkServer.this) {
                    if (mSecrets.get(mUid) != null) {
                        secrets.add(mSecrets.get(mUid));
                    }
                    secrets.addAll(mSessionSecrets.apply(mUid));
                }
                boolean known = false;
                for (String secret : secrets) {
                    known |= md5(mChallenge + secret).equals(e.text.trim());
                }
                if (known) {
                    mSignedIn = true;
                    synchronized (TalkServer.this) {
                        mOnline.put(mUid, this);
                    }
                    send("<success/>");
                    sendStatusNotification();
                } else {
                    send("<failure/>");
                    close();
                }
                return;
            }
            if (!mSignedIn) {
                return;
            }
            if ("message".equals(e.name)) {
                onMessage(e);
            } else if ("iq".equals(e.name)) {
                onIq(e);
            }
        }

        private void sendStatusNotification() {
            LinkedHashMap<String, Integer> waiting;
            synchronized (TalkServer.this) {
                waiting = mWaiting.remove(mUid);
            }
            if (waiting == null || waiting.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder("<presence type='sn' count='");
            int total = 0;
            for (int c : waiting.values()) {
                total += c;
            }
            sb.append(total).append("'><x xmlns='http://talk.meltavex.com/sn'>");
            for (Map.Entry<String, Integer> w : waiting.entrySet()) {
                String conv = w.getKey();
                long newest;
                synchronized (TalkServer.this) {
                    newest = mLastKeys.containsKey(conv) ? mLastKeys.get(conv) : 0;
                }
                if (conv.startsWith("muc:")) {
                    String name;
                    synchronized (TalkServer.this) {
                        name = mRoomNames.get(conv.substring(4));
                    }
                    sb.append(name == null ? "<item" : "<item roomname='" + escape(name) + "'").append(" roomid='").append(conv.substring(4));
                } else {
                    String[] ids = conv.substring(5).split(":");
                    String other = ids[0].equals(mUid) ? ids[1] : ids[0];
                    sb.append("<item name='").append(escape(mUserNames.apply(other))).append("' uid='").append(other);
                }
                sb.append("' msgid='").append(newest).append("' count='").append(w.getValue()).append("'/>");
            }
            sb.append("</x></presence>");
            send(sb.toString());
        }

        private void onMessage(Element e) {
            String type = e.attr("type");
            boolean group = type != null && type.startsWith("muc");
            String to = idOf(e.attr("to"));
            String conv = conversation(group, mUid, to);
            long key;
            long lastKey;
            List<String> receivers = new ArrayList<String>();
            synchronized (TalkServer.this) {
                key = mKeys.incrementAndGet();
                lastKey = mLastKeys.containsKey(conv) ? mLastKeys.get(conv) : 0;
                mLastKeys.put(conv, key);
                if (group) {
                    Set<String> members = room(to);
                    members.add(mUid);
                    for (String m : members) {
                        if (!m.equals(mUid)) {
                            receivers.add(m);
                        }
                    }
                } else {
                    receivers.add(to);
                }
            }
            e.attrs.put("from", mUid + "@talk.m.example");
            e.attrs.put("msgkey", String.valueOf(key));
            e.attrs.put("last_msgkey", String.valueOf(lastKey));
            e.attrs.put("time", String.valueOf(System.currentTimeMillis()));
            e.attrs.put("type", group ? "muc" : "chat");
            String delivered = e.toXml();
            synchronized (TalkServer.this) {
                mMessages.add(new Stored(key, lastKey, conv, delivered));
            }
            e.attrs.put("type", group ? "muc_ack" : "chat_ack");
            send(e.toXml());
            for (String r : receivers) {
                Client online;
                synchronized (TalkServer.this) {
                    online = mOnline.get(r);
                    if (online == null) {
                        LinkedHashMap<String, Integer> w = mWaiting.get(r);
                        if (w == null) {
                            w = new LinkedHashMap<String, Integer>();
                            mWaiting.put(r, w);
                        }
                        Integer n = w.get(conv);
                        w.put(conv, n == null ? 1 : n + 1);
                    }
                }
                if (online != null) {
                    online.send(delivered);
                }
            }
        }

        private void onIq(Element iq) {
            Element query = iq.child("query");
            String xmlns = query == null ? "" : String.valueOf(query.attr("xmlns"));
            String id = iq.attr("id");
            String to = iq.attr("to");
            boolean create = query != null && to == null && xmlns.endsWith("/create");
            if (create) { // a new discussion: its id comes back in the reply's from
                synchronized (TalkServer.this) {
                    do {
                        to = mKeys.incrementAndGet() + "@muc.talk.example";
                    } while (mRooms.containsKey(idOf(to)));
                }
            }
            StringBuilder reply = new StringBuilder("<iq type='result' id='").append(escape(id)).append("'");
            if (to != null) {
                reply.append(" from='").append(escape(to)).append("'");
            }
            reply.append("><query xmlns='").append(escape(xmlns)).append("'>");
            if ((xmlns.endsWith("/latestmsgs") || xmlns.endsWith("/msgs")) && query != null) {
                boolean group = xmlns.contains("muc."), older = xmlns.endsWith("/msgs");
                for (Element item : query.children) {
                    if (!"item".equals(item.name)) {
                        continue;
                    }
                    String conv = conversation(group, mUid, item.attr("id"));
                    long after = parse(item.attr("lmax_msgid")), below = parse(item.attr("msgid"));
                    long count = Math.max(1, parse(item.attr("count")));
                    List<Stored> found = new ArrayList<Stored>();
                    synchronized (TalkServer.this) {
                        for (Stored s : mMessages) {
                            if (s.conversation.equals(conv) && (older ? s.key < below : s.key > after)) {
                                found.add(s);
                            }
                        }
                        LinkedHashMap<String, Integer> w = mWaiting.get(mUid);
                        if (w != null && !older) {
                            w.remove(conv);
                        }
                    }
                    int from = (int) Math.max(0, found.size() - count);
                    for (Stored s : found.subList(from, found.size())) {
                        reply.append("<item>").append(s.xml).append("</item>");
                    }
                }
            } else if (query != null && (xmlns.endsWith("/invite") || xmlns.endsWith("/create"))) {
                String roomId = idOf(to);
                List<String> names = new ArrayList<String>();
                synchronized (TalkServer.this) {
                    Set<String> members = room(roomId);
                    members.add(mUid);
                    for (Element item : query.children) {
                        if (item.attr("uid") != null) {
                            members.add(item.attr("uid"));
                        }
                        for (Element member : item.children) {
                            if ("member".equals(member.name) && member.text.trim().length() > 0) {
                                members.add(member.text.trim());
                            }
                        }
                    }
                    names.addAll(members);
                }
                names.replaceAll(mUserNames::apply);
                if (create) { // the discussion's name: its members' names
                    nameRoom(roomId, String.join("、", names));
                    reply.append("<item name='").append(escape(String.join("、", names))).append("'/>");
                }
            } else if (query != null && xmlns.endsWith("/items") && to != null) { // a room's info: its name and members
                String roomId = idOf(to), name;
                List<String> members = new ArrayList<String>();
                synchronized (TalkServer.this) {
                    members.addAll(mRooms.containsKey(roomId) ? mRooms.get(roomId) : new LinkedHashSet<String>());
                    name = mRoomNames.get(roomId);
                }
                List<String> names = new ArrayList<String>(members);
                names.replaceAll(mUserNames::apply);
                if (name != null) {
                    reply.append("<name>").append(escape(name)).append("</name>");
                }
                reply.append("<itemscount>").append(members.size()).append("</itemscount>");
                for (int i = 0; i < members.size(); i++) {
                    reply.append("<item uid='").append(escape(members.get(i))).append("' name='").append(escape(names.get(i))).append("'/>");
                }
            }
            reply.append("</query></iq>");
            send(reply.toString());
        }
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
