// Stand-in for the android-pdfview renderer library (com.joanzapata.pdfview): a View that opens a PDF
// from the app's assets and reports its page count. It does not draw the pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private int pageCount;

	public PDFView(Context context) {
		super(context);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getPageCount() {
		return pageCount;
	}

	/** Opens the asset; a missing one throws. */
	public Configurator fromAsset(String assetName) throws IOException {
		InputStream in = getContext().getAssets().open(assetName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return new Configurator(countPages(new String(out.toByteArray(), "ISO-8859-1")));
		} finally {
			in.close();
		}
	}

	// page objects ("/Type /Page")
	static int countPages(String pdf) throws IOException {
		if (!pdf.startsWith("%PDF"))
			throw new IOException("not a PDF");
		int pages = 0;
		Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(pdf);
		while (m.find())
			pages++;
		return pages;
	}

	public class Configurator {
		private final int pages;
		private int defaultPage;
		private OnLoadCompleteListener onLoad;
		private OnPageChangeListener onPageChange;

		Configurator(int pages) {
			this.pages = pages;
		}

		public Configurator onLoad(OnLoadCompleteListener l) {
			onLoad = l;
			return this;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener l) {
			onPageChange = l;
			return this;
		}

		public void load() {
			pageCount = pages;
			if (onLoad != null)
				onLoad.loadComplete(pages);
			if (onPageChange != null)
				onPageChange.onPageChanged(Math.max(0, Math.min(defaultPage, pages)), pages);
			invalidate();
		}
	}
}
