// String checks the screens use.
package common.text.util;

public final class StringChecks {

    /**
     * Private, so this holder of static checks is never instantiated.
     */
    private StringChecks() {
    }

    /** True for null or "" (an Editable from getText() counts by its length too). */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // Stops at the first non-whitespace char: "  a" returns false at index 2, while "   " runs
        // to the end and returns true.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
