// Stand-in for the host services SDK's reflection failure (unchecked).
package com.tencent.ysdk.framework.dynamic.exception;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
