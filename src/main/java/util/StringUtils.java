/*
 * Tells whether a character sequence is null or has no characters.
 */
package util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence value) {
        // The null test runs first, so length() never runs on null.
        return value == null || value.length() == 0;
    }
}
