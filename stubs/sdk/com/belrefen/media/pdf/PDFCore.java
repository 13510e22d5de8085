package com.belrefen.media.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native PDF core (renderer), plain Java: reads one PDF file, finds its pages
 * (objects of /Type /Page) with their /MediaBox, and draws a page as its shown text lines (the
 * strings of the page's uncompressed content stream), top down, on a white bitmap. A {@link Cookie}
 * stands for one drawing job; once aborted, the job draws nothing. After {@link #onDestroy()} the
 * core has no pages.
 */
public class PDFCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s+(\\d+)\\s+0\\s+R");
    private static final Pattern SHOW_TEXT = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*(?:Tj|')");

    /** Per page: its size in points and its text lines. */
    private List<PointF> sizes = new ArrayList<PointF>();
    private List<List<String>> texts = new ArrayList<List<String>>();

    /** Throws when the file is missing or is no PDF. */
    public PDFCore(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        String pdf = new String(data, "ISO-8859-1");
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + path);
        }
        List<String> bodies = new ArrayList<String>();
        List<String> numbers = new ArrayList<String>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            numbers.add(m.group(1));
            bodies.add(m.group(2));
        }
        for (String body : bodies) {
            if (!PAGE.matcher(body).find()) {
                continue;
            }
            Matcher box = MEDIA_BOX.matcher(body);
            if (box.find()) {
                sizes.add(new PointF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                        Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))));
            } else {
                sizes.add(new PointF(595, 842));
            }
            List<String> lines = new ArrayList<String>();
            Matcher contents = CONTENTS.matcher(body);
            if (contents.find()) {
                int i = numbers.indexOf(contents.group(1));
                if (i >= 0) {
                    Matcher show = SHOW_TEXT.matcher(bodies.get(i));
                    while (show.find()) {
                        lines.add(show.group(1).replaceAll("\\\\(.)", "$1"));
                    }
                }
            }
            texts.add(lines);
        }
    }

    public synchronized int countPages() {
        return sizes == null ? 0 : sizes.size();
    }

    /** Page size in points, or null once the core is closed. */
    public synchronized PointF getPageSize(int page) {
        if (sizes == null) {
            return null;
        }
        PointF size = sizes.get(page);
        return new PointF(size.x, size.y);
    }

    /** Draws the page scaled to the whole bitmap; does nothing for an aborted job or a closed core. */
    public synchronized void drawPage(Bitmap bitmap, int page, Cookie cookie) {
        if (sizes == null || (cookie != null && cookie.aborted)) {
            return;
        }
        float scale = bitmap.getWidth() / sizes.get(page).x;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * scale);
        float y = 60 * scale;
        for (String line : texts.get(page)) {
            canvas.drawText(line, 40 * scale, y, paint);
            y += 18 * scale;
        }
    }

    public synchronized void onDestroy() {
        sizes = null;
        texts = null;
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
