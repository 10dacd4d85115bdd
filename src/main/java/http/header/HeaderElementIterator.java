/*
 * Iterator over header elements; items are typed Object, so callers cast them.
 */
package http.header;

import java.util.Iterator;

public interface HeaderElementIterator extends Iterator<Object> {
}
