/*
 * Lets the signed-in user edit their profile and photo. onCreate fills the fields and the picture
 * from the values SessionManager keeps in the default SharedPreferences. Tapping the photo opens
 * dialog_camera, whose camera or gallery choice comes back through onActivityResult and sets
 * image_path. The save button validates the fields, then webservice_Registration posts them as a
 * multipart form through the Volley queue. A "Success" reply writes the returned profile back into
 * the preferences and moves to Home_Screen, while other replies and network errors show an error
 * dialog. rotateImage is a standalone static helper that turns a bitmap upright from its EXIF
 * orientation.
 */
package pellezo.owl;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.IOException;

import pellezo.owl.uttils.CircularNetworkImageView;
import pellezo.owl.uttils.CustomVolleyRequestQueue;
import pellezo.owl.uttils.Global;
import pellezo.owl.uttils.MultipartRequest;
import pellezo.owl.uttils.SessionManager;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class Editprofile extends AppCompatActivity {

    /**
     * Volley queue owned by this screen. It is created in onCreate, fed by webservice_Registration
     * and stopped in onDestroy.
     */
    RequestQueue queue;
    /**
     * Default SharedPreferences through which SessionManager reads the stored profile on open and
     * rewrites it after a successful save.
     */
    SharedPreferences prefs;
    EditText edttxt_fname,edttxt_phone,edttxt_address,edttxt_zipcode;
    /**
     * The email is shown in a TextView rather than an EditText, yet it is still read back,
     * validated and sent on save.
     */
    TextView edttxt_email;
    /**
     * Trimmed field values captured when the save button is tapped.
     */
    String f_String,email_String,phone_String,address_String,zipcode_String;
    ProgressWheel progress_wheel;
    Button btn_signup;
    CircularNetworkImageView profile_pic;
    /**
     * Photo-source dialog, rebuilt on every tap of the photo and dismissed by its cancel button or
     * in onActivityResult.
     */
    Dialog dialog_camera;
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a gallery
     * pick from a camera shot.
     */
    private static final int PICK_IMAGE = 100;
    private static final int CAMERA_REQUEST = 2015;
    Cursor cursor;
    int columnindex,i;
    Uri selectedImage;
    Uri URI=null,mCapturedImageURI;
    /**
     * Raw filesystem path read from the gallery row's DATA column before it is copied into
     * image_path.
     */
    String file_path="";
    /**
     * Local file path of a newly chosen photo. It stays empty until the gallery returns or the
     * camera takes a photo, and an empty value means the save sends no image part.
     */
    String image_path="";
    BitmapFactory.Options options;

    /**
     * Builds the form, pre-fills it from the stored session and wires the photo, back and save
     * handlers. Nothing is sent until the save button passes validation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        queue = Volley.newRequestQueue(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        edttxt_fname=findViewById(R.id.edttxt_fname);
        edttxt_email=findViewById(R.id.edttxt_email);
        edttxt_phone=findViewById(R.id.edttxt_phone);
        edttxt_address=findViewById(R.id.edttxt_address);
        edttxt_zipcode=findViewById(R.id.edttxt_zipcode);
        // Pre-filling means fields the user leaves untouched are sent again with their stored
        // values.
        edttxt_fname.setText(SessionManager.get_firstName(prefs));
        edttxt_email.setText(SessionManager.get_emailid(prefs));
        edttxt_phone.setText(SessionManager.get_mobile(prefs));
        edttxt_address.setText(SessionManager.get_address(prefs));
        edttxt_zipcode.setText(SessionManager.get_zipcode(prefs));
        // One font is loaded from assets and shared by all five fields.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Montserrat.otf");
        edttxt_fname.setTypeface(tf);
        edttxt_phone.setTypeface(tf);
        edttxt_email.setTypeface(tf);
        edttxt_address.setTypeface(tf);
        edttxt_zipcode.setTypeface(tf);

        progress_wheel=findViewById(R.id.progress_wheel);
        btn_signup=findViewById(R.id.btn_signup);
        profile_pic=findViewById(R.id.profile_pict);
        /////image set
        ImageLoader mImageLoader = CustomVolleyRequestQueue.getInstance(this).getImageLoader();
        String url_sample = SessionManager.get_image(prefs);
        mImageLoader.get(url_sample, ImageLoader.getImageListener(profile_pic,
                R.drawable.networknoimageavailable, R.drawable.networknoimageavailable));
        profile_pic.setImageUrl(url_sample, mImageLoader);
        profile_pic.setDefaultImageResId(R.drawable.networknoimageavailable);
        profile_pic.setErrorImageResId(R.drawable.networknoimageavailable);
        Toolbar toolbar = findViewById(R.id.toolbar_card);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's back arrow closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_signup=findViewById(R.id.btn_signup);
        // Each tap builds a fresh dialog and replaces the dialog_camera reference, which
        // onActivityResult later dismisses.
        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog_camera = new Dialog(Editprofile.this);
                dialog_camera.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_camera.setContentView(R.layout.custom_camera_dialog);
                dialog_camera.setCancelable(true);
                Button cam_cancel=dialog_camera.findViewById(R.id.cancel);
                Button camera=dialog_camera.findViewById(R.id.camera);
                Button gallery=dialog_camera.findViewById(R.id.gallery);
                // The camera and gallery buttons start an external activity but leave the dialog
                // open, so it is closed only when the result returns or by cancel.
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                cam_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_camera.dismiss();
                    }
                });
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery();
                    }
                });
                dialog_camera.show();
            }
        });
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed first, so input made only of spaces reaches the checks as an
                // empty string.
                f_String=edttxt_fname.getText().toString().trim();
                email_String=edttxt_email.getText().toString().trim();
                phone_String=edttxt_phone.getText().toString().trim();
                address_String=edttxt_address.getText().toString().trim();
                zipcode_String=edttxt_zipcode.getText().toString().trim();
                // Checks run in field order and stop at the first failure, so one tap marks only
                // one field. For example, an empty name and a bad email flag just the name. The
                // request is sent only when every check passes.
                if(!Global.validateName(f_String)){
                    edttxt_fname.setError(Html.fromHtml("Please enter first name"));
                }else if(!Global.validEmail(email_String)){
                    edttxt_email.setError(Html.fromHtml("Enter valid email id"));
                }else if(!Global.validateName(phone_String)){
                    edttxt_phone.setError(Html.fromHtml("Please enter phone"));
                }else if(!Global.validateName(address_String)){
                    edttxt_address.setError(Html.fromHtml("Please enter address"));
                }else if(!Global.validateName(zipcode_String)){
                    edttxt_zipcode.setError(Html.fromHtml("Please enter zipcode"));
                }else{
                    // The wheel is hidden again in the response and error handlers.
                    progress_wheel.setVisibility(View.VISIBLE);
                    webservice_Registration(f_String, phone_String, email_String, address_String, zipcode_String,image_path);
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
     * Sends the edited profile as a multipart POST to Global.URL. The parts are
     * action=editprofile, an optional image file and six text fields. userId comes from the stored
     * session, not from the form. Each attempt waits up to 30 s, with Volley's default retry count
     * and backoff.
     */
    public void webservice_Registration(String fname, String phone, String emailid, String address, String zipcode, String image_path) {
        try {
            // The FileBody is built on every call, but it is attached only when a photo was
            // chosen, so a save without a new photo sends text parts only.
            File image_file = new File(image_path);
            FileBody imagefileBody=new FileBody(image_file);

            MultipartEntity entity = new MultipartEntity();
            entity.addPart("action",new StringBody("editprofile"));
            if(!image_path.equals("")){
                entity.addPart("image",imagefileBody);
            }
            entity.addPart("firstName", new StringBody(fname));
            entity.addPart("userId", new StringBody(SessionManager.get_user_id(prefs)));
            entity.addPart("emailId", new StringBody(emailid));
            entity.addPart("zipcode", new StringBody(zipcode));
            entity.addPart("address", new StringBody(address));
            entity.addPart("mobile", new StringBody(phone));
            MultipartRequest req = new MultipartRequest(Global.URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        progress_wheel.setVisibility(View.GONE);
                        System.out.println("response  " + response);
                        // The reply is parsed as JSON and branched on its "status" string.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("Success")) {
                            // Each profile field is read from the nested "response" object and
                            // saved in turn. If a key is missing, getString throws and the catch
                            // below runs, so the fields saved before it stay stored and there is
                            // no toast or navigation.
                            SessionManager.save_user_id(prefs, jsonObject.getJSONObject("response").getString("id"));
                            SessionManager.save_firstName(prefs, jsonObject.getJSONObject("response").getString("firstName"));
                            SessionManager.save_address(prefs, jsonObject.getJSONObject("response").getString("address"));
                            SessionManager.save_mobile(prefs, jsonObject.getJSONObject("response").getString("mobile"));
                            SessionManager.save_emailid(prefs, jsonObject.getJSONObject("response").getString("emailId"));
                            SessionManager.save_zipcode(prefs, jsonObject.getJSONObject("response").getString("zipcode"));
                            SessionManager.save_image(prefs, jsonObject.getJSONObject("response").getString("image"));
                            Toast.makeText(getApplicationContext(), "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                            // Finishing after starting Home_Screen keeps Back from returning to
                            // this form.
                            Intent intent = new Intent(Editprofile.this, Home_Screen.class);
                            startActivity(intent);
                            finish();
                        } else if (jsonObject.getString("status").equals("Fail")) {
                            Global.errorDialog(Editprofile.this, jsonObject.getString("msg"));
                        } else {
                            Global.errorDialog(Editprofile.this, "Error in parsing data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progress_wheel.setVisibility(View.GONE);
                    Global.errorDialog(Editprofile.this, "Error from server");
                }
            }, entity);
            // Timeout per attempt, in milliseconds.
            int socketTimeout = 30000;//30 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            req.setRetryPolicy(policy);
            queue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts an empty MediaStore image row titled profile.jpg and passes its Uri as EXTRA_OUTPUT,
     * so the camera writes the full-size photo into that row. The Uri is kept in mCapturedImageURI
     * for onActivityResult to query. A failure is only printed, and the dialog stays open.
     */
    private void openCamera() {
        try{
            String fileName = "profile.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            mCapturedImageURI = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, CAMERA_REQUEST);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Shows a chooser over ACTION_PICK on external images. The result returns under PICK_IMAGE.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(gallery, "Select Picture"),PICK_IMAGE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        // requestCode picks the flow. Both outcomes close the picker dialog, but only a success
        // shows the preview, and a cancelled pick leaves the path to upload as it was.
        if(requestCode==PICK_IMAGE){
            try{
                // resolve the picked image's Uri to a file path
                selectedImage = data.getData();
                // The DATA column holds the image's filesystem path, which the upload needs
                // because FileBody wraps a File, not a content Uri.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                columnindex = cursor.getColumnIndex(filePathColumn[0]);
                file_path = cursor.getString(columnindex);
                URI=Uri.parse("file://"+file_path);
                image_path=file_path;
                cursor.close();
                Log.e("TAG","1234789"+image_path);
                if (resultCode == RESULT_CANCELED) {
                    dialog_camera.dismiss();
                } else {
                    dialog_camera.dismiss();
                    System.out.println("cccccccc   "+image_path);
                    profile_pic.setImageURI(URI);
                }
            }catch (Exception e){dialog_camera.dismiss();}
        }else if(requestCode==CAMERA_REQUEST){
            try{
                String[] projection = { MediaStore.Images.Media.DATA };
                // Queries the row inserted in openCamera to find the file the camera wrote.
                // managedQuery ties the cursor to the activity's lifecycle.
                Cursor cursor = managedQuery(mCapturedImageURI, projection, null, null, null);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String capturedImageFilePath = cursor.getString(column_index_data);
                // On cancel image_path keeps its previous value, so an earlier choice is still
                // uploaded.
                if (resultCode == RESULT_CANCELED) {
                    dialog_camera.dismiss();
                } else {
                    image_path = capturedImageFilePath;
                    dialog_camera.dismiss();
                    profile_pic.setImageURI(Uri.parse(image_path));
                    System.out.println("cccccccc   "+image_path);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Returns a copy of bmp turned upright according to the EXIF orientation read from the file at
     * imageUrl, or null when bmp is null. For example, ORIENTATION_ROTATE_90 on a 400×300 bitmap
     * applies postRotate(90) and yields a 300×400 bitmap. The final true asks createBitmap to
     * filter while transforming.
     */
    public static Bitmap rotateImage(Bitmap bmp, String imageUrl){
        int orientation;
        int bmpWidth, bmpHeight;
        Matrix matrix;
        Bitmap rotatedBitmap = null;
        if (bmp != null){
            orientation=ExifInterface.ORIENTATION_UNDEFINED;
            try{
                final ExifInterface exif = new ExifInterface(imageUrl);
                // If the EXIF data cannot be read, orientation stays undefined, which falls to the
                // default case and means no rotation.
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            }catch(IOException e){}
            matrix = new Matrix();
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
            // The rotated EXIF orientations mean the stored pixels must turn 180, 90 and 270
            // degrees clockwise to display upright. Normal and mirrored values are left unrotated.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_180 : matrix.postRotate(180); break;
                case ExifInterface.ORIENTATION_ROTATE_90 : matrix.postRotate(90); break;
                case ExifInterface.ORIENTATION_ROTATE_270 : matrix.postRotate(270); break;
                default: break;
            }
            rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix,
                    true);
        }else{
            rotatedBitmap = bmp;
        }
        return rotatedBitmap;
    }
}
