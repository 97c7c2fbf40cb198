package com.welrato.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Scaled copies of pictures for upload. */
public class PicUtil {

	/**
	 * Decodes src scaled down to about w x h and writes it as JPEG to outName on the external
	 * storage; returns that file.
	 */
	public static File gethead(String src, String outName, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		File out = new File(Environment.getExternalStorageDirectory(), outName);
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			L.i("gethead failed: " + e);
		}
		return out;
	}
}
