// Stand-in for the host services framework's request callback.
package com.tencent.ysdk.shell.framework.k;

public interface h<T> {
    void a(T response);
}
