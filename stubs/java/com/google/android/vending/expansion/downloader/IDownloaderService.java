// Stand-in for the APK-expansion downloader library's IDownloaderService: what a client asks the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void setDownloadFlags(int flags);

	void onClientUpdated(Messenger clientMessenger);

	void requestPauseDownload();

	void requestContinueDownload();
}
