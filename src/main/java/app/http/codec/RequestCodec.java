/*
 * Contract for writing an HTTP request's headers and body, flushing and finishing the request,
 * reading the response headers, and reporting whether the codec can be reused.
 */
package app.http.codec;

import app.http.HttpCall;
import app.http.HttpRequest;
import app.http.ResponseHeaders;

import java.io.IOException;

public interface RequestCodec {
    BeneficiaryPage newRequestBody(HttpCall call);

    void flush() throws IOException;

    void finishRequest();

    ResponseHeaders readResponseHeaders() throws IOException;

    void writeRequestHeaders(HttpRequest request) throws IOException;

    boolean isReusable();
}
