/*
 * Robolectric tests that drive XapkFront through a fake listener, which logs each callback into
 * calls and answers its checks from haveRes and accept. AsyncTask work runs inline, while results
 * posted to the main looper wait until idle drains it, so a test can check state both before and
 * after delivery. obb writes a real expansion zip at the downloader's save path and registers it
 * in the static XAPKS, which setUp and tearDown reset because statics outlive each test. The tests
 * check callback order, the dialog text and which files end up extracted, kept or deleted.
 */
package net.galrinia.googleplay.xapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class XapkFrontTest {
	private Activity act;
	private XapkFront xf;
	private String store;
	private final List<String> calls = new ArrayList<>();
	private boolean haveRes;
	/**
	 * The listener's answer to each file check; extractionErrorsShowDialogs sets it false to
	 * reject.
	 */
	private boolean accept = true;

	private final XapkControllerListenerIF listener = new XapkControllerListenerIF() {
		public boolean evChkResourcesFile() { return haveRes; }
		public void evXAPK_DownLoadFileEnd() { calls.add("end"); }
		public void evWorkStepUp(int step) { calls.add("step" + step); }
		// Records each check as "path:crc" so tests can assert the exact paths and checksums in
		// order.
		public boolean evChkDownLoadFile(String path, long crc) { calls.add(path + ":" + crc); return accept; }
		public int getStartwDownloadCount() { return 0; }
	};

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask の doInBackground をその場で動かす（onPostExecute は main looper へ）
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		store = act.getFilesDir() + "/res";
		XapkDownloaderService.XAPKS = new XapkDownloaderService.XAPKFile[0];
		xf = new XapkFront();
	}

	@After
	public void tearDown() {
		XapkDownloaderService.XAPKS = new XapkDownloaderService.XAPKFile[0];
		// switchGauge is static, so without this a change made in one test would leak into later
		// ones.
		XapkFront.switchGauge = true;
	}

	private void init() {
		xf.initialize(act, listener, null, store);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * CRC32 of exactly the bytes obb writes for an entry, so a matching check confirms the
	 * extracted content.
	 */
	private static long crc(String name) {
		CRC32 c = new CRC32();
		c.update(("data-" + name).getBytes());
		return c.getValue();
	}

	// 保存先に main.1.<package>.obb を作り（STORED、中身は "data-" + 名前）、実サイズで XAPKS に載せる
	private File obb(String... names) throws Exception {
		File f = new File(Helpers.generateSaveFileName(act, "main.1." + act.getPackageName() + ".obb"));
		f.getParentFile().mkdirs();
		try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(f))) {
			for (String name : names) {
				byte[] data = ("data-" + name).getBytes();
				ZipEntry e = new ZipEntry(name);
				// STORED entries are not compressed, so ZipOutputStream needs their size and CRC
				// set before putNextEntry. It also leaves the "data-" bytes readable in the file
				// for the corruption test.
				e.setMethod(ZipEntry.STORED);
				e.setSize(data.length);
				e.setCrc(crc(name));
				zo.putNextEntry(e);
				zo.write(data);
				zo.closeEntry();
			}
		}
		XapkDownloaderService.XAPKS = new XapkDownloaderService.XAPKFile[] {
				new XapkDownloaderService.XAPKFile(true, 1, f.length()) };
		return f;
	}

	private String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The expected strings join title and message with a newline in this one view.
		return ((TextView) d.findViewById(R.id.dialog_image_msg)).getText().toString();
	}

	@Test
	public void resourcesInPlaceNeedNoDownload() throws Exception {
		haveRes = true;
		File f = obb("a.dat");
		xf.setProgressBar(true);
		init();
		xf.downLoadStart();
		Dialog d = ShadowDialog.getLatestDialog();
		// Nothing is reported before idle, so the end callback is posted to the main looper rather
		// than called during downLoadStart.
		assertTrue(calls.isEmpty());
		idle();
		assertEquals(Arrays.asList("end"), calls);
		assertFalse(d.isShowing());
		assertTrue(f.exists());
		// When resources are already present, the obb is kept and the store directory is never
		// created.
		assertFalse(new File(store).exists());
	}

	// サービスにつないで続行を頼んでも、ダウンロードを頼んでいなければライセンス不可は来ない
	@Test
	public void deliveredFilesAreExtractedAndDeleted() throws Exception {
		// The XAPK extra is put on the intent before onResume. After idle, both entries are
		// unpacked into store in zip order, each checked by full path and CRC, and the obb's save
		// directory is gone.
		obb("img/a.png", "b.txt");
		init();
		xf.onStart();
		xf.downLoadStart();
		act.getIntent().putExtra("XAPK", true);
		xf.onResume();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("data-img/a.png", new String(Files.readAllBytes(new File(store, "img/a.png").toPath())));
		assertEquals("data-b.txt", new String(Files.readAllBytes(new File(store, "b.txt").toPath())));
		assertEquals(Arrays.asList("step" + XapkFront.WORK_STEP_UNZIP,
				store + "/img/a.png:" + crc("img/a.png"), store + "/b.txt:" + crc("b.txt"), "end"), calls);
		assertFalse(new File(Helpers.getSaveFilePath(act)).exists());
	}

	// 壊れたデータ、保存先の外へ出る名前、リスナーの拒否
	@Test
	public void extractionErrorsShowDialogs() throws Exception {
		init();
		File f = obb("a.dat");
		byte[] b = Files.readAllBytes(f.toPath());
		// ISO-8859-1 maps each byte to one char, so indexOf gives a byte offset. "a.dat" does not
		// contain "data-", so the first hit is the entry body, and flipping its low bit breaks the
		// CRC.
		int at = new String(b, "ISO-8859-1").indexOf("data-");
		b[at] ^= 1;
		Files.write(f.toPath(), b);
		xf.validateXAPKZipFiles();
		idle();
		assertEquals("データ破損エラー\nデータが破損しています。再度ダウンロードしてください。", dialogText());

		// "../x" would resolve to filesDir/x beside store; the test checks nothing was written
		// there.
		obb("../x");
		xf.validateXAPKZipFiles();
		idle();
		assertEquals("展開中エラー\n展開中にエラーが発生しました。", dialogText());
		assertFalse(new File(act.getFilesDir(), "x").exists());

		// With the listener refusing, the custom message set here is shown and the end callback
		// never comes.
		accept = false;
		xf.setDialogMessage("確認エラー", "ファイルが違います");
		obb("a.dat");
		xf.validateXAPKZipFiles();
		idle();
		assertEquals("確認エラー\nファイルが違います", dialogText());
		assertFalse(calls.contains("end"));
	}

	// ファイルがない: 頼んだダウンロードを、つないだサービスがライセンス不可として自分から伝える
	@Test
	public void missingFilesAreUnlicensed() {
		XapkDownloaderService.XAPKS = new XapkDownloaderService.XAPKFile[] {
				new XapkDownloaderService.XAPKFile(true, 1, 10) };
		init();
		xf.onStart();
		xf.downLoadStart();
		idle();
		// The listed obb of size 10 is never written, so only the download step is reported before
		// the unlicensed state arrives.
		assertEquals(Arrays.asList("step" + XapkFront.WORK_STEP_DOWNLOAD), calls);
		assertEquals(IDownloaderClient.STATE_FAILED_UNLICENSED, xf.getState());
		assertEquals("エラー発生\n" + act.getString(R.string.state_failed_unlicensed), dialogText());
		// Exactly one dialog was shown, so the error is not stacked.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void downloadOnlyChecksResourcesInsteadOfExtracting() throws Exception {
		File f = obb("a.dat");
		init();
		xf.setDownloadOnly(true);
		// The completed state is delivered directly, without onStart. The check step then reports
		// one call recorded as ":-1" (crc -1), and nothing is extracted.
		xf.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		idle();
		assertEquals(Arrays.asList("step" + XapkFront.WORK_STEP_UNZIP, "step" + XapkFront.WORK_STEP_CHECK,
				":-1", "end"), calls);
		assertTrue(f.exists());
		assertFalse(new File(store).exists());
	}

	@Test
	public void progressDialogShowsLicenceRefusalAndSpeed() {
		XapkDownloaderService.XAPKS = new XapkDownloaderService.XAPKFile[] {
				new XapkDownloaderService.XAPKFile(true, 1, 10) };
		xf.setProgressBar(true);
		init();
		xf.onStart();
		xf.downLoadStart();
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A total of 4096 and progress of 2048 give max 4 and progress 2, so the bar counts in
		// units of 1024 bytes.
		xf.onDownloadProgress(new DownloadProgressInfo(4096, 2048, 1, 1f));
		assertEquals(2, d.getProgress());
		assertEquals(4, d.getMax());
		assertTrue(shadowOf(d).getTitle().toString().matches("速度 \\d+KB/s"));
		idle();
		assertEquals(act.getString(R.string.state_failed_unlicensed), shadowOf(d).getMessage().toString());
		assertEquals("アプリ終了", d.getButton(ProgressDialog.BUTTON_NEGATIVE).getText().toString());
		assertTrue(d.isShowing());
		// The failure reuses the progress dialog: the same object, still showing, now with the
		// message and an exit button.
		assertEquals(d, ShadowDialog.getLatestDialog());
	}
}
