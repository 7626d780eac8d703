package com.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.app.stream.ContentLengthInputStream;
import com.app.stream.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the image loading library: with(context).load(url).into(imageView) downloads the
 * image on a background thread, keeps it in a small memory cache and shows it on the view.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> cache = new LruCache<>(20);
    private String url;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** A cached image is set at once; otherwise it is set on the UI thread once downloaded. */
    public void into(final ImageView view) {
        final String url = this.url;
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = ContentLengthInputStream.wrap(connection.getInputStream(), connection.getContentLength());
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.w("ImageLoader", "download failed: " + url, e);
                }
            }
        }).start();
    }
}
