/*
 * Clips the canvas to a circle before the inherited image drawing runs, so whatever the loader
 * delivers is painted only inside it.
 */
package pellezo.owl.uttils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that shows its image cut to a circle.
 */
public class CircularNetworkImageView extends NetworkImageView {
    private final Path circle = new Path();

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size; a 100 by 60 view gets centre
        // (50, 30) and radius 30, so the wider side is cropped.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
