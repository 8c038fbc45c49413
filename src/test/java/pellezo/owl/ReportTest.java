/*
 * Robolectric tests for Addmissingchild against the ApiServer rule. setUp answers every lookup the
 * form makes: countries, states, cities and the dropdown lists. It also answers both save
 * endpoints and saves user "3". open waits until the gender and city spinners are filled, which
 * means the chained country, state and city loads have finished. pick and pickDate change a field
 * and run the main looper, so listeners that react to the change take effect before the next
 * check. The tests cover a full report, a draft, a reopened draft and the ways a photo can be
 * chosen.
 */
package pellezo.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pellezo.owl.ApiServer.await;
import static pellezo.owl.ApiServer.success;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import pellezo.owl.uttils.Global;
import pellezo.owl.uttils.SessionManager;

/** Addmissingchild: the report, its drafts and the child's photo. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Rule
    public final ApiServer api = new ApiServer();

    @Before
    public void setUp() {
        api.answers.put("country", success("[{id:'1',name:'India'},{id:'2',name:'Canada'}]"));
        api.answers.put("state", success("[{id:'11',name:'Goa'},{id:'12',name:'Ontario'}]"));
        api.answers.put("city", success("[{id:'111',name:'Panaji'},{id:'112',name:'Toronto'}]"));
        // The dropdown answer fills the eye colour, hair colour and gender spinners from its
        // ColorEye, ColorHair and GENDER arrays.
        api.answers.put("dropdown", success("{ColorEye:[{name:'Brown'},{name:'Blue'}],ColorHair:[{name:'Black'}],"
                + "GENDER:[{name:'Male'},{name:'Female'}]}"));
        api.answers.put("addMissingChild", success("{id:'7'}"));
        api.answers.put("addInDrafts", success("{id:'7'}"));
        // The session user, sent as userId in every save.
        SessionManager.save_user_id(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), "3");
    }

    private static Addmissingchild open(Intent intent) {
        Addmissingchild form = Robolectric.buildActivity(Addmissingchild.class, intent).setup().get();
        // Gender has two answered names and city has two answered cities. Each spinner holds one
        // more entry than that, so a count of 3 means both lists have loaded.
        await(() -> form.gender.getCount() == 3 && form.city.getCount() == 3);
        return form;
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Running the main looper lets the spinner's selection listener act, for example by
        // starting the next chained load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the newest dialog as the date picker the click opened. The month is zero based, so
     * (2015, 2, 7) is later sent as "2015-3-7".
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportChecksItsFieldsInOrderThenSendsThemAll() {
        Addmissingchild form = open(new Intent());
        // When the form opens it loads the states of the first country (id 1) and the cities of
        // the first state (id 11).
        assertEquals("1", api.requests.get("state").get("countryId"));
        assertEquals("11", api.requests.get("city").get("stateId"));
        // The fields in the order the form checks them, each with the message its failure
        // produces. Each pass clicks save, expects that message, then fills the field so the next
        // click reaches the next check.
        Object[][] checks = {{form.firstname, "Please enter first name"}, {form.lastname, "Please enter last name"},
                {form.fathersname, "Please enter fathers name"}, {form.mothersname, "Please enter mothers name"},
                {form.address, "Please enter address"}, {form.pincode, "Please enter pincode"},
                {form.mobilenumber, "Please enter mobilenumber"}, {form.identitymark, "Please enter identitymark"},
                {form.height, "Please enter height"}, {form.weight, "Please enter weight"},
                {form.eyescolor, "Select Eyescolor"}, {form.haircolor, "Select Haircolor"},
                {form.anysuspicion, "Please enter anysuspicion"}, {form.complainedby, "Please enter complainedby"},
                {form.lastseenlocation, "Please enter last seen location"}, {form.gender, "Select Gender"},
                {form.isthechild, "Select Is the Child"}, {form.lastwearing, "Select Last wearing"},
                {form.weareglasses, "Select Wear glasses"}, {form.dob, "Please Select Date of Birth"},
                {form.dod, "Please Select Date of Disappearance"}};
        for (Object[] check : checks) {
            // Reset so that a toast from an earlier pass is not taken for this pass's message.
            ShadowToast.reset();
            form.savebtn.performClick();
            View field = (View) check[0];
            // Spinner and date failures show a toast. Text fields set an error on the field
            // instead.
            String said = ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                    : String.valueOf(((TextView) field).getError());
            assertEquals(check[1], said);
            if (field instanceof Spinner) {
                // Picks position 2 of a spinner with three or more entries, or the last one
                // otherwise. For eye colours (an extra entry, Brown, Blue) that is Blue, as
                // asserted below.
                pick((Spinner) field, Math.min(2, ((Spinner) field).getCount() - 1));
            } else if (field instanceof EditText) {
                ((EditText) field).setText(check[1].toString().replace("Please enter ", ""));
            } else {
                // Every field left in the list is a date. It gets 7 March 2015.
                pickDate(field, 2015, 2, 7);
            }
        }
        assertFalse(api.requests.containsKey("addMissingChild"));
        // The complaint date is not among the checked fields. Month 0 becomes "2030-1-2".
        pickDate(form.cdate, 2030, 0, 2);
        form.savebtn.performClick();
        Map<String, String> sent = api.awaitRequest("addMissingChild");
        assertEquals("3", sent.get("userId"));
        // A new report carries an empty saved_child_id.
        assertEquals("", sent.get("saved_child_id"));
        assertEquals("first name", sent.get("first_name"));
        assertEquals("India", sent.get("country"));
        assertEquals("Goa", sent.get("state"));
        assertEquals("Panaji", sent.get("city"));
        assertEquals("Blue", sent.get("color_of_eyes"));
        assertEquals("Female", sent.get("gender"));
        assertEquals("Missing", sent.get("is_the_child_lost_reason"));
        assertEquals("No", sent.get("is_wear_glasses_lens"));
        assertEquals("2015-3-7", sent.get("date_of_birth"));
        assertEquals("2030-1-2", sent.get("complaint_date"));
        // A reward that was never entered is sent as an empty string, and an unchosen photo is
        // left out.
        assertEquals("", sent.get("prize_money"));
        assertFalse(sent.containsKey("image"));
        await(() -> "Alert Initiated".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report toasts "Alert Initiated" and closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void draftNeedsOnlyTheNamesAndLeavesOutEmptyFields() {
        // Without a country answer the state and city lists never load, so the form is built
        // directly and not through open.
        api.answers.remove("country");
        Addmissingchild form = Robolectric.buildActivity(Addmissingchild.class).setup().get();
        await(() -> form.gender.getCount() == 3 && api.requests.containsKey("country"));
        form.firstname.setText("Asha");
        form.draftbtn.performClick();
        // A draft checks only the two names.
        assertEquals("Please enter last name", String.valueOf(form.lastname.getError()));
        form.lastname.setText("Rao");
        form.timeofdis.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is sent without zero padding: 21 and 5 become "21:5", under the key
        // place_disappearance.
        time.updateTime(21, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.draftbtn.performClick();
        Map<String, String> sent = api.awaitRequest("addInDrafts");
        assertEquals("Asha", sent.get("first_name"));
        assertEquals("Rao", sent.get("last_name"));
        assertEquals("21:5", sent.get("place_disappearance"));
        assertEquals("", sent.get("saved_child_id"));
        // A draft leaves out every field that is empty instead of sending it blank.
        for (String left : new String[]{"father_name", "country", "city", "gender", "color_of_eyes", "date_of_birth", "image"}) {
            assertFalse(left, sent.containsKey(left));
        }
        await(() -> "Details have been saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reopenedDraftFillsTheFormAndUpdatesThatDraft() {
        Intent draft = new Intent().putExtra("childid", "7");
        // Extras for a reopened draft. Every one is present, and those not set below are empty.
        for (String key : new String[]{"date_of_birth", "dateofdisappear", "father_name", "mother_name", "pincode",
                "parents_mobile_number", "identification_marks", "height", "weight", "any_suspicion", "complained_date",
                "complained_by", "prize_money", "prize_msg", "image", "timeofdisappear", "address", "last_seen_wearing",
                "last_seen_location", "haircolor", "city"}) {
            draft.putExtra(key, "");
        }
        // Lower-case "no" and "blue" must still select the "No" and "Blue" spinner entries.
        draft.putExtra("first_name", "Asha").putExtra("last_name", "Rao").putExtra("iswearglasses", "no")
                .putExtra("isthechildlost", "Runaway").putExtra("eyecolors", "blue").putExtra("gender", "Female")
                .putExtra("country", "Canada").putExtra("state", "Ontario").putExtra("prize_money", "500");
        Addmissingchild form = open(draft);
        // A reopened draft offers update in place of save draft.
        assertEquals(View.VISIBLE, form.updatedraftbtn.getVisibility());
        assertEquals(View.GONE, form.draftbtn.getVisibility());
        assertEquals("Asha", form.firstname.getText().toString());
        assertEquals("500", form.rewardoffered.getText().toString());
        assertEquals("No", form.weareglasses.getSelectedItem());
        assertEquals("Runaway", form.isthechild.getSelectedItem());
        assertEquals("Blue", form.eyescolor.getSelectedItem());
        assertEquals("Female", form.gender.getSelectedItem());
        // The province follows the draft's Canada and Ontario. The city falls to the first
        // answered city because the draft's city is empty.
        await(() -> "Ontario".equals(form.province.getSelectedItem()) && "Panaji".equals(form.city.getSelectedItem()));
        assertEquals("Canada", form.country.getSelectedItem());
        assertEquals("2", api.requests.get("state").get("countryId"));
        form.updatedraftbtn.performClick();
        Map<String, String> sent = api.awaitRequest("addInDrafts");
        // The update carries the draft's id, 7, so the server changes that draft instead of adding
        // a new one.
        assertEquals("7", sent.get("saved_child_id"));
        assertEquals("No", sent.get("is_wear_glasses_lens"));
        assertEquals("Blue", sent.get("color_of_eyes"));
        assertEquals("Ontario", sent.get("state"));
    }

    @Test
    public void photoComesFromTheAppGalleryOnceAllowedFromTheDeviceOrFromTheCamera() throws Exception {
        // No draft answer is given, but the request is still recorded for the checks below.
        api.answers.remove("addInDrafts");
        // A success that lists no images.
        api.answers.put("gallery", "{status:'Success',msg:'No Image Found'}");
        Addmissingchild form = open(new Intent());
        form.firstname.setText("Asha");
        form.lastname.setText("Rao");
        form.imgclick.performClick();
        // Item 2 of the chooser is the app gallery. Without permission it asks with request code
        // 123 and builds no grid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(123, shadowOf(form).getLastRequestedPermission().requestCode);
        assertNull(form.gridimages);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        form.imgclick.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("3", api.awaitRequest("gallery").get("userId"));
        // With no images the form shows textView3 and keeps the grid hidden.
        await(() -> form.textView3.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.gridimages.getVisibility());

        String url = Global.URL + "/images/1.png";
        api.answers.put("gallery", "{status:'Success',msg:'Images Found',response:[{galleryId:'1',image:'" + url + "'}]}");
        form.imgclick.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> form.gridimages.getAdapter() != null && form.gridimages.getAdapter().getCount() == 1);
        // Tapping the one gallery image makes its URL the draft's image.
        form.gridimages.performItemClick(null, 0, 0);
        form.draftbtn.performClick();
        assertEquals(url, api.awaitRequest("addInDrafts").get("image"));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Request code 1 with a file URI replaces the gallery image. The request records it as
        // "file:" plus the file name.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Removed so that awaitRequest waits for the next draft, not the one before.
        api.requests.remove("addInDrafts");
        form.draftbtn.performClick();
        assertEquals("file:photo.png", api.awaitRequest("addInDrafts").get("image"));

        // Request code 0 with a bitmap in the "data" extra stores the picture as a file with a
        // numeric .jpg name.
        form.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        api.requests.remove("addInDrafts");
        form.draftbtn.performClick();
        assertTrue(api.awaitRequest("addInDrafts").get("image").matches("file:\\d+\\.jpg"));

        // A media entry whose DATA column is null has no file path.
        Uri pathless = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        ContentValues noFile = new ContentValues();
        noFile.putNull(MediaStore.Images.Media.DATA);
        form.getContentResolver().update(pathless, noFile, null, null);
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(pathless));
        form.draftbtn.performClick();
        // With that pick, the draft still ends with its progress dialog closed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
