/*
 * One element of a header value, with its name, value and parameters.
 */
package http.header;

public interface HeaderElement {

    String getName();

    String getValue();

    FormParameter[] getParameters();

}
