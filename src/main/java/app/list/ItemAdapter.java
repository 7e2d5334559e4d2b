/*
 * Subclasses supply only createHolder and bindHolder, and the final RecyclerView hooks forward to
 * them. viewType is ignored, so every row has the same type.
 */
package app.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows are made by createHolder and filled by bindHolder.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

    public abstract ItemHolder createHolder(RecyclerView recyclerView);

    public abstract void bindHolder(ItemHolder holder, int position);

    @Override
    public final ItemHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // RecyclerView passes itself as the parent, which is why this cast holds.
        return createHolder((RecyclerView) parent);
    }

    @Override
    public final void onBindViewHolder(final ItemHolder holder, final int position) {
        bindHolder(holder, position);
    }
}
