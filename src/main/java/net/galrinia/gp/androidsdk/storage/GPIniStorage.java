/*
 * Reads an optional Java properties file from external storage, named by GPInfoStorage.iniID, and
 * offers typed lookups of its entries, with fixed fallbacks when the file is absent or unreadable.
 * Each typed getter calls open() again, so every lookup re-reads the file and sees its current
 * contents.
 */
package net.galrinia.gp.androidsdk.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPIniStorage {

	// サーバタイプ
	static public final int	ServerRelease 	= 0;
	static public final int	ServerTest		= 1;
	static public final int	ServerApptest	= 2;
	static public final int	ServerStage 	= 3;
	static public final int	ServerStab		= 4;
	static public final int	ServerLocal		= 5;

	private boolean _isOpen			= false;
	private Properties _prop		= null;

	public boolean isOpen(){
		return _isOpen;
	}

	/**
	 * Returns an empty string, not defValue, when the file is not open; once the file is loaded, a
	 * missing key yields defValue.
	 */
	public String getProperty(String getValueString,String defValue){
		if((_isOpen)&&(_prop != null)){
			return _prop.getProperty(getValueString,defValue);
		}else{
			return "";
		}
	}

	public boolean open(){

		// Cleared first so that a failed re-read reports the file as not open.
		_isOpen = false;
		FileInputStream stream = null;
		String path = null;

		// 属性ファイルは外部ストレージの galrinia/gp/ 、無ければ GalriNia/gp/ から読む
		path = Environment.getExternalStorageDirectory().getPath() + "/galrinia/gp/" + GPInfoStorage.iniID;
		File f = new File(path);
		// File.length() is 0 for a missing file. An absent or empty file under the first directory
		// falls through to the second, and the same result there returns false.
		int readlen = (int)f.length();
		if( readlen <= 0 ){
			path = Environment.getExternalStorageDirectory().getPath() + "/GalriNia/gp/" + GPInfoStorage.iniID;
			f = new File(path);
			readlen = (int)f.length();
			if( readlen <= 0 ){
				return false;
			}
		}

		try{
			_prop = new Properties();
			stream = new FileInputStream(path);
			_prop.load(stream);
			_isOpen = true;
		}catch(Exception e){
			LogUtil.d(this.getClass().getSimpleName() , " 検証用ファイル読取失敗" ,e);
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return _isOpen;
	}

	// サーバホスト名を返す。属性ファイルに設定があれば属性ファイルに設定されたホスト名、無ければGPSysStorage.host
	public String getProperty(){
		// Without a readable file, the stored host is returned untrimmed. With one, the HOST entry
		// is returned trimmed, or the trimmed stored host if the entry is absent.
		String host = GPSysStorage.host;

		if(!open()) return host;
		return getProperty("HOST", GPSysStorage.host).trim();

	}

	// WebProtocoloを返す。
	public boolean getWebProtocolo(){

		if(!open())	return false;
		String wp = getProperty("fp_protocol", "0").trim();
		return wp.equals("1");

	}

	public int getServer(){

		if(!open())	return ServerRelease;

		// Compared without trimming, so a value with surrounding spaces or any unlisted word maps
		// to ServerRelease, as does a missing file.
		String server = getProperty("server", "");

		if(server.equals("test")){
			return ServerTest;
		}else if(server.equals("apptest")){
			return ServerApptest;
		}else if(server.equals("stage")){
			return ServerStage;
		}else if(server.equals("stab")){
			return ServerStab;
		}else if(server.equals("local")){
			return ServerLocal;
		}

		return ServerRelease;
	}

	public boolean getDebugMode(){
		if(!open()) return false;
		String w = getProperty("debug", "0").trim();
		return w.equals("1");
	}

	// 設定値取得
	public int getSetting(){

		if(!open()) return 0;

		String wk = getProperty("setting", "").trim();
		if(!wk.equals("")){
			// A non-numeric value makes Integer.valueOf throw NumberFormatException, which reaches
			// the caller; getProba behaves the same way.
			return Integer.valueOf(wk);
		}else{
			return 0;
		}

	}

	// 内部抽選確率取得
		public int getProba(){

			if(!open()) return -1;

			String wk = getProperty("proba", "").trim();
			if(!wk.equals("")){
				return Integer.valueOf(wk);
			}else{
				return -1;
			}

		}
}
