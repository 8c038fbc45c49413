/*
 * Loads missing-person records from a server into a list and lets the user narrow them in two
 * ways: a live text search over the loaded records, or a filter dialog that asks the server for
 * matching records. Child_List runs once when the view is built and fills arrayList. The text
 * watcher copies matches into arrayList_new, and a row tap reads from one list or the other
 * depending on whether the search box is empty. Opening the filter dialog loads countries with
 * getcountry, a country pick loads its states with getstate, and the dialog button sends every
 * choice to Filtered_Child_List, which replaces arrayList. All requests share one Volley queue and
 * one progress dialog, and every response or error path dismisses that dialog.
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

/**
 * Holds the list, search and filter state for one view; onCreateView and the Volley callbacks set
 * these fields, and Volley delivers those callbacks on the main thread.
 */
public class Missingchildlist extends Fragment {
    ListView childlistview;
    EditText searchedtxt;
    Missingchildlistadapter child_adapter;
    /**
     * Created in onCreateView and used by all four request methods, so none of them can run before
     * onCreateView has made it.
     */
    RequestQueue queue;
    /**
     * Read inside the request parameters to get the user id sent with the list and filter
     * requests.
     */
    SharedPreferences prefs;
    /**
     * Shared by all four request methods: each shows it before queueing and dismisses it on every
     * response or error path, so one request finishing closes it even if another is still running.
     */
    private ProgressDialog progress;
    /**
     * arrayList is replaced when a list response succeeds. Until then it is empty.
     * arrayList_new starts empty and holds the current search matches.
     */
    ArrayList<Model> arrayList = new ArrayList<>(), arrayList_new = new ArrayList<>();
    /**
     * Set again each time the filter dialog opens, so they always point at the latest dialog's
     * views; getcountry and getstate bind their adapters into country and province.
     */
    Spinner country, province, gender, age, eyescolor, haircolor;
    /**
     * Runs parallel to countryname but without the placeholder, so countryname entry k+1 names
     * countrylist entry k; the country listener relies on this offset.
     */
    ArrayList<ModelHistory> countrylist = new ArrayList<>();
    ArrayList<String> countryname = new ArrayList<>();
    String country_string = "";
    /**
     * Filled by getstate with the same one-entry offset against statename that countrylist has
     * against countryname.
     */
    ArrayList<ModelHistory> statelist = new ArrayList<>();
    ArrayList<String> statename = new ArrayList<>();
    String state_string = "";

    /**
     * Builds the view, wires the toolbar icons, the search box and row taps, then creates prefs,
     * queue and progress before the last step, Child_List, which needs queue and progress to
     * exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.missingchildlist, container, false);

        /**
         * To perform toolbar functions
         */
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // The title and the search and cross icons live in the host activity's toolbar, while the
        // search box belongs to this fragment's layout.
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Missing Child/Person");

        searchedtxt = rootView.findViewById(R.id.searchedtxt);
        final ImageView searchlist = toolbar.findViewById(R.id.search);
        final ImageView cross = toolbar.findViewById(R.id.cross);

