/*
 * Robolectric tests that walk the signed-in app through its settings list, profile editor, about
 * screen, support form and a contact's phone rows. Tests start from the base class's signIn().
 * They move on with next(), which takes the intent the current activity started and builds the
 * expected activity from it, or with drawer(), which picks a navigation item. Checks read views,
 * toasts, shown dialogs, the PrefManager session and what the base class's server recorded.
 * ShadowToast.reset() runs before each click whose toast is awaited, so an older toast can't
 * satisfy the check.
 */
package com.dralanex.dynamiclabpro.aymenkallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralanex.dynamiclabpro.aymenkallel.Activity.AboutActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.EditActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.MainActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.SettingsActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.SupportActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Adapter.PhonesAdaper;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Contact;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsTest extends AppTestBase {

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts; if nothing was started, the null intent makes the test fail with an exception.
     * Building the activity from that same intent passes its extras on, and setup() takes it
     * through create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Calls the handler directly with the item from nav_view's menu, without opening the drawer;
     * the id must be in that menu, or the handler gets null.
     */
    private static void drawer(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    @Test
    public void theSettingsListOpensTheProfileEditor() throws Exception {
        MainActivity main = signIn();
        drawer(main, R.id.nav_settings);
        // next() consumes the drawer's intent, so the check after the toolbar action sees only
        // that action's intent.
        next(main, SettingsActivity.class);
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings));
        SettingsActivity settings = next(main, SettingsActivity.class);
        ListView list = settings.findViewById(R.id.settings_list);
        // With no layout pass the list has no rows; populateItems creates them so that
        // getChildAt(0) is the first row.
        shadowOf(list).populateItems();
        assertEquals(settings.getString(R.string.edit_profile),
                ((TextView) list.getChildAt(0).findViewById(R.id.setting_item_text)).getText().toString());
        shadowOf(list).performItemClick(0);
        next(settings, EditActivity.class);
    }

    @Test
    public void theProfileIsCheckedAsTypedThenSavedOnTheServerAndInTheSession() throws Exception {
        MainActivity main = signIn();
        // Built without an intent, the editor takes its starting values from the session that
        // signIn() stored.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        EditText nom = edit.findViewById(R.id.register_input_nom);
        EditText phone = edit.findViewById(R.id.register_input_phone);
        assertEquals("Ben Salah", nom.getText().toString());
        assertEquals("karim@lab.test", ((TextView) edit.findViewById(R.id.edit_text_view_email)).getText().toString());

        // The errors appear as the text changes, before any click: two letters for the name and an
        // empty phone both fail the check.
        nom.setText("Be");
        phone.setText("");
        assertEquals(edit.getString(R.string.error_short_value), ((TextInputLayout) edit.findViewById(R.id.register_input_layout_nom)).getError());
        assertEquals(edit.getString(R.string.error_short_value), ((TextInputLayout) edit.findViewById(R.id.register_input_layout_phone)).getError());
        // Values that fail the checks are not sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The shown-dialog count, taken before the click, must not grow.
        edit.findViewById(R.id.register_button).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        nom.setText("Ben Salah-Haddad");
        phone.setText("+216 98 765 432");
        assertNull(((TextInputLayout) edit.findViewById(R.id.register_input_layout_nom)).getError());

        ShadowToast.reset();
        edit.findViewById(R.id.register_button).performClick();
        assertEquals("Profil modifié", await(ShadowToast::getTextOfLatestToast));
        // A good save moves on to SettingsActivity and leaves the new values in the session, read
        // back here through a fresh PrefManager.
        next(edit, SettingsActivity.class);
        PrefManager session = new PrefManager(main);
        assertEquals("Ben Salah-Haddad", session.getString("NOM_USER"));
        assertEquals("+216 98 765 432", session.getString("PHONE_USER"));

        // A server answering with an error status: the message shows and the dialog closes.
        System.setProperty("lab.server.url", server.url() + "missing/");
        // A fresh editor takes the values saved above, so its click passes the checks and does
        // reach the server.
        edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ShadowToast.reset();
        edit.findViewById(R.id.register_button).performClick();
        assertEquals(edit.getString(R.string.error_server_message), await(ShadowToast::getTextOfLatestToast));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        MainActivity main = signIn();
        // The expected text follows BuildConfig.VERSION_NAME, so no version is fixed in the test.
        drawer(main, R.id.nav_into);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void aSupportMessageReachesTheLabWithTheSessionsEmail() throws Exception {
        MainActivity main = signIn();
        drawer(main, R.id.navsupport);
        SupportActivity support = next(main, SupportActivity.class);
        ((EditText) support.findViewById(R.id.support_input_subject)).setText("Résultat 1004 / TSH");
        ((EditText) support.findViewById(R.id.support_input_message)).setText("Merci de vérifier la TSH.");
        ShadowToast.reset();
        // The subject holds a slash and accented letters; the equality below checks that email,
        // subject and message arrive unchanged and in that order.
        support.findViewById(R.id.support_button).performClick();
        assertEquals("Message envoyé au laboratoire", await(ShadowToast::getTextOfLatestToast));
        assertEquals(List.of("karim@lab.test", "Résultat 1004 / TSH", "Merci de vérifier la TSH."), server.support.get(0));
        assertTrue(support.isFinishing());
    }

    @Test
    public void aContactsPhonesOfferSmsAndCall() {
        // Any activity serves as context here, so AboutActivity is built without signing in.
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Contact contact = new Gson().fromJson(
                "{\"phone\": [{\"number\": \"+21622000006\", \"type\": \"Mobile\"}, {\"number\": \"+21671000000\", \"type\": \"Bureau\"}]}", Contact.class);
        PhonesAdaper adapter = new PhonesAdaper(contact, activity, 0xFF3949AB);
        RecyclerView parent = new RecyclerView(activity);
        PhonesAdaper.PhonesHolder last = adapter.onCreateViewHolder(parent, 0);
        // Position 1 binds the second and last phone; for that row the icon is invisible and the
        // row has no background.
        adapter.onBindViewHolder(last, 1);
        assertEquals("+21671000000", last.textview_contact_phone.getText().toString());
        assertEquals("Bureau", last.textview_contact_phone_type.getText().toString());
        assertEquals(View.INVISIBLE, last.imageView_contact_phone.getVisibility());
        assertNull(last.linearLayout.getBackground());

        // The SMS button opens an ACTION_VIEW intent whose sms: URI carries the bound number;
        // tapping the row starts ACTION_CALL with a tel: URI.
        last.imageButtom_contact_sms.performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+21671000000", sms.getData().getSchemeSpecificPart());
        last.linearLayout_main_call.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+21671000000", call.getData().toString());
    }
}
