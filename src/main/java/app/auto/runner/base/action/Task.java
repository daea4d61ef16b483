/*
 * Abstract base that adds nothing to EprRunable; subclasses supply run.
 */
package app.auto.runner.base.action;

public abstract class Task implements EprRunable {
}
