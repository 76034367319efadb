// Starts, on this machine, the replacements of the program's own servers (stubs/): the legacy method API with
// the app-domain config (api/LegacyApiServer), the REST API (api/RestApiServer), the account-safety and login key
// server (safe/SafeServer), the talk connection (talk/TalkServer) and the ad SDK's servers (adserver/AdSdkServer),
// and points the program at them through its settings (system properties, read where the addresses are built,
// and the ad SDK's SDKCache "adserver"). Call start() before the Application is created; stop() gives the system
// properties back the values they had before start(). The servers are made once and stay for the whole run, since
// the program reads their addresses once (ConstantUrl, ConstantUrls, the talk Config); a later start() points the
// settings at them again.
// start() also puts a small set of users, posts and news into the stores, so that the start shows content.
package com.obvadex.stub;

import com.obvadex.adserver.AdSdkServer;
import com.obvadex.b.SDKCache;
import com.obvadex.stub.api.LegacyApiServer;
import com.obvadex.stub.api.LiveApi;
import com.obvadex.stub.api.MeApi;
import com.obvadex.stub.api.RestApiServer;
import com.obvadex.stub.safe.SafeServer;
import com.obvadex.stub.talk.TalkServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalServers {

    private static SafeServer safe;
    private static LegacyApiServer legacy;
    private static RestApiServer rest;
    private static TalkServer talk;
    private static AdSdkServer ad;
    /** The values the system properties had before start() set them; stop() puts them back. */
    private static final Map<String, String> before = new LinkedHashMap<>();

    private LocalServers() {
    }

    public static synchronized void start() throws IOException {
        if (legacy == null) {
            create();
        }
        set("renren.setting.BASE_URL", legacy.apiUrl());
        set("renren.setting.APP_DOMAIN_URL", legacy.domainConfigUrl());
        set("renren.setting.SAFE_BASE_URL", safe.safeBaseUrl());
        // The login key server (RSAUtils.LOGIN_BASE_URL_KEY): the legacy sign-ins fetch their RSA key there.
        set("renren.setting.LOGIN_BASE_URL", safe.baseUrl());
        set("renren.setting.ONLINE_API", rest.baseUrl());
        set("renren.setting.TALK_HOST", "127.0.0.1");
        set("renren.setting.TALK_HTTP_PORT", legacy.baseUrl().substring(legacy.baseUrl().lastIndexOf(':') + 1));
        set("renren.setting.TALK_SOCKET_PORT", String.valueOf(talk.getPort()));
        // The news feed API of the news pages is answered by the legacy API replacement (NewsApi, methods newsfeed.*).
        set("renren.setting.NEWS_FEED_URL", legacy.apiUrl() + "/newsfeed");
        // The picture resizer (ServiceProvider.createImageUrlByUrl, /gn) is answered by the legacy API replacement.
        set("renren.setting.IMG_URL", legacy.baseUrl());
        // The TANX in-feed ad network has no replacement: the ad SDK's server answers it, with no ad.
        set("renren.setting.TANX_AD_URL", ad.baseUrl());
        // The editors' filter list files (CameraNetWorkUtils) are served by the legacy API replacement (PhotoEditApi).
        set("renren.setting.FILTER_LIST_URL", legacy.baseUrl() + "/static/appupgrade");
        // The words stickers' fonts (DiyStampFont) are served by the legacy API replacement (PhotoEditApi).
        set("renren.setting.FONT_URL", legacy.baseUrl());
        // The statistics and log uploads have no replacement: they go to this machine and get 404.
        set("obvadex.stats.url", legacy.baseUrl() + "/stats");
        set("obvadex.log.url", legacy.baseUrl() + "/log");
    }

    private static void set(String key, String value) {
        if (!before.containsKey(key)) {
            before.put(key, System.getProperty(key));
        }
        System.setProperty(key, value);
    }

    private static void create() throws IOException {
        safe = SafeServer.shared();
        legacy = new LegacyApiServer(safe);
        rest = new RestApiServer(safe);
        rest.account().installLegacyCalls(legacy);
        talk = new TalkServer();
        talk.setSessionSecrets(uid -> safe.sessionSecrets(Integer.parseInt(uid)));
        talk.setUserNames(uid -> safe.account(Integer.parseInt(uid)) == null ? uid : safe.account(Integer.parseInt(uid)).name);
        talk.start();
        ad = new AdSdkServer();
        SDKCache.getInstance().setValue("adserver", ad.baseUrl());

        seed();
    }

    /** Two friends with public and friends-only posts, two news articles, regions, gifts and tokens on sale. */
    private static void seed() {
        long now = System.currentTimeMillis();
        safe.addAccount(200001, "林晓", "linxiao123", "13800000001", "linxiao@mail.example");
        safe.addAccount(200002, "周明", "zhouming123", "13800000002", "zhouming@mail.example");
        safe.befriend(200001, 200002);
        talk.addUser(200001, "linxiao-talk");
        talk.addUser(200002, "zhouming-talk");
        legacy.addFeed(200001, "今天的晚霞真好看", true);
        legacy.addFeed(200002, "周末一起去爬山吧", true);
        legacy.addFeed(200002, "只给朋友看的近况", false);
        legacy.addFeed(200001, "新学期开始了，加油！", true);
        legacy.addNews("校园音乐节本周六开幕", "校园新闻", now - 3600000L);
        legacy.addNews("图书馆延长开放时间", "校园新闻", now - 7200000L);
        // The region directory of the home town pickers, the live rooms' gifts and the tokens on sale.
        safe.addRegion("北京", "1101", "北京");
        safe.addRegion("上海", "3101", "上海");
        safe.addRegion("广东", "4401", "广州");
        safe.addRegion("广东", "4403", "深圳");
        LiveApi.of(safe).addGift("玫瑰", 1, 1);
        LiveApi.of(safe).addGift("掌声", 2, 1);
        MeApi.of(safe).addTokensProduct(6, 1.0, "6个人人果");
        MeApi.of(safe).addTokensProduct(30, 1.0, "30个人人果");
    }

    public static synchronized void stop() throws IOException {
        for (Map.Entry<String, String> setting : before.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
        before.clear();
    }

    public static SafeServer safe() {
        return safe;
    }

    public static LegacyApiServer legacy() {
        return legacy;
    }

    public static RestApiServer rest() {
        return rest;
    }

    public static TalkServer talk() {
        return talk;
    }

    public static AdSdkServer ad() {
        return ad;
    }
}
