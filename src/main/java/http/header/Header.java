/*
 * Parsed HTTP header: name, raw value, and its value split into elements.
 */
package http.header;

import cz.msebera.android.httpclient.ParseException;

public interface Header{

    String getName();

    String getValue();

    HeaderElement[] getElements() throws ParseException;

}
