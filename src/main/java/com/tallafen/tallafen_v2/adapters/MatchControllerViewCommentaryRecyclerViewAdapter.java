/*
 * RecyclerView adapter that puts each string of a list, in list order, into the platform's
 * one-line list row.
 */
package com.tallafen.tallafen_v2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one commentary line per row.
 */
public class MatchControllerViewCommentaryRecyclerViewAdapter extends RecyclerView.Adapter<MatchControllerViewCommentaryRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference. Lines added to it appear only after the caller
     * notifies the adapter of the change.
     */
    private final List<String> mValues;

    public MatchControllerViewCommentaryRecyclerViewAdapter(List<String> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still applies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.commentary.setText(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list must not be null.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView commentary;

        public ViewHolder(View view) {
            super(view);
            // text1 is the TextView inside simple_list_item_1.
            commentary = view.findViewById(android.R.id.text1);
        }
    }
}
