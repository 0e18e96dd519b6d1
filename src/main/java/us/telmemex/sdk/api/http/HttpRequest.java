/*
 * Carries one request's method, URL, headers and body for HttpClient. The Builder gathers these
 * values, and build copies its header map into the request. Later addHeader calls on the same
 * Builder therefore don't reach requests already built. The body array is passed by reference.
 */
package us.telmemex.sdk.api.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for HttpClient, made with its Builder.
 */
public final class HttpRequest {
    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final byte[] body;

    private HttpRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public static final class Builder {
        /**
         * Defaults: GET, and an empty body rather than null. The URL has no default and stays null
         * unless setUrl is called.
         */
        private HttpMethod method = HttpMethod.GET;
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body = new byte[0];

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // Headers keep the order they were added. Adding the same name again replaces the
            // value but keeps the name's first position.
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
