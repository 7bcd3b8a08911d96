/*
 * Keeps the staff login state, profile fields, server tokens and dashboard figures in one private
 * SharedPreferences file, while the password lives only in a static field shared by every
 * instance. Each setter writes one key with apply(), so the write is queued asynchronously, and
 * each getter returns the stored value or a fixed default. The stored base URL is the root for the
 * login URL, the WebView cookie domain and the portal links that portalUrl builds with the session
 * token and username appended. logout clears those keys, the in-memory password and every WebView
 * cookie in one pass.
 */
package com.belviria.staff;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;

public class SessionManager {

    private static final String PREF         = "IDPSStaffPrefs";

    private static final String kUrl         = "base_url";

    private static final String kLogin       = "logged_in";

    private static final String kUser        = "username";

    private static final String kPass        = "password";

    private static final String kFName       = "first_name";

    private static final String kLName       = "last_name";

    private static final String kRole        = "user_role";

    private static final String kDept        = "department";

    private static final String kDesig       = "designation";

    private static final String kBranch      = "branch";

    private static final String kPic         = "profile_pic";

    private static final String kSession     = "phpsessid";

    private static final String kToken       = "session_token";

    private static final String kFcm         = "fcm_token";

    private static final String kTodayClass  = "today_classes";

    private static final String kPresentCnt  = "students_present";

    private static final String kLeaveDays   = "leave_days";

    /**
     * getBaseUrl returns this whenever no URL has been saved; like the values setBaseUrl stores,
     * it has no trailing slash.
     */
    private static final String DEFAULT_BASE = "https://staff.portal.example/api/staff_app";

    // The password is kept in memory only and never written to the preferences file, where a
    // backup or a read of the app's data would expose it.
    private static volatile String password = "";

    /**
     * Every instance opens the same named file, so a value set through one SessionManager is read
     * by any other.
     */
    private final SharedPreferences sp;

    public SessionManager(Context ctx) {
        sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public void    setBaseUrl(String u)  {
        // Only one trailing slash is dropped, because the URL builders below add their own "/" and
        // would otherwise produce "//". A null value is written as null, which SharedPreferences
        // treats as a removal, so getBaseUrl then falls back to the default.
        if (u != null && u.endsWith("/")) u = u.substring(0, u.length() - 1);
        sp.edit().putString(kUrl, u).apply();
    }

    public String  getBaseUrl()          { return sp.getString(kUrl, DEFAULT_BASE); }

    public String  getLoginUrl()         { return getBaseUrl() + "/api_login.php";   }

    public void    setLoggedIn(boolean v){ sp.edit().putBoolean(kLogin, v).apply(); }

    public boolean isLoggedIn()          { return sp.getBoolean(kLogin, false);      }

    public void    setUsername(String v) { sp.edit().putString(kUser, v).apply(); }

    public String  getUsername()         { return sp.getString(kUser, "");           }

    /**
     * Being static, the value is seen by every instance for the life of the process and is gone
     * after a restart.
     */
    public void    setPassword(String v) { password = v; }

    public String  getPassword()         { return password;                          }

    public void    setFirstName(String v){ sp.edit().putString(kFName, v).apply(); }

    public String  getFirstName()        { return sp.getString(kFName, "");          }

    public void    setLastName(String v) { sp.edit().putString(kLName, v).apply(); }

    public String  getLastName()         { return sp.getString(kLName, "");          }

    public String  getDisplayName() {
        String f = getFirstName(), l = getLastName();
        // Falls back to the username only when both name parts are empty. With one part empty,
        // trim drops the joining space, so first "X" and last "" gives "X" rather than "X ".
        if (f.isEmpty() && l.isEmpty()) return getUsername();
        return (f + " " + l).trim();
    }

    public void    setUserRole(String v) { sp.edit().putString(kRole, v).apply(); }

    public String  getUserRole()         { return sp.getString(kRole, "Staff");      }

    public void    setDepartment(String v){ sp.edit().putString(kDept, v).apply(); }

    public String  getDepartment()       { return sp.getString(kDept, "");           }

    public void    setDesignation(String v){ sp.edit().putString(kDesig, v).apply(); }

    public String  getDesignation()      { return sp.getString(kDesig, "");          }

    public void    setBranch(String v)   { sp.edit().putString(kBranch, v).apply(); }

    public String  getBranch()           { return sp.getString(kBranch, "");         }

    public void    setProfilePic(String v){ sp.edit().putString(kPic, v).apply(); }

    public String  getProfilePic()       { return sp.getString(kPic, "");            }

    public void    setPhpSession(String v){ sp.edit().putString(kSession, v).apply(); }

    public String  getPhpSession()       { return sp.getString(kSession, "");        }

    public void    setSessionToken(String v){ sp.edit().putString(kToken, v).apply(); }

    public String  getSessionToken()     { return sp.getString(kToken, "");          }

    public void    setFcmToken(String v)     { sp.edit().putString(kFcm, v).apply(); }

    public String  getFcmToken()             { return sp.getString(kFcm, "");        }

    public void    setTodayClasses(String v) { sp.edit().putString(kTodayClass, v).apply(); }

    /**
     * The three dashboard figures default to an em dash rather than an empty string when nothing
     * has been saved.
     */
    public String  getTodayClasses()         { return sp.getString(kTodayClass, "—");}

    public void    setStudentsPresent(String v) { sp.edit().putString(kPresentCnt, v).apply(); }

    public String  getStudentsPresent()      { return sp.getString(kPresentCnt, "—");}

    public void    setLeaveDays(String v)    { sp.edit().putString(kLeaveDays, v).apply(); }

    public String  getLeaveDays()            { return sp.getString(kLeaveDays, "—"); }

    public void injectCookieToWebView() {
        String sid = getPhpSession();
        // Does nothing without a stored PHP session id.
        if (sid.isEmpty()) return;

        String domain = getBaseUrl().replaceAll("https?://", "").split("/")[0];
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // Path=/ scopes the cookie to the whole host, and flush writes the cookie store to storage
        // before a WebView loads a page.
        cm.setCookie(domain, "PHPSESSID=" + sid + "; Path=/");
        cm.flush();
    }

    public String portalUrl(String relPath) {
        // relPath must not be null. A value starting with "http" is used as an absolute URL, and
        // anything else is joined to the base URL with one slash.
        String cleanPath = relPath.startsWith("http") ? relPath : getBaseUrl() + "/" + relPath;

        // The separator is "&" when a query already exists, so "page.php?id=3" becomes
        // "page.php?id=3&session_token=…&username=…&app=1&mobile=1". Both values are URL-encoded,
        // and empty ones are still appended as empty parameters.
        String sep = cleanPath.contains("?") ? "&" : "?";

        return cleanPath
                + sep + "session_token=" + Uri.encode(getSessionToken())
                + "&username="      + Uri.encode(getUsername())
                + "&app=1&mobile=1";
    }

    public void logout() {

        // The logged-in flag is set to false rather than removed, and the base URL key is kept, so
        // the next login targets the same server.
        sp.edit()
                .putBoolean(kLogin, false)
                .remove(kUser)
                .remove(kPass)
                .remove(kSession)
                .remove(kToken)
                .remove(kFName)
                .remove(kLName)
                .remove(kRole)
                .remove(kDept)
                .remove(kDesig)
                .remove(kBranch)
                .remove(kPic)
                .remove(kFcm)
                .remove(kTodayClass)
                .remove(kPresentCnt)
                .remove(kLeaveDays)
                .apply();
        // This also resets the password for every other instance, since the field is static.
        password = "";

        // Passing null skips the completion callback, and flush then persists the emptied cookie
        // store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
