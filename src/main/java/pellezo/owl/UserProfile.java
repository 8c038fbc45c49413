/*
 * Shows one user's profile screen. onCreate reads the person id, the block flag and the device
 * token from the launching intent or from saved state, then sets up the toolbar and views.
 * Child_List posts a "profile" request to Global.URL, and its reply fills in the name, address,
 * photo and email, plus a horizontal list of child records drawn by the inner adapter. The block
 * and unblock controls both call blockusernow, which posts a "block" request and, on success,
 * flips the block field and swaps which controls are visible. Both requests go through the Volley
 * queue created in onCreate and stopped in onDestroy.
 */
package pellezo.owl;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import pellezo.owl.uttils.CircularNetworkImageView;
import pellezo.owl.uttils.CustomVolleyRequestQueue;
import pellezo.owl.uttils.Global;
import pellezo.owl.uttils.Individual_inner;
import pellezo.owl.uttils.Model;
import pellezo.owl.uttils.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose fields hold both the looked-up views and the profile values that the network
 * callbacks and click listeners read and write on the main thread.
 */
public class UserProfile extends AppCompatActivity {

    /**
     * Views found once in onCreate; the Volley callbacks and the adapter's owner code reuse them,
     * so they must be assigned before Child_List is called.
     */
    TextView mTitle,text_contact,text_startChat,useraddress,text_unblockChat,username;
    ProgressWheel progress_wheel;
    RequestQueue queue;
    SharedPreferences prefs;
    /**
     * Horizontal list of the profile's child records; it gets its adapter and layout manager only
     * after a successful profile reply.
     */
    RecyclerView childlistview;
    Missingchildlistadapter child_adapter;
    ArrayList<Model> arrayList;
    CircularNetworkImageView userimage;
    ImageView blockuser;
    /**
     * imagestr, firebaseid and emailId start empty and are filled by the profile reply. The
     * start-chat and email buttons read them, so pressing those before the reply sends empty
     * values. personid is the profile shown, and the reply overwrites it with the server's id.
     */
    String imagestr="",firebaseid="",personid="",block="",devicetoken="";
    /**
     * url holds the profile photo address from the reply; the zoom dialog loads it, so it is empty
     * until Child_List succeeds.
     */
    String url="",emailId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userprofile);

        // A null bundle means a fresh launch, so values come from the intent. Otherwise they come
        // back from the entries that onSaveInstanceState stored with putString, read here with
        // getSerializable and cast to String.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                // Without extras the person id stays null, while block and devicetoken fall back
                // to empty strings.
                personid= null;
                block="";
                devicetoken="";
            } else {
                personid= extras.getString("id");
                block= extras.getString("block");
                devicetoken= extras.getString("devicetoken");
            }
        } else {
            personid= (String) savedInstanceState.getSerializable("id");
            block= (String) savedInstanceState.getSerializable("block");
            devicetoken= (String) savedInstanceState.getSerializable("devicetoken");
        }

        // On Lollipop and later the status bar is un-translucented and tinted with colorPrimary;
        // older versions keep their default.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }

        Toolbar toolbar=findViewById(R.id.toolbar_help);
        mTitle=toolbar. findViewById(R.id.text_toolbar);
        mTitle.setText("User Profile");
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The custom back arrow simply finishes this activity, returning to whatever launched it.
        toolbar.setNavigationIcon(R.drawable.leftarrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        text_contact=findViewById(R.id.text_contact);
        username=findViewById(R.id.textView_title);
        text_startChat=findViewById(R.id.text_startChat);
        text_unblockChat=findViewById(R.id.text_unblockChat);
        useraddress=findViewById(R.id.textView_titleAddress);
        userimage=findViewById(R.id.image);
        progress_wheel=findViewById(R.id.progress_wheel);
        blockuser=findViewById(R.id.block);

        // Visibility rule for the block state: a block value of "no" in any case shows the block
        // icon and start-chat and hides unblock. Any other value, including the empty string,
        // shows only unblock. blockusernow reapplies the same mapping after a successful toggle.
        if(block.equalsIgnoreCase("no"))
        {
            blockuser.setVisibility(View.VISIBLE);
            text_startChat.setVisibility(View.VISIBLE);
            text_unblockChat.setVisibility(View.GONE);
        }
        else
        {
            blockuser.setVisibility(View.GONE);
            text_startChat.setVisibility(View.GONE);
            text_unblockChat.setVisibility(View.VISIBLE);
        }

        // Unblock and block both call blockusernow; the request sent is identical, and only the
        // current block value decides which way the screen flips on success.
        text_unblockChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockusernow();
            }
        });
        blockuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockusernow();
            }
        });
        // The font is loaded from the app assets and applied to the contact, start-chat and
        // address texts only.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Montserrat.otf");
        text_contact.setTypeface(custom_font);
        text_startChat.setTypeface(custom_font);
        useraddress.setTypeface(custom_font);
        prefs = PreferenceManager.getDefaultSharedPreferences(UserProfile.this);
        // A queue private to this screen; every request below is added here, and onDestroy stops
        // it.
        queue= Volley.newRequestQueue(this);

        childlistview=findViewById(R.id.listview);

        // When the profile belongs to the signed-in user, the contact and chat controls are
        // hidden. This runs after the block-based visibility above, so it overrides that choice
        // for start-chat.
        if(personid.equalsIgnoreCase(SessionManager.get_user_id(prefs)))
        {
            text_contact.setVisibility(View.GONE);
            text_startChat.setVisibility(View.GONE);
        }

        // Starts the profile request; the reply arrives later on the main thread and fills the
        // views found above.
        Child_List();

        // Tapping the photo opens a full-screen dialog that loads the same url as the small image,
        // showing the placeholder drawable while loading or on failure.
        userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(UserProfile.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_img_zoom);

                NetworkImageView net = dialog.findViewById(R.id.fullscreen_image);
                Button cross = dialog.findViewById(R.id.button19);

                // The image loader comes from the shared CustomVolleyRequestQueue instance rather
                // than from this activity's queue, so onDestroy does not stop it.
                ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(UserProfile.this).getImageLoader();
                mImageLoader.get(url,ImageLoader.getImageListener(net, R.drawable.networknoimageavailable, R.drawable.networknoimageavailable));
                net.setImageUrl(url, mImageLoader);

                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();



            }
        });
        // Opens the chat screen with the person id, the name currently shown, and the image,
        // firebase id and device token; the values come from the profile reply and the launching
        // intent.
        text_startChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UserProfile.this,Individual_inner.class);
                intent.putExtra("stdid",personid);
                intent.putExtra("name",username.getText().toString());
                intent.putExtra("image",imagestr);
                intent.putExtra("firebaseid",firebaseid);
                intent.putExtra("devicetoken",devicetoken);
                startActivity(intent);
            }
        });
        // Opens a mailto: address built from emailId. If no app can handle it,
        // ActivityNotFoundException is caught and an error dialog is shown instead of crashing.
        text_contact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("plain/text");
                sendIntent.setData(Uri.parse("mailto:"+emailId));
                sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Global.errorDialog(UserProfile.this,"No email app found");
                }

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
     * Keeps the values that onCreate reads back on re-creation, block as it stands now.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", personid);
        outState.putString("block", block);
        outState.putString("devicetoken", devicetoken);
    }

    /**
     * Posts action "block" with the shown person as blockuserId and the signed-in user as userId.
     * On a "Success" status it toggles the local block value and the three controls; on any other
     * outcome the block value stays unchanged.
     */
    public void blockusernow()
    {
        // The progress wheel shown here is hidden by both the success and error listeners. In the
        // success path it is hidden before parsing, so a malformed reply still clears it.
        progress_wheel.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Global.URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try{
                            progress_wheel.setVisibility(View.GONE);
                            JSONObject jsonObject=new JSONObject(response.toString());

                            // Status handling: "Success" toggles, "Fail" shows the server's msg
                            // text, and any other status shows a generic message. A missing status
                            // or msg key throws, and the catch below only prints the trace.
                            if(jsonObject.getString("status").equals("Success"))
                            {
                                // Worked case: block "no" becomes "yes", which hides the block
                                // icon and start-chat and shows unblock. Any other value becomes
                                // "no" and reverses that. onSaveInstanceState then saves the new
                                // value, so a re-created screen keeps it.
                                if(block.equalsIgnoreCase("no"))
                                {
                                    block="yes";
                                    blockuser.setVisibility(View.GONE);
                                    text_startChat.setVisibility(View.GONE);
                                    text_unblockChat.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    block="no";
                                    blockuser.setVisibility(View.VISIBLE);
                                    text_startChat.setVisibility(View.VISIBLE);
                                    text_unblockChat.setVisibility(View.GONE);

                                }
                            }
                            else if(jsonObject.getString("status").equals("Fail"))
                            {
                                Global.errorDialog(UserProfile.this,jsonObject.getString("msg"));
                            }
                            else
                            {
                                Global.errorDialog(UserProfile.this,"Error in server");
                            }
                        }
                        catch (Exception e){ e.printStackTrace(); }

                    }
                }
                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley calls this for network failures, timeouts and error HTTP statuses once
                // retries run out; it hides the wheel and shows a generic dialog.
                error.printStackTrace();
                progress_wheel.setVisibility(View.GONE);
                Global.errorDialog(UserProfile.this,"Error from server");

            }
        })
        {
            @Override
            protected Map<String, String> getParams()  {

                Map<String, String> param = new HashMap<String, String>();

                // Form fields for the POST body; Volley calls getParams when it builds the
                // request, so personid is read at send time, not when this method runs.
                param.put("action","block");
                param.put("blockuserId",personid);
                param.put("userId",SessionManager.get_user_id(prefs));

                Log.e("param   ",""+param);
                return param;

            }
        };
        // Each attempt may wait 30000 ms before timing out. Retry count and backoff multiplier use
        // Volley's defaults, so a failing call can take several such timeouts before the error
        // listener runs.
        int socketTimeout =30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }


    /**
     * Loads the profile for personid. On "Success" it fills the header views and the photo, builds
     * one Model per entry of the "Child" array, and attaches the adapter with a horizontal layout
     * manager. "Fail" and other statuses show dialogs as in blockusernow.
     */
    public void Child_List()
    {
        progress_wheel.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Global.URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try{
                            progress_wheel.setVisibility(View.GONE);
                            JSONObject jsonObject=new JSONObject(response.toString());

                            if(jsonObject.getString("status").equals("Success"))
                            {
                                // Every profile field below is read with getString or
                                // getJSONArray, which throw if a key is missing. That jumps to the
                                // catch and leaves the rest of the screen unfilled.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("response");

                                username.setText(""+jsonObject1.getString("firstName"));
                                useraddress.setText(""+jsonObject1.getString("address"));
                                imagestr=jsonObject1.getString("image");
                                firebaseid=jsonObject1.getString("firebaseId");
                                // The person id is replaced by the id in the reply, so later block
                                // requests and the chat intent use the server's value.
                                personid=jsonObject1.getString("id");
                                emailId=jsonObject1.getString("emailId");

                                ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(UserProfile.this).getImageLoader();
                                // The photo address is stored in url so the zoom dialog can load
                                // the same image later.
                                url=""+jsonObject1.getString("image");
                                // The fetch is started with a listener that targets the view, and
                                // the URL is also set on the view itself, so both paths place the
                                // loaded image.
                                mImageLoader.get(url,ImageLoader.getImageListener(userimage, R.drawable.networknoimageavailable, R.drawable.networknoimageavailable));
                                userimage.setImageUrl(url, mImageLoader);

                                // The placeholder drawable is used while loading and on failure.
                                userimage.setDefaultImageResId(R.drawable.networknoimageavailable);
                                userimage.setErrorImageResId(R.drawable.networknoimageavailable);

                                // Each child object must carry every key read below; one missing
                                // key throws and aborts the whole list, with no dialog because the
                                // catch only prints.
                                JSONArray jsonArray=jsonObject1.getJSONArray("Child");

                                // A fresh list is made on each reply, so a repeated call replaces
                                // the shown children rather than appending to them.
                                arrayList=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject jsonObject2=jsonArray.getJSONObject(i);

                                    // Child details
                                    Model mh=new Model();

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
                                    mh.setFoundstatus(jsonObject2.getString("status"));
                                    mh.setDateofdisappearance(jsonObject2.getString("date_of_disappearance"));
                                    mh.setTimeofdisappearance(jsonObject2.getString("place_disappearance"));
                                    mh.setIswearglass(jsonObject2.getString("is_wear_glasses_lens"));
                                    mh.setIschildlost(jsonObject2.getString("is_the_child_lost_reason"));
                                    mh.setAnysuspicion(jsonObject2.getString("any_suspicion"));
                                    mh.setLastwearing(jsonObject2.getString("last_seen_wearing"));
                                    mh.setComplaineddate(jsonObject2.getString("complaint_date"));
                                    mh.setComplainedby(jsonObject2.getString("complained_by"));
                                    mh.setLastseenlocation(jsonObject2.getString("last_seen_location"));

                                    arrayList.add(mh);
                                }
                                child_adapter=new Missingchildlistadapter(UserProfile.this,arrayList);
                                childlistview.setAdapter(child_adapter);

                                // The layout manager overrides smoothScrollToPosition to use a
                                // scroller with its own speed; plain scrolling and
                                // scrollToPosition are unaffected.
                                LinearLayoutManager layoutManager=new LinearLayoutManager(UserProfile.this)
                                {
                                    @Override
                                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,int position)
                                    {
                                        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(UserProfile.this) {
                                            // Milliseconds per pixel is SPEED divided by the
                                            // screen density. At 480 dpi that is 4000/480, about
                                            // 8.3 ms per pixel, so a 1000-pixel scroll takes about
                                            // 8.3 seconds.
                                            private static final float SPEED = 4000f;
                                            @Override
                                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                return SPEED / displayMetrics.densityDpi;
                                            }
                                        };

                                        smoothScroller.setTargetPosition(position);
                                        startSmoothScroll(smoothScroller);
                                    }

                                };

                                // Child cards are laid out side by side and scrolled horizontally.
                                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                childlistview.setLayoutManager(layoutManager);

                                // The adapter is set again after the layout manager is attached;
                                // the earlier call already set the same instance.
                                childlistview.setAdapter(child_adapter);

                                // An empty Child array still shows the header and attaches an
                                // empty list, and adds a dialog saying no child was added.
                                if(arrayList.isEmpty()){
                                    Global.errorDialog(UserProfile.this,"No Child Added");
                                }

                            }
                            else if(jsonObject.getString("status").equals("Fail"))
                            {
                                Global.errorDialog(UserProfile.this,jsonObject.getString("msg"));
                            }
                            else
                            {
                                Global.errorDialog(UserProfile.this,"Error in server");
                            }
                        }
                        catch (Exception e){ e.printStackTrace(); }

                    }
                }
                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                progress_wheel.setVisibility(View.GONE);
                Global.errorDialog(UserProfile.this,"Error from server");

            }
        })
        {
            @Override
            protected Map<String, String> getParams()  {

                Map<String, String> param = new HashMap<String, String>();

                // Only the action and the shown person's id are sent; the signed-in user is not
                // part of this request.
                param.put("action","profile");
                param.put("userId",personid);
                Log.e("param   ",""+param);
                return param;

            }
        };
        // Same timeout and retry settings as blockusernow.
        int socketTimeout =30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Inner, non-static adapter, so it can use UserProfile.this for the shared image loader. It
     * binds one child Model per card using the userschildlisting layout.
     */
    public class Missingchildlistadapter extends RecyclerView.Adapter<Missingchildlistadapter.MyViewHolder> {
        Context context;
        /**
         * The same list object passed to the constructor; Child_List does not modify it after
         * building the adapter.
         */
        ArrayList<Model> arrlist;

        /**
         * Holds the card's views so they are found once per inflated card rather than on every
         * bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder{

            TextView name,age,prize,fathername,mothername,mobile,idmark,height,texteyecolor,dob,address;
            CircularNetworkImageView image;
            ImageView foundimage;

            TextView date_of_disappearance,place_disappearance,is_wear_glasses_lens,is_the_child_lost_reason,any_suspicion,last_seen_wearing;
            TextView complaint_date,complained_by,last_seen_location;

            public MyViewHolder(View view) {

                super(view);

                name = view.findViewById(R.id.childname);
                age = view.findViewById(R.id.childage);
                prize = view.findViewById(R.id.childprize);
                fathername = view.findViewById(R.id.tvfname);
                mothername = view.findViewById(R.id.tvmname);
                mobile = view.findViewById(R.id.tvmobile);
                idmark = view.findViewById(R.id.tvidmark);
                height = view.findViewById(R.id.tvheightweight);
                texteyecolor = view.findViewById(R.id.texteyecolor);
                dob = view.findViewById(R.id.tvdob);
                address = view.findViewById(R.id.textView17);

                image = view.findViewById(R.id.circularImage);
                foundimage = view.findViewById(R.id.foundimage);

                date_of_disappearance=view.findViewById(R.id.textdate_of_disappearance);
                place_disappearance=view.findViewById(R.id.textplace_disappearance);
                is_wear_glasses_lens=view.findViewById(R.id.textis_wear_glasses_lens);
                is_the_child_lost_reason=view.findViewById(R.id.textis_the_child_lost_reason);
                any_suspicion=view.findViewById(R.id.textany_suspicion);
                last_seen_wearing=view.findViewById(R.id.textlast_seen_wearing);
                complaint_date=view.findViewById(R.id.textcomplaint_date);
                complained_by=view.findViewById(R.id.textcomplained_by);
                last_seen_location=view.findViewById(R.id.textlast_seen_location);

            }
        }
        public Missingchildlistadapter(Context mcontext,ArrayList<Model> list){
            arrlist=list;
            context=mcontext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card is inflated against the parent so its layout params apply, but it is not
            // attached; RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.userschildlisting, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // The font is loaded from assets on every bind, and applied to the main fields but not
            // to the disappearance and complaint fields.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "Montserrat.otf");
            holder.name.setTypeface(custom_font);
            holder.age.setTypeface(custom_font);
            holder.prize.setTypeface(custom_font);
            holder.mothername.setTypeface(custom_font);
            holder.fathername.setTypeface(custom_font);
            holder.mobile.setTypeface(custom_font);
            holder.idmark.setTypeface(custom_font);
            holder.height.setTypeface(custom_font);
            holder.dob.setTypeface(custom_font);
            holder.address.setTypeface(custom_font);
            holder.texteyecolor.setTypeface(custom_font);

            try{

                // Age from the year at the start of the date of birth
                int currentyear= Calendar.getInstance().get(Calendar.YEAR);
                // The age is the current year minus the first four characters of the stored date
                // of birth, ignoring month and day. For a birth year ten years back it shows 10
                // even before this year's birthday. A date shorter than four characters or not
                // starting with digits throws, and the catch falls back to showing gender alone.
                int agegiven= Integer.parseInt(arrlist.get(position).getDate().toString().substring(0, 4));
                int finalage=currentyear-agegiven;

                // Produces text such as "Age :10Years | Gender :" followed by the gender value.
                holder.age.setText("Age :"+finalage+"Years | Gender :"+arrlist.get(position).getGender().toString());
            }
            catch(Exception e)
            {
                holder.age.setText("Gender :"+arrlist.get(position).getGender().toString());
            }

            holder.name.setText(arrlist.get(position).getFirstname().toString()+" "+arrlist.get(position).getLastname().toString());

            // An empty prize value hides the prize line; otherwise the value is shown after a "$"
            // sign. The visibility is set in both branches because recycled cards may carry the
            // previous child's state.
            if(arrlist.get(position).getPrizemoney().toString().equalsIgnoreCase(""))
            {
                holder.prize.setVisibility(View.GONE);
            }
            else{
                holder.prize.setVisibility(View.VISIBLE);
                holder.prize.setText("$"+arrlist.get(position).getPrizemoney().toString());
            }

            // A found status of "2" hides the found badge, and any other value shows it; both
            // branches are set so recycled cards do not keep a stale badge.
            if(arrlist.get(position).getFoundstatus().toString().equalsIgnoreCase("2"))
            {
                holder.foundimage.setVisibility(View.GONE);
            }
            else
            {
                holder.foundimage.setVisibility(View.VISIBLE);
            }

            holder.mothername.setText(arrlist.get(position).getMothersname().toString());
            holder.fathername.setText(arrlist.get(position).getFathersname().toString());
            holder.mobile.setText(arrlist.get(position).getMobilenumber().toString());
            holder.idmark.setText(arrlist.get(position).getIdentitymark().toString());
            // Height and weight share one view, joined by " and "; eye and hair colour below are
            // joined the same way.
            holder.height.setText(arrlist.get(position).getHeight().toString()+" and "+arrlist.get(position).getWeight().toString());
            holder.dob.setText(arrlist.get(position).getDate().toString());
            holder.texteyecolor.setText(arrlist.get(position).getEyescolor().toString()+" and "+arrlist.get(position).getHaircolor().toString());
            // The address line is address, city, state and country joined with commas and no
            // spaces; the pincode is not shown.
            holder.address.setText(arrlist.get(position).getAddress().toString()+","+arrlist.get(position).getCity().toString()+","+arrlist.get(position).getState().toString()+","+arrlist.get(position).getCountry().toString());
            holder.date_of_disappearance.setText(arrlist.get(position).getDateofdisappearance().toString());
            // getTimeofdisappearance holds the place_disappearance value stored by Child_List, so
            // this view shows the place.
            holder.place_disappearance.setText(arrlist.get(position).getTimeofdisappearance().toString());
            holder.is_wear_glasses_lens.setText(arrlist.get(position).getIswearglass().toString());
            holder.is_the_child_lost_reason.setText(arrlist.get(position).getIschildlost().toString());
            holder.any_suspicion.setText(arrlist.get(position).getAnysuspicion().toString());
            holder.last_seen_wearing.setText(arrlist.get(position).getLastwearing().toString());
            holder.complaint_date.setText(arrlist.get(position).getComplaineddate().toString());
            holder.complained_by.setText(arrlist.get(position).getComplainedby().toString());
            holder.last_seen_location.setText(arrlist.get(position).getLastseenlocation().toString());


            // Each card's photo is loaded through the shared image loader, with the placeholder
            // drawable set for loading and failure.
            ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(UserProfile.this).getImageLoader();
            String url=arrlist.get(position).getImage().toString();
            mImageLoader.get(url,ImageLoader.getImageListener(holder.image, R.drawable.networknoimageavailable, R.drawable.networknoimageavailable));
            holder.image.setImageUrl(url, mImageLoader);

            holder.image.setDefaultImageResId(R.drawable.networknoimageavailable);
            holder.image.setErrorImageResId(R.drawable.networknoimageavailable);

        }

        @Override
        public int getItemCount() {
            // The card count follows the list size, so an empty Child array gives an empty list.
            return arrlist.size();//sending array size here
        }
    }
}
