// Stand-in for the APK-expansion zip library's ZipResourceFile: hands on to java.util.zip.ZipFile (directories are skipped).
package com.android.vending.expansion.zipfile;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	public static final class ZipEntryRO {
		public final String mZipFileName;
		public final String mFileName;
		public final long mCRC32;
		public final long mCompressedLength;
		public final long mUncompressedLength;

		ZipEntryRO(String zipFileName, ZipEntry e) {
			mZipFileName = zipFileName;
			mFileName = e.getName();
			mCRC32 = e.getCrc();
			mCompressedLength = e.getCompressedSize();
			mUncompressedLength = e.getSize();
		}

		public String getZipFileName() {
			return mZipFileName;
		}
	}

	private final String mPath;
	private final ZipEntryRO[] mEntries;

	public ZipResourceFile(String path) throws IOException {
		mPath = path;
		List<ZipEntryRO> list = new ArrayList<ZipEntryRO>();
		try (ZipFile zip = new ZipFile(path)) {
			Enumeration<? extends ZipEntry> en = zip.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				if (!e.isDirectory()) {
					list.add(new ZipEntryRO(path, e));
				}
			}
		}
		mEntries = list.toArray(new ZipEntryRO[0]);
	}

	public ZipEntryRO[] getAllEntries() {
		return mEntries;
	}

	// 閉じるとzipファイルも閉じる
	public InputStream getInputStream(String name) throws IOException {
		final ZipFile zip = new ZipFile(mPath);
		// A name not in the zip makes getInputStream(null) throw NullPointerException here, where
		// the library returns null.
		return new FilterInputStream(zip.getInputStream(zip.getEntry(name))) {
			@Override
			public void close() throws IOException {
				zip.close();
			}
		};
	}
}
