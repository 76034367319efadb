/*
 * Builds a two-way TLS socket factory from key material supplied by JniUtils: a client key store
 * and its password, and a server certificate whose public key decides trust. getSSLSocketFactory
 * combines the key managers from that store with the trust manager from getX509TrustManager into
 * one SSLContext. HttpService's HTTPS methods call it together with getHostnameVerifier. The only
 * state is the lazily created shared instance.
 */
package com.obvadex.donewssdk.agent.net;

import android.content.Context;
import android.util.Log;

import com.obvadex.donewssdk.utils.JniUtils;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class DiySSLSocketFactory
{
    /**
     * Shared instance, created on the first getInstance call and never replaced.
     */
    private static DiySSLSocketFactory instance;

    private DiySSLSocketFactory()
    {

    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * racing first callers from each creating one.
     */
    public static DiySSLSocketFactory getInstance()
    {
        if (instance == null)
        {
            synchronized (DiySSLSocketFactory.class)
            {
                if (instance == null)
                {
                    instance = new DiySSLSocketFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Each call reads the key store and rebuilds the context, so nothing is cached between
     * requests. A bad password, corrupt store data or unavailable algorithm surfaces as an
     * exception to the caller.
     */
    public SSLSocketFactory getSSLSocketFactory(Context context) throws Exception
    {

        JniUtils jniUtils = new JniUtils();
        // 生成本地证书硬编码库
        ByteArrayInputStream clientIn = new ByteArrayInputStream(jniUtils.getTrustData(context));
        byte[] keyArr = jniUtils.getTrustKey(context);
        // The password bytes are decoded with the platform default charset; the same characters
        // unlock both the store and its private keys.
        String passwxz = new String(keyArr);
        // 得到证书
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // 加载证书
        keyStore.load(clientIn, passwxz.toCharArray());
        // 实例化密钥库 & 初始化密钥工厂
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The store password is reused as the key password, so the native data must use one
        // password for both.
        kmf.init(keyStore, passwxz.toCharArray());
        KeyManager[] keyManagers = kmf.getKeyManagers();

        SSLContext sslContext = SSLContext.getInstance("SSL");
        // A null SecureRandom makes the context use the platform default source of randomness.
        sslContext.init(keyManagers, new X509TrustManager[]{getX509TrustManager(context)}, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Returns a new trust manager on each call; the server certificate bytes are fetched from
     * JniUtils during every handshake check, not when the manager is created.
     */
    public X509TrustManager getX509TrustManager(final Context context)
    {
        final JniUtils jniUtils = new JniUtils();
        X509TrustManager mTrustManager = new X509TrustManager()
        {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
            {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                // 服务器原有验签
                ByteArrayInputStream serverIn = new ByteArrayInputStream(jniUtils.getServerData(context));
                // The reference certificate is parsed before the chain is examined, so unreadable
                // reference data fails the handshake even for a correct server.
                PublicKey trustPublicKey = CertificateFactory.getInstance("X.509")
                        .generateCertificate(serverIn).getPublicKey();

                if (chain == null || chain.length == 0)
                {
                    throw new CertificateException();
                }
                if (chain.length > 0)
                {
                    // Only the first certificate in the chain is checked. It must lie within its
                    // validity period, since checkValidity throws a CertificateException subtype
                    // otherwise, and it must carry the same public key as the reference
                    // certificate.
                    X509Certificate certificate = chain[0];
                    certificate.checkValidity();
                    PublicKey remoteCertificatePublicKey = certificate.getPublicKey();
                    if (!remoteCertificatePublicKey.equals(trustPublicKey))
                    {
                        Log.e("出参", "证书验证失败---不可信");
                        throw new CertificateException();
                    }
                    Log.e("出参", "证书验证成功--------可信");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        };
        return mTrustManager;
    }

    /**
     * Returns a new verifier on each call; sendHTTPSGet installs it next to the custom socket
     * factory.
     */
    public HostnameVerifier getHostnameVerifier()
    {
        // https 排除host检查
        HostnameVerifier hv = new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession sslSession)
            {
                return true;
            }
        };
        return hv;
    }
}
