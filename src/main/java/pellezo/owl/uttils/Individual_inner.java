package pellezo.owl.uttils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import pellezo.owl.R;

/**
 * The one-to-one chat screen, opened from a user's profile with that person's stdid, name, image,
 * firebaseid and devicetoken. It shows whom the chat is with.
 */
public class Individual_inner extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_inner);
        ((TextView) findViewById(R.id.chat_name)).setText(getIntent().getStringExtra("name"));
        CircularNetworkImageView image = findViewById(R.id.chat_image);
        image.setDefaultImageResId(R.drawable.networknoimageavailable);
        image.setImageUrl(getIntent().getStringExtra("image"), CustomVolleyRequestQueue.getInstance(this).getImageLoader());
    }
}
