/*
 * Downloads the handout PDF of the chapter held by TikuProcCtrl.exam() and shows its title, size
 * and download progress. onInit builds the views and starts a DownloadThread. Its DownloadCallback
 * moves the progress bar and, when the download ends, opens the file in PDFReaderActivity and
 * closes this fragment. onClose cancels a download that is still running and deletes the partial
 * file. Both handled buttons only call finish().
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.network.DownloadThread;
import com.belrefen.util.network.HttpUtil;
import com.belrefen.util.ui.view.RoundRectButton;

import java.io.File;

public class ChapterDocDownloadFragment extends AbsPuredFragment implements View.OnClickListener {

	private ProgressBar mProgressBar;
	private TextView titleBar;
	private TextView mTitleText;
	private TextView mSizeText;
	private RoundRectButton mButton;

	private Chapter mCat;
	private Chapter.Handout mHandout;

	private DownloadThread mDownloadThread;
	private File pdfSavedPath;

	@Override
	public void onInit() {
		mCat = TikuProcCtrl.exam().chapter;
		// With no chapter or no handout there is nothing to fetch, so the fragment closes before
		// any view is looked up.
		if (mCat == null || mCat.getHandout() == null) {
			finish();
			return;
		}

		mHandout = mCat.getHandout();

		titleBar = (TextView) root.findViewById(R.id.title_text);
		mTitleText = (TextView) root.findViewById(R.id.tk_download_title_text);
		mSizeText = (TextView) root.findViewById(R.id.tk_download_size_text);
		mProgressBar = (ProgressBar) root.findViewById(R.id.tk_download_progress);
		// The bar uses a 0 to 100 scale, and onLoading writes into it.
		mProgressBar.setMax(100);

		mButton = (RoundRectButton) root.findViewById(R.id.tk_download_stop_btn);
		mButton.setColors(0xffffb457, 0xfffcaf50, 0xffffb457);
		mButton.setOnClickListener(this);

		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		titleBar.setText(mCat.getTitle());
		mTitleText.setText(mCat.getTitle());
		mSizeText.setText(FileUtil.formatSize(mHandout.getSize()));

		// The file is named after the chapter's icid inside handout/pdf, so icid 42 gives
		// handout/pdf/42.pdf. onEnd opens this same path and onClose deletes it.
		pdfSavedPath = new File(FileUtil
				.getFileDir(mActivity, "handout/pdf"), mCat
						.getIcid() + ".pdf");

		// The thread starts last, after its listener is attached and every view field is assigned.
		mDownloadThread = new DownloadThread(mHandout.getUrl(), pdfSavedPath);
		mDownloadThread.setDownloadListener(new DownloadCallback());
		mDownloadThread.start();
	}

	class DownloadCallback implements HttpUtil.DownloadListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long current, long total) {
			mProgressBar.setProgress((int) current);
		}

		@Override
		public void onEnd() {
			// The reader opens only while mActivity is non-null; after it opens, this fragment
			// closes.
			if (mActivity != null) {
				PDFReaderActivity.open(mActivity,
						pdfSavedPath.getAbsolutePath(), mHandout.getTitle());
				finish();
			}
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onError(Exception e) {
			// An error only shows a toast. The fragment stays open, and a later onClose deletes
			// the file unless the thread already reports itself cancelled.
			toast(R.string.tk_download_error);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_download_stop_btn) {
			finish();
		}
	}

	@Override
	public void onClose() {
		// Nothing happens if there is no thread or it is already cancelled, so the file is not
		// deleted a second time.
		if (mDownloadThread == null || mDownloadThread.isCancelled())
			return;

		mDownloadThread.cancel();

		if (pdfSavedPath != null && pdfSavedPath.exists()) {
			pdfSavedPath.delete();
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_chapter_doc_download;
	}

}
