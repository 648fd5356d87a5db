package com.braririx.companion.billing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Despite its name this is the app's own image helper, not a Base64 codec: it decodes a drawable
 * resource into a Bitmap for screens that set a large picture with setImageBitmap.
 */
public class Base64 {

	/**
	 * Decodes the drawable in 16-bit colour, which halves the memory of a full-screen picture.
	 * Returns null if the resource is not a bitmap.
	 */
	public static Bitmap getBitmap(Context context, int drawableRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
	}
}
