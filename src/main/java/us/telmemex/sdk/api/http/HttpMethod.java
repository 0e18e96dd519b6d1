/*
 * The two methods HttpClient supports; only POST sends a request body.
 */
package us.telmemex.sdk.api.http;

public enum HttpMethod {
    GET,
    POST
}
