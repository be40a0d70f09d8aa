/*
 * Loads the signed-in user's list of demandes from the server into a RecyclerView, and offers a
 * drawer to pick a time window, a search box that filters the loaded list in memory, and a sound
 * cue after each successful load. onCreate builds the views, attaches an adapter to an empty
 * DemandesList and starts loadData, whose asynchronous callback swaps the server's list into that
 * adapter and into the demandesList field that the search listener reads. selectedFilter is shared
 * between the drawer handler, which sets it, and loadData, which turns it into the request's mode
 * string. Stored preference keys fill the drawer header and the request, and logout removes them
 * before returning to the login screen.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.dralanex.dynamiclabpro.aymenkallel.Adapter.DemandesAdapter;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiClient;
import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiCloud;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.DemandesList;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.dralanex.dynamiclabpro.aymenkallel.R;
import com.dralanex.dynamiclabpro.aymenkallel.Services.MyFirebaseInstanceService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static handle to the running activity, set in onCreate and cleared in onDestroy only while
     * it still points to that same instance.
     */
    private static MainActivity instance;
    private static final String TAG = "MainActivity";
    private View header;
    Button bt;
    private com.dralanex.dynamiclabpro.aymenkallel.Entity.DemandesList demandesList;
    /**
     * Starts at -2, so the first load asks for the "derniers" mode; loadData maps -1, -2, 0, 7 and
     * 30 to mode strings.
     */
    private Integer selectedFilter = -2;


    private SwipeRefreshLayout SwipeRefreshLayout_main;
    private LinearLayout linear_layout_main;
    private RelativeLayout RelativeLayout_list;
    private ProgressDialog register_progress;
    private TextView nav_textview_email,nav_textview_nom_prenom;

    private FloatingActionButton fab;
    private RecyclerView demandes_recycler_view;
    private DemandesAdapter demandesAdapter;
    private Toolbar toolbar;
    private FloatingSearchView floating_search_view;
    private FastScroller fastScroller;
    private NavigationView navigationView;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        initView();
        demandesList = new DemandesList();
        initAction();

        // loadData runs before demandesAdapter exists, but its Retrofit callback is delivered on
        // the main thread after onCreate returns, by which time the adapter below has been
        // created.
        loadData();

        // Create a Instance Of the Adapter and pass the object
        demandesAdapter = new DemandesAdapter(demandesList, getApplicationContext());

        // give it a fixed size
        demandes_recycler_view.setHasFixedSize(true);

        // attach the adpter to the recycler view
        demandes_recycler_view.setAdapter(demandesAdapter);

        // We Must Have A Layout Manager Of Which Layout We Gonna Use
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Replaces the layout manager set in initView with an explicitly vertical one.
        demandes_recycler_view.setLayoutManager(linearLayoutManager);
        // Linked after the adapter and layout manager are set; loadData links it again after each
        // non-empty response.
        fastScroller.setRecyclerView(demandes_recycler_view);

        // loadData also sends the registration token, so it is sent on start and on every reload.
        MyFirebaseInstanceService.sendRegistrationToken(getApplicationContext());
    }

    private void initView() {

        setContentView(R.layout.activity_main);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("");
        this.fab = findViewById(R.id.fab);
        this.mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        this.demandes_recycler_view = findViewById(R.id.demande_recycler_view);
        this.fastScroller = findViewById(R.id.fastscroll);

        // Temporary layout manager; onCreate replaces it after the adapter is attached.
        demandes_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        this.floating_search_view = findViewById(R.id.floating_search_view);


        this.linear_layout_main = findViewById(R.id.linear_layout_main);
        this.RelativeLayout_list = findViewById(R.id.RelativeLayout_list);
        this.SwipeRefreshLayout_main = findViewById(R.id.SwipeRefreshLayout_main);
        // Pull-to-refresh gestures are off; the spinner is still shown and hidden by setRefreshing
        // calls in loadData.
        this.SwipeRefreshLayout_main.setEnabled(false);

        this.navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 holds the email and name text views filled at the end of this method.
        this.header = navigationView.getHeaderView(0);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        this.nav_textview_email = header.findViewById(R.id.nav_textview_email);
        this.nav_textview_nom_prenom = header.findViewById(R.id.nav_textview_nom_prenom);
        PrefManager prefManager = new PrefManager(getApplicationContext());
        // Shows the stored email and name under the same keys that logout removes.
        this.nav_textview_email.setText(prefManager.getString("EMAIL_USER"));
        this.nav_textview_nom_prenom.setText(prefManager.getString("NOM_USER"));
    }

    private void initAction() {
//        recherche rapide
        this.floating_search_view.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Rebuilds a new list on each text change, matching case-insensitively on patient,
                // service or analyses; for example the query "glu" matches analyses "Glucose"
                // because both become "GLU" and "GLUCOSE" before contains is checked.
                DemandesList tmpDemandesList = new DemandesList();
                // An empty query copies every item, so clearing the search shows the full loaded
                // list again.
                if (!"".equals(newQuery)) {
                    for (int i = 0; i < demandesList.getDemandes().size(); i++) {
                        if (demandesList.getDemandes().get(i).getPatient().toUpperCase()
                                .contains(newQuery.toUpperCase())
                                || demandesList.getDemandes().get(i).getService().toUpperCase()
                                .contains(newQuery.toUpperCase())
                                || demandesList.getDemandes().get(i).getAnalyses().toUpperCase()
                                .contains(newQuery.toUpperCase())) {
                            tmpDemandesList.addDemandes(demandesList.getDemandes().get(i));
                        }
                    }
                } else{
                    for (int i = 0; i < demandesList.getDemandes().size(); i++) {
                        tmpDemandesList.addDemandes(demandesList.getDemandes().get(i));
                    }
                }

                // Create a Instance Of the Adapter and pass the object
                DemandesAdapter filteredAdapter = new DemandesAdapter(tmpDemandesList, getApplicationContext());

                // give it a fixed size
                demandes_recycler_view.setHasFixedSize(true);

                // attach the adpter to the recycler view
                demandes_recycler_view.setAdapter(filteredAdapter);

                // We Must Have A Layout Manager Of Which Layout We Gonna Use
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                demandes_recycler_view.setLayoutManager(linearLayoutManager);

            }
        });

        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Reloads with the current selectedFilter, so the filter chosen in the
                        // drawer is kept.
                        loadData();

            }
        });


    }


    // methode native de avec le bouton retour
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when it is already closed does the default back
        // behaviour run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // methode native de avec le menu horizotal
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    //methode native de l'action sure un element du menu horizontal
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        else if (id == R.id.action_refrish) {
            // Refresh reloads with the current selectedFilter and, unlike settings, returns the
            // superclass result instead of true.
            loadData();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();



        // Each filter item sets selectedFilter before calling loadData, because loadData reads it to
        // build the request. Settings, about and support leave selectedFilter unchanged.
        switch (id){
            case R.id.nav_dossiers:
                selectedFilter = -1;
                loadData();
                break;
            case R.id.nav_dossier_derniers_20:
                selectedFilter = -2;
                loadData();
                break;

            case R.id.nav_dossier_du_jours:
                selectedFilter = 0;
                loadData();
                break;

            case R.id.nav_dossier_du_semaine:
                selectedFilter = 7;
                loadData();
                break;

            case R.id.nav_dossier_du_mois:
                selectedFilter = 30;
                loadData();
                break;

            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.nav_into :
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.navsupport:
                startActivity(new Intent(this, SupportActivity.class));
                break;

            case R.id.nav_logout :
                this.logout();
                break;
        }

        // The drawer is closed after every item, including logout, which has already called
        // finish.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Removes all eight user preference keys, tells the user, opens the login screen, sends the
     * registration token again with PUSH_TOKEN already removed, and finishes this activity.
     */
    public void logout() {

        //clean Preferences
        PrefManager prefManager = new PrefManager(getApplicationContext());
        prefManager.remove("ID_USER");
        prefManager.remove("OID_USER");
        prefManager.remove("SALT_USER");
        prefManager.remove("TOKEN_USER");
        prefManager.remove("NOM_USER");
        prefManager.remove("EMAIL_USER");
        prefManager.remove("LOGGED");
        prefManager.remove("PUSH_TOKEN");

        //show message
        Toast.makeText(getApplicationContext(),getString(R.string.message_logout), Toast.LENGTH_LONG).show();

        //start Activity
        startActivity(new Intent(this, LoginActivity.class));

        //reload push token
        MyFirebaseInstanceService.sendRegistrationToken(getApplicationContext());
        // Takes this activity off the back stack, so back from the login screen does not return to
        // the list.
        finish();

    }

    /**
     * Shows the shimmer placeholder and spinner while hiding both the list and the empty-state
     * layout, then requests the list for OID_USER in the mode chosen by selectedFilter; exactly
     * one callback below restores the views.
     */
    private void loadData() {
        MyFirebaseInstanceService.sendRegistrationToken(getApplicationContext());

        this.mShimmerViewContainer.startShimmer();
        this.mShimmerViewContainer.setVisibility(View.VISIBLE);
        this.RelativeLayout_list.setVisibility(View.GONE);
        this.linear_layout_main.setVisibility(View.GONE);
        this.SwipeRefreshLayout_main.setRefreshing(true);

        PrefManager prefManager = new PrefManager(getApplicationContext());
        String oid_adherent = prefManager.getString("OID_USER");
        // Any selectedFilter value without a case below is sent as "jour".
        String filter_mode="jour";

        // Example: choosing the week item sets selectedFilter to 7, which sends "semaine"; the
        // first load, with -2, sends "derniers".
        switch (selectedFilter) {
            case -1: //dossiers
                filter_mode="tous";
                break;

            case -2: //derniers 20
                filter_mode="derniers";
                break;

            case 0: //aujourd'hui
                filter_mode ="jour";
                break;

            case 7: //semaine
                filter_mode ="semaine";
                break;

            case 30: //le mois
                filter_mode ="mois";
                break;
        }

        // enqueue runs the request off the main thread; Retrofit posts the callbacks back to it,
        // so they can change views directly.
        Call<DemandesList> call = ApiClient.getClient().create(ApiCloud.class).listDemandes(oid_adherent,filter_mode);
        call.enqueue(new Callback<DemandesList>() {
            @Override
            public void onResponse(Call<DemandesList> call, Response<DemandesList> response) {
                if (response.isSuccessful()) {
                    // An empty result shows the empty-state layout and leaves demandesList as it
                    // was, so a later search still filters the previous non-empty list.
                    if(response.body().getDemandes().size()==0){
                        RelativeLayout_list.setVisibility(View.GONE);
                        linear_layout_main.setVisibility(View.VISIBLE);
                    }else{

                            demandesList = response.body();
                            // The full list's adapter is attached again, since a search may have
                            // replaced it, and the fast scroller after it, so it matches the new
                            // item count.
                            demandesAdapter.swap(demandesList);
                            demandes_recycler_view.setAdapter(demandesAdapter);
                            fastScroller.setRecyclerView(demandes_recycler_view);
                            RelativeLayout_list.setVisibility(View.VISIBLE);
                            linear_layout_main.setVisibility(View.GONE);

                    }
                    // Spinner and shimmer stop for both the empty and non-empty case, and the
                    // sound plays after every successful response, even an empty one.
                    SwipeRefreshLayout_main.setRefreshing(false);
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    ringtone();
                } else {
                    SwipeRefreshLayout_main.setRefreshing(false);
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(linear_layout_main, getString(R.string.error_server_message), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.retry_message), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   loadData();
                                }
                            });

                    snackbar.setActionTextColor(Color.RED);
                    View snackbarView = snackbar.getView();
                    final TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
                    // Yellow text here and white text in onFailure tell a server error apart from
                    // a request that got no response.
                    snackbarTextView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<DemandesList> call, Throwable t) {
                SwipeRefreshLayout_main.setRefreshing(false);
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(linear_layout_main, getString(R.string.error_server_message), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.retry_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                final TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        });
    }

    /**
     * Builds a modal progress dialog with a custom layout and an accent-coloured spinner.
     */
    private void showdialog() {
        register_progress = new ProgressDialog(this);
        // show() comes before setContentView because ProgressDialog installs its own layout when
        // first shown and would replace one set earlier.
        register_progress.show();
        register_progress.setContentView(R.layout.custom_progressdialog);
        ProgressBar progressBar = register_progress.findViewById(R.id.progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // Not cancelable, so back and outside taps do not dismiss it; only code holding
        // register_progress can.
        register_progress.setCancelable(false);
        TextView progress_text = register_progress.findViewById(R.id.text_view_progress_bar);
        progress_text.setText(getString(R.string.operation_progress));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which stops the animation while the activity is not in the
        // foreground; it restarts here even if the placeholder is hidden.
        mShimmerViewContainer.startShimmer();
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance's destroy from clearing the handle a newer
        // instance has already set.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }

    /**
     * Plays R.raw.decay after a successful load; exceptions are only printed, so response handling
     * always completes.
     */
    public void ringtone (){
        try {
            playSound(getApplicationContext(), R.raw.decay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * plays the pointed sound that in raw folder
     *
     * @param context
     * @param resourceId
     */
    public static void playSound(final Context context, final int resourceId) {
        // A null context plays nothing and returns quietly.
        if (context == null)
            return;
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // MediaPlayer.create returns null if the resource cannot be prepared, and the check
            // below then skips playback.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
            if (audio != null && mediaPlayer != null) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false);
                // Each call creates its own player and keeps no reference to it; the player
                // releases itself once the sound finishes.
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
