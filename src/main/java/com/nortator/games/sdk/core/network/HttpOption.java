/*
 * Immutable request options built with Builder: a URL and a header map, both read by
 * HttpRequest.execute.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 网络请求参数：地址和请求头
 */
public class HttpOption {

    private final String url;
    private final Map<String, Object> headers;

    private HttpOption(Builder builder) {
        url = builder.url;
        headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public static class Builder {
        /**
         * Defaults are an empty URL and an empty header map. setHeaders stores the given map
         * itself, so later changes to that map show through in the built option.
         */
        private String url = "";
        private Map<String, Object> headers = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
