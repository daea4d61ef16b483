// Stand-in for the host services framework's periodic task: a() the interval, b() the first delay (seconds),
// h() the work.
package com.tencent.ysdk.shell.framework.m;

public abstract class a_2 {
    public final String name;

    public a_2(String name) {
        this.name = name;
    }

    public abstract int a();

    public abstract int b();

    public abstract void h();
}
