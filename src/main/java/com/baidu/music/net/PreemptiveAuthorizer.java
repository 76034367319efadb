/*
 * Request interceptor that sets up Basic authentication before the server asks for it. It reads
 * the target auth state, credentials provider and target host from HttpClient's standard context
 * keys. When no scheme is chosen yet, it installs BasicScheme with the credentials stored for that
 * host and port. HttpHelper puts it first in the interceptor chain for authorized requests.
 */
package com.baidu.music.net;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

public class PreemptiveAuthorizer implements HttpRequestInterceptor {

    public PreemptiveAuthorizer() {
        super();
    }

    @Override
    public void process(HttpRequest request, HttpContext context)
            throws HttpException, IOException {
        AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");

        CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute("http.auth.credentials-provider");

        // use authentication based on credentials
        HttpHost targetHost = (HttpHost) context.getAttribute("http.target_host");

        // An already chosen scheme is kept; if the provider has no credentials for this host and
        // port, the request goes out without authentication.
        if (authState.getAuthScheme() == null) {
            Credentials creds = credsProvider.getCredentials(new AuthScope(targetHost.getHostName(),
                    targetHost.getPort()));
            if (creds != null) {
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        }
    }
}
