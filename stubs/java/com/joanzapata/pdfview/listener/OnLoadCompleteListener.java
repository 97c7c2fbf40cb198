// Stand-in for the android-pdfview renderer library: told the page count once a document is open.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
