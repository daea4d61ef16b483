/*
 * Contract for an expression step run against a view with arbitrary parameters.
 */
package app.auto.runner.base.action;

import android.view.View;

public interface EprRunable {

    Object run(View view, Object... pms);
}
