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

import com.dralanex.dynamiclabpro.aymenkallel.Activity.DemandeActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.MainActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.pdfviewscreen;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Demande;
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
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        DemandeActivity demande = Robolectric.buildActivity(DemandeActivity.class, details).setup().get();
        Toolbar toolbar = demande.findViewById(R.id.toolbar);
        assertEquals("AMEL TRABELSI", toolbar.getTitle().toString());
        assertEquals("RC-1006", ((TextView) demande.findViewById(R.id.demande_rc)).getText().toString());
        assertEquals("Dr Karim Ben Salah", ((TextView) demande.findViewById(R.id.demande_medecin)).getText().toString());
        int colour = demande.getResources().getIdentifier("contact_" + Math.abs("Amel Trabelsi".hashCode()) % 9, "color", demande.getPackageName());
        assertEquals(demande.getColor(colour), ((ColorDrawable) demande.findViewById(R.id.app_bar_demande).getBackground()).getColor());

        demande.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_pdf));
        Intent pdf = shadowOf(demande).getNextStartedActivity();
        assertEquals(pdfviewscreen.class.getName(), pdf.getComponent().getClassName());
        assertEquals("pdf/1006.pdf", ((Demande) pdf.getSerializableExtra("demande")).getPdf());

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
        Bitmap page = ((BitmapDrawable) ((ImageView) await(() -> pages.getChildAt(0))).getDrawable()).getBitmap();
        int dark = 0;
        for (int x = 0; x < page.getWidth(); x += 2) {
            for (int y = 0; y < 250; y += 2) if (Color.luminance(page.getPixel(x, y)) < 0.3f) dark++;
        }
        assertTrue("text drawn: " + dark, dark > 200);
        assertTrue(server.paths.contains("/client/pdf/1006.pdf"));
    }

    @Test
    public void aPdfThatTheServerLacksShowsTheServerError() throws Exception {
        Demande demande = new Gson().fromJson("{\"patient\": \"Rim Sassi\", \"pdf\": \"pdf/2002.pdf\"}", Demande.class);
        pdfviewscreen screen = Robolectric.buildActivity(pdfviewscreen.class,
                new Intent().putExtra("demande", demande)).setup().get();
        assertEquals(screen.getString(R.string.error_server_message), await(ShadowToast::getTextOfLatestToast));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.pdf_pages)).getChildCount());
    }
}
