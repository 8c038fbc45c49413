package pellezo.owl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The start screen. Its toolbar holds toolbar_title, search and cross, which the Missing, Found
 * and Help tabs set up for themselves; the buttons switch tabs and open the report form and the
 * profile editor.
 */
public class Home_Screen extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        for (int id : new int[]{R.id.tab_missing, R.id.tab_found, R.id.tab_help, R.id.btn_report, R.id.btn_profile}) {
            findViewById(id).setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            show(new Missingchildlist());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_missing) {
            show(new Missingchildlist());
        } else if (id == R.id.tab_found) {
            show(new FoundChild());
        } else if (id == R.id.tab_help) {
            show(new Help());
        } else if (id == R.id.btn_report) {
            startActivity(new Intent(this, Addmissingchild.class));
        } else if (id == R.id.btn_profile) {
            startActivity(new Intent(this, Editprofile.class));
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
