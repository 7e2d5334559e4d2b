/*
 * Wraps one row view so that ItemAdapter has a single holder type.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(final View itemView) {
        super(itemView);
    }
}
