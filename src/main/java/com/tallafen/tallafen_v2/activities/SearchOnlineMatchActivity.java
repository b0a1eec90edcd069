package com.tallafen.tallafen_v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.adapters.MatchOnlineSearchRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceOnlineSearchMatch;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceOnlineSearchMatchReponse;
import com.tallafen.tallafen_v2.helpers.ASYNCHTTP;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user search online matches by keyword and return one chosen match to the calling
 * activity. The result is returned as a Serializable under "result" with RESULT_OK, or with
 * RESULT_CANCELED when nothing is picked.
 */
public class SearchOnlineMatchActivity extends AppCompatActivity {

    // Shows the search status (empty, loading or number of matches found)
    private TextView textViewEmptyMessage;

    // Used to get data from user
    private EditText editTextSearchOnlineMatch;

    // This is the recycler view
    private RecyclerView recyclerView;

    // Used to manage scrolling through items
    private LinearLayoutManager linearLayoutManager;

    // Used to manage items in the recycler view
    private MatchOnlineSearchRecyclerViewAdapter matchOnlineSearchRecyclerViewAdapter;

    // Used to manage selections
    private MultiSelector multiSelector;

    // Will reflect the matches found for what the user types in
    private List<WebServiceOnlineSearchMatch> displayMatchList;

    // Indicating whether the recycler view layout will allow multi selection or single selection
    private boolean singleSelection;

