package com.example.arrange_busi.data;

/**
 * Takes the part after the last backslash-slash pair.
 */
public class LocationUtil {
    public static String transferNode(String ori){
        // With no such pair, lastIndexOf gives -1, so the whole string is returned.
        String node = ori.substring(ori.lastIndexOf("\\/")+1);
        return node;
    }
}
