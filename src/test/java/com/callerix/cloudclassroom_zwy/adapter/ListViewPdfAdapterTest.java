/*
 * Builds a two-page PDF with PDFBox: a blank 200×400 page and a 400×200 page covered by a filled
 * rectangle. It opens the file with MuPDFCore and checks that the adapter gives one row per page
 * and sizes each thumbnail to its page's shape. It also checks that the rendered bitmaps are
 * eventually shown.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.pdf.MuPDFCore;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class ListViewPdfAdapterTest extends ServerTest {

	@Test
	public void pagesAreDrawnAsThumbnailsOfTheirOwnShape() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File pdf = new File(app.getCacheDir(), "two.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(new PDRectangle(200, 400)));
			PDPage wide = new PDPage(new PDRectangle(400, 200));
			doc.addPage(wide);
			try (PDPageContentStream content = new PDPageContentStream(doc, wide)) {
				// Covering the whole page leaves it black, the default PDF fill colour.
				content.addRect(0, 0, 400, 200);
				content.fill();
			}
			doc.save(pdf);
		}
		ListViewPdfAdapter adapter = new ListViewPdfAdapter(LayoutInflater.from(app),
				new MuPDFCore(app, pdf.getPath()), 220);
		assertEquals(2, adapter.getCount());

		ImageView tall = (ImageView) adapter.getView(0, null, null).findViewById(R.id.iv);
		ImageView flat = (ImageView) adapter.getView(1, null, null).findViewById(R.id.iv);
		// Both heights fit a 200-pixel width with the aspect ratio kept: 200×400/200 = 400 and
		// 200×200/400 = 100.
		assertEquals(400, tall.getLayoutParams().height);
		assertEquals(100, flat.getLayoutParams().height);
		// The thumbnails become visible only once rendering finishes, so pixels are checked after
		// this wait.
		waitFor(() -> tall.getVisibility() == View.VISIBLE && flat.getVisibility() == View.VISIBLE);
		// Opaque white comes from the blank page, opaque black from the filled one.
		assertEquals(0xFFFFFFFF, ((BitmapDrawable) tall.getDrawable()).getBitmap().getPixel(85, 170));
		assertEquals(0xFF000000, ((BitmapDrawable) flat.getDrawable()).getBitmap().getPixel(85, 40));
	}
}
