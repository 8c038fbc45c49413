/*
 * Screen for filing a missing-child report, either as a full submission or as a draft, and for
 * reopening a saved draft whose values arrive as intent extras when a "childid" extra is present.
 * On creation it fills the form from those extras. It then posts for the country list and for the
 * eye, hair and gender lists; choosing a country fetches its states and choosing a state fetches
 * its cities, each reply refilling the next spinner. Spinner listeners, the date and time pickers
 * and the three photo sources write into shared fields that the two multipart senders read when a
 * button is tapped. Every request goes through the one Volley queue built in onCreate, and the
 * last photo source used decides which image part is sent.
 */
package pellezo.owl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import pellezo.owl.uttils.Global;
import pellezo.owl.uttils.ImageFilePath;
import pellezo.owl.uttils.MultipartRequest;
import pellezo.owl.uttils.SessionManager;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each server call posts to Global.URL with an "action" parameter that names the operation, such
 * as "country", "gallery" or "addInDrafts", and every reply is read as JSON whose "status" must
 * equal "Success" before its data is used.
 */
public class Addmissingchild extends AppCompatActivity {
    /**
     * draftbtn shows for a new report and updatedraftbtn for a reopened draft, depending on
     * childid. Both run the same draft sender; the draft being updated is identified by the
     * saved_child_id part, which carries childid.
     */
    Button back, savebtn,draftbtn,updatedraftbtn;
    /**
     * The senders read these fields as typed. The text is trimmed only for the validation checks,
     * so leading and trailing spaces still go to the server.
     */
    EditText firstname, lastname, fathersname, mothersname, pincode, mobilenumber,
            identitymark, height, weight, anysuspicion, complainedby, rewardoffered, rewardinfo, lastseenlocation,address,lastwearing;
    /**
     * country, province and city are filled from the server in a cascade, and eyescolor, haircolor
     * and gender come from the dropdown reply. weareglasses and isthechild get no adapter in this
     * class, so their entries come from the layout.
     */
    Spinner eyescolor, haircolor, country, province, city, weareglasses,gender,isthechild;
    SharedPreferences prefs;
    RequestQueue queue;
    private ProgressDialog progress_dialog;
    TextView dob,dod,cdate,timeofdis,addpicture;
    ImageView imgclick, childimg;
    /**
     * The str* fields hold the text of a chosen spinner item, and "" means nothing has been chosen
     * yet. The full submit rejects "", and the draft leaves that part out. datetype tells a date
     * picker which TextView to fill, and selecteddate keeps the last picked date as
     * year-month-day.
     */
    String selecteddate = "", datetype = "", strgender = "", strweareglasses = "", stristhechild = "",streyescolor = "", strhaircolor = "";
    /**
     * Each position is the index, within the server's JSON array, of the entry that matches a
     * reopened draft's value. The spinner index is one higher because a placeholder sits at index
     * 0.
     */
    int eyeposition = 0, hairposition = 0,countryposition=0, stateposition=0, cityposition=0,genderposition=0;
    /**
     * For eye colour, hair colour and gender, a flag is set only when a match was found, so the
     * spinner is moved only in that case and otherwise stays on its placeholder.
     */
    boolean eyepos = false, hairpos = false, countrypos = false, statepos = false, citypos = false,genderpos=false;
    /**
     * Filled with today's date each time a picker opens and passed to it as the starting date.
     */
    int mYear, mMonth, mDay;
    /**
     * Records the photo source picked in the chooser so that onRequestPermissionsResult can resume
     * the same action.
     */
    private String userChoosenTask;
    /**
     * onActivityResult compares the returned code with these values: 0 means a camera result and 1
     * means a file-chooser result.
     */
    private int REQUEST_CAMERA1 = 0, SELECT_FILE1 = 1;

