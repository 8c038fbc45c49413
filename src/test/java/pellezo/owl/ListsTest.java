/*
 * Robolectric tests that drive Home_Screen against the ApiServer rule. Each test puts canned
 * answers into api.answers, keyed by endpoint name, before opening the screen. It then waits with
 * await until the answer reaches the UI, and checks both the rows shown and the parameters
 * recorded in api.requests. The Missing tab is the one showing after openHome, and openFoundTab
 * switches to the Found tab and points the shared list field at that tab's list. latestMessage
 * reads the newest alert dialog, and ProfileTest uses it as well.
 */
package pellezo.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static pellezo.owl.ApiServer.await;
import static pellezo.owl.ApiServer.child;
import static pellezo.owl.ApiServer.success;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The Missing and Found tabs of Home_Screen: their lists, filters and search box. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Two countries. On the Missing filter a placeholder sits at position 0, so India is at
     * position 1 and Canada at position 2.
     */
    private static final String COUNTRIES = success("[{id:'1',name:'India'},{id:'2',name:'Canada'}]");
    @Rule
    public final ApiServer api = new ApiServer();
    /**
     * Set by openHome and replaced by openFoundTab, so rowText and clickRow always act on the tab
     * that was opened last.
     */
    private Home_Screen home;
    private ListView list;

    /**
     * Runs the activity through setup, so answers must be in place before this call: the tests
     * expect the list request to be made while the screen opens.
     */
    private void openHome() {
        home = Robolectric.buildActivity(Home_Screen.class).setup().get();
        list = home.findViewById(R.id.listview);
    }

    /**
     * Builds a fresh row straight from the adapter with no recycled view, so the row's text can be
     * read without the ListView laying out any children.
     */
    private String rowText(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Clicks through the ListView shadow and takes the intent that the click started off the
     * queue. The result is null if no activity was started.
     */
    private Intent clickRow(int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Returns null when no alert has been shown yet. Otherwise it converts the dialog message to a
     * String so it can be compared with equals.
     */
    static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void missingListShowsItsRowsAndOpensTheOneTapped() {
        // Two rows: Asha with a prize of 500 and Bina with an empty prize. The last argument
        // reappears as the detail intent's "type" extra.
        api.answers.put("findchild", success("[" + child("Asha", "Panaji", "500", "No", "2") + ","
                + child("Bina", "Margao", "", "Yes", "2") + "]"));
        openHome();
        await(() -> list.getAdapter() != null);
        // No user id is saved in this test, so the list request carries an empty userId.
        assertEquals("", api.requests.get("findchild").get("userId"));
        assertEquals("Missing Child/Person", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Asha Rao", rowText(0, R.id.textView));
        // The second line of a row shows "Uploader Street", not the city passed to child().
        assertEquals("Uploader Street", rowText(0, R.id.textView2));
        assertEquals("$500", rowText(0, R.id.awardprize));
        // An empty prize hides the prize view instead of showing a bare "$".
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.awardprize).getVisibility());
        // Tapping row 1 opens Childdetail with Bina's fields. The "city" extra joins an address
        // with the city, and "height" joins height and weight into one sentence.
        Intent detail = clickRow(1);
        assertEquals(Childdetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("type"));
        assertEquals("Bina", detail.getStringExtra("first_name"));
        assertEquals("12 Hill Road,Margao", detail.getStringExtra("city"));
        assertEquals("40 inches and 35 pounds", detail.getStringExtra("height"));
        assertEquals("Brown and Black", detail.getStringExtra("eyecolors"));
    }

    @Test
    public void listAnswersWithoutRowsShowAMessage() {
        // Each pair is an answer body and the alert it should produce. An empty success gives "No
        // Result", a Fail status shows its msg, no answer at all gives "Error from server", and an
        // unknown status gives "Error in server".
        String[][] cases = {{success("[]"), "No Result"}, {"{status:'Fail',msg:'Try later'}", "Try later"},
                {null, "Error from server"}, {"{status:'Busy'}", "Error in server"}};
        for (String[] c : cases) {
            if (c[0] == null) {
                api.answers.remove("findchild");
            } else {
                api.answers.put("findchild", c[0]);
            }
            openHome();
            // The four expected messages differ, so a dialog left over from the previous pass
            // cannot satisfy this wait.
            await(() -> c[1].equals(latestMessage()));
        }
    }

    @Test
    public void missingFilterSendsTheChosenFieldsWithoutPlaceholders() {
        api.answers.put("findchild", success("[" + child("Asha", "Panaji", "", "No", "2") + "]"));
        api.answers.put("country", COUNTRIES);
        api.answers.put("state", success("[{id:'21',name:'Ontario'}]"));
        api.answers.put("filterChildren", success("[" + child("Cara", "Toronto", "", "No", "2") + "]"));
        openHome();
        await(() -> list.getAdapter() != null);
        // Both tabs are fragments held in R.id.container.
        Missingchildlist tab = (Missingchildlist) home.getSupportFragmentManager().findFragmentById(R.id.container);
        home.findViewById(R.id.search).performClick();
        // Pressing search opens the filter, and the countries load into the country spinner
        // asynchronously.
        await(() -> tab.country.getAdapter() != null);
        assertEquals("Select Country", tab.country.getItemAtPosition(0));
        // Position 2 is Canada, so the state request must carry countryId "2". The province
        // spinner then holds the placeholder plus Ontario, which is the count of 2 awaited next.
        tab.country.setSelection(2);
        await(() -> "2".equals(api.requests.get("state").get("countryId")) && tab.province.getCount() == 2);
        tab.province.setSelection(1);
        tab.haircolor.setSelection(1);
        // The filter button is found through the country spinner's root view, the hierarchy that
        // holds the filter.
        tab.country.getRootView().findViewById(R.id.searchfilter).performClick();
        Map<String, String> sent = api.awaitRequest("filterChildren");
        assertEquals("Missing", sent.get("status"));
        assertEquals("Canada", sent.get("country"));
        assertEquals("Ontario", sent.get("state"));
        assertEquals("Black", sent.get("haircolor"));
        // On this tab, a spinner left on its placeholder is not sent at all.
        assertFalse(sent.containsKey("eyecolor"));
        // The filter answer replaces the rows: one row, Cara.
        await(() -> "Cara Rao".equals(rowText(0, R.id.textView)));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void missingFilterWorksWhenTheListAndTheCountriesFailedToLoad() {
        // No findchild or country answer is given, so the first list load fails and the country
        // spinner gets nothing.
        api.answers.put("filterChildren", success("[" + child("Cara", "Toronto", "", "No", "2") + "]"));
        openHome();
        await(() -> "Error from server".equals(latestMessage()));
        Missingchildlist tab = (Missingchildlist) home.getSupportFragmentManager().findFragmentById(R.id.container);
        home.findViewById(R.id.search).performClick();
        // Typing and then clearing the search text before filtering must not stop the filter
        // request or the showing of its rows.
        tab.searchedtxt.setText("car");
        tab.searchedtxt.setText("");
        tab.country.getRootView().findViewById(R.id.searchfilter).performClick();
        Map<String, String> sent = api.awaitRequest("filterChildren");
        // With no countries loaded, the country and state keys are absent instead of sent empty.
        assertFalse(sent.containsKey("country"));
        assertFalse(sent.containsKey("state"));
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The click opens the filtered row, so the rows tapped come from the filter answer.
        assertEquals("Cara", clickRow(0).getStringExtra("first_name"));
    }

    @Test
    public void searchBoxFiltersTheLoadedListAndTheCrossClearsIt() {
        api.answers.put("findchild", success("[" + child("Asha", "Panaji", "", "No", "2") + ","
                + child("Bina", "Margao", "", "No", "2") + "," + child("Cara", "Mapusa", "", "No", "2") + "]"));
        openHome();
        await(() -> list.getAdapter() != null);
        Missingchildlist tab = (Missingchildlist) home.getSupportFragmentManager().findFragmentById(R.id.container);
        View search = home.findViewById(R.id.search);
        View cross = home.findViewById(R.id.cross);
        search.performClick();
        // Search swaps itself for the text box and the cross.
        assertEquals(View.VISIBLE, tab.searchedtxt.getVisibility());
        assertEquals(View.VISIBLE, cross.getVisibility());
        assertEquals(View.GONE, search.getVisibility());
        // "MARG" matches Bina's city Margao whatever the case, leaving one row.
        tab.searchedtxt.setText("MARG");
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 of the filtered list opens Bina, so clicks map to the filtered rows, not to the
        // original positions.
        assertEquals("Bina", clickRow(0).getStringExtra("first_name"));
        tab.searchedtxt.setText("goa");
        // Every row matches "goa", so all three stay.
        assertEquals(3, list.getAdapter().getCount());
        cross.performClick();
        assertEquals("", tab.searchedtxt.getText().toString());
        assertEquals(View.GONE, tab.searchedtxt.getVisibility());
        assertEquals(View.VISIBLE, search.getVisibility());
        // After the cross, the full list is back in its original order, so row 2 is Cara again.
        assertEquals("Cara", clickRow(2).getStringExtra("first_name"));
    }

    /** Home_Screen on the Found tab, once its list of one child, Dev, has loaded. */
    private FoundChild openFoundTab() {
        // Put before openHome so that the answer is ready when the tab asks for it.
        api.answers.put("foundChildren", success("[" + child("Dev", "Panaji", "", "No", "1") + "]"));
        openHome();
        home.findViewById(R.id.tab_found).performClick();
        // Waits for the Found request before fetching the fragment, so the container already holds
        // the Found tab.
        await(() -> api.requests.containsKey("foundChildren"));
        FoundChild tab = (FoundChild) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Later helpers read this tab's list view.
        list = tab.childlistview;
        await(() -> list.getAdapter() != null);
        return tab;
    }

    @Test
    public void foundListAndItsFilterSendingEveryField() {
        api.answers.put("country", COUNTRIES);
        // The state lookup fails, so the province spinner keeps only its single placeholder entry.
        api.answers.put("state", "{status:'Fail',msg:'No State Found'}");
        api.answers.put("filterChildren", success("[]"));
        FoundChild tab = openFoundTab();
        assertEquals("Found Child/Person", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Dev Rao", rowText(0, R.id.textView));
        assertEquals("1", clickRow(0).getStringExtra("type"));
        home.findViewById(R.id.search).performClick();
        // With two countries loaded, this spinner holds two entries and position 1 is Canada.
        await(() -> tab.country.getCount() == 2);
        tab.country.setSelection(1);
        await(() -> "2".equals(api.requests.get("state").get("countryId")) && tab.province.getCount() == 1);
        tab.country.getRootView().findViewById(R.id.searchfilter).performClick();
        Map<String, String> sent = api.awaitRequest("filterChildren");
        assertEquals("Found", sent.get("status"));
        assertEquals("Canada", sent.get("country"));
        // Unlike the Missing tab, the Found filter sends spinner placeholders word for word.
        assertEquals("Select State", sent.get("state"));
        assertEquals("Select Color Of Eyes", sent.get("eyecolor"));
        // An empty filter answer ends with the "No Result" alert.
        await(() -> "No Result".equals(latestMessage()));
    }

    @Test
    public void foundFilterWithoutCountriesAndAMalformedAnswerKeepsTheShownList() {
        // The second element carries only a first name. That answer must not replace the list that
        // is already shown.
        api.answers.put("filterChildren", success("[" + child("Eli", "Margao", "", "No", "1") + ",{first_name:'Fay'}]"));
        FoundChild tab = openFoundTab();
        home.findViewById(R.id.search).performClick();
        tab.country.getRootView().findViewById(R.id.searchfilter).performClick();
        Map<String, String> sent = api.awaitRequest("filterChildren");
        assertEquals("Select Country", sent.get("country"));
        assertEquals("Select State", sent.get("state"));
        // The newest dialog is the progress dialog, and it must close even though the answer could
        // not be used.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dev", clickRow(0).getStringExtra("first_name"));
    }
}
