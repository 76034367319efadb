/*
 * Builds authorization URLs for two API flavours, fetches an access token over HTTP, and keeps
 * token rows in the local "sso_oauth_database" table. A null isNewApi selects the legacy login
 * endpoint and "2.0" selects the graph endpoint; host names and redirect targets come from
 * ConstantUrls. getAuthTokenWithSid builds the URL, creates a fresh client through
 * createHttpClient (createHttpParams plus an optional carrier proxy from getProxyHttpHost), sends
 * one GET with redirects disabled, and reads the token out of the 302 Location header. The
 * database methods each open their own AuthDbOpenHelper connection and close it before returning.
 */
package com.meltavex.renren_account_manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

import com.meltavex.renren_account_manager.Config;
import com.meltavex.renren_account_manager.database.AuthDbOpenHelper;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtil {

    private static final String TAG = "[RenrenAccountManager]AuthUtil";

    private static final String AUTH_URI_PATH = "/mlogin/auth/auth";

    private static final String NEW_AUTH_URI_PATH = "/oauth/v2/authorize";

    private static final String CLIENT_ID_URL_HEAD = "client_id";

    private static final String CLIENT_INFO_URL_HEAD = "client_info";

    private static final String REDIRECT_URL_HEAD = "redirect_uri";

    private static final String CANCEL_URL_HEAD = "cancel_url";

    private static final String SCOPE_URL_HEAD = "scope";

    private static final String READONLY_URL_HEAD = "isReadonly";

    private static final String SWITCH_USER_URL_HEAD = "switchUser";

    private static final String IS_SSO_URL_HEAD = "login_type";

    private static final String TOKENTYPE_URL_HEAD = "token_type";

    private static final String SID_URL_HEAD = "sid";

    /**
     * Returns the URL only, without sending it. The legacy branch fixes isReadonly=true,
     * switchUser=false and login_type=1, and adds client_info only when it is non-empty. The "2.0"
     * branch adds sid and always asks for token_type "mac", unlike getAuthTokenWithSid, which
     * defaults to "bearer".
     */
    public static String getAuthTokenUrlWithSid(String client_id, String client_info, String scope,
            String isNewApi, String sid) {

        Uri.Builder uriBuilder = new Uri.Builder();

        if (isNewApi == null) {

            uriBuilder.scheme("https").authority(ConstantUrls.AUTH_URI_AUTHORITY)
                    .path(AUTH_URI_PATH).appendQueryParameter(CLIENT_ID_URL_HEAD, client_id)
                    .appendQueryParameter(SCOPE_URL_HEAD, scope)
                    .appendQueryParameter(REDIRECT_URL_HEAD, ConstantUrls.REDIRECT_URL)
                    .appendQueryParameter(READONLY_URL_HEAD, "true")
                    .appendQueryParameter(SWITCH_USER_URL_HEAD, "false")
                    .appendQueryParameter(CANCEL_URL_HEAD, ConstantUrls.CANCEL_URL)
                    .appendQueryParameter(IS_SSO_URL_HEAD, "1");
            if (!TextUtils.isEmpty(client_info)) {
                uriBuilder.appendQueryParameter(CLIENT_INFO_URL_HEAD, client_info);
            }
        } else if (isNewApi.equals("2.0")) {

            uriBuilder.scheme("https").authority(ConstantUrls.NEW_AUTH_URI_AUTHORITY)
                    .path(NEW_AUTH_URI_PATH).appendQueryParameter(CLIENT_ID_URL_HEAD, client_id)
                    .appendQueryParameter(SCOPE_URL_HEAD, scope)
                    .appendQueryParameter(SID_URL_HEAD, sid)
                    .appendQueryParameter(TOKENTYPE_URL_HEAD, "mac")
                    .appendQueryParameter(REDIRECT_URL_HEAD, ConstantUrls.NEW_REDIRECT_URL);
        }

        Uri uri = uriBuilder.build();
        return uri.toString();
    }

    /**
     * Only the exact string "2.0" selects NEW_REDIRECT_URL; null and every other value get the
     * legacy REDIRECT_URL.
     */
    public static String getAuthTokenRedirectUrl(String newApi) {

        if (newApi == null) {

            return ConstantUrls.REDIRECT_URL;
        } else if (newApi.equals("2.0")) {

            return ConstantUrls.NEW_REDIRECT_URL;
        } else {

            return ConstantUrls.REDIRECT_URL;
        }
    }

    public static String getAuthTokenCancelUrl() {

        return ConstantUrls.CANCEL_URL;
    }

    public static String getAuthTokenErrorUrl() {

        return ConstantUrls.ERROR_URL;
    }

    /**
     * Upsert keyed on the triple (account, client_id, package). It throws IllegalArgumentException
     * before touching the database if any key or the token is empty, or if expire_time is
     * negative; zero is accepted. A null or empty scope is stored as "".
     */
    public static void updateToDbForOAuth(Context context, String account, String client_id,
            String packageName, String token, String scope, long expire_time) {

        if (context == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(client_id)
                || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(token) || (expire_time < 0)) {

            throw new IllegalArgumentException();
        }

        SQLiteDatabase db = new AuthDbOpenHelper(context).getWritableDatabase();
        String selection = "account=? AND client_id=? AND package=?";
        String[] selectionArgs = new String[] { account, client_id, packageName };
        // The query only tests whether a row with this key exists; its columns are never read.
        Cursor cursor = db.query("sso_oauth_database", null, selection, selectionArgs, null,
                null, null);
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("client_id", client_id);
        values.put("package", packageName);
        values.put("token", token);
        values.put("scope", TextUtils.isEmpty(scope) ? ""
                : scope);
        values.put("expire_time", expire_time);
        // moveToFirst is true when at least one row matches. The update then overwrites every
        // matching row with the same values; otherwise insert adds a single new row.
        if (cursor.moveToFirst()) {
            db.update("sso_oauth_database", values, selection, selectionArgs);
        } else {
            db.insert("sso_oauth_database", null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * Deletes every token row for all accounts and apps.
     */
    public static void clearDbForOAuth(Context context) {

        if (context == null) {

            throw new IllegalArgumentException();
        }

        SQLiteDatabase db = new AuthDbOpenHelper(context).getWritableDatabase();
        db.delete("sso_oauth_database", null, null);
        db.close();
    }

    /**
     * Removes the package's rows across all accounts and client ids.
     */
    public static void deleteAppDbForOAuth(Context context, String packageName) {

        if (context == null || TextUtils.isEmpty(packageName)) {

            throw new IllegalArgumentException();
        }

        SQLiteDatabase db = new AuthDbOpenHelper(context).getWritableDatabase();
        String selection = "package=?";
        db.delete("sso_oauth_database", selection, new String[] { packageName });
        db.close();
    }

    /**
     * Builds the same URL as getAuthTokenUrlWithSid, except that the token type is caller-chosen,
     * then performs the request. It returns a JSON string on a 302, and null on a 200 or when
     * isNewApi is neither null nor "2.0". Any other status throws IOException.
     */
    public static String getAuthTokenWithSid(Context context, String sid, String client_id,
            String client_info, String scope, String isNewApi, String tokenType)
            throws IOException {

        Uri.Builder uriBuilder = new Uri.Builder();

        if (isNewApi == null) {

            uriBuilder.scheme("https").authority(ConstantUrls.AUTH_URI_AUTHORITY)
                    .path(AUTH_URI_PATH).appendQueryParameter(CLIENT_ID_URL_HEAD, client_id)
                    .appendQueryParameter(SCOPE_URL_HEAD, scope)
                    .appendQueryParameter(REDIRECT_URL_HEAD, ConstantUrls.REDIRECT_URL)
                    .appendQueryParameter(READONLY_URL_HEAD, "true")
                    .appendQueryParameter(SWITCH_USER_URL_HEAD, "false")
                    .appendQueryParameter(CANCEL_URL_HEAD, ConstantUrls.CANCEL_URL)
                    .appendQueryParameter(IS_SSO_URL_HEAD, "1");
            if (!TextUtils.isEmpty(client_info)) {
                uriBuilder.appendQueryParameter(CLIENT_INFO_URL_HEAD, client_info);
            }
        } else if (isNewApi.equals("2.0")) {

            // Example: with tokenType null or "", the request sends token_type=bearer, and
            // "bearer" is also what later goes into the JSON's token_type.
            if (TextUtils.isEmpty(tokenType)) {
                tokenType = "bearer";
            }
            uriBuilder.scheme("https").authority(ConstantUrls.NEW_AUTH_URI_AUTHORITY)
                    .path(NEW_AUTH_URI_PATH).appendQueryParameter(CLIENT_ID_URL_HEAD, client_id)
                    .appendQueryParameter(SCOPE_URL_HEAD, scope)
                    .appendQueryParameter(SID_URL_HEAD, sid)
                    .appendQueryParameter(TOKENTYPE_URL_HEAD, tokenType)
                    .appendQueryParameter(REDIRECT_URL_HEAD, ConstantUrls.NEW_REDIRECT_URL);
        }

        Uri uri = uriBuilder.build();
        String url = uri.toString();
        HttpGet get = new HttpGet(url);
        // A new client is built for every call. Its connection manager is shut down in the finally
        // block, so no pooled connection outlives this method.
        HttpClient client = createHttpClient(context);
        HttpContext httpContext;
        HttpResponse response = null;
        String authToken = null;

        Config.LOGD(TAG, "begin to get auth token");

        {
            // Only the legacy request runs with this context, so it starts from an empty cookie
            // store. The "2.0" request is executed without it.
            BasicCookieStore cookieStore = new BasicCookieStore();
            httpContext = new BasicHttpContext();
            httpContext.setAttribute("http.cookie-store", cookieStore);
        }

        try {
            if (isNewApi == null) {
                response = client.execute(get, httpContext);
            } else if (isNewApi.equals("2.0")) {
                response = client.execute(get);
            }
        } catch (ClientProtocolException e) {
            // Protocol errors are wrapped as unchecked exceptions, while other IOExceptions from
            // execute propagate to the caller unchanged.
            throw new RuntimeException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }

        // Reached when isNewApi is neither null nor "2.0", because no request was executed.
        if (response == null) {
            return null;
        }

        int statusCode = response.getStatusLine().getStatusCode();

        Config.LOGD(TAG, "access successful, the response status code is " + statusCode);

        switch (statusCode) {
        case HttpStatus.SC_OK: {
            // No token in the response; null is returned.
            break;
        }
        // createHttpParams turns off redirect following, so the server's 302 arrives here with the
        // token carried in its Location header.
        case HttpStatus.SC_MOVED_TEMPORARILY: {
            Header locationHeader = response.getLastHeader("Location");
            String locationValue = locationHeader.getValue();
            String split = null;
            String authToken_auth = null;
            String expires = null;
            String tokenType_auth = null;

            Config.LOGD(TAG, "got the redirect url");

            // The token is in the fragment; turn it into a query so it can be parsed.
            Uri redirectUri = Uri.parse(locationValue.replace('#', '?'));
            authToken = redirectUri.getQueryParameter("access_token");
            split = redirectUri.getQueryParameter("scope");
            expires = redirectUri.getQueryParameter("expires_in");
            authToken_auth = redirectUri.getQueryParameter("mac_key");
            tokenType_auth = redirectUri.getQueryParameter("mac_algorithm");

            // A redirect that lacks an access_token is treated as a failed authorization.
            if (TextUtils.isEmpty(authToken)) {

                throw new IOException();
            }

            // The caller gets a JSON object rather than the bare token. token_type echoes the
            // requested tokenType, which is null on the legacy path. The scope entry is written
            // only when a scope was requested, and its value is the one the server returned. The
            // mac fields appear only when present in the redirect.
            JSONObject token = new JSONObject();
            try {
                token.put("access_token", authToken);
                token.put("expires", expires);
                token.put("token_type", tokenType);
                if (!TextUtils.isEmpty(scope))
                    token.put("scope", split);
                if (!TextUtils.isEmpty(authToken_auth))
                    token.put("mac_key", authToken_auth);
                if (!TextUtils.isEmpty(tokenType_auth))
                    token.put("mac_algorithm", tokenType_auth);
            } catch (JSONException e) {
            }
            authToken = token.toString();
            break;
        }
        // Every status other than 200 and 302, including errors, ends here.
        default: {
            throw new IOException();
        }
        }

        return authToken;
    }

    /**
     * Registers http on port 80 and https on 443 over a thread-safe connection pool.
     * DefaultHttpRequestRetryHandler(2, true) retries a failed request up to twice, even after the
     * request was already sent. The default proxy is set or explicitly removed so that the client
     * matches the current network.
     */
    private static HttpClient createHttpClient(Context context) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        final HttpParams params = createHttpParams();
        ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(params, registry);
        final DefaultHttpClient client = new DefaultHttpClient(connMgr, params);
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));

        HttpHost proxy = getProxyHttpHost(context);

        if (proxy != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        return client;
    }

    private static HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();

        // Disabling the stale check skips the probe of pooled connections before each request.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Default connection and socket timeout of 60 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        // setSoTimeout is the read timeout: it limits how long the client waits for data after
        // connecting.
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);

        // Don't handle redirects -- return them to the caller.
        HttpClientParams.setRedirecting(params, false);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUseExpectContinue(params, false);

        // The pool allows 50 connections in total and 20 per route. ConnManagerParams.setTimeout
        // is how long a request may wait for a free pooled connection.
        ConnManagerParams.setMaxTotalConnections(params, 50);
        ConnManagerParams.setTimeout(params, 60 * 1000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
        return params;
    }

    /**
     * Returns no proxy for a null context, no active network, or Wi-Fi. On other networks it uses
     * the system default proxy, and it returns null when that host is null.
     */
    private static HttpHost getProxyHttpHost(Context context) {

        if (context == null) {
            return null;
        }

        String proxyHost = null;
        int proxyPort = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
        }

        if (proxyHost != null) {
            return new HttpHost(proxyHost, proxyPort);
        } else {
            return null;
        }
    }

}
