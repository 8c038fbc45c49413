/*
 * Robolectric tests that reach Childdetail the way a user does. The test server answers findchild
 * with one child, the home screen's Missing list shows it, and the intent that tapping the row
 * starts is used to build the detail activity. The first test checks every text view, both dialogs
 * and the jump to the uploader's profile. The second reuses the row's intent with type and
 * addedbyme overridden, recreates the activity and checks the found title, the line without an age
 * and the hidden profile button.
 */
package pellezo.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static pellezo.owl.ApiServer.await;
import static pellezo.owl.ApiServer.child;
import static pellezo.owl.ApiServer.success;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Childdetail, opened from a row of the Missing list. */
@RunWith(RobolectricTestRunner.class)
public class ChilddetailTest {
    /**
     * The rule starts a fresh server before each test and points Global.URL at it, so the list
     * request that the home screen makes reaches it.
     */
    @Rule
    public final ApiServer api = new ApiServer();

    /** The intent that tapping the Missing list's first row starts. */
    private Intent rowIntent(String birthDate) {
        // The birth date is changed by a text replace of the fixture's "2015-3-7", so the second
        // test can pass an unreadable date through the same row.
        api.answers.put("findchild", success("[" + child("Asha", "Panaji", "500", "No", "2").replace("2015-3-7", birthDate) + "]"));
        Home_Screen home = Robolectric.buildActivity(Home_Screen.class).setup().get();
        ListView list = home.findViewById(R.id.listview);
        // Runs the main looper until the list has an adapter, which the test takes to mean that
        // the findchild answer has been shown.
        await(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(Childdetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryFieldTheDialogsAndTheUploadersProfile() {
        Childdetail detail = Robolectric.buildActivity(Childdetail.class, rowIntent("2015-3-7")).setup().get();
        assertEquals("Missing Child/Person", text(detail, R.id.toolbartext));
        assertEquals("Asha Rao", text(detail, R.id.tvname));
        // The expected age follows the clock: in 2025 a birth year of 2015 gives 10. The expected
        // text is therefore built from the current year instead of being written out.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2015;
        assertEquals("Age : " + age + "Years | Gender :Female", text(detail, R.id.tvage));
        // The fixture holds "500", "40" and "35", so the dollar sign and the inches and pounds
        // units are added by the screen.
        assertEquals("$500", text(detail, R.id.btnprize));
        assertEquals("Vikram", text(detail, R.id.tvfname));
        assertEquals("Meera", text(detail, R.id.tvmname));
        assertEquals("5550100", text(detail, R.id.tvmobile));
        assertEquals("Mole on chin", text(detail, R.id.tvidmark));
        assertEquals("40 inches and 35 pounds", text(detail, R.id.tvheightweight));
        assertEquals("Brown and Black", text(detail, R.id.texteyecolor));
        assertEquals("2015-3-7", text(detail, R.id.tvdob));
        // Address, city, state and country are joined with bare commas and no spaces.
        assertEquals("12 Hill Road,Panaji,Goa,India", text(detail, R.id.textView17));
        assertEquals("403001", text(detail, R.id.tvpincode));
        assertEquals("2025-6-1", text(detail, R.id.textdate_of_disappearance));
        assertEquals("10:30", text(detail, R.id.textplace_disappearance));
        assertEquals("No", text(detail, R.id.textis_wear_glasses_lens));
        assertEquals("Missing", text(detail, R.id.textis_the_child_lost_reason));
        assertEquals("None", text(detail, R.id.textany_suspicion));
        assertEquals("Red shirt", text(detail, R.id.textlast_seen_wearing));
        assertEquals("2025-6-2", text(detail, R.id.textcomplaint_date));
        assertEquals("Meera", text(detail, R.id.textcomplained_by));
        assertEquals("Panaji", text(detail, R.id.textlast_seen_location));

        // The message button opens a dialog with the fixture's prize_msg text "Call us", and its
        // button closes that dialog.
        detail.findViewById(R.id.btn_msg).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Call us", ((TextView) message.findViewById(R.id.textView11)).getText().toString());
        message.findViewById(R.id.button7).performClick();
        assertFalse(message.isShowing());

        // The photo opens a second dialog, found through getLatestDialog once the first one has
        // closed.
        detail.findViewById(R.id.image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, zoom.findViewById(R.id.fullscreen_image).getVisibility());
        zoom.findViewById(R.id.button19).performClick();
        assertFalse(zoom.isShowing());

        // With addedByMe "No", the search button is visible and opens UserProfile with the id,
        // blockMe and deviceToken values of the fixture's addedBy object.
        View profile = detail.findViewById(R.id.search);
        assertEquals(View.VISIBLE, profile.getVisibility());
        profile.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("id"));
        assertEquals("no", next.getStringExtra("block"));
        assertEquals("tok9", next.getStringExtra("devicetoken"));
    }

    @Test
    public void ownFoundChildWithAnUnreadableBirthDateAfterRotation() {
        // The extras replace the row's values: type "1" gives the found title, and addedbyme "Yes"
        // hides the profile button.
        Intent intent = rowIntent("unknown").putExtra("type", "1").putExtra("addedbyme", "Yes");
        // recreate rebuilds the activity as a rotation does, so the checks run on the instance
        // rebuilt from the same intent.
        Childdetail detail = Robolectric.buildActivity(Childdetail.class, intent).setup().recreate().get();
        assertEquals("Found Child/Person", text(detail, R.id.toolbartext));
        // With a birth date that cannot be read, the age part is dropped and only the gender
        // stays.
        assertEquals("Gender :Female", text(detail, R.id.tvage));
        assertEquals(View.GONE, detail.findViewById(R.id.search).getVisibility());
    }
}
