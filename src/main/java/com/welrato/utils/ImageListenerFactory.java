package com.welrato.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;

/**
 * Listeners for ImageLoader.get: the picture goes into the view only while the view's tag is still
 * the URL it was asked for (callers set the tag first), so a reused row keeps its own picture.
 */
public class ImageListenerFactory {

	public static ImageLoader.ImageListener getImageListener(final ImageView view,
			final int defaultImageResId, final int errorImageResId) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Object tag = view.getTag();
				if (tag instanceof String && !tag.equals(response.getRequestUrl())) {
					return;
				}
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}
}
