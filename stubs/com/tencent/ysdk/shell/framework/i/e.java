// Stand-in for the host services framework's native-library loader.
package com.tencent.ysdk.shell.framework.i;

public class e {
    public static void b(String libName) {
        System.loadLibrary(libName);
    }
}
