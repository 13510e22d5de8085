package com.belrefen.media.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.common.util.Logger;
import com.belrefen.zhibo.R;

/**
 * 讲义PDF阅读: shows one local PDF file under its title, one page at a time. The page fills the
 * screen width and scrolls; the slider of the lower bar turns the pages.
 */
public class PDFReaderActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * 打开PDF
	 * 
	 * @param path 本地文件的绝对路径
	 * @param title 显示在顶栏的标题
	 */
	public static void open(Activity activity, String path, String title) {
		Intent intent = new Intent(activity, PDFReaderActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	private PDFCore core;
	private int pageCount;

	private ImageView pageView;
	private TextView pageNumber;
	private DrawPageTask drawTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		try {
			core = new PDFCore(path);
			pageCount = core.countPages();
		} catch (Exception e) {
			// A missing or broken file leaves nothing to show.
			Logger.error("open pdf " + path, e);
			finish();
			return;
		}

		FrameLayout root = new FrameLayout(this);
		ScrollView scroller = new ScrollView(this);
		pageView = new ImageView(this);
		pageView.setAdjustViewBounds(true);
		scroller.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(scroller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Top bar (title) and lower bar (page slider, page number) lie over the page.
		getLayoutInflater().inflate(R.layout.pdf_views, root);
		setContentView(root);

		TextView docNameText = (TextView) findViewById(R.id.docNameText);
		docNameText.setText(getIntent().getStringExtra("title"));
		pageNumber = (TextView) findViewById(R.id.pageNumber);
		SeekBar pageSlider = (SeekBar) findViewById(R.id.pageSlider);
		pageSlider.setMax(Math.max(pageCount - 1, 0));
		pageSlider.setOnSeekBarChangeListener(this);
		showPage(0);
	}

	@Override
	protected void onDestroy() {
		if (drawTask != null) {
			drawTask.abort();
			drawTask = null;
		}
		if (core != null) {
			core.onDestroy();
			core = null;
		}
		super.onDestroy();
	}

	private void showPage(int page) {
		pageNumber.setText((page + 1) + " / " + pageCount);
		if (pageCount <= 0) {
			return;
		}
		// Only the last chosen page is drawn; a page still drawing is aborted.
		if (drawTask != null) {
			drawTask.abort();
		}
		drawTask = new DrawPageTask();
		drawTask.execute(page, getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			pageNumber.setText((progress + 1) + " / " + pageCount);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		showPage(seekBar.getProgress());
	}

	/**
	 * Draws one page (params: page index, width in pixels) on a worker thread with the core's
	 * cookie, so aborting stops the core's work too.
	 */
	private class DrawPageTask extends AsyncTask<Integer, Void, Bitmap> {

		private final PDFCancellableTaskDefinition<Integer, Bitmap> definition;

		DrawPageTask() {
			final PDFCore pdf = core;
			definition = new PDFCancellableTaskDefinition<Integer, Bitmap>(pdf) {
				@Override
				public Bitmap doInBackground(PDFCore.Cookie cookie, Integer... params) {
					int page = params[0];
					int width = params[1];
					PointF size = pdf.getPageSize(page);
					if (size == null || size.x <= 0) {
						return null;
					}
					Bitmap bitmap = Bitmap.createBitmap(width, (int) (width * size.y / size.x),
							Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(Color.WHITE);
					pdf.drawPage(bitmap, page, cookie);
					return bitmap;
				}
			};
		}

		void abort() {
			definition.doCancel();
			cancel(false);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			return definition.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			definition.doCleanup();
			if (result != null) {
				pageView.setImageBitmap(result);
			}
		}

		@Override
		protected void onCancelled(Bitmap result) {
			definition.doCleanup();
		}
	}
}
