// Stand-in for the host services framework's scheduler: runs each task after b() seconds, then every a()
// seconds, until it is removed by name.
package com.tencent.ysdk.shell.framework.m;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class b {
    private static final b INSTANCE = new b();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ysdk-scheduler");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

    public static b a() {
        return INSTANCE;
    }

    public void a(final a_2 task) {
        b(task.name);
        task.a(); // the interval first: a task's first delay b() may be worked out from it
        schedule(task, task.b());
    }

    private void schedule(final a_2 task, int delaySeconds) {
        tasks.put(task.name, timer.schedule(new Runnable() {
            public void run() {
                task.h();
                if (tasks.containsKey(task.name)) {
                    schedule(task, task.a());
                }
            }
        }, Math.max(delaySeconds, 0), TimeUnit.SECONDS));
    }

    public void b(String name) {
        ScheduledFuture<?> f = tasks.remove(name);
        if (f != null) {
            f.cancel(false);
        }
    }

    public boolean has(String name) {
        return tasks.containsKey(name);
    }
}
