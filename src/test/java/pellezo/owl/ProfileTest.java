/*
 * Robolectric tests for Editprofile and UserProfile against the ApiServer rule. setUp saves user
 * id "3" as the session user in the default shared preferences. Editprofile reads its starting
 * values from there, and UserProfile compares that id with the profile's own id. openProfile loads
 * user 9 with a chosen list of children and keeps the activity controller, so the block test can
 * recreate the screen. latestMessage from ListsTest reads the alerts both screens show.
 */
package pellezo.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pellezo.owl.ApiServer.await;
import static pellezo.owl.ApiServer.child;
import static pellezo.owl.ApiServer.success;
import static pellezo.owl.ListsTest.latestMessage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import pellezo.owl.uttils.Individual_inner;
import pellezo.owl.uttils.SessionManager;

/** Editprofile, and UserProfile with its block, mail and chat. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final ApiServer api = new ApiServer();
    private SharedPreferences prefs;
    /**
     * Kept by openProfile so that a test can recreate the same activity, as a rotation does.
     */
    private ActivityController<UserProfile> profileScreen;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The logged-in user. It is sent as userId by edit and block, and it differs from the
        // viewed profile "9" unless a test overwrites it.
        SessionManager.save_user_id(prefs, "3");
    }

    /**
     * Reads a TextView's text from any view, including a bound RecyclerView item or a decor view.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editProfileStartsFromTheSessionChecksThenSavesTheAnswerAndSaysWhenItCannot() {
        // The session values saved here are the ones the form must show when it opens.
        SessionManager.save_firstName(prefs, "Meera");
        SessionManager.save_emailid(prefs, "meera@example.com");
        SessionManager.save_mobile(prefs, "5550100");
        SessionManager.save_address(prefs, "12 Hill Road");
        SessionManager.save_zipcode(prefs, "403001");
        Editprofile editor = Robolectric.buildActivity(Editprofile.class).setup().get();
        assertEquals("Meera", editor.edttxt_fname.getText().toString());
        assertEquals("meera@example.com", editor.edttxt_email.getText().toString());
        assertEquals("403001", editor.edttxt_zipcode.getText().toString());
        // A name of only a space counts as empty.
        editor.edttxt_fname.setText(" ");
        editor.edttxt_email.setText("meera@");
        editor.btn_signup.performClick();
        // Name is checked before email, so the bad email is reported only after the name passes.
        assertEquals("Please enter first name", String.valueOf(editor.edttxt_fname.getError()));
        editor.edttxt_fname.setText("Meera K");
        editor.btn_signup.performClick();
        assertEquals("Enter valid email id", String.valueOf(editor.edttxt_email.getError()));
        // Validation failures never reach the server.
        assertFalse(api.requests.containsKey("editprofile"));

        editor.edttxt_email.setText("mk@example.com");
        api.answers.put("editprofile", "{status:'Fail',msg:'Email taken'}");
        editor.btn_signup.performClick();
        Map<String, String> sent = api.awaitRequest("editprofile");
        assertEquals("3", sent.get("userId"));
        assertEquals("Meera K", sent.get("firstName"));
        assertEquals("mk@example.com", sent.get("emailId"));
        assertEquals("5550100", sent.get("mobile"));
        // No photo has been chosen, so no image part is sent.
        assertFalse(sent.containsKey("image"));
        await(() -> "Email taken".equals(latestMessage()));
        // A failed answer leaves the session as it was.
        assertEquals("Meera", SessionManager.get_firstName(prefs));
        // With no answer the request fails. The form must still hide its progress wheel
        // afterwards.
        api.answers.remove("editprofile");
        editor.btn_signup.performClick();
        await(() -> "Error from server".equals(latestMessage()));
        assertEquals(View.GONE, editor.progress_wheel.getVisibility());

        editor.profile_pic.performClick();
        // The camera option starts an activity for a result. Cancelling that result closes the
        // chooser and leaves no image picked.
        editor.dialog_camera.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(editor.dialog_camera.isShowing());
        api.answers.put("editprofile", success("{id:'3',firstName:'Meera K',emailId:'mk@example.com',mobile:'5550100',"
                + "address:'12 Hill Road',zipcode:'403001',image:'http://127.0.0.1/images/3.png'}"));
        // Cleared so that awaitRequest waits for this new save and not the earlier one.
        api.requests.clear();
        editor.btn_signup.performClick();
        assertFalse(api.awaitRequest("editprofile").containsKey("image"));
        // A successful save writes the answer into the session, including the image URL, then
        // finishes and starts Home_Screen.
        await(() -> editor.isFinishing());
        assertEquals("Meera K", SessionManager.get_firstName(prefs));
        assertEquals("mk@example.com", SessionManager.get_emailid(prefs));
        assertEquals("http://127.0.0.1/images/3.png", SessionManager.get_image(prefs));
        assertEquals(Home_Screen.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotateImageTurnsAPhotoUprightByItsExifOrientation() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file with no orientation tag leaves the 40 by 20 bitmap as it was.
        Bitmap unread = Editprofile.rotateImage(photo, file.getPath());
        assertEquals(40, unread.getWidth());
        ExifInterface exif = new ExifInterface(file.getPath());
        // Tagging the file as rotated by 90 degrees swaps the sides, so the result is 20 wide and
        // 40 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = Editprofile.rotateImage(photo, file.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // A null bitmap gives null, with no exception.
        assertNull(Editprofile.rotateImage(null, file.getPath()));
    }

    private UserProfile openProfile(String children) {
        // User 9 with an empty image and the given child JSON objects in the Child array.
        api.answers.put("profile", success("{id:'9',firstName:'Vikram',address:'Uploader Street',emailId:'vikram@example.com',"
                + "image:'',firebaseId:'fb9',Child:[" + children + "]}"));
        // block "no" starts the screen unblocked. The device token is passed on to the chat
        // intent.
        Intent intent = new Intent().putExtra("id", "9").putExtra("block", "no").putExtra("devicetoken", "tok9");
        profileScreen = Robolectric.buildActivity(UserProfile.class, intent).setup();
        UserProfile profile = profileScreen.get();
        await(() -> "Vikram".equals(profile.username.getText().toString()));
        // The profile is requested by the intent's id, not by the session user.
        assertEquals("9", api.requests.get("profile").get("userId"));
        return profile;
    }

    @Test
    public void userProfileShowsThePersonAndTheirChildrenAndLeadsToMailAndChat() {
        UserProfile profile = openProfile(child("Asha", "Panaji", "500", "No", "2") + "," + child("Dev", "Panaji", "", "No", "1"));
        assertEquals("Uploader Street", profile.useraddress.getText().toString());
        RecyclerView children = profile.childlistview;
        assertEquals(2, children.getAdapter().getItemCount());
        // Creates a holder of view type 0 and binds positions into it directly, so the test does
        // not depend on RecyclerView layout.
        RecyclerView.ViewHolder missing = children.getAdapter().createViewHolder(children, 0);
        children.getAdapter().bindViewHolder(missing, 0);
        assertEquals("Asha Rao", text(missing.itemView, R.id.childname));
        // Computed from the current year so the expected text stays right in any year.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2015;
        assertEquals("Age :" + age + "Years | Gender :Female", text(missing.itemView, R.id.childage));
        assertEquals("$500", text(missing.itemView, R.id.childprize));
        assertEquals(View.GONE, missing.itemView.findViewById(R.id.foundimage).getVisibility());
        // Rebinding the same holder to Dev, a type "1" child, must show the found badge and hide
        // the prize. This shows each bind resets both views.
        children.getAdapter().bindViewHolder(missing, 1);
        assertEquals(View.VISIBLE, missing.itemView.findViewById(R.id.foundimage).getVisibility());
        assertEquals(View.GONE, missing.itemView.findViewById(R.id.childprize).getVisibility());

        profile.text_contact.performClick();
        Intent mail = shadowOf(profile).getNextStartedActivity();
        // Contact opens a mailto intent for the profile's email.
        assertEquals("mailto:vikram@example.com", mail.getDataString());
        profile.text_startChat.performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(Individual_inner.class.getName(), chat.getComponent().getClassName());
        assertEquals("9", chat.getStringExtra("stdid"));
        assertEquals("fb9", chat.getStringExtra("firebaseid"));
        assertEquals("tok9", chat.getStringExtra("devicetoken"));
        // The chat screen built from that intent shows the profile's name.
        Individual_inner inner = Robolectric.buildActivity(Individual_inner.class, chat).setup().get();
        assertEquals("Vikram", text(inner.getWindow().getDecorView(), R.id.chat_name));
        // Makes startActivity fail when no activity can handle the intent, which sends the contact
        // click to its "No email app found" alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        profile.text_contact.performClick();
        assertEquals("No email app found", latestMessage());
    }

    @Test
    public void blockFlipsTheButtonsOnlyOnSuccessAndOutlivesRotation() {
        UserProfile first = openProfile("");
        // A success whose response is an empty string.
        api.answers.put("block", success("''"));
        first.blockuser.performClick();
        Map<String, String> sent = api.awaitRequest("block");
        // blockuserId is the viewed profile and userId is the session user.
        assertEquals("9", sent.get("blockuserId"));
        assertEquals("3", sent.get("userId"));
        await(() -> first.text_unblockChat.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.blockuser.getVisibility());
        assertEquals(View.GONE, first.text_startChat.getVisibility());
        // The blocked state must survive recreation, with unblock still shown and chat still
        // hidden.
        UserProfile profile = profileScreen.recreate().get();
        assertEquals(View.VISIBLE, profile.text_unblockChat.getVisibility());
        assertEquals(View.GONE, profile.text_startChat.getVisibility());
        // A failed unblock shows its msg and leaves the buttons as they were.
        api.answers.put("block", "{status:'Fail',msg:'Not now'}");
        profile.text_unblockChat.performClick();
        await(() -> "Not now".equals(latestMessage()));
        assertEquals(View.VISIBLE, profile.text_unblockChat.getVisibility());
        api.answers.put("block", success("''"));
        profile.text_unblockChat.performClick();
        await(() -> profile.blockuser.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, profile.text_startChat.getVisibility());
        assertEquals(View.GONE, profile.text_unblockChat.getVisibility());
    }

    @Test
    public void ownProfileHidesContactAndChatAndSaysWhenNoChildIsAdded() {
        // The session user now equals the profile id "9", which makes this the user's own profile.
        SessionManager.save_user_id(prefs, "9");
        UserProfile profile = openProfile("");
        assertEquals(View.GONE, profile.text_contact.getVisibility());
        assertEquals(View.GONE, profile.text_startChat.getVisibility());
        // An empty Child array produces the "No Child Added" alert.
        await(() -> "No Child Added".equals(latestMessage()));
    }
}
