/*
 * Works in two steps. parse appends one entry to names and one to args for each kept command, so
 * calling it twice accumulates commands. action then walks those entries in the same order.
 * addParams may be called at any time before action, and its parameters follow the evaluated ones
 * for every command.
 */
package app.auto.runner.base.action;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import app.auto.runner.base.task.StringFormatTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a view's tag such as "print(hi);finish();" and runs each command in turn: the class
 * app.auto.runner.func.Name (first letter upper-cased) gets the view and the evaluated parameters,
 * followed by any added ones. A command that fails is logged and the next one runs.
 */
public class Actions {
    public static final String FUNC_PACKAGE = "app.auto.runner.func.";
    public View view;
    public List<Object> extraParams = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<List<Epr>> args = new ArrayList<>();

    public static Actions withView(View view) {
        Actions actions = new Actions();
        actions.view = view;
        return actions;
    }

    public Actions addParams(Object... params) {
        extraParams.addAll(Arrays.asList(params));
        return this;
    }

    public Actions parse(String text) {
        for (String command : text.split(";")) {
            command = command.trim();
            int open = command.indexOf('(');
            // A part is skipped when it is empty, has no name before "(" or doesn't end in ")":
            // "(x)" and "go(" are dropped. Arguments are split on every comma, so a comma inside
            // an argument splits it too.
            if (command.isEmpty() || open < 1 || !command.endsWith(")")) continue;
            names.add(command.substring(0, open).trim());
            List<Epr> eprs = new ArrayList<>();
            String inner = command.substring(open + 1, command.length() - 1).trim();
            if (!inner.isEmpty()) {
                for (String arg : inner.split(",")) {
                    arg = arg.trim();
                    eprs.add(arg.startsWith("$") ? new Var(arg) : new Epr(arg));
                }
            }
            args.add(eprs);
        }
        return this;
    }

    public Object action() {
        // Ends as the result of the last command that succeeded, or null when there are no
        // commands or every one fails.
        Object result = null;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            List<Object> params = new ArrayList<>();
            for (Epr epr : args.get(i)) params.add(epr.innerrun());
            params.addAll(extraParams);
            try {
                // For "print(hi)", the class app.auto.runner.func.Print is loaded and its run gets
                // the view, then "hi", then any added parameters.
                EprRunable task = (EprRunable) Class.forName(FUNC_PACKAGE
                        + Character.toUpperCase(name.charAt(0)) + name.substring(1)).newInstance();
                if (task instanceof StringFormatTask && view.getContext() instanceof Activity) {
                    ((StringFormatTask) task).with((Activity) view.getContext());
                }
                result = task.run(view, params.toArray());
            } catch (Exception e) {
                Log.e("Actions", name + " failed", e);
            }
        }
        return result;
    }
}
