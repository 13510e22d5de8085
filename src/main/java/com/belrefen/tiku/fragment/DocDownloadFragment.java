/*
 * Downloads the PDF attached to ExamState.currentChapter and opens it in PDFReaderActivity when it
 * finishes. initData closes the screen if there is no chapter or extra. Otherwise it fills the
 * title and size views, builds the target file and starts a FileDownloader whose listener updates
 * progress, opens the reader on completion and toasts on error. The back and stop buttons both
 * finish the activity. onRelease cancels an unfinished download and removes its partial file.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.net.FileDownloader;
import com.belrefen.util.ui.view.RoundRectButton;

import java.io.File;

public class DocDownloadFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView titleView, sizeView, downloadTitleView;
	private Chapter chapterDoc;
	private Chapter.ChapterExtra docSource;
	private RoundRectButton stopButton;
	private FileDownloader downloader;
	private File pdfFile;
	private ProgressBar progressBar;

	@Override
	public void initData() {
		chapterDoc = ExamState.getInstance().currentChapter;
		if (chapterDoc == null || chapterDoc.getExtra() == null) {
			finishActivity();
			// Returning after finishActivity keeps the code below from dereferencing a missing
			// chapter or extra.
			return;
		}
		docSource = chapterDoc.getExtra();

		titleView = (TextView) contentView.findViewById(R.id.title_text);
		downloadTitleView = (TextView) contentView
				.findViewById(R.id.tk_download_title_text);
		sizeView = (TextView) contentView.findViewById(R.id.tk_download_size_text);
		progressBar = (ProgressBar) contentView.findViewById(R.id.tk_download_progress);
		progressBar.setMax(100);
		stopButton = (RoundRectButton) contentView
				.findViewById(R.id.tk_download_stop_btn);
		stopButton.setColors(0xffffb457, 0xfffcaf50, 0xffffb457);
		stopButton.setOnClickListener(this);
		contentView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		titleView.setText(chapterDoc.getTitle());
		downloadTitleView.setText(chapterDoc.getTitle());
		sizeView.setText(FileUtils.formatFileSize(docSource.getModifyDate()));

		File pdfDir = FileUtils.getFilesDir(activity, "handout/pdf");
		// The file is named by the chapter's icid inside handout/pdf, for example icid 42 gives
		// handout/pdf/42.pdf. The reader is later opened on this same path.
		pdfFile = new File(pdfDir, chapterDoc.getIcid() + ".pdf");
		Logger.debug("pdf path = " + pdfFile.getAbsolutePath() + "; url = "
				+ docSource.getDesc());
		// The extra's desc is used as the download URL, and its name later becomes the reader
		// title.
		downloader = new FileDownloader(docSource.getDesc(), pdfFile);
		downloader.setListener(new DownloadListener());
		downloader.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (id == R.id.tk_download_stop_btn) {
			finishActivity();
		}
	}

	@Override
	public void onRelease() {
		// Only an unfinished download is cancelled; a completed file is left on disk.
		if (downloader != null && !downloader.isFinished()) {
			downloader.cancel();
			if (pdfFile != null && pdfFile.exists()) {
				// The partial file is removed so no truncated PDF is left at this chapter's path.
				pdfFile.delete();
			}
		}
	}

	class DownloadListener implements FileDownloader.Listener {

		@Override
		public void onStart() {
			Logger.info("Download start");
		}

		@Override
		public void onProgress(long current, long total) {
			Logger.info("Download loading; current = " + current + "; total = " + total);
			progressBar.setProgress((int) current);
		}

		@Override
		public void onComplete() {
			Logger.info("Download end");
			// The listener can fire after the fragment has lost its activity, and then there is
			// nothing to launch the reader from.
			if (activity == null)
				return;
			PDFReaderActivity.open(activity, pdfFile.getAbsolutePath(),
					docSource.getName());
			// Once the reader is launched, the download screen closes behind it.
			finishActivity();
		}

		@Override
		public void onCancel() {
			Logger.info("Download cancel");
		}

		@Override
		public void onError(Exception e) {
			// On error the screen stays open with the toast; back or stop is the way out.
			showToast(R.string.tk_download_error);
			Logger.error("Download pdf", e);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_chapter_doc_download;
	}
}
