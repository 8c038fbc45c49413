/*
 * Shows a list of found children or persons fetched from the server, and lets the user narrow it
 * in two ways: a text box that matches records already loaded, and a filter dialog that asks the
 * server again. onCreateView wires the toolbar's search and cross icons, the text watcher and the
 * row click handler, builds the shared request queue and progress dialog, then calls Child_List to
 * load the full list. Each request is a form POST to Global.URL whose JSON answer becomes Model
 * records in arrayList, shown through FoundChildAdapter. The filter dialog chains getcountry and
 * getstate to fill its spinners before Filtered_Child_List runs, and tapping a row copies the
 * chosen record into extras for Childdetail.
 */
package pellezo.owl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pellezo.owl.uttils.CircularNetworkImageView;
import pellezo.owl.uttils.CustomVolleyRequestQueue;
import pellezo.owl.uttils.Global;
import pellezo.owl.uttils.Model;
import pellezo.owl.uttils.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundChild extends Fragment {

    /**
     * Default shared preferences, read only to supply the stored user id for the list and filter
     * requests.
     */
    SharedPreferences prefs;
    /**
     * Volley queue created in onCreateView. All four requests in this class go through it, and
     * onDestroyView stops it.
     */
    RequestQueue queue;
    /**
     * One non-cancelable loading dialog shared by all four requests. Each request shows it when
     * sent and dismisses it on a response, a parse failure or a network error.
     */
    private ProgressDialog progress;
    ListView childlistview;
    /**
     * Records behind the unsearched list. It holds the full found list after Child_List, or the
     * server's filter result once Filtered_Child_List replaces it. The search watcher, the cross
     * button and row clicks all read it.
     */
    ArrayList<Model> arrayList = new ArrayList<Model>();
    /**
     * Adapter currently on the list view. It is replaced by a new instance whenever the shown list
     * changes, never updated in place.
     */
    FoundChildAdapter child_adapter;
    EditText searchedtxt;
    /**
     * Spinners of the filter dialog. They are reassigned each time the dialog opens, and
     * getcountry and getstate fill country and province later from network answers.
     */
    Spinner country, province, gender, age, eyescolor, haircolor;
    /**
     * Matches of the last non-empty search text, in arrayList order. Row clicks read it while the
     * search box holds text, so its positions line up with the shown rows.
     */
    ArrayList<Model> arrayList_new = new ArrayList<Model>();

    /**
     * Parallel lists: countrylist[i] holds the id and name shown as countryname[i], so one spinner
     * position indexes both. country_string keeps the name of the last selected country.
     */
    ArrayList<ModelHistory> countrylist = new ArrayList<ModelHistory>();
    ArrayList<String> countryname = new ArrayList<String>();
    String country_string = "";
    /**
     * getstate fills statelist and statename in the same order, so a province position indexes
     * both lists alike.
     */
    ArrayList<ModelHistory> statelist = new ArrayList<ModelHistory>();
    ArrayList<String> statename = new ArrayList<String>();
    String state_string = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the searchedtxt field and the listview looked up below.
        View rootView = inflater.inflate(R.layout.missingchildlist, container, false);

        // The toolbar and its title, search and cross views belong to the host activity, not to
        // this fragment's layout. The fragment therefore needs an activity whose layout contains
        // them, and it sets the title and icons each time its view is created.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView mtitle = toolbar.findViewById(R.id.toolbar_title);
        mtitle.setText("Found Child/Person");
        searchedtxt = rootView.findViewById(R.id.searchedtxt);

        final ImageView searchlist = toolbar.findViewById(R.id.search);
        final ImageView cross = toolbar.findViewById(R.id.cross);
        // Start state: search icon shown, cross and text field hidden, and the text emptied, so a
        // query left from an earlier view does not filter the new list.
        searchlist.setImageResource(R.drawable.search);
        searchlist.setVisibility(View.VISIBLE);
        cross.setVisibility(View.GONE);
        searchedtxt.setVisibility(View.GONE);
        searchedtxt.setText("");
        // Closes the search. Clearing the text already fires the watcher's empty branch, which
        // shows arrayList; the adapter is then set once more and the icons flip back.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchedtxt.setText("");
                child_adapter = new FoundChildAdapter(getActivity(), arrayList);
                childlistview.setAdapter(child_adapter);
                child_adapter.notifyDataSetChanged();
                searchedtxt.setVisibility(View.GONE);
                cross.setVisibility(View.GONE);
                searchlist.setVisibility(View.VISIBLE);

            }
        });
        // One tap opens both the inline text search and the filter dialog. A new dialog is built
        // on every tap, its spinners overwrite the fields, and the country list is requested
        // again.
        searchlist.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                searchedtxt.setVisibility(View.VISIBLE);
                cross.setVisibility(View.VISIBLE);
                searchlist.setVisibility(View.GONE);
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.filter);

                country = dialog.findViewById(R.id.spinner);
                province = dialog.findViewById(R.id.spinner2);
                gender = dialog.findViewById(R.id.spinner3);
                age = dialog.findViewById(R.id.spinner4);
                eyescolor = dialog.findViewById(R.id.spinner5);
                haircolor = dialog.findViewById(R.id.spinner6);

                final EditText idmarks = dialog.findViewById(R.id.idmarks);
                final EditText location = dialog.findViewById(R.id.location);

                // Volley delivers the answer later on the main thread, so the listener attached
                // below is in place before getcountry's response sets the country adapter.
                getcountry(Global.URL);

                // When getcountry sets the adapter, the spinner selects its first entry and fires
                // this listener, so the first country's states are requested without a tap.
                // Position i indexes countrylist because countrylist and countryname are filled in
                // the same loop.
                country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The name is kept in country_string, but getstate is sent the country's
                        // id from the same entry.
                        country_string = countrylist.get(i).getCountryname();
                        getstate(Global.URL,countrylist.get(i).getCountryid());

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Sends whatever each spinner currently shows. The two text fields may be empty
                // and are passed as empty strings.
                Button dialogButton = dialog.findViewById(R.id.searchfilter);
                dialogButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // getSelectedItem() is null for a spinner with no entries. The country and
                        // province spinners only get entries once getcountry and getstate answer,
                        // and an empty one sends its placeholder.
                        dialog.dismiss();
                        // The argument order must match Filtered_Child_List's parameters: country,
                        // state, gender, age, eye colour, hair colour, marks, location.
                        Filtered_Child_List(country.getSelectedItem() == null ? "Select Country" : country.getSelectedItem().toString(),
                                province.getSelectedItem() == null ? "Select State" : province.getSelectedItem().toString(),
                                gender.getSelectedItem().toString(),
                                age.getSelectedItem().toString(),
                                eyescolor.getSelectedItem().toString(),
                                haircolor.getSelectedItem().toString(),
                                idmarks.getText().toString(),
                                location.getText().toString());
                    }
                });
                dialog.show();
            }
        });
        // Filters locally, with no request. Each text change rebuilds the match list from
        // arrayList and puts a new adapter on the list view.
        searchedtxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                Log.e("    value   ", "" + s);
                // Case-insensitive substring match on first name, father's name, country, state or
                // city. Typing "ar" keeps a record whose city is "Paris", because "paris" contains
                // "ar". The checks are joined with ||, so a record is added at most once. An empty
                // box shows arrayList again.
                if (s.length() > 0) {
                    arrayList_new = new ArrayList<Model>();

                    for (int i = 0; i < arrayList.size(); i++) {

                        // Records from Child_List and Filtered_Child_List get these fields from
                        // JSONObject.getString, which throws on a missing key rather than
                        // returning null, so each field holds a string to lowercase.
                        if (arrayList.get(i).getFirstname().toLowerCase().contains(s.toString().toLowerCase()) ||
                                arrayList.get(i).getFathersname().toLowerCase().contains(s.toString().toLowerCase()) ||
                                arrayList.get(i).getCountry().toLowerCase().contains(s.toString().toLowerCase()) ||
                                arrayList.get(i).getState().toLowerCase().contains(s.toString().toLowerCase()) ||
                                arrayList.get(i).getCity().toLowerCase().contains(s.toString().toLowerCase())) {

                            arrayList_new.add(arrayList.get(i));

                        }

                    }

                    // arrayList_new is a fresh list on every non-empty change, so a new adapter
                    // never shares its list with an earlier search.
                    child_adapter = new FoundChildAdapter(getActivity(),arrayList_new);
                    childlistview.setAdapter(child_adapter);
                    child_adapter.notifyDataSetChanged();
                } else {
                    child_adapter = new FoundChildAdapter(getActivity(),arrayList);
                    childlistview.setAdapter(child_adapter);
                    child_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    arrayList_new.isEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // prefs, queue and progress must exist before Child_List runs below, since its request
        // uses all three. childlistview is found before that request's answer can arrive.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading");
        progress.setCancelable(false);

        childlistview = rootView.findViewById(R.id.listview);

        // Loads the full found list as soon as the view exists. The list view has no adapter until
        // that answer is parsed.
        Child_List();

        // Copies the tapped record field by field into string extras, so Childdetail receives only
        // these keys and no Model. The extra type is "1" for this list.
        childlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // with search text present, positions refer to the filtered list
                if(searchedtxt.getText().toString().equals("")) {
                    Intent i = new Intent(getActivity(), Childdetail.class);
                    i.putExtra("type", "1");
                    i.putExtra("first_name", arrayList.get(position).getFirstname().toString());
                    i.putExtra("last_name", arrayList.get(position).getLastname().toString());
                    i.putExtra("gender", arrayList.get(position).getGender().toString());
                    i.putExtra("date_of_birth", arrayList.get(position).getDate().toString());
                    i.putExtra("father_name", arrayList.get(position).getFathersname().toString());
                    i.putExtra("mother_name", arrayList.get(position).getMothersname().toString());
                    i.putExtra("country", arrayList.get(position).getCountry().toString());
                    i.putExtra("state", arrayList.get(position).getState().toString());
                    // city joins address and city with a comma: address "Main Road" and city
                    // "Lyon" give "Main Road,Lyon".
                    i.putExtra("city", arrayList.get(position).getAddress().toString()+","+arrayList.get(position).getCity().toString());
                    i.putExtra("pincode", arrayList.get(position).getPincode().toString());
                    i.putExtra("parents_mobile_number", arrayList.get(position).getMobilenumber().toString());
                    i.putExtra("identification_marks", arrayList.get(position).getIdentitymark().toString());
                    i.putExtra("prize_money", arrayList.get(position).getPrizemoney().toString());
                    i.putExtra("prize_msg", arrayList.get(position).getMessage().toString());
                    // Height and weight travel in one sentence: height "40" and weight "35" give
                    // "40 inches and 35 pounds". eyecolors likewise joins eye and hair colour with
                    // " and ".
                    i.putExtra("height", arrayList.get(position).getHeight().toString()+" inches and "+
                            arrayList.get(position).getWeight().toString()+" pounds");
                    i.putExtra("eyecolors", arrayList.get(position).getEyescolor().toString()+
                            " and "+arrayList.get(position).getHaircolor().toString());
                    i.putExtra("image", arrayList.get(position).getImage().toString());
                    i.putExtra("addedbyme", arrayList.get(position).getAddedbyme().toString());
                    i.putExtra("parentsid", arrayList.get(position).getParentsid().toString());
                    i.putExtra("block", arrayList.get(position).getUserblock().toString());
                    i.putExtra("date_of_disappearance", arrayList.get(position).getDateofdisappearance().toString());
                    // This extra carries the value parsed from the place_disappearance key, which
                    // Model holds through its time-of-disappearance accessors.
                    i.putExtra("place_disappearance", arrayList.get(position).getTimeofdisappearance().toString());
                    i.putExtra("is_wear_glasses_lens", arrayList.get(position).getIswearglass().toString());
                    i.putExtra("is_the_child_lost_reason", arrayList.get(position).getIschildlost().toString());
                    i.putExtra("any_suspicion", arrayList.get(position).getAnysuspicion().toString());
                    i.putExtra("last_seen_wearing", arrayList.get(position).getLastwearing().toString());
                    i.putExtra("complaint_date", arrayList.get(position).getComplaineddate().toString());
                    i.putExtra("complained_by", arrayList.get(position).getComplainedby().toString());
                    i.putExtra("last_seen_location", arrayList.get(position).getLastseenlocation().toString());
                    // parentsid, block and devicetoken come from the nested addedBy object, the
                    // user who added the record, not from the record's own fields.
                    i.putExtra("devicetoken", arrayList.get(position).getUserdevicetoken().toString());
                    startActivity(i);
                }
                else {
                    // Same keys, read from the search matches. When an extra is added or renamed,
                    // both branches must change together.
                    Intent i = new Intent(getActivity(), Childdetail.class);
                    i.putExtra("type", "1");
                    i.putExtra("first_name", arrayList_new.get(position).getFirstname().toString());
                    i.putExtra("last_name", arrayList_new.get(position).getLastname().toString());
                    i.putExtra("gender", arrayList_new.get(position).getGender().toString());
                    i.putExtra("date_of_birth", arrayList_new.get(position).getDate().toString());
                    i.putExtra("father_name", arrayList_new.get(position).getFathersname().toString());
                    i.putExtra("mother_name", arrayList_new.get(position).getMothersname().toString());
                    i.putExtra("country", arrayList_new.get(position).getCountry().toString());
                    i.putExtra("state", arrayList_new.get(position).getState().toString());
                    i.putExtra("city", arrayList_new.get(position).getAddress().toString()+","+arrayList_new.get(position).getCity().toString());
                    i.putExtra("pincode", arrayList_new.get(position).getPincode().toString());
                    i.putExtra("parents_mobile_number", arrayList_new.get(position).getMobilenumber().toString());
                    i.putExtra("identification_marks", arrayList_new.get(position).getIdentitymark().toString());
                    i.putExtra("prize_money", arrayList_new.get(position).getPrizemoney().toString());
                    i.putExtra("prize_msg", arrayList_new.get(position).getMessage().toString());
                    i.putExtra("height", arrayList_new.get(position).getHeight().toString()+" inches and "+
                            arrayList_new.get(position).getWeight().toString()+" pounds");
                    i.putExtra("eyecolors", arrayList_new.get(position).getEyescolor().toString()+
                            " and "+arrayList_new.get(position).getHaircolor().toString());
                    i.putExtra("image", arrayList_new.get(position).getImage().toString());
                    i.putExtra("addedbyme", arrayList_new.get(position).getAddedbyme().toString());
                    i.putExtra("parentsid", arrayList_new.get(position).getParentsid().toString());
                    i.putExtra("block", arrayList_new.get(position).getUserblock().toString());
                    i.putExtra("date_of_disappearance", arrayList_new.get(position).getDateofdisappearance().toString());
                    i.putExtra("place_disappearance", arrayList_new.get(position).getTimeofdisappearance().toString());
                    i.putExtra("is_wear_glasses_lens", arrayList_new.get(position).getIswearglass().toString());
                    i.putExtra("is_the_child_lost_reason", arrayList_new.get(position).getIschildlost().toString());
                    i.putExtra("any_suspicion", arrayList_new.get(position).getAnysuspicion().toString());
                    i.putExtra("last_seen_wearing", arrayList_new.get(position).getLastwearing().toString());
                    i.putExtra("complaint_date", arrayList_new.get(position).getComplaineddate().toString());
                    i.putExtra("complained_by", arrayList_new.get(position).getComplainedby().toString());
                    i.putExtra("last_seen_location", arrayList_new.get(position).getLastseenlocation().toString());
                    i.putExtra("devicetoken", arrayList_new.get(position).getUserdevicetoken().toString());
                    startActivity(i);
                }
            }
        });

        return rootView;
    }

    /**
     * The queue made in onCreateView stops with the view, so its threads do not outlive it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    /**
     * Fetches the country list with action=country and fills the country spinner. The response
     * writes to the country field, which by then holds the spinner of the most recently opened
     * dialog.
     */
    public void getcountry(String url) {
        progress.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            progress.dismiss();

                            // Both lists are cleared before the status is checked, so any parsed
                            // answer starts from empty and repeated requests never append
                            // duplicates.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            countrylist.clear();
                            countryname.clear();

                            // Only the exact status "Success" fills the spinner. Any other status
                            // shows the server's msg as a toast, and a missing status or msg key
                            // throws into the catch, where it is only logged.
                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    ModelHistory pack = new ModelHistory();
                                    JSONObject objectnew = jsonArray.getJSONObject(i);

                                    pack.setCountryid(objectnew.getString("id"));
                                    pack.setCountryname(objectnew.getString("name"));

                                    countrylist.add(pack);
                                    countryname.add(objectnew.getString("name"));

                                }
                                // The adapter is built on countryname itself, so spinner positions
                                // equal the indexes of countrylist.
                                ArrayAdapter<String> listing = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, countryname);
                                country.setAdapter(listing);

                            } else {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            progress.dismiss();
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network failure the country spinner stays without entries, and the
                // search button then sends "Select Country".
                progress.dismiss();
                error.printStackTrace();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("action", "country");
                System.out.println("data   " + param);
                return param;
            }
        };


        int socketTimeout = 30000;//30 seconds
        // The timeout applies to each attempt, and the retry count and backoff multiplier are
        // Volley's defaults. The same policy is set on all four requests.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);

    }


    /**
     * Fetches the states of country id cid with action=state and countryId=cid into the province
     * spinner. The country listener calls it on each country selection.
     */
    public void getstate(String url, final String cid) {
        progress.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            progress.dismiss();

                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Clearing first means a new country's states replace the previous
                            // ones rather than adding to them.
                            statelist.clear();
                            statename.clear();

                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    ModelHistory pack = new ModelHistory();
                                    JSONObject objectnew = jsonArray.getJSONObject(i);

                                    pack.setStateid(objectnew.getString("id"));
                                    pack.setStatename(objectnew.getString("name"));

                                    statelist.add(pack);
                                    statename.add(objectnew.getString("name"));

                                }
                                ArrayAdapter<String> listing = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, statename);
                                province.setAdapter(listing);

                            } else {
                                // A non-Success answer still gives the province spinner an
                                // adapter, holding only the "Select State" placeholder. That
                                // replaces the previous country's states, and the search button
                                // then sends the placeholder as the state.
                                statename.add("Select State");
                                ArrayAdapter<String> listing = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, statename);
                                province.setAdapter(listing);
                                Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            progress.dismiss();
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the dialog and logs, so the province spinner keeps
                // whatever entries it already had.
                progress.dismiss();
                error.printStackTrace();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("action", "state");
                param.put("countryId",cid);
                System.out.println("data   " + param);
                return param;
            }
        };


        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);

    }

    /**
     * Asks the server for found records matching the dialog's values, with action=filterChildren,
     * the user id and status "Found". On success the answer becomes the new arrayList.
     * Placeholders such as "Select Country" and empty text fields are sent exactly as given.
     */
    public void Filtered_Child_List(final String fcountry,
                                    final String fstate,
                                    final String fgender,
                                    final String fage,
                                    final String feyecolor,
                                    final String fhaircolor,
                                    final String fidmarks,
                                    final String flocation) {
        progress.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Global.URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // The dialog is hidden before parsing starts, so it closes whether
                            // parsing succeeds or throws.
                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // "Success" shows the rows, "Fail" shows the server's msg, and any
                            // other status shows a generic message. A Success answer with an empty
                            // array sets an empty adapter and then shows "No Result".
                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                // The results take arrayList's place only once every record has
                                // parsed, so a malformed answer leaves the shown list, and the
                                // records its rows open, as they were.
                                ArrayList<Model> filtered = new ArrayList<Model>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                    Model mh = new Model();

                                    mh.setFirstname(jsonObject2.getString("first_name"));
                                    mh.setLastname(jsonObject2.getString("last_name"));
                                    mh.setGender(jsonObject2.getString("gender"));
                                    mh.setDate(jsonObject2.getString("date_of_birth"));
                                    mh.setFathersname(jsonObject2.getString("father_name"));
                                    mh.setMothersname(jsonObject2.getString("mother_name"));
                                    mh.setAddress(jsonObject2.getString("address"));
                                    mh.setCountry(jsonObject2.getString("country"));
                                    mh.setState(jsonObject2.getString("state"));
                                    mh.setCity(jsonObject2.getString("city"));
                                    mh.setPincode(jsonObject2.getString("pincode"));
                                    mh.setMobilenumber(jsonObject2.getString("parents_mobile_number"));
                                    mh.setIdentitymark(jsonObject2.getString("identification_marks"));
                                    mh.setPrizemoney(jsonObject2.getString("prize_money"));
                                    mh.setMessage(jsonObject2.getString("prize_msg"));
                                    mh.setHeight(jsonObject2.getString("height"));
                                    mh.setEyescolor(jsonObject2.getString("color_of_eyes"));
                                    mh.setHaircolor(jsonObject2.getString("color_of_hair"));
                                    mh.setWeight(jsonObject2.getString("weight"));
                                    mh.setImage(jsonObject2.getString("image"));
                                    mh.setDateofdisappearance(jsonObject2.getString("date_of_disappearance"));
                                    mh.setTimeofdisappearance(jsonObject2.getString("place_disappearance"));
                                    mh.setIswearglass(jsonObject2.getString("is_wear_glasses_lens"));
                                    mh.setIschildlost(jsonObject2.getString("is_the_child_lost_reason"));
                                    mh.setAnysuspicion(jsonObject2.getString("any_suspicion"));
                                    mh.setLastwearing(jsonObject2.getString("last_seen_wearing"));
                                    mh.setComplaineddate(jsonObject2.getString("complaint_date"));
                                    mh.setComplainedby(jsonObject2.getString("complained_by"));
                                    mh.setLastseenlocation(jsonObject2.getString("last_seen_location"));
                                    mh.setAddedbyme(jsonObject2.getString("addedByMe"));

                                    // Every record must carry a nested addedBy object with
                                    // address, id, blockMe and deviceToken. A missing key throws
                                    // and ends parsing for the whole response. The rows parsed so
                                    // far are dropped, and no new adapter is set.
                                    JSONObject jsonObject3 = jsonObject2.getJSONObject("addedBy");
                                    mh.setUseraddress(jsonObject3.getString("address"));
                                    mh.setParentsid(jsonObject3.getString("id"));
                                    mh.setUserblock(jsonObject3.getString("blockMe"));
                                    mh.setUserdevicetoken(jsonObject3.getString("deviceToken"));

                                    filtered.add(mh);

                                }

                                // From here on, text search, the cross button and row clicks all
                                // work on the filter result rather than the full list, until the
                                // view is created again and Child_List reloads.
                                arrayList = filtered;
                                child_adapter = new FoundChildAdapter(getActivity(), arrayList);
                                childlistview.setAdapter(child_adapter);

                                if (arrayList.isEmpty())
                                    Global.errorDialog(getActivity(), "No Result");
                            } else if (jsonObject.getString("status").equals("Fail"))
                                Global.errorDialog(getActivity(), jsonObject.getString("msg"));
                            else {
                                Global.errorDialog(getActivity(), "Error in server");
                            }
                        } catch (Exception e) {

                            progress.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or a timeout after retries lands here and leaves the shown list
                // unchanged.
                error.printStackTrace();
                progress.dismiss();
                Global.errorDialog(getActivity(), "Error from server");
            }
        }) {
            // Volley calls getParams when it builds the request body, so it sends the values
            // captured when the search button was pressed.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("action", "filterChildren");
                // userId is read from the stored session through prefs; Child_List sends it the
                // same way.
                param.put("userId", SessionManager.get_user_id(prefs));
                param.put("country", fcountry);
                param.put("state", fstate);
                param.put("gender", fgender);
                param.put("age", fage);
                param.put("eyecolor", feyecolor);
                param.put("haircolor", fhaircolor);
                param.put("idmarks", fidmarks);
                param.put("location", flocation);
                param.put("status", "Found");
                Log.e("param   ", "" + param);
                return param;
            }
        };


        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Loads every found record for the current user with action=foundChildren and shows it. Its
     * parse differs from the filter's in one key: a missing last_seen_location becomes an empty
     * string instead of ending the parse.
     */
    public void Child_List() {
        progress.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Global.URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                // A fresh list on each Success answer, so a reload never appends
                                // to old records. The list view keeps its previous adapter until
                                // the loop finishes.
                                arrayList= new ArrayList<Model>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                    Model mh = new Model();

                                    mh.setFirstname(jsonObject2.getString("first_name"));
                                    mh.setLastname(jsonObject2.getString("last_name"));
                                    mh.setGender(jsonObject2.getString("gender"));
                                    mh.setDate(jsonObject2.getString("date_of_birth"));
                                    mh.setFathersname(jsonObject2.getString("father_name"));
                                    mh.setMothersname(jsonObject2.getString("mother_name"));
                                    mh.setAddress(jsonObject2.getString("address"));
                                    mh.setCountry(jsonObject2.getString("country"));
                                    mh.setState(jsonObject2.getString("state"));
                                    mh.setCity(jsonObject2.getString("city"));
                                    mh.setPincode(jsonObject2.getString("pincode"));
                                    mh.setMobilenumber(jsonObject2.getString("parents_mobile_number"));
                                    mh.setIdentitymark(jsonObject2.getString("identification_marks"));
                                    mh.setPrizemoney(jsonObject2.getString("prize_money"));
                                    mh.setMessage(jsonObject2.getString("prize_msg"));
                                    mh.setHeight(jsonObject2.getString("height"));
                                    mh.setEyescolor(jsonObject2.getString("color_of_eyes"));
                                    mh.setHaircolor(jsonObject2.getString("color_of_hair"));
                                    mh.setWeight(jsonObject2.getString("weight"));
                                    mh.setImage(jsonObject2.getString("image"));
                                    mh.setDateofdisappearance(jsonObject2.getString("date_of_disappearance"));
                                    mh.setTimeofdisappearance(jsonObject2.getString("place_disappearance"));
                                    mh.setIswearglass(jsonObject2.getString("is_wear_glasses_lens"));
                                    mh.setIschildlost(jsonObject2.getString("is_the_child_lost_reason"));
                                    mh.setAnysuspicion(jsonObject2.getString("any_suspicion"));
                                    mh.setLastwearing(jsonObject2.getString("last_seen_wearing"));
                                    mh.setComplaineddate(jsonObject2.getString("complaint_date"));
                                    mh.setComplainedby(jsonObject2.getString("complained_by"));
                                    // last_seen_location is the only optional key here. Any other
                                    // missing key, including the nested addedBy fields, throws
                                    // into the catch below, and no new adapter is set.
                                    try {
                                        mh.setLastseenlocation(jsonObject2.getString("last_seen_location"));
                                    }
                                    catch (Exception e)
                                    {
                                        mh.setLastseenlocation("");
                                    }
                                    mh.setAddedbyme(jsonObject2.getString("addedByMe"));

                                    JSONObject jsonObject3 = jsonObject2.getJSONObject("addedBy");
                                    mh.setUseraddress(jsonObject3.getString("address"));
                                    mh.setParentsid(jsonObject3.getString("id"));
                                    mh.setUserblock(jsonObject3.getString("blockMe"));
                                    mh.setUserdevicetoken(jsonObject3.getString("deviceToken"));

                                    arrayList.add(mh);

                                }

                                // The adapter takes arrayList itself, so the search watcher and
                                // row clicks index the same objects the rows show.
                                child_adapter = new FoundChildAdapter(getActivity(), arrayList);
                                childlistview.setAdapter(child_adapter);

                                if (arrayList.isEmpty())
                                    Global.errorDialog(getActivity(), "No Result");
                            } else if (jsonObject.getString("status").equals("Fail"))
                                Global.errorDialog(getActivity(), jsonObject.getString("msg"));
                            else {
                                Global.errorDialog(getActivity(), "Error in server");
                            }
                        } catch (Exception e) {

                            progress.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the filter request, a network failure leaves the list view without a new
                // adapter and shows a generic dialog.
                error.printStackTrace();
                progress.dismiss();
                Global.errorDialog(getActivity(), "Error from server");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("action", "foundChildren");
                param.put("userId", SessionManager.get_user_id(prefs));
                Log.e("param   ", "" + param);
                return param;
            }
        };


        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }


    /**
     * Shows each record as a row with the full name, the adding user's address and a network
     * photo. It reads the list passed to it and never changes it.
     */
    public class FoundChildAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<Model> arrlist;
        ViewHolder holder;

        public FoundChildAdapter(Context ctx,
                                 ArrayList<Model> arrlist1) {
            context = ctx;
            arrlist = arrlist1;
            inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Rows are addressed only by position. The click handler reads records straight from
         * arrayList or arrayList_new, not through getItem.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The row count follows the wrapped list's size, so an empty answer gives an empty
            // list view.
            return arrlist.size();
        }

        /**
         * Rows are recycled. A row is inflated only when convertView is null, and its ViewHolder
         * is stored in the view's tag so a reused row finds it again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.foundchildadapter, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The views are looked up again on every call, recycled or not, so the holder always
            // points at this row's own widgets.
            holder.name = convertView.findViewById(R.id.textView);
            holder.area = convertView.findViewById(R.id.textView2);

            // The font is loaded from assets each time a row is bound. Montserrat.otf must be
            // present in assets, or createFromAsset throws.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat.otf");
            holder.name.setTypeface(typeface);
            holder.area.setTypeface(typeface);
            holder.image = convertView.findViewById(R.id.button);

            holder.name.setText(arrlist.get(position).getFirstname().toString()+" "+arrlist.get(position).getLastname().toString());
            // The second line shows addedBy.address, the address of the user who added the record,
            // not the child's own address field.
            holder.area.setText(arrlist.get(position).getUseraddress().toString());
            //image loading

            ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(getActivity())
                    .getImageLoader();

            // Image URL as parsed from the record's image key. The same no-image drawable serves
            // as placeholder and error image in both calls below.
            String url = arrlist.get(position).getImage().toString();

            // The image loader comes from CustomVolleyRequestQueue, not from this fragment's
            // queue.
            mImageLoader.get(url, ImageLoader.getImageListener(
                    holder.image, R.drawable.networknoimageavailable,
                    R.drawable.networknoimageavailable));

            holder.image.setImageUrl(url, mImageLoader);
            // The default and error images are set after setImageUrl, both to the same no-image
            // drawable the listener above uses.
            holder.image.setDefaultImageResId(R.drawable.networknoimageavailable);
            holder.image.setErrorImageResId(R.drawable.networknoimageavailable);
            return convertView;
        }

        /**
         * Holds one row's widgets. It lives in the row's tag so a recycled row can find it.
         */
        private class ViewHolder {
            CircularNetworkImageView image;
            TextView name, area;
        }

    }
}
