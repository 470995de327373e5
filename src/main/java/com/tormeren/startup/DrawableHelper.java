/*
 * Wraps a Bitmap in a BitmapDrawable, for code that takes a Drawable.
 */
package com.tormeren.startup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableHelper {

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