        searchlist.setImageResource(R.drawable.search);
        searchlist.setVisibility(View.VISIBLE);
        cross.setVisibility(View.GONE);
        searchedtxt.setVisibility(View.GONE);
        // Clearing the box here happens before the text watcher is attached below, so it does not
        // start a filter pass.
        searchedtxt.setText("");
        // Leaves search mode: setting empty text makes the watcher rebind arrayList, and the
        // rebind that follows gives the same result before the icons switch back.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchedtxt.setText("");
                child_adapter = new Missingchildlistadapter(getActivity(), arrayList);
                childlistview.setAdapter(child_adapter);
                child_adapter.notifyDataSetChanged();
                searchedtxt.setVisibility(View.GONE);
                cross.setVisibility(View.GONE);
                searchlist.setVisibility(View.VISIBLE);
            }
        });
        // Enters search mode: the search box shows for local typing and the filter dialog opens at
        // the same time.
        searchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchedtxt.setVisibility(View.VISIBLE);
                cross.setVisibility(View.VISIBLE);
                searchlist.setVisibility(View.GONE);
                // A new dialog, new spinners and new listeners are made on every tap, and the
                // spinner fields are pointed at them.
                final Dialog dialog =new Dialog(getActivity());
                dialog.setContentView(R.layout.filter);
                country=dialog.findViewById(R.id.spinner);
                province=dialog.findViewById(R.id.spinner2);
                gender=dialog.findViewById(R.id.spinner3);
                age=dialog.findViewById(R.id.spinner4);
                eyescolor=dialog.findViewById(R.id.spinner5);
                haircolor=dialog.findViewById(R.id.spinner6);
                final EditText idmarks= dialog.findViewById(R.id.idmarks);
                final EditText location= dialog.findViewById(R.id.location);
                // Countries arrive asynchronously, so the country spinner has no adapter until the
                // response binds one.
                getcountry(Global.URL);

                // Picking a country starts a state request for its id, and that response replaces
                // the province spinner's items.
                country.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                        // Spinner entry 0 is the "Select Country" placeholder, so entries are shifted by one
                        int index = Math.max(position - 1, 0);
                        // Example: spinner position 3 reads countrylist entry 2, the same country
                        // countryname shows at 3; position 0, the placeholder, also maps to entry
                        // 0, so the first country's states are requested then.
                        country_string = countrylist.get(index).getCountryname();
                        getstate(Global.URL,countrylist.get(index).getCountryid());
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // The optional fields are sent as typed, empty text included; the spinner values
                // are read at the moment of the tap.
                final Button dialogButton = dialog.findViewById(R.id.searchfilter);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The country and province spinners stay empty until getcountry and
                        // getstate answer with rows, and an empty one sends its placeholder.
                        // Placeholder texts are passed through unchanged, and Filtered_Child_List
                        // drops them by name.
                        Filtered_Child_List(country.getSelectedItem() == null ? "Select Country" : country.getSelectedItem().toString(),
                                province.getSelectedItem() == null ? "Select State" : province.getSelectedItem().toString(),gender.getSelectedItem().toString(),age.getSelectedItem().toString(),
                                eyescolor.getSelectedItem().toString(),haircolor.getSelectedItem().toString(),idmarks.getText().toString(),location.getText().toString());

                    }
                });

                dialog.show();

            }
        });

        // Filters arrayList on the device on every keystroke by case-insensitive substring match
        // on first name, father's name, country, state or city.
        searchedtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("    value   ", "" + s);
                // Example: typing "ann" keeps a record whose city is "Savannah", because
                // "savannah" contains "ann".
                if (s.length() > 0) {
                    // A fresh list on every pass, so matches for earlier text never carry over;
                    // the row-tap handler reads this list whenever the box has text.
                    arrayList_new = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getFirstname().toLowerCase().contains(s.toString().toLowerCase())
                                || arrayList.get(i).getFathersname().toLowerCase().contains(s.toString().toLowerCase())
                                || arrayList.get(i).getCountry().toLowerCase().contains(s.toString().toLowerCase())
                                || arrayList.get(i).getState().toLowerCase().contains(s.toString().toLowerCase())
                                || arrayList.get(i).getCity().toLowerCase().contains(s.toString().toLowerCase())
                                ) {
                            arrayList_new.add(arrayList.get(i));
                        }
                    }
                    child_adapter = new Missingchildlistadapter(getActivity(), arrayList_new);
                    childlistview.setAdapter(child_adapter);
                    child_adapter.notifyDataSetChanged();
                } else {
                    child_adapter = new Missingchildlistadapter(getActivity(), arrayList);
                    childlistview.setAdapter(child_adapter);
                    child_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (arrayList_new.isEmpty()) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // prefs supplies the user id for requests, and queue and progress must exist before
        // Child_List runs at the end of this method.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading");
        progress.setCancelable(false);
        childlistview= rootView.findViewById(R.id.listview);
        // The tapped position is read from arrayList when the search box is empty and from
        // arrayList_new otherwise, since the watcher shows arrayList_new whenever there is text.
        childlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(searchedtxt.getText().toString().equals("")) {
                    // Copies the record into string extras, one per field, except for three extras
                    // that join two fields each.
                    Intent i = new Intent(getActivity(), Childdetail.class);
                    i.putExtra("type", "2");
                    i.putExtra("first_name", arrayList.get(position).getFirstname().toString());
                    i.putExtra("last_name", arrayList.get(position).getLastname().toString());
                    i.putExtra("gender", arrayList.get(position).getGender().toString());
                    i.putExtra("date_of_birth", arrayList.get(position).getDate().toString());
                    i.putExtra("father_name", arrayList.get(position).getFathersname().toString());
                    i.putExtra("mother_name", arrayList.get(position).getMothersname().toString());
                    i.putExtra("country", arrayList.get(position).getCountry().toString());
                    i.putExtra("state", arrayList.get(position).getState().toString());
                    // The city extra joins address and city with a comma, e.g. "12 Main St" and
                    // "Springfield" give "12 Main St,Springfield".
                    i.putExtra("city", arrayList.get(position).getAddress().toString() + "," + arrayList.get(position).getCity().toString());
                    i.putExtra("pincode", arrayList.get(position).getPincode().toString());
                    i.putExtra("parents_mobile_number", arrayList.get(position).getMobilenumber().toString());
                    i.putExtra("identification_marks", arrayList.get(position).getIdentitymark().toString());
                    i.putExtra("prize_money", arrayList.get(position).getPrizemoney().toString());
                    i.putExtra("prize_msg", arrayList.get(position).getMessage().toString());
                    // The height extra carries both measures, e.g. height "40" and weight "35"
                    // give "40 inches and 35 pounds".
                    i.putExtra("height", arrayList.get(position).getHeight().toString() + " inches and " + arrayList.get(position).getWeight().toString() + " pounds");
                    // Eye and hair colour share one extra, e.g. "Brown and Black".
                    i.putExtra("eyecolors", arrayList.get(position).getEyescolor().toString() + " and " + arrayList.get(position).getHaircolor().toString());
                    i.putExtra("image", arrayList.get(position).getImage().toString());
                    i.putExtra("addedbyme",arrayList.get(position).getAddedbyme().toString());
                    i.putExtra("parentsid",arrayList.get(position).getParentsid().toString());
                    i.putExtra("block",arrayList.get(position).getUserblock().toString());
                    i.putExtra("date_of_disappearance",arrayList.get(position).getDateofdisappearance().toString());
                    // The model's time-of-disappearance field holds the place_disappearance value
                    // the parsers read, so this extra goes out under the same key it came from.
                    i.putExtra("place_disappearance",arrayList.get(position).getTimeofdisappearance().toString());
                    i.putExtra("is_wear_glasses_lens",arrayList.get(position).getIswearglass().toString());
                    i.putExtra("is_the_child_lost_reason",arrayList.get(position).getIschildlost().toString());
                    i.putExtra("any_suspicion",arrayList.get(position).getAnysuspicion().toString());
                    i.putExtra("last_seen_wearing",arrayList.get(position).getLastwearing().toString());
                    i.putExtra("complaint_date",arrayList.get(position).getComplaineddate().toString());
                    i.putExtra("complained_by",arrayList.get(position).getComplainedby().toString());
                    i.putExtra("last_seen_location",arrayList.get(position).getLastseenlocation().toString());
                    i.putExtra("devicetoken",arrayList.get(position).getUserdevicetoken().toString());
                    startActivity(i);
                }else{
                    // Same extras as the branch above, read from the search matches instead of the
                    // full list.
                    Intent i=new Intent(getActivity(),Childdetail.class);
                    i.putExtra("type","2");
                    i.putExtra("first_name",arrayList_new.get(position).getFirstname().toString());
                    i.putExtra("last_name",arrayList_new.get(position).getLastname().toString());
                    i.putExtra("gender",arrayList_new.get(position).getGender().toString());
                    i.putExtra("date_of_birth",arrayList_new.get(position).getDate().toString());
                    i.putExtra("father_name",arrayList_new.get(position).getFathersname().toString());
                    i.putExtra("mother_name",arrayList_new.get(position).getMothersname().toString());
                    i.putExtra("country",arrayList_new.get(position).getCountry().toString());
                    i.putExtra("state",arrayList_new.get(position).getState().toString());
                    i.putExtra("city",arrayList_new.get(position).getAddress().toString()+","+arrayList_new.get(position).getCity().toString());
                    i.putExtra("pincode",arrayList_new.get(position).getPincode().toString());
                    i.putExtra("parents_mobile_number",arrayList_new.get(position).getMobilenumber().toString());
                    i.putExtra("identification_marks",arrayList_new.get(position).getIdentitymark().toString());
                    i.putExtra("prize_money",arrayList_new.get(position).getPrizemoney().toString());
                    i.putExtra("prize_msg",arrayList_new.get(position).getMessage().toString());
                    i.putExtra("height",arrayList_new.get(position).getHeight().toString()+" inches and "+arrayList_new.get(position).getWeight().toString()+" pounds");
                    i.putExtra("eyecolors",arrayList_new.get(position).getEyescolor().toString()+" and "+arrayList_new.get(position).getHaircolor().toString());
                    i.putExtra("image",arrayList_new.get(position).getImage().toString());
                    i.putExtra("addedbyme",arrayList_new.get(position).getAddedbyme().toString());
                    i.putExtra("parentsid",arrayList_new.get(position).getParentsid().toString());
                    i.putExtra("block",arrayList_new.get(position).getUserblock().toString());
                    i.putExtra("date_of_disappearance",arrayList_new.get(position).getDateofdisappearance().toString());
                    i.putExtra("place_disappearance",arrayList_new.get(position).getTimeofdisappearance().toString());
                    i.putExtra("is_wear_glasses_lens",arrayList_new.get(position).getIswearglass().toString());
                    i.putExtra("is_the_child_lost_reason",arrayList_new.get(position).getIschildlost().toString());
                    i.putExtra("any_suspicion",arrayList_new.get(position).getAnysuspicion().toString());
                    i.putExtra("last_seen_wearing",arrayList_new.get(position).getLastwearing().toString());
                    i.putExtra("complaint_date",arrayList_new.get(position).getComplaineddate().toString());
                    i.putExtra("complained_by",arrayList_new.get(position).getComplainedby().toString());
                    i.putExtra("last_seen_location",arrayList_new.get(position).getLastseenlocation().toString());
                    i.putExtra("devicetoken",arrayList_new.get(position).getUserdevicetoken().toString());
                    startActivity(i);
                }
            }
        });

        // The first list request; its response fills arrayList and binds the adapter.
        Child_List();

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
     * Binds Model records to rows of the missingchildadapter layout; it keeps the list passed to
     * its constructor, so the fragment builds a new adapter whenever it switches lists.
     */
    public class Missingchildlistadapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<Model> arrlist;
        /**
         * Set to the row being bound on each getView call; the per-row copy is the one stored as
         * the row's tag.
         */
        ViewHolder holder;

        public Missingchildlistadapter(Context ctx, ArrayList<Model> arrlist1) {
            context = ctx;
            this.arrlist = arrlist1;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The row count follows the bound list's size at the moment the list view asks.
            return arrlist.size();
        }

        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows reuse the holder in their tag, while new rows get an empty holder that
            // the lookups below fill.
            if (view == null) {
                view = inflater.inflate(R.layout.missingchildadapter, null);
                holder = new ViewHolder();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The views are looked up again on every bind, reused rows included, and the font is
            // loaded from assets on every bind as well.
            holder.name = view.findViewById(R.id.textView);
            holder.area = view.findViewById(R.id.textView2);
            holder.award = view.findViewById(R.id.awardprize);
            Typeface type = Typeface.createFromAsset(context.getAssets(), "Montserrat.otf");
            holder.name.setTypeface(type);
            holder.area.setTypeface(type);
            holder.award.setTypeface(type);
            holder.image = view.findViewById(R.id.button);
            // The name line joins first and last name with one space, e.g. "Ann" and "Lee" give
            // "Ann Lee".
            holder.name.setText(arrlist.get(position).getFirstname().toString()+" "+arrlist.get(position).getLastname().toString());
            // The second line shows the address of the user who added the record, taken from
            // addedBy, not the record's own address.
            holder.area.setText(arrlist.get(position).getUseraddress().toString());
            // An empty prize hides the award text; any other value is shown after a dollar sign,
            // e.g. "500" shows as "$500".
            if(arrlist.get(position).getPrizemoney().toString().equalsIgnoreCase("")){
                holder.award.setVisibility(View.GONE);
            }else{
                holder.award.setVisibility(View.VISIBLE);
                holder.award.setText("$"+arrlist.get(position).getPrizemoney().toString());
            }
            // The same placeholder drawable is shown while the image loads and when it fails.
            ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(getActivity()).getImageLoader();
            String url=arrlist.get(position).getImage().toString();
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image,
                    R.drawable.networknoimageavailable, R.drawable.networknoimageavailable);
            mImageLoader.get(url, listener);
            //for normal image
            holder.image.setImageUrl(url, mImageLoader);
            holder.image.setDefaultImageResId(R.drawable.networknoimageavailable);
            holder.image.setErrorImageResId(R.drawable.networknoimageavailable);

            return view;
        }

        /**
         * Caches one row's views; each row keeps its own instance as its tag.
         */
        private class ViewHolder {
            TextView name, area, award;
            CircularNetworkImageView image;
        }
    }
    /**
     * Posts action=country to url; on Success it rebuilds countrylist and countryname and binds
     * countryname to the country spinner, and on any other status it shows the server's msg in a
     * toast.
     */
    public void getcountry(String url){

        progress.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Both lists are emptied before parsing so that reopening the dialog
                            // does not list countries twice.
                            countrylist.clear();
                            countryname.clear();

                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for(int i=0;i<jsonArray.length();i++){
                                    ModelHistory pack = new ModelHistory();
                                    JSONObject objectnew = jsonArray.getJSONObject(i);
                                    pack.setCountryid(objectnew.getString("id"));
                                    pack.setCountryname(objectnew.getString("name"));
                                    countrylist.add(pack);
                                    // The placeholder is added only when the loop reaches its
                                    // first row. Example: rows A and B give countryname ["Select
                                    // Country","A","B"] and countrylist [A,B]; an empty array
                                    // leaves countryname empty and binds an empty spinner.
                                    if(i==0){
                                        countryname.add("Select Country");
                                    }
                                    countryname.add(objectnew.getString("name"));
                                }

                                ArrayAdapter<String> listing = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, countryname);
                                country.setAdapter(listing);
                            }
                            else {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A JSON error is only logged; the lists may already be emptied while
                            // the spinner keeps its old adapter.
                            progress.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        error.printStackTrace();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  param = new HashMap<String, String>();
                param.put("action","country");
                System.out.println("data   " + param);
                return param;
            }

        };

        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Posts action=state with countryId set to cid; on Success it fills statelist and statename as
     * getcountry does for countries, and on any other status it binds a list holding only the
     * placeholder, replacing the previous country's states.
     */
    public void getstate(String url, final String cid){

        progress.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Emptied for every response, so each answer replaces the states of
                            // the country chosen before.
                            statelist.clear();
                            statename.clear();
                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for(int i=0;i<jsonArray.length();i++){
                                    ModelHistory pack = new ModelHistory();
                                    JSONObject objectnew = jsonArray.getJSONObject(i);
                                    pack.setStateid(objectnew.getString("id"));
                                    pack.setStatename(objectnew.getString("name"));
                                    statelist.add(pack);
                                    if(i==0){
                                        statename.add("Select State");
                                    }
                                    statename.add(objectnew.getString("name"));
                                }

                                ArrayAdapter<String> listing = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, statename);
                                province.setAdapter(listing);
                            }
                            else {
                                // Example: a Fail answer gives statename ["Select State"], which
                                // the dialog button sends as the placeholder and
                                // Filtered_Child_List then leaves out.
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
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        error.printStackTrace();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  param = new HashMap<String, String>();
                param.put("action","state");
                param.put("countryId",cid);
                System.out.println("data   " + param);
                return param;
            }

        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Posts action=filterChildren with the user id, a fixed status and the chosen filters, parses
     * the matches the same way Child_List does, and shows them in place of the list. A Fail status
     * shows the server's msg and any other status shows a generic error dialog.
     */
    public void Filtered_Child_List( final String fcountry,final String fstate,final String fgender,final String fage,final String feyecolor,final String fhaircolor,final String fidmarks,final String flocation)
    {

        progress.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,Global.URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                // The results take arrayList's place only once every record has
                                // parsed, so a malformed answer leaves the shown list, and the
                                // records its rows open, as they were. From then on, the search
                                // box and item clicks filter and index the filtered results, not
                                // the full list.
                                ArrayList<Model> filtered = new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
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
                                    JSONObject jsonObject3 = jsonObject2.getJSONObject("addedBy");
                                    mh.setUseraddress(jsonObject3.getString("address"));
                                    mh.setParentsid(jsonObject3.getString("id"));
                                    mh.setUserblock(jsonObject3.getString("blockMe"));
                                    mh.setUserdevicetoken(jsonObject3.getString("deviceToken"));
                                    filtered.add(mh);
                                }
                                arrayList = filtered;
                                child_adapter= new Missingchildlistadapter(getActivity(),arrayList);
                                childlistview.setAdapter(child_adapter);
                                // An empty match still replaces the list, so the rows go blank and
                                // a No Result dialog appears.
                                if(arrayList.isEmpty()){
                                    Global.errorDialog(getActivity(),"No Result");
                                }
                            }
                            else if (jsonObject.getString("status").equals("Fail")) {
                                Global.errorDialog(getActivity(),jsonObject.getString("msg"));
                            }
                            else {
                                Global.errorDialog(getActivity(),"Error in server");
                            }
                        } catch (Exception e) {
                            progress.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors show a generic dialog, and the list keeps its
                        // previous records.
                        error.printStackTrace();
                        progress.dismiss();
                        Global.errorDialog(getActivity(),"Error from server");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  param = new HashMap<String, String>();
                param.put("action","filterChildren");
                param.put("userId", SessionManager.get_user_id(prefs));
                // Placeholder texts are compared case-insensitively and their keys left out, e.g.
                // "Select Country" and "Select State" send neither country nor state.
                if(!fcountry.equalsIgnoreCase("Select Country")) {
                    param.put("country", fcountry);
                }
                if(!fstate.equalsIgnoreCase("Select State")) {
                    param.put("state", fstate);
                }

                // Gender and age are sent whatever the spinners hold, and empty idmarks or
                // location text is sent as an empty string.
                param.put("gender", fgender);
                param.put("age",fage);
                if(!feyecolor.equalsIgnoreCase("Select Color Of Eyes")) {
                    param.put("eyecolor", feyecolor);
                }
                if(!fhaircolor.equalsIgnoreCase("Select Color Of Hairs")) {
                    param.put("haircolor", fhaircolor);
                }
                param.put("idmarks",fidmarks);
                param.put("location",flocation);
                // Every filter request carries status=Missing.
                param.put("status","Missing");
                Log.e("param   ",""+param);
                return param;
            }

        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Posts action=findchild with the user id; on Success it rebuilds arrayList from the response
     * and binds it, a Fail status shows the server's msg, and any other status shows a generic
     * error dialog.
     */
    public void Child_List()
    {

        progress.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,Global.URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getString("status").equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                // arrayList is replaced before parsing starts, so if a record
                                // fails to parse, it holds only the records read before that one
                                // and no adapter is bound.
                                arrayList = new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    // Each record needs every key read below plus a nested addedBy
                                    // object; org.json's getString and getJSONObject throw on a
                                    // missing key, which ends parsing in the catch.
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
                                    // addedBy describes the user who added the record: its address
                                    // shows on the row, and its id, blockMe and deviceToken go to
                                    // the detail screen.
                                    JSONObject jsonObject3 = jsonObject2.getJSONObject("addedBy");
                                    mh.setUseraddress(jsonObject3.getString("address"));
                                    mh.setParentsid(jsonObject3.getString("id"));
                                    mh.setUserblock(jsonObject3.getString("blockMe"));
                                    mh.setUserdevicetoken(jsonObject3.getString("deviceToken"));
                                    arrayList.add(mh);
                                }
                                child_adapter= new Missingchildlistadapter(getActivity(),arrayList);
                                childlistview.setAdapter(child_adapter);
                                // An empty Success response binds an empty list and shows a No
                                // Result dialog.
                                if(arrayList.isEmpty()){
                                    Global.errorDialog(getActivity(),"No Result");
                                }
                            }
                            else if (jsonObject.getString("status").equals("Fail"))
                            {
                                Global.errorDialog(getActivity(),jsonObject.getString("msg"));
                            }
                            else
                            {
                                Global.errorDialog(getActivity(),"Error in server");
                            }
                        }
                        catch (Exception e)
                        {
                            progress.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progress.dismiss();
                        // Network or HTTP errors leave arrayList as it was, which is empty on the
                        // first load.
                        Global.errorDialog(getActivity(),"Error from server");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  param = new HashMap<String, String>();
                param.put("action","findchild");
                // The user id is read from the saved preferences through SessionManager.
                param.put("userId", SessionManager.get_user_id(prefs));
                Log.e("param   ",""+param);
                return param;
            }

        };
        // Uses the same 30-second attempt timeout and default retry settings as the other
        // requests.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }
}
