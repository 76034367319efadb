// Stands in for the ad SDK's servers (ad server api.adsdk.example: /v1/common/config, /v1/xingyou/app/req1,
// /v1/nra/req1; log server log.adsdk.example: alarm_info, ad-behavior, ad-event; report server: /report) and for the
// tracking and download URLs in ads. A small HTTP/1.1 server on 127.0.0.1 (ephemeral port) with an in-memory
// store: ads and union configuration are registered in it, and every answer is computed from what the client sent.
// It also serves the ad landing page's icons of the static host (static.adsdk.example/dex/back.png, /img/web_close.png).
// The SDK is pointed at it with the "adserver" setting (SDKCache) before initialisation.
package com.obvadex.adserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdSdkServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }
    }

    private final ServerSocket socket;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** 002 ads (AdFromInfo fields) by ad type ("open", "channel", …). */
    private final Map<String, JSONObject> adsByType = new HashMap<>();
    /** 003 ads: candidate lists (data[i]) by position id. */
    private final Map<String, JSONArray> slotsByPosition = new HashMap<>();
    /** Union configuration by authKey. */
    private final Map<String, JSONObject> unionByKey = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private volatile boolean running = true;
    private volatile int adStatus = 200;

    public AdSdkServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "AdSdkServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        running = false;
        socket.close();
    }

    /** Union accounts (gdt, toutiao, baidu, immobi …) answered by /v1/common/config to this authKey. */
    public synchronized void putUnionConfig(String authKey, JSONObject msg) {
        unionByKey.put(authKey, msg);
    }

    /** The ad answered to 002 requests (/v1/xingyou/app/req1, /v1/nra/req1 with imp.ad_type) of this ad type. */
    public synchronized void putAd(String adType, JSONObject ad) {
        adsByType.put(adType, ad);
    }

    /** The candidate lists answered to 003 requests (/v1/nra/req1 with imp.position) for this position. */
    public synchronized void putSlots(String position, JSONArray slots) {
        slotsByPosition.put(position, slots);
    }

    /** Makes the ad request paths answer with this HTTP status and no body (200: normal answers). */
    public void setAdStatus(int status) {
        adStatus = status;
    }

    /** A file served by GET /files/name (APK downloads, creatives). */
    public synchronized void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose path starts with prefix. */
    public List<Request> requests(String prefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.startsWith(prefix)) {
                out.add(r);
            }
        }
        return out;
    }

    private void serve() {
        while (running) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(client);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private void handle(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                client.close();
                return;
            }
            String[] parts = requestLine.split(" ");
            int length = 0;
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals("content-length")) {
                    length = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String target = parts[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = new HashMap<>();
            if (target.contains("?")) {
                for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            Request request = new Request(parts[0], path, query, new String(body, 0, read, "UTF-8"));
            requests.add(request);
            respond(client.getOutputStream(), request);
            client.close();
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void respond(OutputStream out, Request request) throws IOException, JSONException {
        int code = 200;
        String type = "application/json";
        byte[] content;
        if (adStatus != 200 && request.path.startsWith("/v1/") && !request.path.equals("/v1/common/config")) {
            code = adStatus;
            content = new byte[0];
        } else if (request.path.equals("/v1/common/config")) {
            content = config(request).getBytes("UTF-8");
        } else if (request.path.equals("/v1/xingyou/app/req1")) {
            content = adFor002(request).getBytes("UTF-8");
        } else if (request.path.equals("/v1/nra/req1")) {
            JSONObject imp = request.json().optJSONObject("imp");
            boolean v003 = request.body.trim().startsWith("{") && imp != null && !imp.has("ad_type");
            content = (v003 ? adFor003(imp) : adFor002(request)).getBytes("UTF-8");
        } else if (request.path.equals("/dex/back.png") || request.path.equals("/img/web_close.png")) {
            // the landing page's back and close icons (static host): plain squares, back light grey, close red
            content = com.obvadex.stub.safe.Png.solid(48, 48, request.path.startsWith("/dex/") ? 0xDDDDDD : 0xFF4545);
            type = "image/png";
        } else if (request.path.startsWith("/files/")) {
            synchronized (this) {
                content = files.get(request.path.substring("/files/".length()));
            }
            type = "application/octet-stream";
            if (content == null) {
                code = 404;
                content = new byte[0];
            }
        } else if (request.method.equals("POST")) {
            // event logs and video trackers: stored above, acknowledged as created
            code = 201;
            content = "{\"result\":1}".getBytes("UTF-8");
        } else {
            content = new byte[0];
        }
        String head = "HTTP/1.1 " + code + (code == 404 ? " Not Found" : code == 201 ? " Created" : code >= 400 ? " Error" : " OK") + "\r\n"
                + "Content-Type: " + type + "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        out.write(content);
        out.flush();
    }

    private synchronized String config(Request request) throws JSONException {
        JSONObject msg = unionByKey.get(request.query.get("authKey"));
        JSONObject union = new JSONObject();
        union.put("result", msg == null ? 0 : 1);
        union.put("msg", msg == null ? new JSONObject() : msg);
        return new JSONObject().put("unionInfo", union).toString();
    }

    /** 002 requests carry imp as a JSON string in the body map; the ad is chosen by imp.ad_type. */
    private synchronized String adFor002(Request request) throws JSONException {
        JSONObject body = request.json();
        Object impValue = body.opt("imp");
        JSONObject imp = impValue instanceof JSONObject ? (JSONObject) impValue : new JSONObject(String.valueOf(impValue));
        JSONObject ad = adsByType.get(imp.optString("ad_type"));
        JSONObject answer = new JSONObject();
        if (ad == null) {
            answer.put("result", 0);
            answer.put("msg", new JSONObject().put("reason", "no ad for " + imp.optString("ad_type")));
        } else {
            JSONObject msg = new JSONObject(ad.toString());
            msg.put("reqid", "req-" + requests.size());
            if (imp.has("position") && !msg.has("positionId")) {
                msg.put("positionId", imp.optInt("position"));
            }
            answer.put("result", 1);
            answer.put("msg", msg);
        }
        return answer.toString();
    }

    /** 003 requests: the candidate lists registered for imp.position, at most imp.ads_count of them. */
    private synchronized String adFor003(JSONObject imp) throws JSONException {
        JSONArray slots = slotsByPosition.get(imp.optString("position"));
        JSONArray data = new JSONArray();
        if (slots != null) {
            int count = Math.max(1, imp.optInt("ads_count", 1));
            for (int i = 0; i < slots.length() && i < count; i++) {
                data.put(slots.get(i));
            }
        }
        return new JSONObject().put("data", data).toString();
    }
}
