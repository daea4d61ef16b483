// Stand-in for the host services framework's diagnostics ("doctor") hooks: the diagnostics tool is outside.
package com.tencent.ysdk.shell.framework.n;

public class a_2 {
    public static void e() { }
    public static void f() { }
    public static void g() { }
    public static void h() { }
    public static void n() { }
    public static void o() { }
    public static void t() { }
}
