package com.belrefen.media.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the native PDF core (renderer): opens one PDF file with the platform's
 * {@link PdfRenderer}, counts its pages and draws a whole page into a bitmap. A {@link Cookie}
 * stands for one drawing job; once aborted, the job draws nothing. After {@link #onDestroy()} the
 * core has no pages.
 */
public class PDFCore {

    private ParcelFileDescriptor file;
    private PdfRenderer renderer;

    /** Throws when the file is missing or is no PDF. */
    public PDFCore(String path) throws IOException {
        file = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(file);
        } catch (IOException e) {
            file.close();
            throw e;
        }
    }

    public synchronized int countPages() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** Page size in points, or null once the core is closed. */
    public synchronized PointF getPageSize(int page) {
        if (renderer == null) {
            return null;
        }
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            return new PointF(p.getWidth(), p.getHeight());
        } finally {
            p.close();
        }
    }

    /** Draws the page scaled to the whole bitmap; does nothing for an aborted job or a closed core. */
    public synchronized void drawPage(Bitmap bitmap, int page, Cookie cookie) {
        if (renderer == null || (cookie != null && cookie.aborted)) {
            return;
        }
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            p.close();
        }
    }

    public synchronized void onDestroy() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
            }
            file = null;
        }
    }

    /** One drawing job on this core. */
    public class Cookie {
        private volatile boolean aborted;

        public void abort() {
            aborted = true;
        }

        public void destroy() {
        }
    }
}
