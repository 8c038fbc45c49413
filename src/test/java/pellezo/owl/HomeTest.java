/*
 * Robolectric tests that drive Home_Screen through real clicks. Each click idles the main looper
 * and returns the next started activity's intent, or null when none started. One test walks every
 * tab and both buttons. The other checks the Help tab's toolbar, the call that needs the
 * CALL_PHONE permission and the mailto intent, including the case where no app can take it.
 */
package pellezo.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home_Screen's tabs and buttons, and the Help tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final ApiServer api = new ApiServer();
    private Home_Screen home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Home_Screen.class).setup().get();
    }

    private Object tab() {
        // The visible tab is whichever fragment sits in the container; replace and commit in
        // Home_Screen swap it.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // commit only queues the transaction, so the looper is idled before tab() or the started
        // intent is read.
        shadowOf(home.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachTabAndBothScreensOpen() {
        assertTrue(tab() instanceof Missingchildlist);
        click(R.id.tab_found);
        assertTrue(tab() instanceof FoundChild);
        click(R.id.tab_help);
        assertTrue(tab() instanceof Help);
        click(R.id.tab_missing);
        assertTrue(tab() instanceof Missingchildlist);
        assertEquals(Addmissingchild.class.getName(), click(R.id.btn_report).getComponent().getClassName());
        assertEquals(Editprofile.class.getName(), click(R.id.btn_profile).getComponent().getClassName());
    }

    @Test
    public void helpCallsWithThePermissionAndMailsTheShownAddress() {
        click(R.id.tab_help);
        assertEquals("Help", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.search).getVisibility());
        TextView phone = home.findViewById(R.id.textView_phone);
        TextView email = home.findViewById(R.id.textView_email);
        assertEquals("+1 555-555-0100", phone.getText().toString());
        // Without CALL_PHONE granted, no activity starts and a toast explains why.
        assertNull(click(R.id.textView_phone));
        assertEquals("Unable to call, please ON the permissions in phone settings", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = click(R.id.textView_phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps only the digits of the shown "+1 555-555-0100", giving 15555550100.
        assertEquals("tel:15555550100", call.getDataString());
        Intent mail = click(R.id.textView_email);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + email.getText(), mail.getDataString());
        assertEquals("mailto:help@owl.example", mail.getDataString());
        // checkActivities(true) makes Robolectric start an intent only when an installed activity
        // resolves it, so the mailto intent now fails and the Help tab shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.textView_email));
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
    }
}
