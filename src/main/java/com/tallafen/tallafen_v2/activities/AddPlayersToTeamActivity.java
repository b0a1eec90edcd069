/*
 * Shows a selectable list of players passed in by the caller and returns the chosen ones. The
 * floating button opens a dialog to add a player by name; addPlayer appends it to both playerList
 * and addedplayerList, refreshes the list, selects the new row after a delay and posts the player
 * to the server, setting its tag when the reply arrives. The save menu item maps the
 * MultiSelector's selected positions back to entries in playerList and returns them as "result",
 * plus the new players as "resultNewPlayers" when there are any. The adapter, the selector and
 * addPlayer all depend on playerList indexes matching the rows shown.
 */
package com.tallafen.tallafen_v2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.adapters.SelectPlayersRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.helpers.ASYNCHTTP;
import com.tallafen.tallafen_v2.helpers.Format;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.tallafen.tallafen_v2.storage.AppData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPlayersToTeamActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AppData appData;

    private TextView emptyMessage;
    private Context context;

    LinearLayoutManager linearLayoutManager;

    // this enables the click functionality on the cardview item
    // the multiselector handles selection and de-selection
    private MultiSelector multiSelector;

    private SelectPlayersRecyclerViewAdapter selectPlayersRecyclerViewAdapter;
    /**
     * The list the adapter displays; addPlayer appends to it, and the MultiSelector's selected
     * positions index into it.
     */
    private List<Player> playerList;
    /**
     * The players created in this session, kept apart so the caller can tell new players from
     * existing ones.
     */
    private List<Player> addedplayerList;
    /**
     * Stays false unless the caller passes the key; it is handed to the adapter.
     */
    private boolean singleSelection;

    @Override
    protected void onStart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onRestart()");
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_players_to_team);

        Toolbar toolbar = findViewById(R.id.activity_add_players_to_team_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView mTitle = toolbar.findViewById(R.id.activity_add_players_to_team_toolbar_title);
        setTitle("");

        appData = AppData.getInstance(this);
        context = this.getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; "title" is optional and falls back to a fixed
        // label.
        if (bundle.getString("title") != null) {
            mTitle.setText(bundle.getString("title"));
        }
        else {
            mTitle.setText("Select players");
        }

        // A "list" extra is required; without it the activity is closed.
        if (bundle.getSerializable("list") != null) {
            playerList = (List<Player>) bundle.getSerializable("list");
            if (playerList == null) {
                playerList = new ArrayList<>();
            }
        }
        else {
            if (MainActivity.LOGGING) Log.e(MainActivity.TAG, getClass().getSimpleName()+": No player list passed as argument. Cannot continue.");
            finish();
        }

        // the players newly added by the user (as opposed to selected from the list)
        addedplayerList = new ArrayList<>();

        // Presence is tested with getSerializable because getBoolean returns false for a missing
        // key, which would hide whether the caller set it.
        if (bundle.getSerializable("singleSelection") != null) {
            singleSelection = bundle.getBoolean("singleSelection");
        }

        emptyMessage = findViewById(R.id.activity_add_players_to_team_empty_view);
        recyclerView = findViewById(R.id.activity_add_players_to_team_list);
        // Runs before the adapter is built, so the empty message matches the list as received.
        checkEmpty();

        // configure the recyclerView with a linear layout manager (equivalent to list)
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // multiselector manages item selection
        multiSelector = new MultiSelector();
        // The same playerList field is passed to the adapter, and addPlayer notifies the adapter
        // after changing that list.
        selectPlayersRecyclerViewAdapter = new SelectPlayersRecyclerViewAdapter(playerList, getApplicationContext(), multiSelector, singleSelection);
        recyclerView.setAdapter(selectPlayersRecyclerViewAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        FloatingActionButton floatingActionButton = findViewById(R.id.activity_add_players_to_team_fab_add_player_local);
        final AddPlayersToTeamActivity activity = this;
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                final View dialog_view = getLayoutInflater().inflate(R.layout.fragment_player_modal_add_player, null);
                alert.setView(dialog_view);

                // the positive button gets no listener here; one is attached after show() below,
                // so the dialog is only dismissed when a name has been entered
                alert.setPositiveButton(getResources().getString(R.string.app_label_add), null);
                alert.setNegativeButton(getResources().getString(R.string.app_label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // getButton is called after show(), and setting this click listener means the
                // positive button closes the dialog only through the explicit dismiss below.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText = dialog_view.findViewById(R.id.fragment_player_modal_add_player_name);
                        // An empty or blank name leaves the dialog open and only changes the
                        // field's hint.
                        if (editText == null || editText.getText().toString().trim().equals("")) {
                            editText.setHint("Enter player name");
                        } else {
                            // Add player to the list and scroll to the newly added player
                            addPlayer(editText.getText().toString());
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });

    }

    /**
     * Called from the dialog's positive button with a non-blank name, which is passed through
     * Format.capitalizeFirstLetter before use.
     */
    public void addPlayer(String name) {
        Player player = new Player();
        player.setName(Format.capitalizeFirstLetter(name));
        // Appended to the end, so the new player's adapter position is playerList.size()-1; e.g.
        // with 4 players the new one is at index 4 and the adapter is told of a single insert
        // there.
        playerList.add(player);
        addedplayerList.add(player);
        selectPlayersRecyclerViewAdapter.notifyItemInserted(playerList.size()-1);
        linearLayoutManager.smoothScrollToPosition(recyclerView, null, playerList.size()-1);

        // find the view for the newly added item, and click it - which in turn will call the
        // multiselector setSelected callback, which will highlight (select) the view
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The click is made only if a view holder exists for the new position when the
                // 1000 ms delay ends; if none exists yet, the new player stays unselected.
                if (recyclerView.findViewHolderForAdapterPosition(playerList.size()-1) != null) {
                    recyclerView.findViewHolderForAdapterPosition(playerList.size() - 1).itemView.performClick();
                }
            }
        },1000);

        if (MainActivity.LOGGING) Log.i(MainActivity.TAG, getClass().getSimpleName()+": Added new player - "+player.getName());
        // update the empty message
        checkEmpty();
        // persist to server
        StringEntity se = null;
        // Stringify the JSON for posting
        JSONObject jsonObject = new JSONObject();
        // The body holds the player's id and capitalized name; if building it throws, se stays
        // null and the post below still runs.
        try {
            jsonObject.put("id", player.getId());
            jsonObject.put("name", player.getName());
            se = new StringEntity(jsonObject.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (JSONException e) {

        } catch (Exception e) {

        }
        // Asynchronous: the player is already shown and selectable before the server replies, and
        // a failed post only logs.
        ASYNCHTTP.post("/player", se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Reads the first entry of the reply's "players" array and matches it to a
                    // local player by id.
                    Player addedPlayer = JsonConvertor.jsonToObject(new TypeReference<Player>() {
                    }, response.getJSONArray("players").get(0).toString());
                    if (addedPlayer != null) {
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Success: Added new player" + addedPlayer.toString());
                        // find the locally added player that has now been synced and update its tag
                        int pos = 0; // default position
                        // Each local player with the reply's id gets the server's tag; pos ends at
                        // the last match, and stays 0 if none matches, in which case row 0 is
                        // refreshed.
                        for (Player player : playerList) {
                            if (player.getId().equals(addedPlayer.getId())) { // if player IDs match, the currently locally added player is same as the one added to server
                                player.setTag(addedPlayer.getTag());
                                pos = playerList.indexOf(player);
                            }
                        }
                        selectPlayersRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                } catch (JSONException e) {
                    // do nothing
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                // we are expecting JSONObject, so nothing to do here
            }

            // Only logs; the player stays in both lists without a server tag.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Failed to add new player");
            }
        });
    }

    /**
     * Show the empty view if there are no players
     */
    public void checkEmpty() {
        // Also covers a null list, which is the case when no "list" extra was passed.
        if (playerList == null || playerList.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.fragment_player_no_data_available));
        }
        else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, ending the activity without setting a result.
        onBackPressed();
        return true;
    }

    /**
     * The action bar menus
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_players_to_team, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, getClass().getSimpleName()+" onOptionsItemSelected() - Item: "+item.getTitle());
        if (item.getItemId() == R.id.menu_add_players_to_team_save) {

            if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Number of selected positions - "+multiSelector.getSelectedPositions().toString());
            // Positions are adapter indexes into playerList, as recorded by the MultiSelector.
            List<Integer> selectedPositions = multiSelector.getSelectedPositions();
            Intent returnIntent = new Intent();
            // With nothing selected the caller gets RESULT_CANCELED, even if players were added in
            // this session, so "resultNewPlayers" is not sent either.
            if (selectedPositions == null || selectedPositions.size() == 0) { // no items selected, just go back
                setResult(Activity.RESULT_CANCELED,returnIntent);
                finish();
                return true;
            }
            List<Player> result = new ArrayList<>();
            for (Integer integer : multiSelector.getSelectedPositions()) {
                if (integer < playerList.size()) { // skip selected positions outside the list
                    result.add(playerList.get(integer));
                }
            }
            Bundle bundle = new Bundle();
            // Set only when players were added, so the caller must treat a missing
            // "resultNewPlayers" as none; selected new players also appear in "result".
            if (addedplayerList.size() > 0) {
                bundle.putSerializable("resultNewPlayers", (Serializable) addedplayerList);
            }
            // The cast is needed because List is not Serializable as a type, while the ArrayList
            // objects used here are.
            bundle.putSerializable("result", (Serializable) result);
            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
