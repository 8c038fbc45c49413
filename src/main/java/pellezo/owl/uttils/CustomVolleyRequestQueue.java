/*
 * Builds one Volley queue and image loader on the first getInstance call and returns the same
 * object on every later call. Screens pass the loader to NetworkImageView.setImageUrl, as
 * Individual_inner does, so all pictures share one queue and one bitmap cache.
 */
package pellezo.owl.uttils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app, with an image loader that keeps bitmaps in memory.
 */
public class CustomVolleyRequestQueue {
    private static CustomVolleyRequestQueue instance;
    private final ImageLoader imageLoader;

    private CustomVolleyRequestQueue(Context context) {
        // The application context lets the long-lived queue outlive the activity that first asked
        // for it without holding on to that activity.
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so this LruCache counts entries, not bytes: it keeps at
            // most 20 bitmaps, and a 21st evicts the least recently used one.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so that two threads making the first call at the same time cannot build two
     * queues.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new CustomVolleyRequestQueue(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
