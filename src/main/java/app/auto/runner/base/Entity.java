package app.auto.runner.base;

import java.util.Map;

/**
 * A row that carries its field values in a map; the adapters bind data like a Map row.
 */
public class Entity {
    public Map data;
}
