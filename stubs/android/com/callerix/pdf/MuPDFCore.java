package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Stand-in for the MuPDF renderer's MuPDFCore (a native library no registry serves): only the
 * members the app calls. Page count and page sizes are read from the PDF file; drawPage1 renders
 * with Apache PDFBox into a java.awt image and copies its pixels into an android Bitmap.
 */
public class MuPDFCore {
	private final PDDocument document;

	public MuPDFCore(Context context, String filename) throws Exception {
		document = Loader.loadPDF(new File(filename));
	}

	public synchronized int countPages() {
		return document.getNumberOfPages();
	}

	/** Page size in points. */
	public synchronized PointF getPageSize(int page) {
		PDRectangle box = document.getPage(page).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	/** Renders the page at pageW x pageH and returns the patch (patchX, patchY, patchW, patchH) of it. */
	public synchronized Bitmap drawPage1(int page, int pageW, int pageH, int patchX, int patchY, int patchW,
			int patchH, long cookie) {
		PDRectangle box = document.getPage(page).getCropBox();
		BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// PDFRenderer clears the page area with the background colour before drawing
			g.setBackground(Color.WHITE);
			g.translate(-patchX, -patchY);
			g.scale(pageW / box.getWidth(), pageH / box.getHeight());
			new PDFRenderer(document).renderPageToGraphics(page, g);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, patchW, patchH, null, 0, patchW);
		return Bitmap.createBitmap(pixels, patchW, patchH, Bitmap.Config.ARGB_8888);
	}
}
