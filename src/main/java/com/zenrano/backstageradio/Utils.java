package com.zenrano.backstageradio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class Utils {

	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream contenu = new ByteArrayOutputStream();
		byte[] tampon = new byte[4096];
		int lus;
		while ((lus = is.read(tampon)) != -1) {
			contenu.write(tampon, 0, lus);
		}
		return contenu.toByteArray();
	}

	/**
	 * The largest power of two that keeps both sides of the decoded image at least as large as
	 * asked: 1200×1200 asked at 300×300 gives 4, an image already smaller than asked gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Map<String, Integer> getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Map<String, Integer> dimensions = new HashMap<String, Integer>();
		dimensions.put("width", metrics.widthPixels);
		dimensions.put("height", metrics.heightPixels);
		return dimensions;
	}
}
