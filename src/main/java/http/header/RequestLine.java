/*
 * First line of an HTTP request: method, request URI and protocol version.
 */
package http.header;

import cz.msebera.android.httpclient.ProtocolVersion;

public interface RequestLine{

    String getMethod();

    ProtocolVersion getProtocolVersion();

    String getUri();

}
