/*
 * Shows the help screen inside the host activity. It retitles the activity's toolbar to "Help",
 * hides that toolbar's search and cross icons, and makes the phone text place a call and the email
 * text open a mail app.
 */
package pellezo.owl;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Help extends Fragment {
    /**
     * Both views are found in onCreateView and act only as click targets that start contact
     * intents.
     */
    Mytetview textView_phone,textView_email;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help, container, false);
        // The toolbar is looked up on the host activity, not on this fragment's view, so the host
        // layout must contain R.id.toolbar with title, search and cross children.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Help");
        ImageView searchlist = toolbar.findViewById(R.id.search);
        ImageView cross = toolbar.findViewById(R.id.cross);
        searchlist.setVisibility(View.GONE);
        cross.setVisibility(View.GONE);
        textView_phone=rootView.findViewById(R.id.textView_phone);
        textView_email=rootView.findViewById(R.id.textView_email);
        textView_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CALL_PHONE is only checked here, never requested. Without it the user gets a
                // toast and no call is placed.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),"Unable to call, please ON the permissions in phone settings",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why the permission check is needed.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:15555550100"));
                    startActivity(intent);
                }
            }
        });
        textView_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipient is whatever text the email view displays, so the layout's text
                // decides the address.
                final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("plain/text");
                sendIntent.setData(Uri.parse("mailto:"+ textView_email.getText().toString()));
                sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Owl app help");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                // If no installed app handles the mailto intent, startActivity throws
                // ActivityNotFoundException, and the user sees a toast instead.
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),"No email app found",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
}
