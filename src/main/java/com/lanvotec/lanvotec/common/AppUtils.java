/*
 * Decodes a drawable resource into a 96 by 96 bitmap, scaled without filtering; any exception,
 * including the one scaling throws when decoding yields null, makes it return null.
 */
package com.lanvotec.lanvotec.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AppUtils {
    public static Bitmap getBitmapFromDrawable(Context context, final int drawableID) {
        int height = 96;
        int width = 96;
        try {
            Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), drawableID);
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
            return imageBitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
