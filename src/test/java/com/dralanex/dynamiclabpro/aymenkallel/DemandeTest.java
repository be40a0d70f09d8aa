/*
 * Tests a single request: opening its details from the list, the details screen's title, fields,
 * header colour and menu actions, the PDF screen drawing pages fetched from the test server, the
 * PDF screen's error path, and how the list adapter rebinds a row whose date is the placeholder.
 * The first two tests start from a signed-in list, and the others build their screen or adapter
 * directly.
 */
package com.dralanex.dynamiclabpro.aymenkallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.dralanex.dynamiclabpro.aymenkallel.Activity.AboutActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.DemandeActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.MainActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.pdfviewscreen;
import com.dralanex.dynamiclabpro.aymenkallel.Adapter.DemandesAdapter;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Demande;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.DemandesList;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class DemandeTest extends AppTestBase {

    @Test
    public void aRowOpensItsDetailsColouredByPatientWithUpToTheList() throws Exception {
        MainActivity main = signIn();
        // The click only records the started intent; the details activity is then built by hand
        // from that intent.
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        DemandeActivity demande = Robolectric.buildActivity(DemandeActivity.class, details).setup().get();
        Toolbar toolbar = demande.findViewById(R.id.toolbar);
        // The title is asserted in upper case, while the colour check below hashes the mixed-case
        // name, so the header colour follows the stored name and not the shown title.
        assertEquals("AMEL TRABELSI", toolbar.getTitle().toString());
        assertEquals("RC-1006", ((TextView) demande.findViewById(R.id.demande_rc)).getText().toString());
        assertEquals("Dr Karim Ben Salah", ((TextView) demande.findViewById(R.id.demande_medecin)).getText().toString());
        // Picks the colour resource contact_ followed by 0 to 8 from the name's hash; abs comes
        // before % 9 because in Java a negative hash gives a negative remainder.
        int colour = demande.getResources().getIdentifier("contact_" + Math.abs("Amel Trabelsi".hashCode()) % 9, "color", demande.getPackageName());
        // The cast fails the test unless the app bar's background is a plain colour.
        assertEquals(demande.getColor(colour), ((ColorDrawable) demande.findViewById(R.id.app_bar_demande).getBackground()).getColor());

        // The menu handler is called directly with the toolbar's item, so the menu never has to be
        // opened.
        demande.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_pdf));
        Intent pdf = shadowOf(demande).getNextStartedActivity();
        assertEquals(pdfviewscreen.class.getName(), pdf.getComponent().getClassName());
        // The whole request travels as the extra, so the PDF screen has its pdf path without
        // another fetch.
        assertEquals("pdf/1006.pdf", ((Demande) pdf.getSerializableExtra("demande")).getPdf());

        // Home must report itself handled, and NavUtils reads the parent from the activity's
        // manifest entry, which must name the list.
        assertTrue(demande.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(demande).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePdfIconShowsThePagesOfTheRequestsPdf() throws Exception {
        MainActivity main = signIn();
        list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_file).performClick();
        pdfviewscreen screen = Robolectric.buildActivity(pdfviewscreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LinearLayout pages = screen.findViewById(R.id.pdf_pages);
        // Waits until the first page view is added, which happens only after every page has been
        // rendered.
        Bitmap page = ((BitmapDrawable) ((ImageView) await(() -> pages.getChildAt(0))).getDrawable()).getBitmap();
        int dark = 0;
        // Samples every second pixel across the top 250 rows; a luminance under 0.3 counts as
        // dark, and more than 200 dark samples shows text was drawn rather than a blank page.
        for (int x = 0; x < page.getWidth(); x += 2) {
            for (int y = 0; y < 250; y += 2) if (Color.luminance(page.getPixel(x, y)) < 0.3f) dark++;
        }
        assertTrue("text drawn: " + dark, dark > 200);
        // Confirms the fetch went to the pdf path resolved under the client base.
        assertTrue(server.paths.contains("/client/pdf/1006.pdf"));
    }

    @Test
    public void aPdfThatTheServerLacksShowsTheServerError() throws Exception {
        // A request with only a patient and a pdf path that the test server does not serve, so the
        // fetch gets an error status.
        Demande demande = new Gson().fromJson("{\"patient\": \"Rim Sassi\", \"pdf\": \"pdf/2002.pdf\"}", Demande.class);
        pdfviewscreen screen = Robolectric.buildActivity(pdfviewscreen.class,
                new Intent().putExtra("demande", demande)).setup().get();
        // await returns once any toast exists; its text must be the generic server message, and no
        // page may have been added.
        assertEquals(screen.getString(R.string.error_server_message), await(ShadowToast::getTextOfLatestToast));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.pdf_pages)).getChildCount());
    }

    @Test
    public void aRowWithThePlaceholderDateKeepsNoneOfTheRowBoundBefore() {
        // The activity serves only as a themed context for the adapter and its views.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The first row fills age, analyses, service and date, so any text left after the rebind
        // can only come from that first binding.
        String row = "{\"demandes\": [{\"patient\": \"%s\", \"sexe\": \"Femme\", \"age\": \"34 ans\", \"service\": \"Cardiologie\", \"analyses\": \"NFS\", \"dateDemande\": \"%s\"}]}";
        DemandesAdapter adapter = new DemandesAdapter(new Gson().fromJson(String.format(row, "Amel Trabelsi", "15/12/2026"), DemandesList.class), activity);
        // The holder is created directly, with a bare RecyclerView as parent and view type 0, so
        // no layout pass is needed.
        DemandesAdapter.DemandesHolder holder = adapter.onCreateViewHolder(new RecyclerView(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // swap replaces the data and the same holder is bound again, as when RecyclerView reuses a
        // row.
        adapter.swap(new Gson().fromJson(String.format(row, "Rim Sassi", "#"), DemandesList.class));
        adapter.onBindViewHolder(holder, 0);
        // With the placeholder date, all four fields must read empty, showing that the rebind
        // clears them instead of keeping the earlier values.
        for (int id : new int[]{R.id.demande_age, R.id.demande_analyses, R.id.demande_service, R.id.demande_date}) {
            assertEquals("", ((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
    }
}
