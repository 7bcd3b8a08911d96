package com.belviria.staff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Not a test (mvn test leaves it out): starts the app in Robolectric as Android does, from the
 * manifest's launcher activity, against the portal at -Dportal.url, lets the splash run and prints
 * each screen it reaches. With -Dusername and -Dpassword it signs in on the login screen.
 *
 * mvn test -Dtest=StartApp -Dportal.url=http://localhost:8080 [-Dusername=ravi -Dpassword=maths@42]
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The default of 8080 matches SchoolPortal's main when it is given no port.
        session.setBaseUrl(System.getProperty("portal.url", "http://localhost:8080"));
        // This is the launcher intent from the manifest, as Android would start the app.
        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // This is fake time for the splash timer; the wait on the next line is real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        screen = show(awaitNextStartedActivity());

        String username = System.getProperty("username");
        if (screen instanceof LoginActivity && username != null) {
            // A missing password property is sent as "", which shows a field error and starts
            // nothing, so the next wait fails after about 15 s.
            typeAndSignIn((LoginActivity) screen, username, System.getProperty("password", ""));
            show(awaitNextStartedActivity());
        }
    }

    private Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        StringBuilder text = new StringBuilder();
        describe(screen.getWindow().getDecorView(), text);
        System.out.println("SCREEN " + cls.getSimpleName() + ":" + text);
        return screen;
    }

    private static void describe(View view, StringBuilder text) {
        // Hidden or gone views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each non-empty text is printed as " [text]", in the order the views appear in the tree.
        if (view instanceof TextView && ((TextView) view).length() > 0) text.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