    /**
     * selectedpath1 is the local file path of the last camera or file pick, and "" means none.
     * childid stays null when the screen opens without the extra, and that null marks a new report
     * throughout the class.
     */
    String selectedpath1 = "",childid="";
    /**
     * The eye, hair and gender lists are rebuilt by getdropdown on each reply, with a placeholder
     * label first.
     */
    ArrayList<String> colorHair = new ArrayList<String>();
    ArrayList<String> colorEye = new ArrayList<String>();
    ArrayList<String> genderlist = new ArrayList<String>();
    /**
     * countrylist and countryname run in parallel, so one index names the same country in both and
     * index 0 holds the placeholder. The country listener therefore uses the spinner position
     * directly as an index into countrylist.
     */
    ArrayList<ModelHistory> countrylist= new ArrayList<ModelHistory>();
    ArrayList<String> countryname= new ArrayList<String>();
    /**
     * Holds the text of the selected country item, which can be the placeholder "Select Country".
     * The save check and the draft sender both compare against that exact label.
     */
    String country_string="";
    private Dialog gallerydialog;
    /**
     * gridimages, arrayList and gallery_adapter back the in-app gallery dialog. arrayList must be
     * the list handed to the adapter, because the grid's click handler indexes it.
     */
    GridView gridimages;
    ArrayList<ModelHistory> arrayList;
    GalleryAdpater gallery_adapter;
    /**
     * URL of an image already on the server, taken from the in-app gallery or from a reopened
     * draft's "image" extra. When it is non-empty, the senders send it as text instead of
     * uploading the local file. Camera and file picks reset it to "".
     */
    String galleryselectpath="";
    /**
     * Parallel state lists with a "Select State" placeholder at index 0. They are cleared and
     * refilled on every state reply.
     */
    ArrayList<ModelHistory> statelist= new ArrayList<ModelHistory>();
    ArrayList<String> statename= new ArrayList<String>();
    String state_string="";
    /**
     * Parallel city lists with a "Select City" placeholder at index 0. They are cleared and
     * refilled on every city reply.
     */
    ArrayList<ModelHistory> citylist= new ArrayList<ModelHistory>();
    ArrayList<String> cityname= new ArrayList<String>();
    String city_string="";
     /**
      * progress_wheel and textView3 live inside the gallery dialog and are looked up again each
      * time it opens. getallimages depends on selectImage1 having set them first.
      */
     ProgressWheel progress_wheel;
    Mytetview textView3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmissingchild);
        // A single queue serves every request on this screen and is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);



        // Not cancellable by the user. The two senders show it and dismiss it in every success,
        // error and exception path.
        progress_dialog=new ProgressDialog(Addmissingchild.this);
        progress_dialog.setMessage("Loading");
        progress_dialog.setCancelable(false);
        // The dialog is created once and reused; selectImage1 sets its content view again on each
        // opening.
        gallerydialog=new Dialog(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);

        addpicture= findViewById(R.id.addpicture);
        fathersname = findViewById(R.id.fathersname);
        mothersname = findViewById(R.id.mothersname);
        pincode = findViewById(R.id.pincode);
        mobilenumber = findViewById(R.id.mobilenumber);
        identitymark = findViewById(R.id.identitymark);
        height = findViewById(R.id.height);
        weight = findViewById(R.id.weight);
        anysuspicion = findViewById(R.id.anysuspicion);
        complainedby = findViewById(R.id.complainedby);
        rewardoffered = findViewById(R.id.rewardamount);
        rewardinfo = findViewById(R.id.rewardinfo);
        lastseenlocation= findViewById(R.id.lastseenlocation);

        address= findViewById(R.id.address);
        imgclick= findViewById(R.id.imgclick);
        dob= findViewById(R.id.dob);
        dod= findViewById(R.id.dod);

        cdate= findViewById(R.id.complaineddate);
        timeofdis= findViewById(R.id.timeofodis);

        eyescolor= findViewById(R.id.eyecolr);
        haircolor= findViewById(R.id.haircolr);
        country= findViewById(R.id.country);
        province= findViewById(R.id.state);
        city= findViewById(R.id.city);
        gender= findViewById(R.id.genderspinner);
        weareglasses= findViewById(R.id.glasesspinner);
        isthechild= findViewById(R.id.isthechildspinner);

        lastwearing= findViewById(R.id.lastwearing);
        savebtn= findViewById(R.id.savebtn);
        draftbtn= findViewById(R.id.draftbtn);
        updatedraftbtn= findViewById(R.id.updatedraftbtn);
        childimg= findViewById(R.id.childimg);

        try{
            // A null result here is what puts the screen into new-report mode.
            childid=getIntent().getStringExtra("childid");
        }catch (Exception ex){

        }
        // Reopened draft: every extra read below must be present, because getStringExtra returns
        // null for a missing key and equalsIgnoreCase is then called on that null. Each value is
        // copied only when non-empty, so an empty extra leaves the view's layout text in place.
        if(childid!=null){
            draftbtn.setVisibility(View.GONE);
            updatedraftbtn.setVisibility(View.VISIBLE);
            if(!getIntent().getStringExtra("first_name").equalsIgnoreCase("")){
                firstname.setText(getIntent().getStringExtra("first_name"));
            }
            if(!getIntent().getStringExtra("last_name").equalsIgnoreCase("")){
                lastname.setText(getIntent().getStringExtra("last_name"));
            }

            if(!getIntent().getStringExtra("date_of_birth").equalsIgnoreCase("")){
                dob.setText(getIntent().getStringExtra("date_of_birth"));
            }

            if(!getIntent().getStringExtra("dateofdisappear").equalsIgnoreCase("")){
                dod.setText(getIntent().getStringExtra("dateofdisappear"));
            }

            if(!getIntent().getStringExtra("father_name").equalsIgnoreCase("")){
                fathersname.setText(getIntent().getStringExtra("father_name"));
            }

            if(!getIntent().getStringExtra("mother_name").equalsIgnoreCase("")){
                mothersname.setText(getIntent().getStringExtra("mother_name"));
            }
            if(!getIntent().getStringExtra("pincode").equalsIgnoreCase("")){
                pincode.setText(getIntent().getStringExtra("pincode"));
            }
            if(!getIntent().getStringExtra("parents_mobile_number").equalsIgnoreCase("")){
                mobilenumber.setText(getIntent().getStringExtra("parents_mobile_number"));
            }

            if(!getIntent().getStringExtra("identification_marks").equalsIgnoreCase("")){
                identitymark.setText(getIntent().getStringExtra("identification_marks"));
            }
            if(!getIntent().getStringExtra("height").equalsIgnoreCase("")){
                height.setText(getIntent().getStringExtra("height"));
            }
            if(!getIntent().getStringExtra("weight").equalsIgnoreCase("")){
                weight.setText(getIntent().getStringExtra("weight"));
            }

            if(!getIntent().getStringExtra("any_suspicion").equalsIgnoreCase("")){
                anysuspicion.setText(getIntent().getStringExtra("any_suspicion"));
            }
            if(!getIntent().getStringExtra("complained_date").equalsIgnoreCase("")){
                cdate.setText(getIntent().getStringExtra("complained_date"));
            }
            if(!getIntent().getStringExtra("complained_by").equalsIgnoreCase("")){
                complainedby.setText(getIntent().getStringExtra("complained_by"));
            }
            if(!getIntent().getStringExtra("prize_money").equalsIgnoreCase("")){
                rewardoffered.setText(getIntent().getStringExtra("prize_money"));
            }
            if(!getIntent().getStringExtra("prize_msg").equalsIgnoreCase("")){
                rewardinfo.setText(getIntent().getStringExtra("prize_msg"));
            }
            // Keeping the URL in galleryselectpath means that resubmitting sends the existing
            // server image as text, unless the user picks a new photo, which clears it.
            if(!getIntent().getStringExtra("image").equalsIgnoreCase("")){
                addpicture.setText("Add Pictures");
                galleryselectpath=getIntent().getStringExtra("image");
               Picasso.with(Addmissingchild.this).load(getIntent().getStringExtra("image")).networkPolicy(NetworkPolicy.NO_CACHE).into(childimg);
            }
            if(!getIntent().getStringExtra("timeofdisappear").equalsIgnoreCase("")){
                timeofdis.setText(getIntent().getStringExtra("timeofdisappear"));
            }

            if(!getIntent().getStringExtra("address").equalsIgnoreCase("")){
                address.setText(getIntent().getStringExtra("address"));
            }
            if(!getIntent().getStringExtra("last_seen_wearing").equalsIgnoreCase("")){
                lastwearing.setText(getIntent().getStringExtra("last_seen_wearing"));
            }
            if(!getIntent().getStringExtra("last_seen_location").equalsIgnoreCase("")){
                lastseenlocation.setText(getIntent().getStringExtra("last_seen_location"));
            }
            // Index 0 is the spinner's placeholder, so "Yes" maps to 1 and "No" to 2. The stored
            // value is uppercase "YES" or "NO" until the spinner listener replaces it with the
            // item text when the selection event fires.
            if(!getIntent().getStringExtra("iswearglasses").equalsIgnoreCase("")){
                if(getIntent().getStringExtra("iswearglasses").equalsIgnoreCase("Yes")){
                    weareglasses.setSelection(1);
                    strweareglasses="YES";
                }else  if(getIntent().getStringExtra("iswearglasses").equalsIgnoreCase("No")){
                    weareglasses.setSelection(2);
                    strweareglasses="NO";
                }
            }
            // Maps each reason to spinner positions 1 to 6. A value that matches none of them
            // leaves the spinner at 0 and stristhechild as "".
            if(!getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("")){
                if(getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("Lost")){
                    isthechild.setSelection(1);
                    stristhechild="Lost";
                }else  if(getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("Missing")){
                    isthechild.setSelection(2);
                    stristhechild="Missing";
                }else  if(getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("Runaway")){
                    isthechild.setSelection(3);
                    stristhechild="Runaway";
                }else  if(getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("Abducted")){
                    isthechild.setSelection(4);
                    stristhechild="Abducted";
                }else  if(getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("Kidnapped")){
                    isthechild.setSelection(5);
                    stristhechild="Kidnapped";
                }else  if(getIntent().getStringExtra("isthechildlost").equalsIgnoreCase("Others")){
                    isthechild.setSelection(6);
                    stristhechild="Others";
                }
            }
        }else {
           // New report: only the plain draft button is offered.
           updatedraftbtn.setVisibility(View.GONE);
            draftbtn.setVisibility(View.VISIBLE);
        }

        // The dialog is built with is24HourView false but returns 24-hour values without zero
        // padding, so 9:05 PM is stored as "21:5". This text is later sent as
        // "place_disappearance".
        timeofdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Addmissingchild.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        timeofdis.setText( selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // A draft needs only a first and last name; every other field is optional and is dropped
        // by the sender when empty.
        draftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Global.validateName(firstname.getText().toString().trim())) {
                    firstname.setError(Html.fromHtml("Please enter first name"));
                }else if (!Global.validateName(lastname.getText().toString().trim())) {
                    lastname.setError(Html.fromHtml("Please enter last name"));
                } else {
                    webservice_draftmissingchild(selectedpath1);
                }
            }
        });
        // Same checks and same sender as draftbtn. The update comes from childid being non-null,
        // which puts its value into saved_child_id.
        updatedraftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Global.validateName(firstname.getText().toString().trim())) {
                    firstname.setError(Html.fromHtml("Please enter first name"));
                }else if (!Global.validateName(lastname.getText().toString().trim())) {
                    lastname.setError(Html.fromHtml("Please enter last name"));
                } else {
                    webservice_draftmissingchild(selectedpath1);
                }
            }
        });

        // The click opens the photo-source chooser built in selectImage1.
        imgclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage1();
            }
        });

        // Both requests are queued before the listeners below are attached. Volley delivers
        // replies later on the main thread, so the listeners are in place when the adapters get
        // set.
        getcountry(Global.URL);
        getdropdown(Global.URL);

        // Has no position-0 guard, so choosing the placeholder stores "Select County"-style label
        // text, which the save and draft code filter out by name. It clears the state and city
        // names and fetches states for the id at the same position in countrylist; that reply then
        // sets the province spinner, whose listener fetches cities.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                country_string=country.getSelectedItem().toString();
                state_string="";
                city_string="";
                getstate(Global.URL,countrylist.get(i).getCountryid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // When a state request fails, statelist stays empty and only the placeholder is shown, so
        // this guard stops a city fetch with a missing index.
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                if(statelist.size()>0){
                    state_string=province.getSelectedItem().toString();
                    city_string="";
                    getcity(Global.URL,statelist.get(i).getStateid());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Stores the city text only when cities were loaded, so the placeholder-only list left
        // after a failed city request never sets city_string.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(citylist.size()>0){
                    city_string=city.getSelectedItem().toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is the placeholder and is ignored. A value chosen earlier is therefore kept
        // even if the user goes back to the placeholder.
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0){
                    strgender=gender.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same rule as gender: the placeholder at position 0 never overwrites a chosen eye colour.
        eyescolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(i!=0){
                    streyescolor=eyescolor.getSelectedItem().toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same rule for hair colour: position 0 is skipped.
        haircolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(i!=0){
                    strhaircolor=haircolor.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is skipped, so the "YES"/"NO" preset from a reopened draft survives until a
        // real item is picked.
        weareglasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0){
                    strweareglasses=weareglasses.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is skipped, so the preset reason from a reopened draft survives until the
        // user picks a real item.
        isthechild.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0){
                    stristhechild=isthechild.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The else-if chain stops at the first failing field, so each tap shows a single error in
        // form order. Country, state and city are also rejected when they still equal their
        // placeholder labels. The complaint date, time, reward fields and photo are not checked.
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Global.validateName(firstname.getText().toString().trim())) {
                    firstname.setError(Html.fromHtml("Please enter first name"));
                }else if (!Global.validateName(lastname.getText().toString().trim())) {
                    lastname.setError(Html.fromHtml("Please enter last name"));
                }else if (!Global.validateName(fathersname.getText().toString().trim())) {
                    fathersname.setError(Html.fromHtml("Please enter fathers name"));
                }else if (!Global.validateName(mothersname.getText().toString().trim())) {
                    mothersname.setError(Html.fromHtml("Please enter mothers name"));
                }else if (!Global.validateName(address.getText().toString().trim())) {
                    address.setError(Html.fromHtml("Please enter address"));
                }else if (!Global.validateName(country_string)||country_string.equalsIgnoreCase("Select Country")) {
                    Toast.makeText(Addmissingchild.this, "Select Country", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(state_string)||state_string.equalsIgnoreCase("Select State")) {
                    Toast.makeText(Addmissingchild.this, "Select State", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(city_string)||city_string.equalsIgnoreCase("Select City")) {
                    Toast.makeText(Addmissingchild.this, "Select City", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(pincode.getText().toString().trim())) {
                    pincode.setError(Html.fromHtml("Please enter pincode"));
                }else if (!Global.validateName(mobilenumber.getText().toString().trim())) {
                    mobilenumber.setError(Html.fromHtml("Please enter mobilenumber"));
                }else if (!Global.validateName(identitymark.getText().toString().trim())) {
                    identitymark.setError(Html.fromHtml("Please enter identitymark"));
                }else if (!Global.validateName(height.getText().toString().trim())) {
                    height.setError(Html.fromHtml("Please enter height"));
                }else if (!Global.validateName(weight.getText().toString().trim())) {
                    weight.setError(Html.fromHtml("Please enter weight"));
                }else if (!Global.validateName(streyescolor)) {
                    Toast.makeText(Addmissingchild.this, "Select Eyescolor", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(strhaircolor)) {
                    Toast.makeText(Addmissingchild.this, "Select Haircolor", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(anysuspicion.getText().toString().trim())) {
                    anysuspicion.setError(Html.fromHtml("Please enter anysuspicion"));
                }else if (!Global.validateName(complainedby.getText().toString().trim())) {
                    complainedby.setError(Html.fromHtml("Please enter complainedby"));
                }else if (!Global.validateName(lastseenlocation.getText().toString().trim())) {
                    lastseenlocation.setError(Html.fromHtml("Please enter last seen location"));
                }else if (!Global.validateName(strgender)) {
                    Toast.makeText(Addmissingchild.this, "Select Gender", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(stristhechild)) {
                    Toast.makeText(Addmissingchild.this, "Select Is the Child", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(lastwearing.getText().toString())) {
                    Toast.makeText(Addmissingchild.this, "Select Last wearing", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(strweareglasses)) {
                    Toast.makeText(Addmissingchild.this, "Select Wear glasses", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(dob.getText().toString().trim())) {
                    Toast.makeText(Addmissingchild.this, "Please Select Date of Birth", Toast.LENGTH_SHORT).show();
                }else if (!Global.validateName(dod.getText().toString().trim())) {
                    Toast.makeText(Addmissingchild.this, "Please Select Date of Disappearance", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the local file path. The sender itself decides whether
                    // galleryselectpath takes its place.
                    webservice_addmissingchild(selectedpath1);

                }
            }
        });

        // Birth and disappearance dates use DatePicdob, which blocks future days. The complaint
        // date uses DatePic, which blocks past days.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datetype = "dob";
                DatePicdob(datetype);
            }
        });
        dod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datetype = "dod";
                DatePicdob(datetype);
            }
        });
        cdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datetype = "cdate";
                DatePic(datetype);
            }
        });
    }

    /**
     * The queue made in onCreate stops with the screen, so its threads do not outlive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    /**
     * Offers the camera, the system file chooser, the in-app server gallery, or cancel.
     */
    private void selectImage1() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery","Choose from App Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Child Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Runs for every item, Cancel included. Each action starts only when this returns
                // true, and userChoosenTask is written first so the permission callback can resume
                // that choice.
                boolean result = Utility.checkPermission(Addmissingchild.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent1();

                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    if (result)
                        galleryIntent1();

                } else if (items[item].equals("Choose from App Gallery")) {
                    userChoosenTask = "Choose from App Gallery";
                    if (result) {
                        // The content view is set again and the views looked up again on each
                        // opening, and arrayList is emptied before getallimages fills it. The grid
                        // has no adapter until the reply arrives.
                        gallerydialog.setContentView(R.layout.gallerydialog);
                         progress_wheel=gallerydialog.findViewById(R.id.progress_wheel);
                        gridimages=gallerydialog.findViewById(R.id.gridimage);
                        textView3= gallerydialog.findViewById(R.id.textView3);
                        arrayList=new ArrayList<ModelHistory>();
                        getallimages();
                        gallerydialog.show();
                        // Reads the arrayList field, which getallimages replaces with the same
                        // list it gives to the adapter, so position i is the tile that was tapped.
                        gridimages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // A gallery pick takes precedence over any earlier camera or file
                                // pick at submit time, because the senders test galleryselectpath
                                // first.
                                galleryselectpath=arrayList.get(i).getImagename().toString();
                                gallerydialog.dismiss();
                                addpicture.setText("Add Pictures");
                                Picasso.with(Addmissingchild.this).load(galleryselectpath).networkPolicy(NetworkPolicy.NO_CACHE).into(childimg);

                            }
                        });
                    }

                }else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Grid adapter over ModelHistory entries that loads each entry's image URL into a tile.
     * getItem returns the position rather than the model, so callers index the list they passed
     * in.
     */
    public class GalleryAdpater extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<ModelHistory> arrlist;
        GalleryAdpater.ViewHolder holder;

        private class ViewHolder {
            ImageView image;

        }

        public GalleryAdpater(Context ctx, ArrayList<ModelHistory> arrlist1) {
            this.context = ctx;
            this.arrlist = arrlist1;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycles row views: a new view gets a fresh holder stored as its tag, and a reused
            // view gives back its holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.galleryadapter, null);
                holder = new GalleryAdpater.ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (GalleryAdpater.ViewHolder) convertView.getTag();
            }
            // The image view is looked up on every call, so the holder's field always points at
            // the current row's view.
            holder.image = convertView.findViewById(R.id.imageView3);
            // NO_CACHE makes Picasso skip its disk cache and load through the network, so a
            // replaced image on the server shows up.
            Picasso.with(context).load(arrlist.get(position).getImagename()).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.image);
            return convertView;
        }
    }

    /**
     * Fetches the user's server images ("gallery" action with the session user id) into the dialog
     * grid. It must run after selectImage1 has looked up progress_wheel, gridimages and textView3,
     * since the reply writes to them.
     */
    public void getallimages() {
        progress_wheel.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Global.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress_wheel.setVisibility(View.GONE);
                        try {
                            Log.e("response   ", "" + response);
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // There are three outcomes. A "No Image Found" message swaps the grid
                            // for the empty-state text, any other Success message fills the grid,
                            // and a non-Success status opens an error dialog.
                            if (jsonObject.getString("status").equals("Success")) {

                                if(jsonObject.getString("msg").equals("No Image Found")){
                                    gridimages.setVisibility(View.GONE);
                                    textView3.setVisibility(View.VISIBLE);
                                }else {
                                    gridimages.setVisibility(View.VISIBLE);
                                    textView3.setVisibility(View.GONE);

                                        JSONArray jsonArray=jsonObject.getJSONArray("response");
                                    // A new list is built so that the adapter and the grid click
                                    // handler share it.
                                    arrayList = new ArrayList<ModelHistory>();
                                    for(int i=0;i<jsonArray.length();i++){

                                        JSONObject picobject=jsonArray.getJSONObject(i);
                                        ModelHistory mh = new ModelHistory();
                                        mh.setImageid(picobject.getString("galleryId"));
                                        mh.setImagename(picobject.getString("image"));
                                        arrayList.add(mh);

                                    }

                                    gallery_adapter = new GalleryAdpater(Addmissingchild.this, arrayList);
                                    gridimages.setAdapter(gallery_adapter);




                                }

                            }else {

                                // JSON parse failures only reach the catch below and are logged.
                                // The wheel is already hidden by then, so the dialog is left
                                // showing an empty grid.
                                Global.errorDialog(Addmissingchild.this,"Error in parsing data");

                            }

                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        progress_wheel.setVisibility(View.GONE);
                        Global.errorDialog(Addmissingchild.this,"Error from server");

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "gallery");
                params.put("userId", SessionManager.get_user_id(PreferenceManager.getDefaultSharedPreferences(Addmissingchild.this)));


                Log.e("param   ", "" + params);
                return params;
            }

        };
        // Volley's DefaultRetryPolicy starts with 30000 ms and, on a retry, adds the current
        // timeout times the backoff multiplier. With the default multiplier of 1 the retry waits
        // 30000 + 30000 × 1 = 60000 ms.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * No output URI is supplied, so the camera app returns only a small bitmap under the "data"
     * extra, which onCaptureImageResult1 reads.
     */
    private void cameraIntent1() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA1);
    }

    private void galleryIntent1() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE1);
    }

    /**
     * Used for the complaint date. Both pickers format the result as year-month-day with a 1-based
     * month and no padding, so the month index 2 with day 7 gives "year-3-7".
     */
    private void DatePic(final String datetype) {

        Calendar mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {
                selecteddate = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;

                if (datetype.equalsIgnoreCase("dob")) {
                    dob.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                } else if (datetype.equalsIgnoreCase("dod")) {
                    dod.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                } else if (datetype.equalsIgnoreCase("cdate")) {
                    cdate.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                }

            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");

        // Setting the minimum to now keeps the user from picking a day before today.
        mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());

        mDatePicker.show();
    }

    /**
     * Used for the birth and disappearance dates. It uses the same formatting as DatePic, but the
     * picker range is capped at today instead of starting there.
     */
    private void DatePicdob(final String datetype) {

        Calendar mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {
                selecteddate = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;

                if (datetype.equalsIgnoreCase("dob")) {
                    dob.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                } else if (datetype.equalsIgnoreCase("dod")) {
                    dod.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                } else if (datetype.equalsIgnoreCase("cdate")) {
                    cdate.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                }

            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");

        // Setting the maximum to now keeps the user from picking a future day.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        mDatePicker.show();
    }

    /**
     * Submits the full report ("addMissingChild"). imagepath is the local image file and may be
     * empty.
     */
    public void webservice_addmissingchild(String imagepath) {
        try {
            // Shown before the parts are built, so the catch at the end must dismiss it when
            // building fails.
            progress_dialog.show();
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("action", new StringBody("addMissingChild"));

            // An empty galleryselectpath means the image comes from the local path. The FileBody
            // is created even for "" but is only attached when the path is non-empty, so a report
            // without a photo sends no image part at all.
            if(galleryselectpath.equalsIgnoreCase("")){
                File image_file = new File(imagepath);
                FileBody imagefileBody = new FileBody(image_file);
                if (!imagepath.equals("")) {
                    entity.addPart("image", imagefileBody);
                }
            }else {
                entity.addPart("image", new StringBody(galleryselectpath));
            }

            // An empty id marks a new report. A reopened draft sends its own id so the server can
            // link the submission to that draft.
            if(childid!=null){
                entity.addPart("saved_child_id", new StringBody(childid));
            }else {
                entity.addPart("saved_child_id", new StringBody(""));
            }

            // The user id is read from the default shared preferences through SessionManager on
            // each send.
            entity.addPart("userId", new StringBody(SessionManager.get_user_id(PreferenceManager.getDefaultSharedPreferences(Addmissingchild.this))));

            entity.addPart("first_name", new StringBody(firstname.getText().toString()));
            entity.addPart("last_name", new StringBody(lastname.getText().toString()));
            entity.addPart("father_name", new StringBody(fathersname.getText().toString()));
            entity.addPart("mother_name", new StringBody(mothersname.getText().toString()));
            // Country, state and city are sent as display names, not as the ids used to fetch
            // them.
            entity.addPart("country", new StringBody(country_string));
            entity.addPart("state", new StringBody(state_string));
            entity.addPart("city", new StringBody(city_string));
            entity.addPart("pincode", new StringBody(pincode.getText().toString()));
            entity.addPart("last_seen_location", new StringBody(lastseenlocation.getText().toString()));
            entity.addPart("address", new StringBody(address.getText().toString()));
            // The time-of-disappearance text, for example "21:5", goes under the part name
            // "place_disappearance".
            entity.addPart("place_disappearance", new StringBody(timeofdis.getText().toString()));
            entity.addPart("parents_mobile_number", new StringBody(mobilenumber.getText().toString()));
            entity.addPart("identification_marks", new StringBody(identitymark.getText().toString()));
            entity.addPart("height", new StringBody(height.getText().toString()));
            entity.addPart("weight", new StringBody(weight.getText().toString()));
            entity.addPart("color_of_eyes", new StringBody(streyescolor));
            entity.addPart("color_of_hair", new StringBody(strhaircolor));
            entity.addPart("any_suspicion", new StringBody(anysuspicion.getText().toString()));
            entity.addPart("complained_by", new StringBody(complainedby.getText().toString()));
            entity.addPart("complaint_date", new StringBody(cdate.getText().toString()));

            entity.addPart("date_of_disappearance", new StringBody(dod.getText().toString()));
            entity.addPart("date_of_birth", new StringBody(dob.getText().toString()));
            entity.addPart("gender", new StringBody(strgender));
            entity.addPart("is_the_child_lost_reason", new StringBody(stristhechild));
            entity.addPart("last_seen_wearing", new StringBody(lastwearing.getText().toString()));
            entity.addPart("is_wear_glasses_lens", new StringBody(strweareglasses));

            entity.addPart("prize_money", new StringBody(rewardoffered.getText().toString()));
            entity.addPart("prize_msg", new StringBody(rewardinfo.getText().toString()));


            // On "Success" the screen closes and a toast confirms. "Fail" shows the server's msg,
            // and any other status shows a generic error. Parse errors are only logged, but the
            // dialog is dismissed first in every case.
            MultipartRequest req = new MultipartRequest(Global.URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                        progress_dialog.dismiss();
                    try {
                        System.out.println("response  " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("Success")) {
                            finish();
                            Toast.makeText(Addmissingchild.this, "Alert Initiated", Toast.LENGTH_LONG).show();
                        } else if (jsonObject.getString("status").equals("Fail")) {
                            Toast.makeText(Addmissingchild.this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Addmissingchild.this, "Error", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network failures only close the dialog and log the error. The user sees no
                // message and the form stays filled for another try.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress_dialog.dismiss();
                    error.printStackTrace();
                }
            }, entity);
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            req.setRetryPolicy(policy);
            queue.add(req);
        } catch (Exception ex) {
            progress_dialog.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Builds the same multipart request as the full submit but with the "addInDrafts" action.
     * First and last name are always sent, while every other part is added only when non-empty, so
     * the server receives only the fields the user filled.
     */
    public void webservice_draftmissingchild(String imagepath) {
        try {
            progress_dialog.show();

            MultipartEntity entity = new MultipartEntity();
            entity.addPart("action", new StringBody("addInDrafts"));

            // Same image choice as the full submit: a server URL wins over the local file, and no
            // image part is sent when neither exists.
            if(galleryselectpath.equalsIgnoreCase("")){
                File image_file = new File(imagepath);
                FileBody imagefileBody = new FileBody(image_file);
                if (!imagepath.equals("")) {
                    entity.addPart("image", imagefileBody);
                }
            }else {
                entity.addPart("image", new StringBody(galleryselectpath));
            }


            // A null childid means a new draft; otherwise the existing draft's id is sent so the
            // server can update it.
            if(childid!=null){
                entity.addPart("saved_child_id", new StringBody(childid));
            }else {
                entity.addPart("saved_child_id", new StringBody(""));
            }

            entity.addPart("userId", new StringBody(SessionManager.get_user_id(PreferenceManager.getDefaultSharedPreferences(Addmissingchild.this))));

            entity.addPart("first_name", new StringBody(firstname.getText().toString()));
            entity.addPart("last_name", new StringBody(lastname.getText().toString()));


            if (!fathersname.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("father_name", new StringBody(fathersname.getText().toString()));
            }
            if (!mothersname.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("mother_name", new StringBody(mothersname.getText().toString()));
            }
            // Location names are also skipped when they still hold a placeholder label. For
            // example, a country chosen with no state left on "Select State" sends only the
            // country part.
            if (!country_string.equalsIgnoreCase("") && !country_string.equalsIgnoreCase("Select Country")) {
                entity.addPart("country", new StringBody(country_string));
            }
            if (!state_string.equalsIgnoreCase("") && !state_string.equalsIgnoreCase("Select State")) {
                entity.addPart("state", new StringBody(state_string));
            }
            if (!city_string.equalsIgnoreCase("") && !city_string.equalsIgnoreCase("Select City")) {
                entity.addPart("city", new StringBody(city_string));
            }
            if (!pincode.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("pincode", new StringBody(pincode.getText().toString()));
            }
            if (!lastseenlocation.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("last_seen_location", new StringBody(lastseenlocation.getText().toString()));
            }
            if (!address.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("address", new StringBody(address.getText().toString()));
            }
            if (!timeofdis.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("place_disappearance", new StringBody(timeofdis.getText().toString()));
            }
            if (!mobilenumber.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("parents_mobile_number", new StringBody(mobilenumber.getText().toString()));
            }
            if (!identitymark.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("identification_marks", new StringBody(identitymark.getText().toString()));
            }
            if (!height.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("height", new StringBody(height.getText().toString()));
            }
            if (!weight.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("weight", new StringBody(weight.getText().toString()));
            }
            if (!streyescolor.equalsIgnoreCase("")) {
                entity.addPart("color_of_eyes", new StringBody(streyescolor));
            }
            if (!strhaircolor.equalsIgnoreCase("")) {
                entity.addPart("color_of_hair", new StringBody(strhaircolor));
            }
            if (!anysuspicion.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("any_suspicion", new StringBody(anysuspicion.getText().toString()));
            }
            if (!complainedby.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("complained_by", new StringBody(complainedby.getText().toString()));
            }
            if (!dod.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("date_of_disappearance", new StringBody(dod.getText().toString()));
            }
            if (!dob.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("date_of_birth", new StringBody(dob.getText().toString()));
            }
            if (!cdate.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("complaint_date", new StringBody(cdate.getText().toString()));
            }
            if (!strgender.equalsIgnoreCase("")) {
                entity.addPart("gender", new StringBody(strgender));
            }
            if (!stristhechild.equalsIgnoreCase("")) {
                entity.addPart("is_the_child_lost_reason", new StringBody(stristhechild));
            }
            if (!lastwearing.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("last_seen_wearing", new StringBody(lastwearing.getText().toString()));
            }
            if (!strweareglasses.equalsIgnoreCase("")) {
                entity.addPart("is_wear_glasses_lens", new StringBody(strweareglasses));
            }
            if (!rewardoffered.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("prize_money", new StringBody(rewardoffered.getText().toString()));
            }
            if (!rewardinfo.getText().toString().equalsIgnoreCase("")) {
                entity.addPart("prize_msg", new StringBody(rewardinfo.getText().toString()));
            }


            // On "Success" this closes the screen with "Details have been saved"; "Fail" shows the
            // server's msg and any other status shows a generic error.
            MultipartRequest req = new MultipartRequest(Global.URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progress_dialog.dismiss();
                    try {
                        System.out.println("response  " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("Success")) {
                            finish();
                            Toast.makeText(Addmissingchild.this, "Details have been saved", Toast.LENGTH_LONG).show();
                        } else if (jsonObject.getString("status").equals("Fail")) {
                            Toast.makeText(Addmissingchild.this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Addmissingchild.this, "Error", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // As with the full submit, a network failure only closes the dialog and logs the
                // error.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress_dialog.dismiss();
                    error.printStackTrace();
                }
            }, entity);
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            req.setRetryPolicy(policy);
            queue.add(req);
        } catch (Exception ex) {
            progress_dialog.dismiss();
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 123 is handled. With the first permission granted, the photo source in
        // userChoosenTask is run again; the in-app gallery choice only shows a toast and does not
        // open the dialog.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent1();
                    else if (userChoosenTask.equals("Choose from Gallery"))
                        galleryIntent1();
                    else if (userChoosenTask.equals("Choose from App Gallery"))
                        Toast.makeText(getApplicationContext(),"Hmmm",Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or chooser keeps the previous photo and
        // paths.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_FILE1)
                onSelectFromGalleryResult1(data);
            if (requestCode == REQUEST_CAMERA1)
                onCaptureImageResult1(data);
        }
    }

    /**
     * Compresses the camera thumbnail to JPEG at quality 90 and writes it to the external storage
     * root under the current time in milliseconds plus ".jpg". selectedpath1 is set before the
     * write, so it holds that path even if the write throws.
     */
    private void onCaptureImageResult1(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        selectedpath1 = String.valueOf(destination);
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The preview shows the in-memory thumbnail rather than the file that was written.
        childimg.setImageBitmap(thumbnail);
        addpicture.setText("Add Pictures");
        // Clearing the server URL makes both senders upload this new local file instead.
        galleryselectpath="";
    }

    /**
     * Records the picked content's file path through ImageFilePath for the upload and decodes a
     * bitmap only for the preview. When data is null, the preview is cleared while selectedpath1
     * keeps its previous value.
     */
    private void onSelectFromGalleryResult1(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                Uri selectedImageUri = data.getData();
                selectedpath1 = ImageFilePath.getPath(Addmissingchild.this, selectedImageUri);

                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        childimg.setImageBitmap(bm);
        addpicture.setText("Add Pictures");
        // Clearing the server URL makes both senders upload this local file.
        galleryselectpath="";
    }

    /**
     * Posts the "country" action and rebuilds the country lists. The placeholder is added only
     * when the array has at least one entry, and in edit mode the index of the entry whose name
     * matches the "country" extra, ignoring case, is recorded.
     */
    public void getcountry(String url1) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // Cleared before the status check, so a failed reply also leaves both
                            // lists empty.
                            countrylist.clear();
                            countryname.clear();
                            if (jsonObject.getString("status").equals("Success")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("response");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelHistory pack=new ModelHistory();

                                    JSONObject objectnew = jsonArray.getJSONObject(i);



                                    if(i==0){
                                        pack.setCountryid("");
                                        pack.setCountryname("");

                                        countrylist.add(pack);

                                        countryname.add("Select Country");
                                    }

                                    // The match is recorded as the JSON index. For example, a
                                    // draft country that equals the third entry (i = 2) ends up at
                                    // spinner index 3.
                                    if(childid!=null){
                                        if(!getIntent().getStringExtra("country").equalsIgnoreCase("")){
                                            if(objectnew.getString("name").equalsIgnoreCase(getIntent().getStringExtra("country"))){
                                                countryposition=i;

                                            }
                                        }

                                    }

                                    pack.setCountryid(objectnew.getString("id"));
                                    pack.setCountryname(objectnew.getString("name"));

                                    countrylist.add(pack);

                                    countryname.add(objectnew.getString("name"));

                                }
                                ArrayAdapter<String> listing = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, countryname);
                                country.setAdapter(listing);

                            } else {
                                // On a non-Success status the method returns early, so no adapter
                                // is set and no selection is made.
                                Toast.makeText(Addmissingchild.this,""+ jsonObject.getString("msg") , Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        // Moving the selection fires the country listener, which starts the state
                        // fetch. With no match, countryposition stays 0, so index 1, the first
                        // server country, is selected.
                        try {
                            // +1 skips the "Select Country" placeholder at index 0
                            country.setSelection(countryposition + 1);
                        } catch (Exception ex) {

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "country");
                System.out.println("data   " + params);

                return params;
            }

        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Posts the "state" action for country id cid and rebuilds the state lists, recording in edit
     * mode the JSON index whose name matches the "state" extra. Its adapter change and selection
     * trigger the province listener, which continues to getcity.
     */
    public void getstate(String url1,final String cid) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            statelist.clear();
                            statename.clear();

                            if (jsonObject.getString("status").equals("Success")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("response");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelHistory pack=new ModelHistory();

                                    JSONObject objectnew = jsonArray.getJSONObject(i);


                                    if(i==0){
                                        pack.setStateid("");
                                        pack.setStatename("");

                                        statelist.add(pack);

                                        statename.add("Select State");
                                    }


                                    if(childid!=null){
                                        if(!getIntent().getStringExtra("state").equalsIgnoreCase("")){
                                            if(objectnew.getString("name").equalsIgnoreCase(getIntent().getStringExtra("state"))){
                                                stateposition=i;

                                            }
                                        }

                                    }

                                    pack.setStateid(objectnew.getString("id"));
                                    pack.setStatename(objectnew.getString("name"));

                                    statelist.add(pack);

                                    statename.add(objectnew.getString("name"));

                                }

                                ArrayAdapter<String> listing = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, statename);
                                province.setAdapter(listing);
                            }
                            else {
                                // On failure the spinner shows only "Select State" while statelist
                                // stays empty. The province listener's size check relies on this
                                // to skip the city fetch.
                                statename.add("Select State");
                                ArrayAdapter<String> listing = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, statename);
                                province.setAdapter(listing);
                                Toast.makeText(Addmissingchild.this,""+ jsonObject.getString("msg") , Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        try {
                            // Uses the same placeholder offset as the country list: a match at
                            // JSON index i is selected at spinner index i + 1, and no match
                            // selects index 1.
                            province.setSelection(stateposition + 1);

                        } catch (Exception ex) {

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "state");
                params.put("countryId",cid);
                System.out.println("data   " + params);

                return params;
            }

        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Posts the "city" action for state id sid and rebuilds the city lists the same way, recording
     * in edit mode the JSON index whose name matches the "city" extra.
     */
    public void getcity(String url1,final String sid) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            citylist.clear();
                            cityname.clear();


                            if (jsonObject.getString("status").equals("Success")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("response");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelHistory pack=new ModelHistory();

                                    JSONObject objectnew = jsonArray.getJSONObject(i);

                                    if(i==0){
                                        pack.setCityid("");
                                        pack.setCityname("");

                                        citylist.add(pack);

                                        cityname.add("Select City");
                                    }

                                    if(childid!=null){
                                        if(!getIntent().getStringExtra("city").equalsIgnoreCase("")){
                                            if(objectnew.getString("name").equalsIgnoreCase(getIntent().getStringExtra("city"))){
                                                cityposition=i;

                                            }
                                        }

                                    }

                                    pack.setCityid(objectnew.getString("id"));
                                    pack.setCityname(objectnew.getString("name"));

                                    citylist.add(pack);

                                    cityname.add(objectnew.getString("name"));

                                }

                                ArrayAdapter<String> listing = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, cityname);
                                city.setAdapter(listing);
                            }else {
                                // On failure only "Select City" is shown and citylist stays empty,
                                // so the city listener never stores a name.
                                cityname.add("Select City");
                                ArrayAdapter<String> listing = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, cityname);
                                city.setAdapter(listing);
                                Toast.makeText(Addmissingchild.this,""+ jsonObject.getString("msg") , Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        try {
                            // The selection fires the city listener, which stores the selected
                            // city name in city_string.
                            city.setSelection(cityposition + 1);
                        } catch (Exception ex) {

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "city");
                params.put("stateId",sid);
                System.out.println("data   " + params);

                return params;
            }

        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }


    /**
     * Posts the "dropdown" action and reads one response object holding the "ColorHair",
     * "ColorEye" and "GENDER" arrays. It fills each list behind a placeholder label, records in
     * edit mode the index matching the draft's extra, and moves a spinner only when its flag shows
     * a match.
     */
    public void getdropdown(String url) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            colorEye.clear();
                            colorHair.clear();
                            genderlist.clear();

                            if (jsonObject.getString("status").equals("Success")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("response");

                                JSONArray jsonObjectcolorhair=jsonObject1.getJSONArray("ColorHair");
                                JSONArray jsonObjectcoloreye=jsonObject1.getJSONArray("ColorEye");
                                JSONArray jsonObjectgender=jsonObject1.getJSONArray("GENDER");



                                for(int i=0;i<jsonObjectcoloreye.length();i++){

                                    JSONObject objecteye=jsonObjectcoloreye.getJSONObject(i);

                                    // Each placeholder is added only when its array has entries,
                                    // so an empty array yields a spinner with no items at all.
                                    if(i==0){
                                        colorEye.add("Eye Color");

                                    }
                                    if(childid!=null){
                                        if(!getIntent().getStringExtra("eyecolors").equalsIgnoreCase("")){
                                            if(objecteye.getString("name").equalsIgnoreCase(getIntent().getStringExtra("eyecolors"))){
                                                eyeposition=i;
                                                eyepos=true;
                                            }
                                        }

                                    }
                                    colorEye.add(objecteye.getString("name"));

                                }

                                for(int i=0;i<jsonObjectcolorhair.length();i++){

                                    JSONObject objecthair=jsonObjectcolorhair.getJSONObject(i);

                                    if(i==0){
                                        colorHair.add("Hair Color");

                                    }
                                    if(childid!=null){
                                        if(!getIntent().getStringExtra("haircolor").equalsIgnoreCase("")){
                                            if(objecthair.getString("name").equalsIgnoreCase(getIntent().getStringExtra("haircolor"))){
                                                hairposition=i;
                                                hairpos=true;
                                            }
                                        }

                                    }
                                    colorHair.add(objecthair.getString("name"));

                                }


                                for(int i=0;i<jsonObjectgender.length();i++){
                                    JSONObject objectgender=jsonObjectgender.getJSONObject(i);

                                    if(i==0){
                                        genderlist.add("Select Gender");

                                    }
                                    if(childid!=null){
                                        if(!getIntent().getStringExtra("gender").equalsIgnoreCase("")){
                                            if(objectgender.getString("name").equalsIgnoreCase(getIntent().getStringExtra("gender"))){
                                                genderposition=i;
                                                genderpos=true;
                                            }
                                        }

                                    }
                                    genderlist.add(objectgender.getString("name"));
                                }




                                ArrayAdapter<String> listing1 = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, colorEye);
                                eyescolor.setAdapter(listing1);

                                try{
                                    if(eyepos){
                                        // A draft eye colour matching the first entry (eyeposition
                                        // 0) selects spinner index 1, just past "Eye Color". The
                                        // selection fires the listener, which then fills
                                        // streyescolor.
                                        eyescolor.setSelection(eyeposition + 1);
                                    }
                                }catch (Exception e){

                                }


                                ArrayAdapter<String> listing2 = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, colorHair);
                                haircolor.setAdapter(listing2);

                                try{
                                    if(hairpos){
                                        haircolor.setSelection(hairposition + 1);
                                    }
                                }catch (Exception e){

                                }

                                ArrayAdapter<String> listing3 = new ArrayAdapter<String>(Addmissingchild.this, R.layout.simple_spinner_item, genderlist);
                                gender.setAdapter(listing3);
                            } else {
                                Toast.makeText(Addmissingchild.this,""+ jsonObject.getString("msg") , Toast.LENGTH_SHORT).show();
                                // The early return also skips the gender selection below, so a
                                // failed reply leaves every one of these spinners unmoved.
                                return;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }

                        try{
                            if(genderpos){
                                // Applied after the main try block, so it runs only when the whole
                                // reply parsed. The match at JSON index i lands at spinner index i
                                // + 1.
                                gender.setSelection(genderposition + 1);
                            }
                        }catch (Exception e){

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "dropdown");
                System.out.println("data   " + params);

                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);

    }

}
