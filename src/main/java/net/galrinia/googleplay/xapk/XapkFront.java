/*
 * Drives the expansion-file flow through the Google Play downloader library: it checks for
 * existing resources, starts the download service when needed, extracts each entry of the
 * delivered zip files into a storage folder with CRC32 checks, then deletes those files.
 * initialize must run first, as it stores the activity, listeners, dialog and client stub in
 * static fields the other methods read. downLoadStart reaches addTask either directly or through
 * the service's STATE_COMPLETED callback; addTask runs extraction, or resCheckStart in
 * download-only mode. Stages report to the controller listener; success ends in
 * evXAPK_DownLoadFileEnd, and extraction or check failures in an error dialog picked by the int
 * result codes.
 */
package net.galrinia.googleplay.xapk;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class XapkFront implements IDownloaderClient {

	/**
	 * Stage numbers stored in workStep and passed to the controller listener's evWorkStepUp as
	 * each stage begins: download, then unzip, or check in download-only mode.
	 */
	public static final int WORK_STEP_NONE = 0;
	public static final int WORK_STEP_DOWNLOAD = 1;
	public static final int WORK_STEP_UNZIP = 2;
	public static final int WORK_STEP_CHECK = 3;
	
	/**
	 * Result codes returned by the background tasks; the onPostExecute handlers compare against
	 * SUCCESS and CANCEL, and showErrorDialog(int) maps the others to a title and message.
	 */
	public static final int SUCCESS = 0;
	public static final int SUCCESS_NO_DOWNLOAD = 1;
	public static final int CANCEL = 2;
	public static final int ERROR = 3;
	public static final int ERROR_NETWORK = 4;
	public static final int ERROR_SDCARD = 5;
	public static final int ERROR_SDSPACE = 6;
	public static final int ERROR_DATACLASH = 7;
	public static final int ERROR_UNZIP = 8;
	public static final int ERROR_MSG = 99;
	
    /**
     * Weight of the newest per-chunk speed sample during extraction; the older average keeps the
     * remaining 0.995, so the displayed speed changes slowly.
     */
    private static final float SMOOTHING_FACTOR = 0.005f;
	private static XapkDownloadSpeed xapkDLSpeed;
	
	/**
	 * Guards against starting a second download task or a second extraction while one is running;
	 * being static, they are shared by all instances.
	 */
	private static boolean AsyncTaskDownLoad = false;
	private static boolean AsyncTaskUnZip = false;
	
	private static XapkDownloaderService DL_Service;
	private static XapkControllerListenerIF mControlListener;
	protected static XapkViewListenerIF mViewListener;

	private static ProgressDialog dialog = null;

	/**
	 * Set by the download task when the expansion files are already present, so onPostExecute
	 * knows to go straight to extraction.
	 */
	private static boolean obbExpansion = false;

	private static IDownloaderService mRemoteService;
	private static Activity _activity;
	/**
	 * When true, extraction reuses a 4096-byte buffer and writes each chunk as it is read; when
	 * false, each entry is read into a buffer of its full uncompressed size and written only after
	 * its CRC matches.
	 */
	public static boolean buffaSwitch = true;
	public static boolean switchGauge = true;
	private int mProgressNowCnt = 0;
	private int mProgressMaxCnt	= 0;
	private boolean downloadOnly = false;
	private boolean _progressDialog = false;
	private int mState;
	private int workStep = 0;
	private static String svMessage = "";
	private String mStoragePath = "";
	/**
	 * Set by onDestroy and onCancelButton; the extraction loop checks it after every chunk and
	 * stops with CANCEL.
	 */
	private boolean mCancelValidation;
	private boolean mStatePaused;
	private static IStub mDownloaderClientStub;
	private int progresCount;
	DownloadProgressInfo progress = null;
	
	/**
	 * The meter is replaced on each downLoadStart and is null before the first one.
	 */
	public static final XapkDownloadSpeed getXapkDLSpeed(){
		return xapkDLSpeed;
	}
	

    /**
     * Only fully mounted external storage counts; read-only or removed media give false.
     */
    public static boolean isExistExternalStorage() {
		  return Environment.getExternalStorageState().equalsIgnoreCase(
		    Environment.MEDIA_MOUNTED);
    }
	
	
    public void onPause() {
    }

    /**
     * Connecting the stub lets the download service deliver state and progress callbacks to this
     * object while the activity is visible; onStop disconnects it again.
     */
    public void onStart() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(_activity);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(_activity);
        }
    }

    /**
     * The "XAPK" extra is put on the intent the download notification launches, so its presence
     * means the activity was reopened from the notification. Setting the paused flag to true first
     * makes reqStatePaused ask the service to continue, after which the flag flips to false.
     */
    public void onResume() {
    	Intent intent = _activity.getIntent();
        boolean resumeOnCreate = intent.getBooleanExtra("XAPK", false);
        if(resumeOnCreate){
			LogD("インテント","通知からの復帰");
	        setButtonPausedState(true);
	        reqStatePaused();
        }
    }
    
    

    /**
     * Raising mCancelValidation makes a running extraction return CANCEL at its next chunk; the
     * download itself is only paused, so the service can resume it later.
     */
    public void onDestroy() {
    	mCancelValidation = true;
        if (mRemoteService != null) {
            mRemoteService.requestPauseDownload();
        }
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(_activity);
        }
    }

    /**
     * Does nothing unless setProgressBar(true) was called before initialize, since the dialog is
     * otherwise null.
     */
    public final void initializeDownloadUI() {
    	if(dialog != null){
    		LogD("XAPK", "ダイアログの表示");
    		dialog.show();
    	}
    }

    
    /**
     * Returns early, leaving the flags untouched, if storage is missing or a download task is
     * already running. The speed meter and totalCompressedSize are set here; totalCompressedSize
     * later scales extraction progress.
     */
    public synchronized void downLoadStart(){
    	LogD("XAPK", "ダウンロードの予約");
	    if(!isExistExternalStorage()){
	    	showErrorDialog(ERROR_SDCARD);
	    	return;
	    }
    	
    	if(AsyncTaskDownLoad){return;}
    	AsyncTaskDownLoad = true;
    	AsyncTaskUnZip = false;
    	xapkDLSpeed = new XapkDownloadSpeed();
    	xapkDLSpeed.start();
    	totalCompressedSize = XapkDownloaderService.getTotalSize();
    	
    	workStep = WORK_STEP_DOWNLOAD;
    	initializeDownloadUI();
        new AsyncTask<Object, DownloadProgressInfo, Integer>() {
    		@Override
    		protected void onPreExecute() {
    			Log.d("XAPK","ダウンロード(バッググラウンド処理の開始)");
    			super.onPreExecute();
    		}
        	@Override
        	protected Integer doInBackground(Object... args) {

                boolean fileCheck=false;
                // If the listener reports the resources are already in place, no download or
                // extraction happens. onPostExecute closes the dialog and reports the end.
                if(mControlListener.evChkResourcesFile()){
                	return SUCCESS_NO_DOWNLOAD;
                }
  				// Reset before the check so a true value from an earlier run cannot send
  				// onPostExecute into extraction.
  				obbExpansion = false;
                // When the files are already delivered, no service is started and onPostExecute
                // schedules extraction through addTask.
                fileCheck = XapkDownloaderService.expansionFilesDelivered(_activity);
                if (!fileCheck) {
     				LogD("XAPK", "ファイルがないのでダウンロードする");
                	mControlListener.evWorkStepUp(workStep);
                	try {
                	// The notification intent copies this activity's class, action and categories
                	// and adds the "XAPK" extra, so tapping it brings back the same activity and
                	// onResume recognises the return; FLAG_ACTIVITY_CLEAR_TOP clears activities
                	// above an existing instance.
                	Intent launchIntent = _activity.getIntent();
                	Intent intentToLaunchThisActivityFromNotification
                	= new Intent(_activity, _activity.getClass());
                	intentToLaunchThisActivityFromNotification.
                	setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                	if (launchIntent.getCategories() != null) {
                		for (String category : launchIntent.getCategories()) {
                			intentToLaunchThisActivityFromNotification.addCategory(category);
                		}
                	}
    				intentToLaunchThisActivityFromNotification.putExtra("XAPK", true);
                	PendingIntent pendingIntent
                	= PendingIntent.getActivity(_activity, 0,
                			intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);

                	// The service reports completion through onDownloadStateChanged, which calls
                	// addTask; this task then returns SUCCESS without extracting, because
                	// obbExpansion stays false.
                	int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(_activity,
                			pendingIntent,
                			XapkDownloaderService.class);
                	// Only a start result equal to 1 is treated as a failure; every other value
                	// falls through to SUCCESS.
                	if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED && startResult == 1) {
             				Log.e("XAPK", "LVLが不正です");
                			return ERROR;
                	}
                	} catch (PackageManager.NameNotFoundException e) {
                		Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
                		e.printStackTrace();
                		return ERROR;
                	}
                }else{
                	obbExpansion = true;
                }
                return SUCCESS;
        	}

    		@Override
    		protected void onProgressUpdate(DownloadProgressInfo... values) {
    			LogD("XAPK", "(バックグラウンド処理中の更新)");
    			super.onProgressUpdate(values);
    		}

    		@Override
    		protected void onPostExecute(Integer result) {
    			Log.d("XAPK", "(バックグラウンド処理完了):" + result);
    	    	// SUCCESS starts extraction only when the files were already present; other codes
    	    	// except SUCCESS_NO_DOWNLOAD are only logged; SUCCESS_NO_DOWNLOAD closes the
    	    	// dialog and reports the end.
    	    	if(result == SUCCESS){
    	    		LogD("XAPK", "ダウンロード予約　成功");
    	    		if(obbExpansion){
    	    			addTask();
    	    		}
    	    	}else if(result != SUCCESS_NO_DOWNLOAD){
    	    		LogD("XAPK", "ダウンロード予約　失敗");
    	    	}else{
    	    		if(dialog != null){
    	    			dialog.dismiss();
    	    		}
    	    		mControlListener.evXAPK_DownLoadFileEnd();
    	    	}
    	    	// Cleared on every outcome so downLoadStart can be called again.
    	    	AsyncTaskDownLoad = false;
    			super.onPostExecute(result);
    		}
        	
        }.execute(new Object());
    }
    
    
     /**
      * Advances the dialog by the last computed progresCount and shows the current status text;
      * addTask calls it before validateXAPKZipFiles recomputes progresCount.
      */
     public void startXAPKZipFiles(){
          	if(dialog != null){
          	dialog.incrementProgressBy(progresCount);
          	dialog.setMessage(svMessage);
          	}
     }
    /**
     * In download-only mode nothing is extracted and resCheckStart asks the listener to verify.
     * Otherwise a background task extracts every entry of every expansion file into mStoragePath.
     */
    public final synchronized void validateXAPKZipFiles() {
        if(downloadOnly){
        	workStep = WORK_STEP_CHECK;
        	resCheckStart();
        }else{
               	Log.d("XAPK", "ZIP解凍");
           	// Computed once per run and added to the dialog after each expansion file finishes.
           	progresCount = setProgressNowForZip();
             	new AsyncTask<Object, DownloadProgressInfo, Integer>() {
                   	@Override
                   	protected void onPreExecute() {
                       	Log.d("XAPK", "ZIP解凍(バッググラウンド処理の開始)");
                           super.onPreExecute();
                   	}

                   	@Override
                    protected Integer doInBackground(Object... params) {
             			LogD("XAPK", "ZIP解凍(バックグラウンド処理の実行)");
                		// The first pass only counts entries across all files to get indexMax, the
                		// progress denominator; a missing or wrong-size file returns ERROR before
                		// anything is extracted, and an unreadable zip returns -1, which
                		// showErrorDialog handles as an unlisted code.
                		long indexMax = 0;
                    	XapkDownloaderService.XAPKFile[] xpFile =   XapkDownloaderService.getXAPKS();
                    	// Count all entries of the expansion files for the progress display
                    	for(XapkDownloaderService.XAPKFile xpElement :xpFile){
    	         			if(xpElement != null){
    			                   	String fileName = xpElement.getName(_activity);
    			               		if (!Helpers.doesFileExist(_activity, fileName, xpElement.getSize(), false))
    			                		return ERROR;
    			            		ZipResourceFile	zipFile = null;
             	                try {
             	                    zipFile = new ZipResourceFile(Helpers.generateSaveFileName(_activity, fileName));
         	                    	indexMax += zipFile.getAllEntries().length;
             					} catch (IOException e) {
        	               			Log.d("XAPK","エラー:"+e.getMessage());
             	                	return -1;
             					}catch(Exception ex){
            	               		Log.d("XAPK","エラー:"+ex.getMessage());
         	                		return -1;
             					}
    	        		}
                    	}
                		// One-based index of the entry being extracted across all files, so the
                		// first entry already shows progress. Example: 4 entries and
                		// totalCompressedSize 8000 give 2000 during the first entry and 4000
                		// during the second.
                		long fileSizePLusIndex=1;
                    	xpFile =   XapkDownloaderService.getXAPKS();
                    	for(XapkDownloaderService.XAPKFile xpElement :xpFile){
    	         			if(xpElement != null){
    			                   	String fileName = xpElement.getName(_activity);
    			               		if (!Helpers.doesFileExist(_activity, fileName, xpElement.getSize(), false))
    			                		return ERROR;
    			                    String fileTo = Helpers.generateSaveFileName(_activity, fileName);
    			            		ZipResourceFile	zipFile = null;
    			            		byte[] buf=null;
    			                    buf = (buffaSwitch)?new byte[4096] :new byte[0x20000] ;
    			            		
    			            		ZipResourceFile.ZipEntryRO[] entries	=null;
             	                try {
             	                    zipFile = new ZipResourceFile(fileTo);
             	                    entries = zipFile.getAllEntries();
                                	float averageVerifySpeed = 0;
             					
             	                    for (ZipResourceFile.ZipEntryRO entry : entries) {
             	                        if (!isExistExternalStorage()) {
             	                        	return ERROR_SDCARD;
             	                        }
             	                        // Entries whose CRC is -1 are skipped without advancing
             	                        // fileSizePLusIndex; entries with zero compressed length
             	                        // and zero CRC, such as directory entries, only advance it
             	                        // and write nothing.
             	                        if (-1 != entry.mCRC32) {
             	                            long bytesRemaining = entry.mUncompressedLength;
             	                        	CRC32 crc = new CRC32();
                                        if(entry.mCompressedLength ==0 && entry .mCRC32 ==0){
                                        	fileSizePLusIndex++;
                                        	continue;
                                        }
                                       	
		                            	// With a buffer the size of the whole entry, the read loop
		                            	// below finishes in a single pass.
		                            	if(!buffaSwitch){
		                                	buf = new byte [(int)entry.mUncompressedLength];
		                                }
		                                    DataInputStream fin = new DataInputStream(zipFile.getInputStream(entry.mFileName));
		                                    FileOutputStream fos =null;
                                   		String entryFile = mStoragePath + "/" + entry.mFileName;
                                    	try{
		                                    File incommingfile = new File(entryFile);
		                                    // Canonical paths reject entry names such as "../x"
		                                    // that resolve outside mStoragePath; one such entry
		                                    // aborts the whole run with ERROR_UNZIP.
		                                    if (!isInsideFolder(mStoragePath, incommingfile)) {
		                                        Log.e("LVLDL", "Invalid entry path: " + entry.mFileName);
		                                        return ERROR_UNZIP;
		                                    }
		                                    File parent = incommingfile.getParentFile();
		                                    parent.mkdirs();
		                                    // An existing file at this path is truncated and
		                                    // rewritten.
		                                    fos = new FileOutputStream(entryFile);
                                    	
                                    long startTime = SystemClock.uptimeMillis();
                                    	
       		                            while (bytesRemaining > 0) {
			                            	// Reads at most one buffer per pass; e.g. 10000 bytes
			                            	// with a 4096-byte buffer are read as 4096, 4096 and
			                            	// 1808. readFully throws if the entry ends early,
			                            	// which the outer catch turns into ERROR_UNZIP.
			                            	int check = (int)((bytesRemaining > buf.length) ? buf.length : bytesRemaining);
			                                fin.readFully(buf, 0, check);
			                                crc.update(buf, 0, check);
			                                bytesRemaining -= check;
                                      
                                      // Checked after each chunk, so cancellation takes effect
                                      // within one buffer of data; the finally block still closes
                                      // both streams.
                                      if(mCancelValidation){return CANCEL;	}
               
		                                    if(buffaSwitch){
					                            try {
						                            fos.write(buf, 0, check);
					                            	} catch (IOException e) {
					                            		e.printStackTrace();
					                            		// A failed write is reported as a lack of storage
					                            		// space.
					                            		return ERROR_SDSPACE;
					                            	}
		                                    }
	        	                   	long timeOfThisRead = SystemClock.uptimeMillis();
	        	                   	long timeForReadInMilliseconds = timeOfThisRead - startTime;
	        	                   	// A chunk that took under one millisecond gives no speed
	        	                   	// sample, which avoids dividing by zero.
	        	                   	if (timeForReadInMilliseconds > 0) {
	        	                   		float bytesReadPerMillisecond = (float)check / timeForReadInMilliseconds;
	        	                   		// Smooth the speed with the previous measurement
	        	                   		if (0 != averageVerifySpeed) {
	        	                   			// Example: a new sample of 10 bytes/ms against an
	        	                   			// average of 20 gives 10*0.005 + 20*0.995 = 19.95.
	        	                   			bytesReadPerMillisecond = bytesReadPerMillisecond * SMOOTHING_FACTOR + averageVerifySpeed * 0.995f;
	        	                   		}
		        	                   	// Progress grows per entry, not per byte, since it depends
		        	                   	// only on the entry index. The time-remaining field is
		        	                   	// this progress divided by the smoothed speed.
		        	                   	long totalProgress = totalCompressedSize*fileSizePLusIndex/indexMax;
	        	                   		publishProgress(new DownloadProgressInfo(
			        	                   	totalCompressedSize,
			        	                   	totalProgress,
			        	                   	(long) (totalProgress / bytesReadPerMillisecond),
			        	                   	bytesReadPerMillisecond));
	        	                   		averageVerifySpeed = bytesReadPerMillisecond;
	        	                   	}
	        	                   	startTime = timeOfThisRead;
		       		                            }
  		                            // The CRC covers every byte read and a mismatch returns
  		                            // ERROR_DATACLASH; with buffaSwitch true the data has already
  		                            // been written by then, while with false it never reaches the
  		                            // file.
  		                            long result = crc.getValue();
  		                            long wanted = entry.mCRC32;
  		                              if (result != wanted) {
  		                                Log.e("LVLDL", "CRC does not match for entry: " + entry.mFileName);
  		                                Log.e("LVLDL", "In file: " + entry.getZipFileName());
  		                                return ERROR_DATACLASH;
  		                            }
		                                    if(!buffaSwitch){
					                            try {
						                            fos.write(buf);
					                            	} catch (IOException e) {
					                            		e.printStackTrace();
					                            		return ERROR_SDSPACE;
					                            	}
		                                    }
  					            } finally {
  		                            if (fin != null) fin.close();
  		                            if (fos != null) fos.close();
  		                      }
  		                            // Drops the per-entry array so a large entry's buffer can be
  		                            // collected before the next allocation.
  		                            if(!buffaSwitch)	buf = null;
  		                            fileSizePLusIndex++;
                                // The listener validates each extracted file by path and CRC; a
                                // false result stops the run with ERROR_MSG, whose text comes from
                                // setDialogMessage.
                                if(!mControlListener.evChkDownLoadFile(entryFile,entry.mCRC32)){
                                    return ERROR_MSG;
                                }
  						            	} 					
  		                  }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return ERROR_UNZIP;
                            }
                            // Advances the dialog by progresCount once per finished expansion
                            // file.
                            if(dialog != null){
                            	dialog.incrementProgressBy(progresCount);
                            }
                        }
                            
                    	}
                       	LogD("XAPK", "OBBファイルの削除:"+Helpers.getSaveFilePath(_activity));
                    	// The expansion files and their folder are removed only after every entry
                    	// was extracted and checked.
                    	delObbFiles();
                    	return SUCCESS;
              	
                   }
 
     				   	
            	@Override
                protected void onProgressUpdate(final DownloadProgressInfo... values) {
                	// Runs on the UI thread and reuses the download progress path, so the dialog
                	// shows extraction progress in KiB.
                	onDownloadProgress(values[0]);
                   	super.onProgressUpdate(values);
                }

			@Override
            protected void onPostExecute(Integer result) {
            	Log.d("XAPK", "ZIP解凍(バックグラウンド処理完了):");
                // On success the bar is filled before dismissal and the unzip guard is cleared; on
                // failure the guard stays set until downLoadStart resets it, so addTask starts no
                // new extraction. CANCEL closes the dialog without an error dialog.
                if(result == SUCCESS){
                	LogD("XAPK", "ZIP解凍　成功");
                	if(dialog != null){
    	            	dialog.incrementProgressBy(dialog.getMax());
    	            	dialog.dismiss();
                	}
                	AsyncTaskUnZip = false;
                	mControlListener.evXAPK_DownLoadFileEnd();
                }else{
                	LogD("XAPK", "ZIP解凍　失敗:" + result);
                	if(dialog != null){
                	dialog.dismiss();
                	}
                	if(result != CANCEL){
                		showErrorDialog(result);
                	}
                }
                // Stops the speed meter started in downLoadStart, whatever the outcome.
                if(xapkDLSpeed != null)	xapkDLSpeed.stop();
                super.onPostExecute(result);
            }
			
            }.execute(new Object());
	    }
    }
    
   /**
    * Used in download-only mode: checks storage, then asks the listener to verify resources,
    * passing an empty path and CRC -1 instead of a single extracted file.
    */
   public synchronized void resCheckStart(){
    	LogD("XAPK", "ダウンロードの予約");
 	    if(!isExistExternalStorage()){
 	    	showErrorDialog(ERROR_SDCARD);
 	    	return;
 	    }
       new AsyncTask<Object, DownloadProgressInfo, Integer>() {
   		@Override
   		protected void onPreExecute() {
   			Log.d("XAPK","リソースチェック(バッググラウンド処理の開始)");
   			// evWorkStepUp runs on the UI thread here, whereas downLoadStart calls it from
   			// doInBackground.
   			mControlListener.evWorkStepUp(workStep);
   			super.onPreExecute();
   		}
       	@Override
       	protected Integer doInBackground(Object... args) {
				if(!mControlListener.evChkDownLoadFile("",-1)){
					// A failed check shows the text set by setDialogMessage.
					return ERROR_MSG;
				}
                return SUCCESS;
      	}
   		@Override
   		protected void onProgressUpdate(DownloadProgressInfo... values) {
   			LogD("XAPK", "リソースチェック(バックグラウンド処理中の更新)");
   			super.onProgressUpdate(values);
   		}
   		@Override
   		protected void onPostExecute(Integer result) {
   			Log.d("XAPK", "(バックグラウンド処理完了):" + result);
   	    	// Ends like extraction: success fills and closes the dialog, clears the unzip guard
   	    	// and reports the end; failures other than CANCEL show an error dialog.
   	    	if(result == SUCCESS){
   	    		LogD("XAPK", "リソースチェック　OK");
      	     if(dialog != null){
      	    	 dialog.incrementProgressBy(dialog.getMax());
      	    	 dialog.dismiss();
      	     }
   	    		AsyncTaskUnZip = false;
   	    		mControlListener.evXAPK_DownLoadFileEnd();
   	    	}else{
   	    		LogD("XAPK", "リソースチェック　NG:" + result);
      	     if(dialog != null){
      	     	dialog.dismiss();
      	     }
       	     if(result != CANCEL){
       	    	 showErrorDialog(result);
       	     }
   	    	}
   			super.onPostExecute(result);
   		}
   	
   	}.execute(new Object());
  }
   
   
    @Override
    public final void onDownloadStateChanged(final int newState) {
        setState(newState);
       	LogD("XAPK", "サービス処理(ステータス変更):"+newState);

        boolean showCellMessage = false;
        boolean paused = false;
        boolean indeterminate;
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
            case IDownloaderClient.STATE_CONNECTING:
            case IDownloaderClient.STATE_FETCHING_URL:
                indeterminate = true;
                break;


            // Failure and these pause states also relabel the dialog's negative button, whose
            // handler finishes the activity.
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;

            // Downloading and waiting for the network leave the paused flag false, so the pause
            // toggle would send a pause request.
            case IDownloaderClient.STATE_DOWNLOADING:
            case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_COMPLETED:
        	   	LogD("XAPK", "ダウンロードが終了");
        	   	if(XapkDownloaderService.expansionFilesDelivered(_activity)){
             			addTask();
        	   	}
                return;
            // Unknown states are treated as paused, indeterminate and worth an alert.
            default:
                paused = true;
                indeterminate = true;
                showCellMessage = true;
                break;

        }
    	// The library maps each state to a string resource; svMessage keeps the text so getMessage
    	// and startXAPKZipFiles can show it.
    	final int stringResource =  Helpers.getDownloaderStringResourceIDFromState(newState);
        svMessage = _activity.getString(stringResource);
        if(dialog !=null){
           	dialog.setMessage(svMessage);
           	dialog.setIndeterminate(indeterminate);
           	if(showCellMessage){
               Button b = dialog.getButton(ProgressDialog.BUTTON_NEGATIVE);
               if (null != b) {
                   b.setText("アプリ終了");
               }
            }
        }else{
       		// Without a progress dialog, only states that set showCellMessage raise the error
       		// dialog, whose button finishes the activity.
       		if(showCellMessage){
       			showErrorDialog("エラー発生",_activity.getString(stringResource));
           }
        }
        setButtonPausedState(paused);
    }

    
    @Override
    public final void onDownloadProgress(DownloadProgressInfo progress) {
       	LogD("XAPK", "サービス処理(定期)"+ " T:"+progress.mOverallTotal + " N:"+progress.mOverallProgress);
       	DownloadProgressInfo ds = new DownloadProgressInfo(progress.mOverallTotal, progress.mOverallProgress, progress.mTimeRemaining, progress.mCurrentSpeed);
       	mControlListener.getStartwDownloadCount();
       	UpdateProgress(ds);
    }
    
    public void UpdateProgress(DownloadProgressInfo progress) {
    	if(dialog != null){
    		// Bytes are shifted right by 10 to get KiB so large totals fit an int; e.g. 52,428,800
    		// bytes become 51,200. The title shows the speed meter during download and a fixed
    		// label while extracting.
    		dialog.setProgress((int)(progress.mOverallProgress >> 10));
    		dialog.setMax((int) (progress.mOverallTotal >> 10));  
    	        if(xapkDLSpeed != null){
    	        	if(AsyncTaskUnZip){
    				dialog.setTitle("展開中");
    	        	}else{
    	        		 dialog.setTitle("速度"+xapkDLSpeed.toString());
    	             }
    	        }
    	}
    }
    
    /**
     * Must be set before initialize, the only place in this class that builds the dialog.
     */
    public void setProgressBar(boolean value){
    	 _progressDialog = value;
    }
    
    /**
     * Returns null unless setProgressBar(true) was called. The dialog is not cancelable by back,
     * its negative button cancels and finishes the activity, and the search key is swallowed.
     */
    public Dialog createProgressBar(Activity mContext) {
        Dialog dialog = null;
    	if(_progressDialog){
        	ProgressDialog progressDialog = new ProgressDialog(mContext);
	        progressDialog.setTitle("ダウンロード");
	        progressDialog.setMessage("");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        progressDialog.setMax(100);
	        progressDialog.incrementProgressBy(0);
	        progressDialog.setCancelable(false);
	        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                LogD("test", "BUTTON_CANCEL clicked");
	             	onCancelButton(true);
	            }
	        });
	        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode,
	                    KeyEvent event) {
	                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	                    return true;
	                }
	                return false;
	            }
	        });
	        dialog = progressDialog;
    	}else{
			LogD("TIPS","プログレスダイアログの表示設定");
    	}
        return dialog;
    }
    
    /**
     * Keeps the last state reported by the service for getState.
     */
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
        }
    }

    public final int getState() {
        return mState;
    }

    public final int getWorkStep() {
    	return workStep;
    }

    public final  void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
    }
    
    public final  boolean getButtonPausedState() {
        return mStatePaused;
    }
    
    public final String getMessage() {
    	return svMessage;
    }
    
    
    /**
     * Sets the cancel flag so extraction stops, clears the paused flag so reqStatePaused sends a
     * pause request, then optionally finishes the activity.
     */
    public final void onCancelButton(boolean activityFinish) {
    	mCancelValidation = true;
    	if(dialog != null){
    	dialog.cancel();
    	}

    	setButtonPausedState(false);
        reqStatePaused();
    	if(activityFinish){
            LogD("APP", "アプリ終了");
    		_activity.finish();
    	}
    }
    
    /**
     * A true flag sends continue, a false flag sends pause, and the flag is inverted afterwards
     * even when no service is connected.
     */
    public final void reqStatePaused(){ 
        if (null != mRemoteService) {
            if (getButtonPausedState()) {
                mRemoteService.requestContinueDownload();
            } else {
                mRemoteService.requestPauseDownload();
            }
        }
        setButtonPausedState(!getButtonPausedState());
    }

    /**
     * The guard makes a second completion callback or a second downLoadStart success skip a new
     * extraction while one runs; it is set after validateXAPKZipFiles returns, which only launches
     * a background task. workStep becomes WORK_STEP_UNZIP even when skipped.
     */
    private final synchronized void addTask() {
    	LogD("XAPK", "OBB展開の予約");
		workStep = WORK_STEP_UNZIP;
    	if(!AsyncTaskUnZip){
    		svMessage = "展開中";
    		mControlListener.evWorkStepUp(workStep);
    		startXAPKZipFiles();
    		validateXAPKZipFiles();
    		AsyncTaskUnZip = true;
    	}
	}
 
    
    
    
    /**
     * Deletes the files directly inside the expansion save folder, then the folder itself;
     * File.delete on a folder succeeds only once it is empty.
     */
    public final void delObbFiles(){
    	File dummyFiles = new File(Helpers.getSaveFilePath(_activity));
    	if(dummyFiles.isDirectory()){
        	File[]  f = dummyFiles.listFiles();
    		for(int i= 0;i<f.length;i++){
    			f[i].delete();
    		}
    		dummyFiles.delete();
    	}
    }

    
    /**
     * The trailing separator stops a sibling such as /data/out2 from matching the base /data/out;
     * canonical paths resolve ".." and symbolic links before comparing.
     */
    private static boolean isInsideFolder(String basePath, File file) throws IOException {
    	String base = new File(basePath + "/").getCanonicalPath();
    	if (!base.endsWith(File.separator)) {
    		base += File.separator;
    	}
    	return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns 0 when there is no dialog; otherwise the dialog maximum minus the value from
     * getZAPKlen.
     */
    private final int setProgressNowForZip(){
    	int count = 0;
    	if(dialog != null){
    		count = dialog.getMax()-XapkDownloaderService.getZAPKlen();
    	}
    	return count;
    }
    
 
    /**
     * Overwrites the static state shared by all instances; the client stub is created here so
     * onStart can connect it.
     */
    public final void initialize(Activity activity,XapkControllerListenerIF controlListener,XapkViewListenerIF viewListener,final String storagePath){
    	_activity = activity;
    	mControlListener = controlListener;
    	mViewListener = viewListener;
        DL_Service = new XapkDownloaderService();
        DL_Service.initialize();
        
        dialog = (ProgressDialog)createProgressBar(activity);
        mStoragePath = storagePath;
        
    	   mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, XapkDownloaderService.class);
    }

    /**
     * Makes addTask run resCheckStart instead of extraction.
     */
    public final void setDownloadOnly(boolean val){
    	downloadOnly = val;
    	switchGauge = false;
    }



    @Override
    public final void onServiceConnected(Messenger m) {
       	LogD("XAPK", "サービス処理(開始):"+mState);
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }
 

	/**
	 * Set from getTotalSize in downLoadStart and used as the overall total for extraction
	 * progress.
	 */
	long totalCompressedSize = 0;
	/**
	 * Becomes true once showErrorDialog(String, String) has shown a dialog; the int overload then
	 * stays silent for unlisted codes.
	 */
	private boolean drawDialog;
	   
    /**
     * Custom title and message from setDialogMessage, read only for ERROR_MSG.
     */
    String m_title = "";
    String m_msg = "";
    
   /**
    * The local m_title and m_msg shadow the fields and default to the network error text, which
    * ERROR_NETWORK keeps; ERROR_MSG falls back to generic text when the fields are empty. Nothing
    * is shown when the chosen title is empty.
    */
   public void showErrorDialog(int value){
	   String m_title = "通信障害エラー";
	   String m_msg = "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。";
	   switch (value) {
	   case CANCEL:
		   m_title = "キャンセル";
		   m_msg = "通信がキャンセルされました。";
		   break;
	   case ERROR_NETWORK:
		   break;
	   case ERROR_SDCARD:
		   m_title = "SDカードエラー";
		   m_msg = "SDカードにアクセスできません。SDカードを確認してください。アプリを終了します。";
		   break;
	   case ERROR_SDSPACE:
		   m_title = "容量不足エラー";
		   m_msg = "データ保存に失敗しました。端末やSDカードの空き容量をご確認ください。";
		   break;
	   case ERROR_DATACLASH:
		   m_title = "データ破損エラー";
		   m_msg = "データが破損しています。再度ダウンロードしてください。";
		   break;
	   case ERROR_UNZIP:
		   m_title = "展開中エラー";
		   m_msg = "展開中にエラーが発生しました。";
		   break;
	   case ERROR_MSG:
		   m_title = this.m_title;
		   m_msg = this.m_msg;
		   if(m_title.equals("")){m_title = "エラー";}
		   if(m_msg.equals("")){m_msg = "エラーが発生しました。";}
		   break;
	   default:
		   // Other codes show the network error only while no dialog has been shown yet
		   if(drawDialog){
			   m_title = "";
			   m_msg = "";
		   }
	   	   break;
	   }
	   if(!m_title.equals("")){
		   showErrorDialog(m_title,m_msg);
	   }

}
   
   public final void setDialogMessage(String title,String msg){
	   m_title = title;
	   m_msg = msg;
   }
   
    public void showErrorDialog(final String str,String msg){
    	 

		final Dialog gpItemDialog = new Dialog(_activity);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// Sizes come from a 750-pixel-wide reference layout: SIZE_RATE is screen width over 750,
		// e.g. 1080 pixels give 1.44, so the image width 8*46.5*1.44 becomes 535 pixels.
		final float SIZE_RATE = displayMetrics.widthPixels / 750f;
		
		LayoutInflater inflater = _activity.getLayoutInflater();
		View dialogView = inflater.
				inflate(R.layout.gpsdk_titleimage_dialog_view, null);
		ImageView titleImage = (ImageView)dialogView.findViewById(R.id.dialog_image_title);
		titleImage.setImageResource(R.drawable.gpsdk_14_215);
		
		LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams((int)(8f*46.5f*SIZE_RATE)
				,(int)(8f*8.5f*SIZE_RATE));
		lp_img.gravity = Gravity.CENTER_HORIZONTAL;
		titleImage.setLayoutParams(lp_img);
		((TextView)dialogView.findViewById(R.id.dialog_image_msg)).setText(str + "\n" + msg);
		LinearLayout boxLayout = new LinearLayout(_activity);
		boxLayout.setOrientation(LinearLayout.VERTICAL);
		boxLayout.setBackgroundResource(R.drawable.gpsdk_14_000);
		
		boxLayout.addView(dialogView);

		Button bt = new Button(_activity);
		bt.setBackgroundResource(R.drawable.gpsdk_14_002);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(8f*26.25f*SIZE_RATE)
				,(int)(8f*7.375f*SIZE_RATE));
		lp.gravity = Gravity.CENTER;
		
		bt.setLayoutParams(lp);
		
		// The dialog's only button finishes the activity, so every error shown this way ends the
		// screen.
		bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_activity.finish();
				}
			});
		boxLayout.addView(bt);
		
		int margin = (int)(3.75f * 8f * SIZE_RATE);
		boxLayout.setPadding(margin, margin, margin, margin);
		
				// requestFeature has to come before setContentView, which Android enforces by
				// throwing.
				gpItemDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				gpItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				gpItemDialog.setContentView(boxLayout, new LinearLayout.LayoutParams(
						(int)(8f*93.75f*SIZE_RATE), LinearLayout.LayoutParams.WRAP_CONTENT));
				
				// Only the search key is swallowed; back and other keys keep their default
				// handling.
				gpItemDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            @Override
		            public boolean onKey(DialogInterface dialog, int keyCode,
		                    KeyEvent event) {
		                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		                    return true;
		                }
		                return false;
		            }
		        });
		
				gpItemDialog.show();
				// Read by showErrorDialog(int) to decide whether unlisted codes still show a
				// dialog.
				drawDialog = true;
    }
    
     
    /**
     * Thin wrapper over Log.d used for this class's debug messages.
     */
    public void LogD(String tag,String msg){
    	Log.d(tag, msg);
    }

}
