/*
 * Routes a row view's events to the RecycleViewAdapter.ActionListener registered for that kind of
 * event. A box built with an adapter and a listener collects listeners by type. A box built from
 * it shares that listener map, copies the row position and fixes one event type. On an event it
 * fires the matching listener and passes itself, so the handler can read the position.
 */
package app.auto.runner.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.Map;

/**
 * The listeners of one view id, keyed by listener type. The box made per view id ("matrix") follows the row being
 * bound; the box made per event copies the matrix's position at construction and is what the view listens with.
 */
public class ListenerBoxAdaptRecycle extends ListenerBox implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher {
    public Map<Integer, RecycleViewAdapter.ActionListener> actionListeners = new HashMap<>();
    public RecycleViewAdapter basicAdapter;
    public Integer type;

    public ListenerBoxAdaptRecycle(RecycleViewAdapter adapter, RecycleViewAdapter.ActionListener actionListener) {
        basicAdapter = adapter;
        addActionListener(actionListener);
    }

    public ListenerBoxAdaptRecycle(ListenerBoxAdaptRecycle matrix, Integer type) {
        basicAdapter = matrix.basicAdapter;
        // The map is shared by reference, so listeners added to the matrix later fire here as
        // well; the position is copied, so this box keeps the row it was built for.
        actionListeners = matrix.actionListeners;
        position = matrix.position;
        this.type = type;
    }

    public ListenerBoxAdaptRecycle setBasicAdapter(RecycleViewAdapter adapter) {
        basicAdapter = adapter;
        return this;
    }

    public void addActionListener(RecycleViewAdapter.ActionListener actionListener) {
        // One listener per type: adding a second one of the same type replaces the first.
        actionListeners.put(actionListener.getListenerType(), actionListener);
    }

    private void fire(View view) {
        RecycleViewAdapter.ActionListener listener = actionListeners.get(type);
        if (listener != null) listener.invokeHandle(view, this);
    }

    @Override
    public void onClick(View v) {
        fire(v);
    }

    @Override
    public boolean onLongClick(View v) {
        fire(v);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fire(v);
        // Returning false leaves the event unconsumed, so the view still processes the touch after
        // the listener fires.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fire(buttonView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fire(null);
    }
}
