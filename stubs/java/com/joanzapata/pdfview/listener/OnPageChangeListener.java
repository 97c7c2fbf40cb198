// Stand-in for the android-pdfview renderer library: told which page is shown.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
