/*
 * Checks the home screen against a session filled in by hand before each test. The header and
 * figures come from the saved fields. An empty department falls back to designation and then to
 * @username, and an empty role falls back to STAFF. The cardFees card opens WebViewActivity on the
 * portal page with the session token and cookie.
 */
package com.belviria.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Before
    public void signedIn() {
        session.setLoggedIn(true);
        session.setUsername("ravi");
        session.setFirstName("Ravi");
        session.setLastName("Kumar");
        session.setUserRole("Teacher");
        session.setDepartment("Mathematics");
        session.setTodayClasses("4");
        session.setStudentsPresent("36");
        session.setLeaveDays("9");
        session.setPhpSession("sid42");
        // The space in tok 42 checks that the token is percent-encoded in page URLs, as %20.
        session.setSessionToken("tok 42");
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheSessionsHeaderAndFigures() {
        MainActivity main = home();
        assertEquals("Ravi Kumar", text(main, R.id.tvStudentName));
        // The role is shown upper-cased: Teacher becomes TEACHER.
        assertEquals("TEACHER", text(main, R.id.tvClassBadge));
        assertEquals("Mathematics", text(main, R.id.tvAdmNo));
        // tvAttPct, tvToday and tvFeeDue show today_classes, students_present and leave_days as
        // saved.
        assertEquals("4", text(main, R.id.tvAttPct));
        assertEquals("36", text(main, R.id.tvToday));
        assertEquals("9", text(main, R.id.tvFeeDue));
        assertTrue(text(main, R.id.tvGreeting).startsWith("GOOD "));
        // The letter R comes from the name Ravi. The photo stays hidden because no profile picture
        // is saved.
        assertEquals("R", text(main, R.id.tvAvatar));
        assertEquals(View.GONE, main.findViewById(R.id.ivStudentPhoto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnSwitch).getVisibility());
    }

    @Test
    public void subLineAndBadgeFallBack() {
        // With the department empty the sub-line shows the designation, and with the role empty
        // the badge shows STAFF.
        session.setDepartment("");
        session.setDesignation("Librarian");
        session.setUserRole("");
        MainActivity main = home();
        assertEquals("Librarian", text(main, R.id.tvAdmNo));
        assertEquals("STAFF", text(main, R.id.tvClassBadge));

        // The second home() reads the session afresh, so only the new screen reflects the cleared
        // designation and shows @ plus the username.
        session.setDesignation("");
        assertEquals("@ravi", text(home(), R.id.tvAdmNo));
    }

    @Test
    public void cardOpensThePortalPageSignedIn() {
        home().findViewById(R.id.cardFees).performClick();
        Intent intent = nextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);

        // The cardFees card is titled My Students and opens student_list.php.
        assertEquals("My Students", page.getTitle().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(session.portalUrl("student_list.php"), shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://localhost:1/student_list.php?session_token=tok%2042&username=ravi&app=1&mobile=1",
                shadowOf(webView).getLastLoadedUrl());
        // The cookie is stored in CookieManager for the base URL with the saved session id.
        assertTrue(CookieManager.getInstance().getCookie(session.getBaseUrl()).contains("PHPSESSID=sid42"));
    }
}
