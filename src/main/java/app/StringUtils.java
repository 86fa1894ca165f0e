package app;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Joins the items with the separator between each two: ["a", "b"] and "," give "a,b".
     */
    public static String join(Iterable<? extends CharSequence> items, String separator) {
        return String.join(separator, items);
    }
}
