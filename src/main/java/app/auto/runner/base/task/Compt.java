package app.auto.runner.base.task;

/**
 * The component that a RecycleViewAdapter.ContinueRunner fetches the next page with; the runner only hands it on.
 */
public class Compt {
}
