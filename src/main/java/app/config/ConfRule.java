package app.config;

import org.json.JSONArray;

/** Takes one rule list of the fetched config (ConfParser.RULE_CLASSES names the class for each key). */
public interface ConfRule {
    void apply(JSONArray config);
}
