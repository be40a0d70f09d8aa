/*
 * Shared setup for app tests under Robolectric. Before each test a new LabServer starts and its
 * URL becomes the lab.server.url property that ApiClient reads, and after the test the server is
 * stopped. The helpers drive real activities: submitLogin fills and clicks the login form, signIn
 * waits for the intent the login starts and builds MainActivity from it, and await polls a
 * condition while letting the main looper run queued callbacks.
 */
package com.dralanex.dynamiclabpro.aymenkallel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dralanex.dynamiclabpro.aymenkallel.Activity.LoginActivity;
import com.dralanex.dynamiclabpro.aymenkallel.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Supplier;

import labserver.LabServer;

/** Each test gets its own lab server stand-in, fresh from its data, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LabServer server;

    @Before
    public void startServer() throws Exception {
        server = new LabServer();
        // Set before any activity is built, so ApiClient's URL check rebuilds its client for this
        // server.
        System.setProperty("lab.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the answer is neither null nor false, for 5 s at most. */
    protected static <T> T await(Supplier<T> answer) throws InterruptedException {
        // Each round advances the paused main looper's clock and runs what is due, then sleeps so
        // OkHttp's threads get real time to answer and post back; 250 rounds of 20 ms sleep make
        // the 5 s.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = answer.get();
            // FALSE counts like null so that boolean conditions and lookups share this helper.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected static LoginActivity submitLogin(String email, String password) {
        // setup drives the activity through create, start and resume, so the form views exist
        // before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_input_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Signs Dr Ben Salah in and opens the list that the sign-in starts, once its first load is done. */
    protected static MainActivity signIn() throws InterruptedException {
        LoginActivity login = submitLogin("karim@lab.test", "secret1");
        // The login answer arrives asynchronously, so the started intent is polled rather than
        // read once.
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        // Building from the started intent gives MainActivity whatever extras the login put on it.
        return awaitLoad(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    /** Waits for the list's load to end (the shimmer hides on every outcome). */
    protected static MainActivity awaitLoad(MainActivity main) throws InterruptedException {
        await(() -> main.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        return main;
    }

    protected static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.demande_recycler_view);
    }
}
