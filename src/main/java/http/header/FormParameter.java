/*
 * A single name and value pair attached to a header element.
 */
package http.header;

import cz.msebera.android.httpclient.NameValuePair;

public interface FormParameter extends NameValuePair {

    String getName();

    String getValue();

}
