/*
 * Adapts a Volley request into an Apache HttpClient request and executes it. performRequest gets a
 * method-specific request from createRequest and copies on the additional headers, then the
 * request's own headers. It then lets a subclass adjust the request through prepareRequest, sets
 * timeouts and runs it on the shared client. createRequest maps each numeric method code to one
 * request class and gives the body-carrying ones a Content-Type header and a byte-array body;
 * HttpPatch supplies a PATCH request type.
 */
package com.eltevel.is.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * An HttpStack that performs requests with an Apache HttpClient.
 */
public class HttpClientStack implements HttpStack {
    /**
     * Shared by every call to performRequest and visible to subclasses.
     */
    protected final HttpClient client;

    public HttpClientStack(HttpClient client) {
        this.client = client;
    }

    /**
     * Uses setHeader, so a key already on the request is replaced rather than repeated.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }


    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {


        HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
        addHeaders(httpRequest, additionalHeaders);
        // Request headers are applied after the additional ones, so on a duplicate key the
        // request's own value wins.
        addHeaders(httpRequest, request.getHeaders());
        // Runs after every header is set but before the timeouts, so timeout values an override
        // puts into the params are overwritten below.
        prepareRequest(httpRequest);

        HttpParams httpParams = httpRequest.getParams();

        // The connect timeout is fixed at 5000 ms while the read timeout follows the request: with
        // a request timeout of 2500 ms, connecting may take up to 5 s but a wait for data longer
        // than 2.5 s times out.
        int timeoutMs = request.getTimeoutMs();
        // Set the connect timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        return client.execute(httpRequest);
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request.
     */
    @SuppressWarnings("deprecation")
    static HttpUriRequest createRequest(Request<?> request,
                                        Map<String, String> additionalHeaders) throws AuthFailureError {


        HttpUriRequest result = null;

        // Code -1 sends a POST when getPostBody returns data and a GET otherwise; any code outside
        // -1 to 7 throws IllegalStateException.
        switch (request.getMethod()) {
            case -1:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    // Prepare output. There is no need to set
                    // Content-Length explicitly as this
                    // will be handled by HttpClient.
                    HttpPost post = new HttpPost(request.getUrl());
                    // This branch reads the body and its type through getPostBody and
                    // getPostBodyContentType, not the getBody pair that addBody uses.
                    post.addHeader(HTTP.CONTENT_TYPE, request.getPostBodyContentType());
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    post.setEntity(entity);
                    result = post;
                } else {
                    result = new HttpGet(request.getUrl());
                }
                break;

            case 0:
                result = new HttpGet(request.getUrl());
                break;

            case 3:
                result = new HttpDelete(request.getUrl());
                break;

            case 1:
                HttpPost httpPost = new HttpPost(request.getUrl());
                // The Content-Type header is added even when addBody finds no body, so the request
                // can carry it with no entity.
                httpPost.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                addBody(httpPost, request);
                result = httpPost;
                break;

            case 2:
                HttpPut putRequest = new HttpPut(request.getUrl());
                putRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                addBody(putRequest, request);
                result = putRequest;
                break;

            case 4:
                result = new HttpHead(request.getUrl());
                break;

            case 5:
                result = new HttpOptions(request.getUrl());
                break;

            case 6:
                result = new HttpTrace(request.getUrl());
                break;

            case 7:
                HttpPatch patchRequest = new HttpPatch(request.getUrl());
                patchRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                addBody(patchRequest, request);
                result = patchRequest;
                break;

            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return result;
    }

    /**
     * Attaches the body only when getBody returns non-null; a null body leaves the request without
     * an entity.
     */
    private static void addBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request)
            throws AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }

    protected void prepareRequest(HttpUriRequest httpRequest) throws IOException {}

    /**
     * Extending the entity-enclosing base lets addBody attach a body, and getMethod supplies PATCH
     * as the verb sent.
     */
    public static final class HttpPatch extends HttpEntityEnclosingRequestBase {

        public final static String METHOD_NAME = "PATCH";

        public HttpPatch() {
            super();
        }

        public HttpPatch(final URI uri) {
            super();
            setURI(uri);
        }

        /**
         * URI.create throws IllegalArgumentException for a string that is not a valid URI, so a
         * malformed URL fails here rather than at execute time.
         */
        public HttpPatch(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

    }


}
