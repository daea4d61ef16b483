/*
 * The five one-argument builders all reach of(), which uses String.valueOf, so null becomes
 * "null"; the many-argument names all reach formatArgs, whose StringBuilder.append writes "null"
 * the same way, so concat("a", null, 3) is "anull3". formatArgs with no parts gives an empty
 * builder.
 */
package support.text.format.builder;

/**
 * Plain string joining: every member appends its arguments in order, with nothing between them.
 */
public class MethodNameFormatter {

    public static StringBuilder of(Object first) {
        return new StringBuilder(String.valueOf(first));
    }

    public static StringBuilder builderOf(Object first) {
        return of(first);
    }

    public static StringBuilder begin(Object first) {
        return of(first);
    }

    public static StringBuilder newBuilder(Object first) {
        return of(first);
    }

    public static StringBuilder startBuilder(Object first) {
        return of(first);
    }

    public static StringBuilder formatArgs(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder joinToBuilder(Object first, Object second) {
        return formatArgs(first, second);
    }

    /**
     * Called with no parts it returns "".
     */
    public static String concat(Object... parts) {
        return formatArgs(parts).toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String format(Object first, Object second) {
        return concat(first, second);
    }

    public static String concatTwo(Object first, Object second) {
        return concat(first, second);
    }

    public static String concatThree(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    /**
     * Appends to the caller's builder, so that builder changes as well as giving its whole text:
     * one holding "x" with ("y", 1) gives "xy1".
     */
    public static String appendBoth(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    /** The numbered variable name of a type: getTypeVar("Map", 2) is "Map2". */
    public static String getTypeVar(String type, int index) {
        return concat(type, index);
    }
}
