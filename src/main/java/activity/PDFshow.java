/*
 * Displays one PDF bundled in the app's assets, chosen by the integer extra "pdf": 1 opens
 * pdf1.pdf and 2 opens pdf2.pdf. The activity registers itself for load-completion and page-change
 * callbacks, and both handlers are empty.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.welrato.R;

public class PDFshow extends Activity implements OnPageChangeListener,
		OnLoadCompleteListener {

	PDFView pdf;
	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_show);
		// Any other value leaves fileName null before it is passed to fromAsset.
		if (getIntent().getExtras().getInt("pdf") == 1) {
			fileName = "pdf1.pdf";
		} else if (getIntent().getExtras().getInt("pdf") == 2) {
			fileName = "pdf2.pdf";
		}
		pdf = (PDFView) findViewById(R.id.pdfView);
		// Exceptions thrown while starting the load are caught and printed, so the screen still
		// opens.
		try {
			pdf.fromAsset(fileName).onLoad(this).defaultPage(1)
					.onPageChange(this).load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadComplete(int nbPages) {
		// 从PDF文件加载完毕运行该方法
	}

	@Override
	public void onPageChanged(int page, int pageCount) {

	}

}
