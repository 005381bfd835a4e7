// Stand-in for the APK-expansion downloader library's DownloaderClientMarshaller: client stub and service start; downloads always need the (refused) licence.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	private static final int LVL_CHECK_REQUIRED = 1;

	// サービスからクライアントへのメッセージ
	static final int MSG_ONDOWNLOADSTATE_CHANGED = 1;

	public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
					client.onDownloadStateChanged(msg.arg1);
				}
			}
		});
		return new IStub() {
			public void connect(Context c) {
				// Connects at once without bindService, unlike the library.
				client.onServiceConnected(DownloaderServiceMarshaller.startService(c));
			}

			// スタンドインのサービスにはつながりを切る相手がない
			public void disconnect(Context c) {
			}

			public Messenger getMessenger() {
				return messenger;
			}
		};
	}

	// 拡張ファイルがそろっていればダウンロード不要、なければダウンロードの前にライセンス確認が要る
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		try {
			// Asks serviceClass's static expansionFilesDelivered(Context) by reflection, where the
			// library's DownloaderService decides from its own download records.
			if ((Boolean) serviceClass.getMethod("expansionFilesDelivered", Context.class).invoke(null, context)) {
				return NO_DOWNLOAD_REQUIRED;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		DownloaderServiceMarshaller.requestDownload(context);
		return LVL_CHECK_REQUIRED;
	}
}
