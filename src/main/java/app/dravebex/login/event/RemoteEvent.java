package app.dravebex.login.event;

/** An event that the game sends to the cloud host: its type and its payload. */
public interface RemoteEvent {
    String getEventType();

    String getPayload();
}
