/*
 * Shows the full record of one missing or found child or person, built from about thirty string
 * values that the launching screen passes in. onCreate reads those values into fields, either from
 * the launching Intent on a fresh start or, on re-creation, from the Bundle that
 * onSaveInstanceState fills by copying the same Intent extras under the same keys. It then binds
 * the fields into text views that share one bundled font, works out an age from the leading year
 * of the birth date, and loads the photo through the shared Volley image loader. Tapping the photo
 * opens a zoom dialog, tapping the message button shows the prize message in a dialog, and the
 * toolbar icon opens the profile of whoever added the record.
 */
package pellezo.owl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Calendar;

import pellezo.owl.uttils.CircularNetworkImageView;
import pellezo.owl.uttils.CustomVolleyRequestQueue;

public class Childdetail extends AppCompatActivity {
    CircularNetworkImageView  image;
    TextView name,dob,age;
    Button btnmsg,btnprize;
    TextView fname,mname,mobile,idmark,height,address,pincode,texteyecolor;
    TextView date_of_disappearance,place_disappearance,is_wear_glasses_lens,is_the_child_lost_reason,any_suspicion,last_seen_wearing,complaint_date,complained_by,last_seen_location;
    String fullname;
    /**
     * Raw values as passed in. Each is assigned in onCreate before any view reads it, and any of
     * them is null when its key is absent from the source Bundle.
     */
    String gender,dateofbirth,fathername,mothername,country,state,city,prizemsgstr,prizestr,parents_mobile_number,identification_marks,strheight,eyesandhaircolor,imageurl,addedbyme,parentsid,date_of_disappearancestr,place_disappearancestr,is_wear_glasses_lensstr,is_the_child_lost_reasonstr,any_suspicionstr,last_seen_wearingstr,complaint_datestr,complained_bystr,last_seen_locationstr;
/**
 * The empty default is overwritten on every path through onCreate. Only the value "1", compared
 * ignoring case, changes the toolbar title.
 */
String type="";
    String blockstatus,devicetoken,strpincode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.childdetail);
        // The title view is looked up inside the toolbar because the action bar's own title is
        // switched off below, so this view is the only visible title.
        Toolbar toolbar = findViewById(R.id.toolbar);
         TextView toolbar_title=toolbar.findViewById(R.id.toolbartext);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation arrow finishes the activity instead of navigating up to a declared
        // parent, so the user lands back on whatever screen started this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // A null saved state means a fresh launch, so values come from the Intent. Otherwise they
        // come from the Bundle that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras at all, every field is set to null explicitly, including type, which
            // replaces its empty-string default.
            if(extras == null) {
                gender= null;
                fullname= null;
                dateofbirth= null;
                fathername= null;
                mothername= null;
                country= null;
                state= null;
                city= null;
                prizemsgstr= null;
                prizestr= null;
                parents_mobile_number= null;
                identification_marks= null;
                strheight= null;
                imageurl= null;
                eyesandhaircolor= null;
                addedbyme= null;
                parentsid= null;
                date_of_disappearancestr= null;
                place_disappearancestr= null;
                is_wear_glasses_lensstr= null;
                is_the_child_lost_reasonstr= null;
                any_suspicionstr= null;
                last_seen_wearingstr= null;
                complaint_datestr= null;
                complained_bystr= null;
                last_seen_locationstr= null;
                type= null;
                blockstatus= null;
                strpincode= null;
                devicetoken= null;

            } else {          fullname = extras.getString("first_name")+" "+extras.getString("last_name");
                gender = extras.getString("gender");
                dateofbirth = extras.getString("date_of_birth");
                fathername = extras.getString("father_name");
                mothername = extras.getString("mother_name");
                country = extras.getString("country");
                state = extras.getString("state");
                city = extras.getString("city");
                prizemsgstr = extras.getString("prize_msg");
                prizestr = extras.getString("prize_money");
                parents_mobile_number = extras.getString("parents_mobile_number");
                identification_marks = extras.getString("identification_marks");
                strheight = extras.getString("height");
                imageurl = extras.getString("image");
                eyesandhaircolor = extras.getString("eyecolors");
                addedbyme = extras.getString("addedbyme");
                parentsid = extras.getString("parentsid");
                blockstatus = extras.getString("block");
                date_of_disappearancestr = extras.getString("date_of_disappearance");
                place_disappearancestr = extras.getString("place_disappearance");
                is_wear_glasses_lensstr = extras.getString("is_wear_glasses_lens");
                is_the_child_lost_reasonstr = extras.getString("is_the_child_lost_reason");
                any_suspicionstr = extras.getString("any_suspicion");
                last_seen_wearingstr = extras.getString("last_seen_wearing");
                complaint_datestr = extras.getString("complaint_date");
                complained_bystr = extras.getString("complained_by");
                last_seen_locationstr = extras.getString("last_seen_location");
                type = extras.getString("type");
                    strpincode=extras.getString("pincode");
                    devicetoken=extras.getString("devicetoken");}
        } else {

                // The keys here match the Intent keys because onSaveInstanceState copies the
                // extras unchanged, and each value is cast back to String. The full name is
                // rebuilt exactly as on a fresh launch, as first and last name joined by one
                // space. Java string concatenation turns a missing part into the text "null".
                fullname= (String) savedInstanceState.getSerializable("first_name")+" "+(String) savedInstanceState.getSerializable("last_name");
                gender= (String) savedInstanceState.getSerializable("gender");
                 dateofbirth= (String) savedInstanceState.getSerializable("date_of_birth");
                 fathername= (String) savedInstanceState.getSerializable("father_name");
                 mothername= (String) savedInstanceState.getSerializable("mother_name");
                 country= (String) savedInstanceState.getSerializable("country");
                 state= (String) savedInstanceState.getSerializable("state");
                 city= (String) savedInstanceState.getSerializable("city");
                 prizemsgstr= (String) savedInstanceState.getSerializable("prize_msg");
                 prizestr= (String) savedInstanceState.getSerializable("prize_money");
                 parents_mobile_number= (String) savedInstanceState.getSerializable("parents_mobile_number");
                 identification_marks= (String) savedInstanceState.getSerializable("identification_marks");
                 strheight= (String) savedInstanceState.getSerializable("height");
                 eyesandhaircolor= (String) savedInstanceState.getSerializable("eyecolors");
                 imageurl= (String) savedInstanceState.getSerializable("image");
                 addedbyme= (String) savedInstanceState.getSerializable("addedbyme");
                 parentsid= (String) savedInstanceState.getSerializable("parentsid");
                 blockstatus= (String) savedInstanceState.getSerializable("block");
                 date_of_disappearancestr= (String) savedInstanceState.getSerializable("date_of_disappearance");
                 place_disappearancestr= (String) savedInstanceState.getSerializable("place_disappearance");
                 is_wear_glasses_lensstr= (String) savedInstanceState.getSerializable("is_wear_glasses_lens");
                 is_the_child_lost_reasonstr= (String) savedInstanceState.getSerializable("is_the_child_lost_reason");
                 any_suspicionstr= (String) savedInstanceState.getSerializable("any_suspicion");
                 last_seen_wearingstr= (String) savedInstanceState.getSerializable("last_seen_wearing");
                 complaint_datestr= (String) savedInstanceState.getSerializable("complaint_date");
                 complained_bystr= (String) savedInstanceState.getSerializable("complained_by");
                 last_seen_locationstr= (String) savedInstanceState.getSerializable("last_seen_location");
                 type = (String) savedInstanceState.getSerializable("type");
                strpincode = (String) savedInstanceState.getSerializable("pincode");
                 devicetoken=(String) savedInstanceState.getSerializable("devicetoken");
        }        ImageView profileicon=toolbar.findViewById(R.id.search);
        // The profile icon is made visible only when the record was not added by the current user,
        // meaning addedbyme equals "No" ignoring case. Otherwise it keeps whatever visibility the
        // layout gives it.
        if(addedbyme.equalsIgnoreCase("No")){
        profileicon.setVisibility(View.VISIBLE);}
        // For any value other than "1", the title keeps the text set in the layout.
        if(type.equalsIgnoreCase("1")){toolbar_title.setText("Found Child/Person");}
        // The click listener is attached whether or not the icon was made visible above.
        profileicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the adding user's id under the key "id", together
                // with that user's block status and device token.
                Intent i=new Intent(Childdetail.this,UserProfile.class);
                i.putExtra("block",blockstatus);
                i.putExtra("id",parentsid);
                i.putExtra("devicetoken",devicetoken);
                startActivity(i);
            }
        });
     name=findViewById(R.id.tvname);
     age=findViewById(R.id.tvage);
        btnprize=findViewById(R.id.btnprize);
        btnmsg=findViewById(R.id.btn_msg); fname=findViewById(R.id.tvfname);
        mname=findViewById(R.id.tvmname); mobile=findViewById(R.id.tvmobile);
        idmark=findViewById(R.id.tvidmark);
        height=findViewById(R.id.tvheightweight);  texteyecolor=findViewById(R.id.texteyecolor);
        dob=findViewById(R.id.tvdob);
        address=findViewById(R.id.textView17);
        pincode=findViewById(R.id.tvpincode);

        date_of_disappearance=findViewById(R.id.textdate_of_disappearance);
        place_disappearance=findViewById(R.id.textplace_disappearance);
        is_wear_glasses_lens=findViewById(R.id.textis_wear_glasses_lens);
        is_the_child_lost_reason=findViewById(R.id.textis_the_child_lost_reason);
        any_suspicion=findViewById(R.id.textany_suspicion);
        last_seen_wearing=findViewById(R.id.textlast_seen_wearing);
        complaint_date=findViewById(R.id.textcomplaint_date);
        complained_by=findViewById(R.id.textcomplained_by);
        last_seen_location=findViewById(R.id.textlast_seen_location);

     image=findViewById(R.id.image);
        // The font is loaded once from the app's assets and the same Typeface instance is shared
        // by every styled view.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat.otf");
        name.setTypeface(typeface);
        age.setTypeface(typeface);
        btnprize.setTypeface(typeface);
        btnmsg.setTypeface(typeface);
        fname.setTypeface(typeface);
        mname.setTypeface(typeface);
        mobile.setTypeface(typeface);
        idmark.setTypeface(typeface);
        height.setTypeface(typeface);
        dob.setTypeface(typeface);
        address.setTypeface(typeface);
        pincode.setTypeface(typeface);
        texteyecolor.setTypeface(typeface);


        date_of_disappearance.setTypeface(typeface);
        place_disappearance.setTypeface(typeface);
        is_wear_glasses_lens.setTypeface(typeface);
        is_the_child_lost_reason.setTypeface(typeface);
        any_suspicion.setTypeface(typeface);
        last_seen_wearing.setTypeface(typeface);
        complained_by.setTypeface(typeface);
        last_seen_location.setTypeface(typeface);


        // The age is the current calendar year minus the integer formed by the first four
        // characters of the birth date, so a prefix twelve lower than the current year shows 12.
        // The label places "Years" directly after the number. A null value, one shorter than four
        // characters or a non-numeric prefix throws, and the catch then shows only the gender.
        try {
            int currentyear = Calendar.getInstance().get(Calendar.YEAR);
            int agegiven = Integer.parseInt(dateofbirth.substring(0, 4));
            int finalage = currentyear - agegiven;
            age.setText("Age : " + finalage + "Years | Gender :" + gender);
        }catch (Exception e){ age.setText("Gender :" + gender);              }
        name.setText(fullname);
        // An empty prize amount shows an empty button with its compound drawables cleared, and the
        // button is forced visible. Any other amount is shown with a dollar prefix, so "500"
        // becomes "$500".
        if(prizestr.equalsIgnoreCase("")){   btnprize.setVisibility(View.VISIBLE);
            btnprize.setText(prizestr);
            btnprize.setCompoundDrawables(null, null, null, null);
        }else{
        btnprize.setText("$" + prizestr);}
        // The button text is the prize message in both branches. The empty case additionally
        // forces the button visible.
        if(prizemsgstr.equalsIgnoreCase("")){   btnmsg.setVisibility(View.VISIBLE);
            btnmsg.setText(prizemsgstr); }else{
        btnmsg.setText(prizemsgstr);}

        btnmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. It reads the prize message from the field at
                // tap time, and its single button only dismisses it.
                final Dialog dialog = new Dialog(Childdetail.this);
                dialog.setContentView(R.layout.msgbox);
                TextView textView11=dialog.findViewById(R.id.textView11);
                textView11.setText(prizemsgstr);
                       Button button7=dialog.findViewById(R.id.button7);
                button7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
               }
        });
        // The remaining views are filled straight from the fields with no formatting, so a null
        // field leaves its view without text.
        fname.setText(fathername);
        mname.setText(mothername);
        mobile.setText(parents_mobile_number);
        idmark.setText(identification_marks);
        height.setText(strheight);
        texteyecolor.setText(eyesandhaircolor);

        dob.setText(dateofbirth);
        // Address parts are joined with bare commas and no spaces, in the order city, state,
        // country.
        address.setText(city+","+state+","+country);
        pincode.setText(strpincode);

        date_of_disappearance.setText(date_of_disappearancestr);
        place_disappearance.setText(place_disappearancestr);
        is_wear_glasses_lens.setText(is_wear_glasses_lensstr);
        is_the_child_lost_reason.setText(is_the_child_lost_reasonstr);
        any_suspicion.setText(any_suspicionstr);
        last_seen_wearing.setText(last_seen_wearingstr);
        complaint_date.setText(complaint_datestr);
        complained_by.setText(complained_bystr);
        last_seen_location.setText(last_seen_locationstr);



        // The image loader comes from the app-wide request queue helper. The get call with an
        // image listener puts the placeholder on the view for both the default and the error case,
        // and setImageUrl then binds the view to the same URL through the same loader.
        ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(this).getImageLoader();
        mImageLoader.get(imageurl, ImageLoader.getImageListener(image, R.drawable.networknoimageavailable, R.drawable.networknoimageavailable));
        image.setImageUrl( imageurl, mImageLoader);
        // The default and error images are set after the URL is bound, and they use the same
        // placeholder as the listener above, so a slow or failed load always shows it.
        image.setDefaultImageResId(R.drawable.networknoimageavailable);
        image.setErrorImageResId(R.drawable.networknoimageavailable);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The zoom dialog uses the device's light no-action-bar dialog theme. The title
                // feature is removed before setContentView because Android requires window
                // features to be requested before content is added.
                final Dialog dialog = new Dialog(Childdetail.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_img_zoom);
                NetworkImageView net=dialog.findViewById(R.id.fullscreen_image);
                Button cross=dialog.findViewById(R.id.button19);
                // The loader is fetched again with the activity as context and requested for the
                // same URL as the header image, so the full-size view shows that picture with the
                // same placeholder on failure.
                ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(Childdetail.this).getImageLoader();
                mImageLoader.get(imageurl, ImageLoader.getImageListener(net, R.drawable.networknoimageavailable, R.drawable.networknoimageavailable));
                net.setImageUrl( imageurl, mImageLoader);
                // The cross button is the dialog's only close control and simply dismisses it.
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });        }

    /**
     * Keeps the extras under their own keys, which onCreate reads back on re-creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state is copied from the launching Intent, not from the fields, so it holds
        // exactly what was passed in and every key matches what onCreate reads back.
        outState.putAll(getIntent().getExtras());
    }
}
