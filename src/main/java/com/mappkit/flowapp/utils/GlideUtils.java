/*
 * Loads an image URL into an ImageView through Glide, with an optional placeholder.
 */
package com.mappkit.flowapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class GlideUtils {

    private GlideUtils() {
    }

    public static void load(Context context, String url, ImageView imageView) {
        // -1 is the "no placeholder" value checked below.
        load(context, url, imageView, -1);
    }

    /** placeholder is a drawable resource shown while loading; -1 for none. */
    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        // Glide.with(context) ties the request to that context's lifecycle.
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeholder != -1) {
            // Only a real resource id is applied.
            request = request.apply(RequestOptions.placeholderOf(placeholder));
        }
        request.into(imageView);
    }
}
