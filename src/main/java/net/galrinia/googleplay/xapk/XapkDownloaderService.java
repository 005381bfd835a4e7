/*
 * Describes the app's expansion files and checks whether they have arrived. The app fills XAPKS;
 * the size total and the delivery check both walk that array, so it must be set before either is
 * called.
 */
package net.galrinia.googleplay.xapk;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

/**
 * The app's expansion files. The app sets XAPKS (main and patch files with their sizes) before
 * the download starts.
 */
public class XapkDownloaderService {

	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}

		// main.<version>.<package>.obb / patch.<version>.<package>.obb
		public String getName(Context c) {
			// For example, a main file at version 3 is named "main.3.<package>.obb". The same name
			// is used for the existence check.
			return (mIsMain ? "main." : "patch.") + mFileVersion + "." + c.getPackageName() + ".obb";
		}

		public long getSize() {
			return mFileSize;
		}
	}

	/**
	 * Starts empty. With no entries, getTotalSize returns 0 and expansionFilesDelivered returns
	 * true.
	 */
	public static XAPKFile[] XAPKS = new XAPKFile[0];

	// ダウンロードはGoogle Playのサービスが行うので、ここで用意するものはない
	public void initialize() {
	}

	public static XAPKFile[] getXAPKS() {
		return XAPKS;
	}

	public static int getZAPKlen() {
		return XAPKS.length;
	}

	public static long getTotalSize() {
		long size = 0;
		for (XAPKFile xf : XAPKS) {
			size += xf.getSize();
		}
		return size;
	}

	// どのファイルも保存先にそのサイズであれば届いている
	public static boolean expansionFilesDelivered(Context c) {
		for (XAPKFile xf : XAPKS) {
			// A file counts as delivered only if a file with this name and exactly this size
			// exists. The first file that fails ends the loop.
			if (!Helpers.doesFileExist(c, xf.getName(c), xf.getSize(), false)) {
				return false;
			}
		}
		return true;
	}
}
