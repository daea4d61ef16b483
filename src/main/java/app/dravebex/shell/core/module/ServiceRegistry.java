/*
 * Holds the process-wide table of modules by name; the LinkedHashMap keeps registration order and
 * every access locks the single instance.
 */
package app.dravebex.shell.core.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The modules by name, in the order the host registered them. */
public class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private final Map<String, BaseModule> modules = new LinkedHashMap<>();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registering a name again replaces its module but keeps the name's first place in the order.
     */
    public synchronized void register(String name, BaseModule module) {
        modules.put(name, module);
    }

    public synchronized BaseModule getModule(String name) {
        return modules.get(name);
    }

    /**
     * Returns a copy, so callers can iterate it while other threads register modules.
     */
    public synchronized List<BaseModule> getModules() {
        return new ArrayList<>(modules.values());
    }
}
