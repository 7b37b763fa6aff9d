/*
 * Static helpers for resources and images: converting resource arrays into Java arrays, building
 * android.resource URIs, testing whether a URI can be decoded into a drawable, and filling an
 * ImageView from a preferred URI, then a fallback URI, then a bundled default photo.
 */
package com.garritor.sexdiary;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class Utility {
    public static int[] receiveArrayIdFromResourcesArray(Context context, int code_array) {
        TypedArray arrayFromResources = context.getResources().obtainTypedArray(code_array);
        int length = arrayFromResources.length();
        int[] array_of_images = new int[length];

        for (int i = 0; i < length; i++) {
            // An entry that is not a resource reference yields 0.
            array_of_images[i] = arrayFromResources.getResourceId(i, 0);
        }
        // A TypedArray must be recycled once it has been read. Every id has already been copied
        // out before this point.
        arrayFromResources.recycle();

        return array_of_images;
    }

    public static String[] receiveArrayStringFromResourcesStringArray(Context context, int code_of_resource) {
        String[] array = context.getResources().getStringArray(code_of_resource);
        return array;
    }

    public static Uri receiveResourceUri(Context context, int resourceId) {
        Resources resources = context.getResources();
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .appendPath(resources.getResourceTypeName(resourceId))
                .appendPath(resources.getResourceEntryName(resourceId))
                .build();
        return uri;
    }

    public static boolean checkUriExists(Context context, Uri uri) {
        boolean result;
        Drawable drawable;
        if (uri != null) {
            // A file URI is decoded directly from its path. A null drawable then turns the result
            // to false.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                drawable = Drawable.createFromPath(uri.getPath());
                result = true;
            } else {
                result = false;
                // Any other scheme is opened through the content resolver. The try-with-resources
                // block closes the stream even when decoding throws.
                try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    drawable = Drawable.createFromStream(inputStream, null);
                    result = true;
                } catch (Exception | OutOfMemoryError exception) {
                    drawable = null;
                }
            }
            if (drawable == null) {
                result = false;
            }
        } else {
            result = true;
        }
        Log.i("Utility", String.format("checkUriExists. result = %s", result));
        return result;
    }

    protected static void placeImageURIFromUriOrAltUri(Context context, final ImageView view, final Uri uri, final Uri alt_uri) {
        Log.i("Utility", String.format("placeImageURIFromUriOrAltUri. uri = %s", uri));
        // The first URI that decodes wins, in the order: uri, then alt_uri, then the bundled
        // default.
        if (checkUriExists(context, uri)) {
            view.setImageURI(uri);
            // The tag records which URI was actually shown, so it can be read back from the view
            // later.
            view.setTag(uri);
        } else
            if (checkUriExists(context, alt_uri)) {
                view.setImageURI(alt_uri);
                view.setTag(alt_uri);
            } else {
                view.setImageURI(receiveResourceUri(context, R.drawable.default_photo));
                view.setTag(receiveResourceUri(context, R.drawable.default_photo));
            }

    }

}
