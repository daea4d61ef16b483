// Stand-in for the feedback SDK's hidden text table. The SDK hides its texts; this stand-in holds none and
// decodes none: it answers with the number of the text that was asked for.
package com.pgyersdk.text;

public class StringTable {
    public static String get(int id) {
        return String.valueOf(id);
    }
}
