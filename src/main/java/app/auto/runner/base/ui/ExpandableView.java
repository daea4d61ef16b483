package app.auto.runner.base.ui;

/**
 * A row view that the adapters expand when it is the clicked row and collapse otherwise.
 */
public interface ExpandableView {
    void expand();

    void collapse();
}
