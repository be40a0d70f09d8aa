/*
 * Tests sign-in through the base class. A successful signIn() must leave the session filled and
 * the doctor's latest requests fetched. A refused one must keep the user on the login screen with
 * nothing stored.
 */
package com.dralanex.dynamiclabpro.aymenkallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dralanex.dynamiclabpro.aymenkallel.Activity.LoginActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.MainActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Manager.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void signInKeepsTheSessionAndOpensTheDoctorsList() throws Exception {
        MainActivity main = signIn();
        PrefManager session = new PrefManager(main);
        assertEquals("TRUE", session.getString("LOGGED"));
        assertEquals("1", session.getString("ID_USER"));
        assertEquals("Karim", session.getString("PRE_NOM_USER"));
        assertEquals("karim@lab.test", ((TextView) main.findViewById(R.id.nav_textview_email)).getText().toString());
        // paths holds raw request paths, so this string is matched undecoded.
        assertTrue(server.paths.contains("/client/api/medecin/demandes/M100/derniers"));

        // With the session stored, a new LoginActivity goes straight to MainActivity and finishes
        // itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRefusedSignInStaysWithTheServersMessage() throws Exception {
        LoginActivity login = submitLogin("karim@lab.test", "wrong");
        assertEquals("Email ou mot de passe incorrect", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(login).getNextStartedActivity());
        // An unset LOGGED reads as an empty string, not null.
        assertEquals("", new PrefManager(login).getString("LOGGED"));
    }
}
