package app.auto.runner.base;

/**
 * What a list listener is handed with an event: the position of the row the event came from.
 */
public class ListenerBox {
    public int position;

    public void setPos(int position) {
        this.position = position;
    }
}
