package com.obvadex.renren.android.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class RenrenUrlParser {

    private String protocol;
    private String url;
    private String function;
    private HashMap<String, String> parameters;

    public String getProtocol() {
        return protocol;
    }
    public String getUrl(){
        return url;
    }

    public String getFunction() {
        return function;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public RenrenUrlParser(String url) {
        this.url = url.trim();
        parseProtocol();
    }

    /**
     * Without "://" the whole trimmed string becomes the protocol, since split then returns a
     * single element.
     */
    private void parseProtocol() {
        if (!TextUtils.isEmpty(this.url)) {
            String[] parts = this.url.split("://");
            if (parts.length > 0) {
                protocol = parts[0];
            }
        }
    }

    public void parse() {
        if (!TextUtils.isEmpty(this.url)) {
            String urlSplitor = "://";
            int urlSplitorIndex = this.url.indexOf(urlSplitor);
            // An index of 0 (input starting with "://") or -1 skips parsing entirely.
            if (urlSplitorIndex > 0) {
                protocol = this.url.subSequence(0, urlSplitorIndex).toString();
                String functionAndParameters = this.url.substring(urlSplitorIndex + urlSplitor.length());
                if (!TextUtils.isEmpty(functionAndParameters)) {
                    int parameterSplitorIndex = functionAndParameters.indexOf("?");
                    if (parameterSplitorIndex >= 0) {
                        function = functionAndParameters.substring(0, parameterSplitorIndex);
                        String parametersStr = functionAndParameters.substring(parameterSplitorIndex + 1);
                        String[] parametersArr = parametersStr.split("&");
                        parseParameters(parametersArr);
                    } else {
                        function = functionAndParameters;
                    }
                }
            }
        }
    }

    private void parseParameters(String[] parametersArr) {
        if (null != parametersArr && parametersArr.length > 0) {
            if (this.parameters == null) {
                this.parameters = new HashMap<String, String>();
            }
            for (String kv : parametersArr) {
                int kvSplitorIndex = kv.indexOf('=');
                // A pair needs a non-empty key and value, split at the first "=". For
                // "id=5&x=&=y&a=b=c" only id=5 and a=b=c are kept, and a repeated key keeps its
                // last value.
                if (kvSplitorIndex > 0 && kvSplitorIndex < kv.length() - 1) {
                    this.parameters.put(kv.substring(0, kvSplitorIndex), kv.substring(kvSplitorIndex + 1));
                }
            }
        }
    }

}
