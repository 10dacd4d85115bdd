/*
 * HTTP message body described by its byte length and Content-Type header.
 */
package http.header;

public interface HttpEntity {

    long getContentLength();

    Header getContentType();

}
