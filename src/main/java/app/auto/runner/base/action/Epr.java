package app.auto.runner.base.action;

/**
 * One parameter of a tag command; a plain one stands for its own text ($-parameters are Var).
 */
public class Epr {
    public String text;

    public Epr(String text) {
        this.text = text;
    }

    public Object innerrun() {
        return text;
    }
}
