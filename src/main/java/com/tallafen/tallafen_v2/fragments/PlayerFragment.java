/*
 * Shows the locally stored players in a list and lets the user add or delete players. The list
 * loaded from AppData is the same instance held by the adapter, so each change edits that list,
 * notifies the adapter, saves the whole list back to storage and then updates the empty-list
 * message. Deleting goes through a confirmation dialog started by the adapter's callback. Adding
 * works locally first and then posts the player to the server. When the server replies, the
 * returned tag is copied onto the matching local player, and the list is saved and redrawn again.
 */
package com.tallafen.tallafen_v2.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.adapters.PlayerRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.helpers.ASYNCHTTP;
import com.tallafen.tallafen_v2.helpers.Format;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationPlayerAdapter;
import com.tallafen.tallafen_v2.storage.AppData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.tallafen.tallafen_v2.activities.MainActivity.LOGGING;
import static com.tallafen.tallafen_v2.activities.MainActivity.TAG;

public class PlayerFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private FloatingActionButton floatingActionButtonPlayerAdd;
    private View fragmentView;
    private TextView emptyMessage;
    /**
     * Loaded in onCreateView and passed to the adapter without a copy, so adding or removing here
     * changes what the adapter shows once it is notified.
     */
    private List<Player> playerList;
    private AppData appData;
    private PlayerRecyclerViewAdapter playerRecyclerViewAdapter;
    private Context context;

    /*Callback from the adapter: asks to delete a player*/
    FragmentCommunicationPlayerAdapter fragmentCommunication = new FragmentCommunicationPlayerAdapter() {
        @Override
        public void deletePlayer(int position, final Player player) {
            // The dialog is built from the fragment's context, so this callback must only run
            // while the fragment is attached.
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle(getResources().getString(R.string.app_label_delete_player));
            String message = "Are you sure you want to delete " + player.getName() + "?";

            alert.setMessage(message);

            alert.setPositiveButton(getResources().getString(R.string.app_label_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    /*Updating UI*/
                    playerList.remove(player);
                    // The player is removed by object rather than by the given position, so a full
                    // data-set refresh is used instead of an item-level notify.
                    playerRecyclerViewAdapter.notifyDataSetChanged();

                    // The whole list is rewritten after each delete; if saving fails it is only
                    // logged, and the player stays removed in memory and on screen.
                    if (!appData.saveAllPlayers(playerList)) {
                        Log.d(TAG, "Error saving all players to local storage");
                    }
                    dialog.dismiss();
                    // Runs after the removal so that deleting the last player shows the empty
                    // message.
                    checkEmpty();
                }
            });

            alert.setNegativeButton(getResources().getString(R.string.app_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.show();
        }
    };

    /**
     * Kept public and without arguments because the framework re-creates fragments through this
     * constructor.
     */
    public PlayerFragment() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " PlayerFragment() constructor");
        }
    }

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onCreate()");
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onStart()");
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onResume()");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onPause()");
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onStop()");
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onDestroyView()");
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onActivityCreated()");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (MainActivity.LOGGING) {
            Log.d(TAG, getClass().getSimpleName() + " onCreateView()");
        }

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_player, container, false);
        // The activity title changes every time this view is created, so it follows whichever
        // fragment was shown last.
        this.getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_players));

        appData = AppData.getInstance(getContext());
        // The list is read from storage again each time the view is rebuilt, so it always starts
        // from the saved state rather than from earlier in-memory edits.
        playerList = appData.getAllPlayers();

        context = fragmentView.getContext();
        emptyMessage = fragmentView.findViewById(R.id.fragment_player_empty_list);

        recyclerView = fragmentView.findViewById(R.id.fragment_player_list);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives both the shared list and the delete callback above, which ties its
        // delete action to the confirmation dialog.
        playerRecyclerViewAdapter = new PlayerRecyclerViewAdapter(playerList, fragmentCommunication);
        recyclerView.setAdapter(playerRecyclerViewAdapter);

        // Must run after emptyMessage and playerList are set, because it reads both.
        checkEmpty();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);


        /*Saves a new Player and updating UI*/
        floatingActionButtonPlayerAdd = fragmentView.findViewById(R.id.fragment_player_fab_add_player_local);
        floatingActionButtonPlayerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                final View dialog_view = getActivity().getLayoutInflater().inflate(R.layout.fragment_player_modal_add_player, null);
                alert.setView(dialog_view);

                // The listener is null here and a real one is attached after show(), so pressing
                // Add does not close the dialog on its own and empty input can keep it open.
                alert.setPositiveButton(getResources().getString(R.string.app_label_add), null);

                alert.setNegativeButton(getResources().getString(R.string.app_label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        /*No ops*/
                    }
                });

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();

                // getButton is called only after show(), because the buttons do not exist before
                // the dialog is shown.
                Button positive_button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText = dialog_view.findViewById(R.id.fragment_player_modal_add_player_name);
                        // Input made only of whitespace is rejected, but the untrimmed text is
                        // passed on, so "  bob " reaches addPlayer with its spaces.
                        if (editText != null && !editText.getText().toString().trim().equals("")) {
                            addPlayer(editText.getText().toString());
                            alertDialog.dismiss();
                        } else {
                            editText.setHint("Enter player name");
                        }
                    }
                });
            }
        });

        return fragmentView;
    }

    /*If Player list is empty show relevant message the view or remove it*/
    private void checkEmpty() {
        if (playerList == null || playerList.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.fragment_player_no_data_available));
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the player locally and saves before any network call, so the player appears and stays
     * even if the upload fails; the server reply later fills in the tag.
     */
    private void addPlayer(String playerName) {
        Player player = new Player();
        player.setName(Format.capitalizeFirstLetter(playerName));

        playerList.add(player);
        // The new player is the last element, so with three players already shown it goes in at
        // index 3 and the list scrolls there.
        playerRecyclerViewAdapter.notifyItemInserted(playerList.size() - 1);
        linearLayoutManager.smoothScrollToPosition(recyclerView, null, playerList.size() - 1);


        // A failed save is only logged; the new row stays on screen.
        if (!appData.saveAllPlayers(playerList)) {
            Log.d(TAG, "Error saving all players to local storage");
        }

        // Hides the empty message when this is the first player added.
        checkEmpty();

        /*Add Player online code*/
        JSONObject jsonObject = new JSONObject();
        // Stays null if building the JSON body or the entity throws, since both catches swallow
        // the error.
        StringEntity se = null;
        try {
            // The local id is sent so that the server's reply can be matched back to this player
            // in onSuccess.
            jsonObject.put("id", player.getId());
            jsonObject.put("name", player.getName());
            se = new StringEntity(jsonObject.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (JSONException e) {
        } catch (Exception e) {
        }

        ASYNCHTTP.post("/player", se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Takes the first element of the "players" array in the response and converts
                    // it to a Player; if the key is missing, the JSONException is swallowed and
                    // nothing changes.
                    Player addedPlayer = JsonConvertor.jsonToObject(new TypeReference<Player>() {

                    }, response.getJSONArray("players").get(0).toString());
                    if (addedPlayer != null) {
                        if (LOGGING) {
                            Log.d(TAG, "Success: Added new player" + addedPlayer.toString());
                        }
                        // If no local id matches the reply, pos stays 0 and the first row is
                        // refreshed.
                        int pos = 0;
                        for (Player player : playerList) {
                            // Players are matched by id, so only the local entry with the same id
                            // gets the server's tag; for example, a reply with id 7 updates the
                            // local player whose id is 7.
                            if (player.getId().equals(addedPlayer.getId())) {
                                player.setTag(addedPlayer.getTag());
                                pos = playerList.indexOf(player);
                            }
                        }
                        // Saves again so the tag received from the server is stored as well; here
                        // the result is not checked.
                        appData.saveAllPlayers(playerList);
                        playerRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures are passed to the base handler and only logged, so the player stays
                // saved locally without a tag.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (LOGGING) {
                    Log.d(TAG, "Failed to add new player");
                }
            }
        });
    }

}
