/*
 * Each time the view is built with attributes, as layout inflation does, it loads Montserrat.otf
 * from the app assets and sets it as the typeface.
 */
package pellezo.owl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font.
 */
public class Mytetview extends TextView {
    public Mytetview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Montserrat.otf"));
    }
}
