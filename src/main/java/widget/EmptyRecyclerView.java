/*
 * A RecyclerView that switches between itself and a separate empty view based on the adapter's
 * item count. setAdapter moves one shared data observer from the old adapter to the new one, so
 * later changes, inserts and removals rerun the visibility check. setEmptyView and setAdapter also
 * run that check immediately. setOnTextClick inflates a stock empty layout, sets its label and
 * forwards taps on it to a callback.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

public class EmptyRecyclerView extends RecyclerView {
    public static final String TAG = "SampleUser";
    public View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Shows the empty view and hides the list when the adapter has no items
    private void updateEmptyState() {
        // Nothing toggles until both an empty view and an adapter exist, so whichever of the two
        // is set second triggers the first real check.
        if (emptyView != null && getAdapter() != null) {
            // With zero items the empty view becomes VISIBLE and the list GONE; for example,
            // removing the last of 3 items flips both.
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * A single observer instance is kept so the exact object registered on an adapter can later be
     * unregistered from it.
     */
    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching first stops a replaced adapter from still toggling this view's visibility.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Registering an observer does not report existing items, so visibility is synced here for
        // the new adapter's current count.
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    public void setOnTextClick(String s, final FunCallback funCallback) {
        // Any previous empty view is replaced, and the inflated layout is not attached to a parent
        // by this call.
        this.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_listgrid, null));
        TextView view = (TextView) emptyView.findViewById(R.id.empty_add);
        view.setText(s);
        // The listener covers the whole empty view rather than just the label, and the callback
        // receives null for both arguments.
        getEmptyView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (funCallback != null)
                    funCallback.onCallback(null, null);
            }
        });
    }
}
