/*
 * Annotation carrying a parameter's type and description strings.
 */
package app.auto.runner.base.action;

public @interface ParamType {

    String type();
    String desc();
}
