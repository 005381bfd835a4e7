// Stand-in for the APK-expansion downloader library's DownloaderServiceMarshaller and Google Play's download service: it cannot download, and its licence check always refuses a download that was asked for.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
	// クライアントからサービスへのメッセージ
	static final int MSG_SET_DOWNLOAD_FLAGS = 1;
	static final int MSG_CLIENT_UPDATED = 2;
	static final int MSG_PAUSE = 3;
	static final int MSG_CONTINUE = 4;

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			public void setDownloadFlags(int flags) {
				send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
			}

			public void onClientUpdated(Messenger clientMessenger) {
				Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
				msg.replyTo = clientMessenger;
				send(msg);
			}

			public void requestPauseDownload() {
				send(Message.obtain(null, MSG_PAUSE));
			}

			public void requestContinueDownload() {
				send(Message.obtain(null, MSG_CONTINUE));
			}

			private void send(Message msg) {
				try {
					service.send(msg);
				} catch (RemoteException e) {
					Log.e("LVLDL", "service send failed", e);
				}
			}
		};
	}

	// サービスに今つながっているクライアントとそのアプリ、ダウンロードを頼んだまま断られていないアプリ（メインスレッドだけで扱う）
	private static Messenger client;
	private static Context clientApp;
	private static Context requestedApp;

	// サービスのスタンドイン: つないだクライアントを覚え、そのアプリがダウンロードを頼んでいればライセンス不可を伝える
	static Messenger startService(final Context c) {
		return new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Pause, continue and download flags change nothing here, where the library's
				// service acts on them; any message only retries the refusal.
				if (msg.what == MSG_CLIENT_UPDATED) {
					client = msg.replyTo;
					clientApp = c.getApplicationContext();
				}
				refuseRequestedDownload();
			}
		});
	}

	// 拡張ファイルがなくダウンロードを頼まれた: ライセンスを確かめられないので断る
	static void requestDownload(Context c) {
		final Context app = c.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				requestedApp = app;
				refuseRequestedDownload();
			}
		});
	}

	// 頼まれたダウンロードは、そのアプリのクライアントがつながっていれば一度だけ断る
	private static void refuseRequestedDownload() {
		if (client == null || requestedApp != clientApp) {
			return;
		}
		requestedApp = null;
		try {
			// The client hears only STATE_FAILED_UNLICENSED, never any progress.
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED,
					IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
		} catch (RemoteException e) {
			Log.e("LVLDL", "client send failed", e);
		}
	}
}