    // ------------------------------------------------- Activity life cycle methods START -------------------------------------------------
    @Override
    protected void onStart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onResume()");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onRestart()");
        super.onRestart();
    }

    // ------------------------------------------------- Activity life cycle methods END -------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
        Called when the activity is first created. This is where you should do all of your
        normal static set up: create views, bind data to lists, and so on. This method is passed a
        Bundle object containing the activity's previous state, if that state was captured.
        Always followed by onStart().
         */
        super.onCreate(savedInstanceState);

        // Sets this activity to use the search online match layout file
        setContentView(R.layout.activity_search_online_match);

        // Sets the title
        setTitle(this.getResources().getString(R.string.activity_search_online_match_title));

        // Get a handle to the edit text
        editTextSearchOnlineMatch = findViewById(R.id.activty_search_online_match_edit_text);

        // Get a handle to the recycler view
        recyclerView = findViewById(R.id.activty_search_online_match_list_recycler_view);

        // Get a handle to the text view empty
        textViewEmptyMessage = findViewById(R.id.activty_search_online_match_list_empty_view);

        // Initialising the multi selector object to enable toggling the recycler view
        multiSelector=new MultiSelector();


        // This will depict that the list will allow for only one match to be selected.
        singleSelection = true;

        // Initialising the display match list to empty initially
        displayMatchList = new ArrayList<>();

        // Updates the empty view if there are no matches to display
        numberOfMatchesStatus();

        // Each time the text changes within the editText box, the after text changed event will be triggered
        editTextSearchOnlineMatch.addTextChangedListener(new TextWatcher() {
            // Runs after every edit, so each keystroke of two or more characters sends its own
            // request. Replies can come back in any order; only the reply for the text now in the
            // box is shown.
            public void afterTextChanged(Editable s) {
                Log.d(MainActivity.TAG, "after text changed: "+s.toString());
                // Retrieve the search match keyword from the edit text field
                String matchKeyword=s.toString();
                // Editable.toString() does not return null, so this check never changes the path
                // taken.
                if(matchKeyword!=null){
                    // For example, "a" clears the list and shows the empty message without calling
                    // the web service, while "ab" sends a request to /matches/contain/ab.
                    if(matchKeyword.length()<2){
                        // Don't search for less than two characters
                        // Resetting the display match list, so the length is zero
                        displayMatchList = new ArrayList<>();
                        // Updating the text view to reflect zero matches
                        numberOfMatchesStatus();
                    } else {
                        // This loading text stays until a reply handler calls
                        // numberOfMatchesStatus. The JSONArray success handler never calls it.
                        textViewEmptyMessage.setText("Loading...");

                        //Call web service using ASYNCHTTP class
                        ASYNCHTTP.get("/matches/contain/"+ matchKeyword, null, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"JSONObject response: Success."+response.toString());
                                // A reply for an earlier keyword is dropped
                                if (!matchKeyword.equals(editTextSearchOnlineMatch.getText().toString())) return;
                                // Create return object
                                WebServiceOnlineSearchMatchReponse webServiceOnlineSearchMatchReponse = null;

                                // Converting the json object into a WebServiceOnlineSearchMatchReponse object so it can be used locally
                                try {
                                    // A parse failure only gets logged. The response object then
                                    // stays null, and updateMatchList turns that into an empty
                                    // list.
                                    webServiceOnlineSearchMatchReponse = JsonConvertor.jsonToObject(new TypeReference<WebServiceOnlineSearchMatchReponse>() { }, response.toString());
                                } catch (Exception e){
                                    if(MainActivity.LOGGING)Log.d(MainActivity.TAG, "Error parsing web service response: "+e.getMessage());
                                }
                                updateMatchList(webServiceOnlineSearchMatchReponse);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                // A reply that is a top-level array is logged only. The list and
                                // the status text are left as they were.
                                if(MainActivity.LOGGING)Log.d(MainActivity.TAG,"JSONArray response: Success."+timeline.toString());
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Failed response " + Integer.toString(statusCode));
                                if (errorResponse != null) {
                                    Log.d(MainActivity.TAG, errorResponse.toString());
                                }
                                // This refreshes the status from whatever list is held now, which
                                // may still be the result of an earlier search.
                                numberOfMatchesStatus();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                try {
                                    if ((responseString != null) && (MainActivity.LOGGING))
                                        Log.d(MainActivity.TAG, "Failure response: " + " " + responseString + " code " + Integer.toString(statusCode));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                super.onFailure(statusCode, headers, responseString, throwable);
                                numberOfMatchesStatus();
                            }
                        });
                    }
                }
                }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }
        });
    }


    /**
     * Builds a new layout manager and a new adapter on every successful reply instead of reusing
     * the old ones. The multiSelector is shared across results, so its selections are cleared
     * here: a position chosen in an earlier list would name another match in the new one.
     */
    private void updateMatchList(WebServiceOnlineSearchMatchReponse webServiceOnlineSearchMatchReponse) {

        // Collecting data from the web service response (absent when the response could not be parsed)
        displayMatchList = webServiceOnlineSearchMatchReponse != null ? webServiceOnlineSearchMatchReponse.getMatchListByUserTag() : null;

        // With no returned matches, an empty list is shown
        if (displayMatchList == null){
            displayMatchList = new ArrayList<>();
        }

        // Using a linear layout manager to use the recycler views interface
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        // Needed to enable the recycler view
        recyclerView.setLayoutManager(linearLayoutManager);

        multiSelector.clearSelections();

        // Instantiating the match adapter, which will manage the recycler view object
        matchOnlineSearchRecyclerViewAdapter = new MatchOnlineSearchRecyclerViewAdapter(displayMatchList, getApplicationContext(), multiSelector, singleSelection);

        // Making the match adapter the adapter in the recycler view
        recyclerView.setAdapter(matchOnlineSearchRecyclerViewAdapter);

        // Updating the empty view if needed
        numberOfMatchesStatus();

        // Divider between match list items (created but not added to the recycler view)
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());

    }

    // ------------------------------------------------- Text view code START -------------------------------------------------

    public void numberOfMatchesStatus(){
        /*
        Called when the list is initialised, as well as when there are changes to the contents of the list
        Updates the text view acordingly
         */

        // If there are no matches
        if (displayMatchList==null||displayMatchList.size()==0){
            // The list view is hidden whenever the list is null or empty, so the message takes its
            // place.
            textViewEmptyMessage.setText(this.getResources().getString(R.string.activity_search_online_match_search_empty_message));
            recyclerView.setVisibility(View.GONE);
        } else {
            // Match count
            int numberOfMatches=displayMatchList.size();
            // For example, three results show "3 match(s) found" and make the list visible.
            textViewEmptyMessage.setText(numberOfMatches + " match(s) found");
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    // ------------------------------------------------- Text view code END -------------------------------------------------

    // ------------------------------------------------- Action Bar code START -------------------------------------------------

    /*
    Called when the options menu is first being created. This is where you should put your menu
    items that you want to display in the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*
        Get a reference to the MenuInflater for the activity,
        then use it to inflate our custom menu layout into the provided Menu object.
         */
        getMenuInflater().inflate(R.menu.menu_select_online_match, menu);
        // If true is returned, it means: Ready to do work and have a menu. If it is false, you don't have a menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,this.getClass().getSimpleName()+" onOptionsItemSelected() - Item: "+item.getTitle());
        // Used to implement code for what happens when clicking on an action bar item

        int id = item.getItemId();

        // Handles the up/home item and the save item. Any other item goes to the superclass.
        switch(id){
            // For back button
            case(android.R.id.home):{
                if (MainActivity.LOGGING) Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onNavigateUp()");
                onBackPressed();
                return true;
            }


            case(R.id.menu_select_online_match_save):{
                if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Number of selected positions - " + multiSelector.getSelectedPositions().toString() );
                // Allows the return to the calling activity, with the selected match

                List<Integer> selectedPositions = multiSelector.getSelectedPositions();

                Intent returnIntent = new Intent();

                // Returned results
                WebServiceOnlineSearchMatch result =null;

                // Only the first selected position is used, which fits the single-selection mode
                // set in onCreate.
                if((selectedPositions!=null) && (selectedPositions.size()!=0)){
                    if((displayMatchList!=null)&&(displayMatchList.size()!=0)){
                        // The selector is cleared whenever a new list is shown, so the position
                        // is one chosen in this list.
                        result=displayMatchList.get(selectedPositions.get(0));
                    }
                }

                // If the result is still null, then return nothing to calling activity
                if(result==null){
                    // The intent sent back with a cancel has no extras.
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                }

                // Otherwise, return the match to the calling activity
                else {

                    // Putting the result into a bundle
                    Bundle bundle = new Bundle();
                    // The caller reads the chosen match under the key "result". This needs
                    // WebServiceOnlineSearchMatch to be Serializable.
                    bundle.putSerializable("result", result);
                    returnIntent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                // Returns to the caller whether or not a match was chosen.
                finish();

                return true;
            }
        }

        // Let the super class handle any other menu item
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------- Action Bar code END -------------------------------------------------
}
