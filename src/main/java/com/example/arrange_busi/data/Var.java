/*
 * Global mutable flags kept as static fields; each starts false.
 */
package com.example.arrange_busi.data;

public class Var {

    public static boolean enabled = false;
    public static boolean frombarcode = false;
    public static boolean newStuffIsContainer = false;
}
