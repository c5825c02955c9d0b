// Working replacement for Aviary's DecodeUtils.decode: decodes an image Uri with BitmapFactory, scaled down to fit.
package com.aviary.android.feather.library.utils;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class DecodeUtils {

	/**
	 * The image scaled down (never up) to fit maxWidth x maxHeight, keeping its proportions, or null when it can't
	 * be read. A size of 0 or less leaves that side unbounded. sizes, when given, gets the original and the result's size.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxWidth, int maxHeight, ImageSizes sizes) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(context, uri, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int w = bounds.outWidth, h = bounds.outHeight;
		double scale = 1;
		if (maxWidth > 0 && w > maxWidth) {
			scale = Math.min(scale, (double) maxWidth / w);
		}
		if (maxHeight > 0 && h > maxHeight) {
			scale = Math.min(scale, (double) maxHeight / h);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (scale * options.inSampleSize * 2 <= 1) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(context, uri, options);
		if (bitmap == null) {
			return null;
		}
		int tw = Math.max(1, (int) Math.round(w * scale)), th = Math.max(1, (int) Math.round(h * scale));
		if (bitmap.getWidth() != tw || bitmap.getHeight() != th) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, tw, th, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		if (sizes != null) {
			sizes.originalWidth = w;
			sizes.originalHeight = h;
			sizes.width = bitmap.getWidth();
			sizes.height = bitmap.getHeight();
		}
		return bitmap;
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
