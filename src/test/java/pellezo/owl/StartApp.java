package pellezo.owl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs Home_Screen in Robolectric against the web API at Global.URL, the
 * stand-in of stubs/ unless -Dowl.url says otherwise, prints the rows of the missing list and
 * writes a picture of the window to target/home_screen.png. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Home_Screen home = Robolectric.buildActivity(Home_Screen.class).setup().get();
        ListView list = home.findViewById(R.id.listview);
        ApiServer.await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("row " + (i + 1) + ": " + text(row, R.id.textView) + " | " + text(row, R.id.textView2)
                    + " | " + (row.findViewById(R.id.awardprize).getVisibility() == View.VISIBLE ? text(row, R.id.awardprize) : ""));
        }
        long end = System.currentTimeMillis() + 2000;
        ApiServer.await(() -> System.currentTimeMillis() > end);
        View window = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home_screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home_screen.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
