/*
 * Streams a local file to an IPostListener through a RandomAccessFile, hiding the first fileoffset
 * bytes so lengths and reported offsets exclude them. waitHead opens the file once and records its
 * length, startPost reads 64 KiB chunks from startOS on the calling thread until end of file or
 * stop, and close releases the file.
 */
package com.belrefen.media.io;

import java.io.RandomAccessFile;

public final class LocalePostDelegate implements IFilePostDelegate {
	public RandomAccessFile fileio = null;
	public String filepath;
	private long startOS;
	private long filelens;
	private int fileoffset;
	private boolean running;

	public LocalePostDelegate(String url) {
		filepath = url;
		fileoffset = 0;
	}

	@Override
	public final void close() {
		stop();
		filelens = 0;
		if (fileio != null) {
			try {
				fileio.close();
				fileio = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void stop() {
		running = false;
	}

	@Override
	public final void setFileOffset(int offset) {
		fileoffset = offset;
	}

	@Override
	public final void waitHead() {
		try {
			if (fileio == null) {
				fileio = new RandomAccessFile(filepath, "r");
				filelens = fileio.length();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final long getFileLens() {
		// A 1000-byte file with offset 2 reports 998; if the open failed the result is -2, which
		// the server treats as missing.
		return filelens - fileoffset;
	}

	@Override
	public final void setStartOS(long start, long end) {
		startOS = start;
		// end 未使用
	}

	@Override
	public final void startPost(IPostListener listener) {
		running = true;

		final byte[] bufferOUT = new byte[65536];
		int size = 0;
		long countSize = 0, os;

		try {
			if (fileio != null) {
				fileio.seek(startOS + fileoffset);
				do {
					if (fileio != null) {
						os = fileio.getFilePointer();
						os -= fileoffset; // 去掉头部偏移
						size = fileio.read(bufferOUT);
						if (size > 0) {
							listener.onDataBack(bufferOUT, size, os);

							countSize += size;
							// After more than 8 MiB, sleep about a second before reading on.
							if (countSize > LinkConfig.POST_BUFFERSIZE) {
								countSize = 0;
								Thread.sleep(1023);
							}
						}
					}
				} while (running && size > 0);
			}
		} catch (Exception e) {
		}
	}

}
