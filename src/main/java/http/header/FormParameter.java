/*
 * A single name and value pair attached to a header element.
 */
package http.header;

public interface FormParameter{

    String getName();

    String getValue();

}
