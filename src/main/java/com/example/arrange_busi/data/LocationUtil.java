/*
 * Returns the part after the last backslash-slash pair: "a\/b\/c" gives "c", and input without
 * that pair comes back unchanged.
 */
package com.example.arrange_busi.data;

public class LocationUtil {
    public static String transferNode(String ori){
        int idx = ori.lastIndexOf("\\/");
        return idx < 0 ? ori : ori.substring(idx + 2);
    }
}
