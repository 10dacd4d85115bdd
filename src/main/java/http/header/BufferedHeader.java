/*
 * Header whose name and value are also available as a CharArrayBuffer.
 */
package http.header;

import cz.msebera.android.httpclient.util.CharArrayBuffer;

public interface BufferedHeader extends Header {

    CharArrayBuffer getBuffer();

}
