package net.galrinia.googleplay.xapk;

/**
 * The app's side of XapkFront: its resource checks and the progress of the work.
 */
public interface XapkControllerListenerIF {
	// リソースがすでにそろっていればtrue（ダウンロードも展開もしない）
	boolean evChkResourcesFile();

	// ダウンロードと展開（またはリソース確認）の終了
	void evXAPK_DownLoadFileEnd();

	// 作業段階 XapkFront.WORK_STEP_*
	void evWorkStepUp(int workStep);

	// 展開したファイルの確認。falseで中断 (ダウンロードのみの時は path "" crc -1)
	boolean evChkDownLoadFile(String path, long crc);

	// ダウンロードの進み具合を受けるたびに呼ばれる
	int getStartwDownloadCount();
}
