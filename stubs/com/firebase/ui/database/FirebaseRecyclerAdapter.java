// Stand-in for FirebaseUI Database's FirebaseRecyclerAdapter: not served (it needs firebase-database, which isn't); runs over the database replacement.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the query's children, each mapped with getValue(modelClass), in the query's order. Between
 * startListening() and stopListening() every delivery of the query replaces the list, notifies
 * the RecyclerView and then calls onDataChanged().
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<T> items = new ArrayList<>();
    private ValueEventListener listener;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (listener != null) {
            return;
        }
        listener = options.getQuery().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                items.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    items.add(child.getValue(options.getModelClass()));
                }
                notifyDataSetChanged();
                onDataChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                onError(error);
            }
        });
    }

    /** Detaches from the query and empties the list; startListening() fills it again. */
    public void stopListening() {
        if (listener == null) {
            return;
        }
        options.getQuery().removeEventListener(listener);
        listener = null;
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /** Called after each delivery of the query has replaced the list. */
    public void onDataChanged() {
    }

    /** Called when the query is cancelled. */
    public void onError(DatabaseError error) {
    }
}
