/*
 * Spinner adapter over a fixed array of Player. It shows each player's name in place of
 * ArrayAdapter's default toString text.
 */
package com.tallafen.tallafen_v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallafen.tallafen_v2.data_models.Player;

/**
 * Spinner of players showing each one's name, in the row and in the drop-down.
 */
public class PlayerSpinnerAdapter extends ArrayAdapter<Player> {

    public PlayerSpinnerAdapter(Context context, int resource, Player[] players) {
        super(context, resource, players);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout resource to have a TextView as its root, as ArrayAdapter's
        // single-resource constructor does.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down row goes through the same cast, so its layout must also be a bare
        // TextView.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
