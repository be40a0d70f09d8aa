/*
 * Tests the main list after a real sign-in, against the test server's data for doctor M100. The
 * tests cover the rows shown, the drawer filters, the search, the reload controls and their sound,
 * the error snackbar and its retry, push-token registration and logout. Each test signs in afresh
 * in openList and reads the paths the server recorded to see which list was loaded last.
 */
package com.dralanex.dynamiclabpro.aymenkallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.LoginActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.MainActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RequestListTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openList() throws Exception {
        main = signIn();
    }

    /**
     * Keeps only list loads, whose paths contain /demandes/, so token registrations sent between
     * loads do not hide the last one.
     */
    private String lastListPath() {
        List<String> lists = new ArrayList<>();
        for (String path : server.paths) if (path.contains("/demandes/")) lists.add(path);
        return lists.get(lists.size() - 1);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition finds only rows that have been laid out, so only rows
        // on screen can be used.
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theListShowsTheDoctorsNewestRequests() throws Exception {
        // Six requests in the server's data; row 0 has a PDF and row 1 has none, so its file icon
        // is invisible, keeping its space in the row.
        assertEquals(6, list(main).getAdapter().getItemCount());
        assertEquals("AMEL TRABELSI", ((TextView) row(0).findViewById(R.id.demande_display_name)).getText().toString());
        assertEquals("GLUCOSE, NFS", ((TextView) row(0).findViewById(R.id.demande_analyses)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.image_file).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.image_file).getVisibility());
    }

    @Test
    public void eachDrawerFilterReloadsInItsMode() throws Exception {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Pairs each drawer item with the row count expected from the server's data; the day
        // filter expects 0, so its count is skipped and the empty state is checked instead.
        int[][] filters = {{R.id.nav_dossiers, 6}, {R.id.nav_dossier_du_semaine, 3}, {R.id.nav_dossier_du_mois, 5},
                {R.id.nav_dossier_derniers_20, 6}, {R.id.nav_dossier_du_jours, 0}};
        // Each filter's mode is the last path segment of its list load, right after the doctor id
        // M100.
        String[] modes = {"tous", "semaine", "mois", "derniers", "jour"};
        for (int i = 0; i < filters.length; i++) {
            main.onNavigationItemSelected(drawer.getMenu().findItem(filters[i][0]));
            awaitLoad(main);
            assertTrue(lastListPath().endsWith("/M100/" + modes[i]));
            if (filters[i][1] > 0) assertEquals(filters[i][1], list(main).getAdapter().getItemCount());
        }
        // No request today: the empty state shows instead of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_layout_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.RelativeLayout_list).getVisibility());
    }

    @Test
    public void theSearchMatchesPatientServiceOrAnalysesWhateverTheCase() throws Exception {
        FloatingSearchView search = main.findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        // Queries and counts pair by index: "cardio" matches 2 rows by service, the lower-case
        // queries show matching ignores case, and the empty query brings back all six.
        String[] queries = {"cardio", "trabelsi", "ferrit", "zzz", ""};
        int[] counts = {2, 1, 1, 0, 6};
        for (int i = 0; i < queries.length; i++) {
            search.setSearchText(queries[i]);
            // A condition that is already true makes await return after one round, which is enough
            // to run the looper so the filter's posted work is applied.
            await(() -> true);
            assertEquals(queries[i], counts[i], list(main).getAdapter().getItemCount());
        }
        // A reload after a search shows the newly loaded rows.
        search.setSearchText("cardio");
        await(() -> true);
        main.findViewById(R.id.fab).performClick();
        awaitLoad(main);
        assertEquals(6, list(main).getAdapter().getItemCount());
    }

    @Test
    public void theFabAndTheToolbarReloadTheCurrentFilterWithASound() throws Exception {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dossier_du_mois));
        awaitLoad(main);
        // Counts the recorded paths before the reloads; each reload adds a list load and a token
        // registration, so the two reloads below add four.
        int loads = server.paths.size();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets a 200 ms duration with no preparation delay so the shadow player can
        // prepare and start, and the create listener collects each player the app makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main.findViewById(R.id.fab).performClick();
        awaitLoad(main);
        // A load that succeeds plays the sound.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_refrish));
        awaitLoad(main);
        // Each load also registers the push token.
        assertEquals(loads + 4, server.paths.size());
        // Both controls reload the filter chosen earlier, the month mode, not the full list.
        assertTrue(lastListPath().endsWith("/M100/mois"));
    }

    @Test
    public void aServerErrorOrNoServerShowsASnackbarWhoseRetryReloads() throws Exception {
        PrefManager session = new PrefManager(main);
        // An id the test server does not know makes the list load fail with an answer, and that
        // snackbar's text is yellow.
        session.setString("OID_USER", "M999");
        main.findViewById(R.id.fab).performClick();
        awaitLoad(main);
        TextView message = main.findViewById(R.id.snackbar_text);
        assertEquals(main.getString(R.string.error_server_message), message.getText().toString());
        assertEquals(Color.YELLOW, message.getCurrentTextColor());

        // The real id is restored, then the server is stopped so the retry's load gets no answer
        // at all, and the snackbar shown for that has white text instead.
        session.setString("OID_USER", "M100");
        server.stop();
        main.findViewById(R.id.snackbar_action).performClick();
        awaitLoad(main);
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.snackbar_text)).getCurrentTextColor());
    }

    @Test
    public void theListRegistersThisDevicesPushToken() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waits until the server's token map holds the device's token under M100, then checks that
        // the session kept the same token.
        assertEquals(token, await(() -> server.tokens.get("M100")));
        assertEquals(token, new PrefManager(main).getString("PUSH_TOKEN"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() throws Exception {
        // Logout must clear LOGGED and the stored email, start the login screen, show the logout
        // toast, and finish the list.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        PrefManager session = new PrefManager(main);
        assertEquals("", session.getString("LOGGED"));
        assertEquals("", session.getString("EMAIL_USER"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(main.getString(R.string.message_logout), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
