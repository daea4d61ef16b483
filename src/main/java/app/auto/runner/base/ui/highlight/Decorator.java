package app.auto.runner.base.ui.highlight;

/**
 * getDecorated turns an object, together with a detail and a key, into its decorated result.
 */
public abstract class Decorator {
    public final static int DECORATOR_HIGHLIGHT = 0;
    public final static int DECORATOR_HIGHLIGHT_AND_SIMPLIFIED = 1;

    public abstract Object getDecorated(Object of, String detail, String key);
}
