// Stand-in for the host services SDK's reflection helper: a class or object, its no-argument calls and the
// value reached.
package com.tencent.ysdk.framework.dynamic.utils;

import com.tencent.ysdk.framework.dynamic.exception.ReflectException;

import java.lang.reflect.Method;

public class Reflect {
    private final Object target;
    private final boolean isClass;

    private Reflect(Object target, boolean isClass) {
        this.target = target;
        this.isClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), true);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    /** Calls the named no-argument method (static on a class) and wraps its result. */
    public Reflect call(String method) {
        try {
            Class<?> type = isClass ? (Class<?>) target : target.getClass();
            Method m = type.getMethod(method);
            m.setAccessible(true);
            return new Reflect(m.invoke(isClass ? null : target), false);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }
}
