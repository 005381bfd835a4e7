package net.galrinia.googleplay.xapk;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * Download speed shown in the progress dialog's title: bytes this app received since start(),
 * per second, up to now or to stop().
 */
public class XapkDownloadSpeed {
	private long startTime;
	private long startBytes;
	private long endTime = -1;
	private long endBytes;

	public void start() {
		startTime = SystemClock.uptimeMillis();
		startBytes = TrafficStats.getUidRxBytes(Process.myUid());
		endTime = -1;
	}

	public void stop() {
		endTime = SystemClock.uptimeMillis();
		endBytes = TrafficStats.getUidRxBytes(Process.myUid());
	}

	@Override
	public String toString() {
		long time = (endTime < 0) ? SystemClock.uptimeMillis() : endTime;
		long bytes = (endTime < 0) ? TrafficStats.getUidRxBytes(Process.myUid()) : endBytes;
		// 0ミリ秒は1ミリ秒として割る
		long perSec = (bytes - startBytes) * 1000 / Math.max(1, time - startTime);
		return " " + (perSec >> 10) + "KB/s";
	}
}
