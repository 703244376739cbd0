/*
 * A plain RecyclerView adapter that shows a list of Records, one salrooz_item row each, with name,
 * who and year in three text views. The list is kept as passed and read on every bind, so changes
 * to it appear once the adapter is notified.
 */
package com.torroza.sort;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torroza.mohasebe.R;
import com.torroza.utils.MyTextView;
import com.torroza.utils.Record;

import java.util.List;

public final class SalroozAdapter extends RecyclerView.Adapter
{
    /**
     * May be null, which getItemCount reports as an empty list.
     */
    private List<Record> items;

    public final class SalroozViewHolder extends RecyclerView.ViewHolder
    {
        final MyTextView nameView,
                         whoView,
                         yearView;

        public SalroozViewHolder(View view)
        {
            super(view);
            nameView = (MyTextView) view.findViewById(R.id.name);
            whoView = (MyTextView) view.findViewById(R.id.who);
            yearView = (MyTextView) view.findViewById(R.id.year);
        }
    }

    public SalroozAdapter(List<Record> items)
    {
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.salrooz_item, parent, false);
        return new SalroozViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final SalroozViewHolder viewHolder = (SalroozViewHolder) holder;
        // The position must be within the list, or get throws an IndexOutOfBoundsException.
        final Record item = items.get(position);
        viewHolder.nameView.setText(item.name);
        viewHolder.whoView.setText(item.who);
        viewHolder.yearView.setText(String.valueOf(item.year));
    }


    @Override
    public final int getItemCount()
    {
        return (items == null) ? 0 : items.size();
    }
}
