package com.belviria.staff;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import portal.SchoolPortal;

/** Runs the app under Robolectric; the portal is the stand-in from stubs/portal when a test starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SessionManager session;
    protected SchoolPortal portal;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        session.setBaseUrl("http://localhost:1"); // nothing listens here: the portal is unreachable
    }

    @After
    public void stopPortal() {
        // Only tests that called startPortal have a server to stop.
        if (portal != null) portal.stop();
    }

    protected void startPortal() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reads the port that was actually
        // bound.
        portal = SchoolPortal.start(0, Paths.get("stubs/portal/staff.csv"));
        // The base URL can only be set after the start, because the port is not known until then.
        session.setBaseUrl(portal.baseUrl());
    }

    /** Signs in on LoginActivity as its user would and returns it. */
    protected LoginActivity typeAndSignIn(String username, String password) {
        return typeAndSignIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), username, password);
    }

    /**
     * This overload is static so that StartApp can sign in on a screen it built itself.
     */
    protected static LoginActivity typeAndSignIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click runs attemptLogin on the test thread, and the network call goes to the
        // activity's executor.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    protected Intent nextStartedActivity() {
        // Each call takes the intent out of the queue, so a later call won't see it again.
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent awaitNextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array carries the result out of the lambda, which can't assign to a local variable.
        waitFor(() -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Robolectric's clock is fake, and its Thread.sleep only moves that clock: this waits for real.
        CountDownLatch never = new CountDownLatch(1);
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // 750 rounds of 20 ms cap the wait at about 15 s, which is longer than the app's 10 s
            // timeouts.
            assertTrue("condition not met in time", i < 750);
            never.await(20, TimeUnit.MILLISECONDS);
            // Idling runs the callbacks that background threads post with runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
