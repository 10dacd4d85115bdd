/*
 * First line of an HTTP response: protocol version, status code and reason phrase.
 */
package http.header;

import cz.msebera.android.httpclient.ProtocolVersion;

public interface StatusLine{

    ProtocolVersion getProtocolVersion();

    int getStatusCode();

    String getReasonPhrase();

}
