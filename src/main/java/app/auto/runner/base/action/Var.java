/*
 * Expression holding a variable name with optional literal prefix and suffix; evaluating it
 * returns their concatenation.
 */
package app.auto.runner.base.action;

public class Var extends Epr {
    public String varName;
    public String suffix;
    public String prefix;

    /**
     * Parses "$name" or "$name:prefix%ssuffix".
     */
    public Var(String varname) {
        super(varname);
        // Every "$" is stripped, not only the leading one.
        String substring = varname.replace("$", "");
        if (substring.toString().contains(":")) {
            // Only the first two pieces are used; text after a second colon is dropped.
            String[] split = substring.split(":", -1);
            if (split[1].contains("%s")) {
                // For "count:Total %s items", start is 6, giving prefix "Total " and suffix "
                // items".
                int start = split[1].indexOf("%s");
                if (split[1].endsWith("%s")) {
                    suffix = "";
                } else {
                    suffix = split[1].substring(start + 2);
                }
                if (split[1].startsWith("%s")) {
                    prefix = "";
                } else {
                    prefix = split[1].substring(0, start);
                }

            } else {
                prefix = "";
                suffix = "";
            }
            set(prefix, split[0], suffix);
        } else {
            set("", substring, "");
        }

    }



    @Override
    public Object innerrun() {
        // Returns the name itself wrapped, e.g. "Total count items", not a looked-up value.
        return prefix + varName + suffix;

    }

    public void set(String prefix, String varName, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.varName = varName;
    }
}
