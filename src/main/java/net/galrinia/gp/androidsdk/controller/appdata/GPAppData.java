/*
 * Converts between the string an app saves and an extended form that also carries SDK state, laid
 * out as "gp", a format version, "#", comma-separated Base64 tag-value entries, "@", then the
 * app's own data. load strips and parses the SDK part, passes the decoded entries to each handler
 * in _sdkInfoList, and returns only the app part. getSavedata asks the same handlers for their
 * entries and wraps the app string back up. Generators are reached through _randif and are created
 * by the handler's load, so load must run before getRand or the seed methods. The static helpers
 * gzip and Base64-encode strings separately from that format.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.util.GPGzip;
import net.galrinia.gp.androidsdk.util.GPRand;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * アプリデータクラス
 */
public class GPAppData implements GPSdkInfoRandIF{
	// 定数宣言
	private final String EXT_ID = "gp";
	/**
	 * Written into every saved header and passed to each handler as its current version, to
	 * compare with the version read back.
	 */
	private final int CURR_FMT_VER = 1;

	// メンバ変数
	private LinkedList<GPSdkInfoBase> _sdkInfoList;
	/**
	 * The last handler in _sdkInfoList that implements GPSdkInfoRandIF; getRand and the seed
	 * methods all delegate to it.
	 */
	private GPSdkInfoRandIF _randif;

    /**
    *   コンストラクタ
    *****************************************************/
    public GPAppData(){
    	_sdkInfoList = new LinkedList<>();

    	// バージョンごとにクラスを追加。昇順
		_sdkInfoList.add(new GPSdkInfoV1(GPInfoStorage.randCound));
		// Handlers are kept in ascending version order; a reversed copy lets the newest
		// rand-capable handler be chosen without reordering the list that load and getSavedata
		// walk.
		LinkedList<GPSdkInfoBase> list = new LinkedList<>(_sdkInfoList);

		// 逆順で乱数インタフェースが有効か
		{
			Collections.reverse(list);
			for(GPSdkInfoBase sdkInfo : list){
				if (sdkInfo instanceof GPSdkInfoRandIF){
					_randif = (GPSdkInfoRandIF)sdkInfo;
					break;
				}
			}
		}
	}

	/***************************************************
	 * 乱数をインデックスで取得
	 * @param index
	 * @return
	 *****************************************************/
	@Override
	public GPRand getRand(int index) {
		return _randif.getRand(index);
	}

	/***************************************************
	 * 現在の乱数を保存用に退避
	 *****************************************************/
	public void saveLastSeed(){
		// 乱数の退避
		for( int i=0; i<GPInfoStorage.randCound; i++){
			long seed = _randif.getRand(i).getNowSeed();
			// Copies the generator's current seed into its last-seed slot; resetLastSeed writes
			// getSeed() into the same slot instead.
			_randif.getRand(i).setLastSeed( seed);		// set直前に保存用に退避
		}
	}

	/***************************************************
	 * 乱数を起動時のシードに戻して復帰できるようにする
	 *****************************************************/
	public void resetLastSeed(){
		// 乱数のシード値を設定値に戻す
		for( int i=0; i<GPInfoStorage.randCound; i++){
			long seed = _randif.getRand(i).getSeed();
			_randif.getRand(i).setLastSeed( seed);		// セットで保存用乱数標準を復帰
		}
	}

	/***************************************************
	 * 直前で保存した初期のシードと実行中の乱数をチェックする
	 *****************************************************/
	public void checkSeeds(){
		// Only logs both values for each generator; nothing is compared or changed.
		for( int i=0; i<GPInfoStorage.randCound; i++){
			long nowSeed = _randif.getRand(i).getNowSeed();
			long lastSeed = _randif.getRand(i).getSeed();
			LogUtil.d( "GPAppData", "checkSeeds[" + i + "] nowSeed:" + nowSeed + " LastSeed:" + lastSeed);
		}
	}

    /**
    *   ロード
    *   @param data ロードしたい文字列
    *   @return アプリ拡張内容
    *****************************************************/
	public String load(String data){
		String tmpsave = null;
		String applyload = null;
		String sdkdata = null;
		int oldver = 0;

		// Any input beginning with "gp" is parsed as the extended form; other input, including
		// null or empty, is returned as plain app data.
		boolean ext = isExtend(data);
		if (ext){
			int fmtVer = getFormatVersion(data);
			LogUtil.d("load", "fmt_ver:" + fmtVer + " (cur:" + this.CURR_FMT_VER + ")");
			tmpsave = getBodyPart(data);
			// A version that can't be read (-1) or an empty body leaves both parts null, so
			// handlers get no entries and the method returns an empty string.
			if (fmtVer != -1 && tmpsave != null && tmpsave.length() > 0){
				// ロードはGPSdkInfoBaseの派生クラスによる
				String[] sdkdataAndAppdata = getSdkdataAndAppdata(tmpsave);
				sdkdata = sdkdataAndAppdata[0];
				applyload = sdkdataAndAppdata[1];
			}
			// Plain input keeps oldver at 0, below GPSdkInfoV1's version, so that handler ignores
			// entries and seeds every generator afresh.
			oldver = fmtVer;
		}else{
			sdkdata = null;		// この場合はただアプリデータとして使用する
			applyload = data;
		}

		if (applyload == null){
			applyload = "";
		}

		// Null or empty SDK text becomes an empty array, so every handler's load still runs.
		GPSdkInfoBase.TV[] tvs = GPSdkInfoBase.convert2TvArray( sdkdata);

		StringBuffer sb = new StringBuffer();
		for( GPSdkInfoBase.TV tv : tvs){
			sb.append(Integer.toHexString(tv.tag));
			sb.append(",");
		}
		LogUtil.d("load", "contain tags:" + sb.toString());

		// 複数のロード処理を呼ぶ
		for (GPSdkInfoBase sdkInfo: this._sdkInfoList){
			sdkInfo.load(tvs, oldver, this.CURR_FMT_VER);
		}

		return applyload;
	}

    /**
    *   アプリ側での値取得後、取得値を拡張セーブデータ形式にして返す
    *@param    savedata アプリ側で作成したセーブデータ
    *@return 拡張セーブデータ
    *****************************************************/
	public String getSavedata(String savedata){
		String ret = null;

        StringBuffer sb = new StringBuffer();
        sb.append(this.EXT_ID);                 // 拡張データ管理ID
        sb.append(String.valueOf(this.CURR_FMT_VER)); // 拡張データ管理バージョン
        sb.append("#");                         // 分割文字
        // Entries are keyed by tag, so when two handlers return the same tag the later one in the
        // list wins; HashMap order sets entry order, which load doesn't rely on.
        Map<Integer, GPSdkInfoBase.TV> tagValMap = new HashMap<>();   // タグ単位でまとめる
        for (GPSdkInfoBase sdkInfo : this._sdkInfoList){
        	GPSdkInfoBase.TV[] tvs = sdkInfo.getSaveData();
        	for (GPSdkInfoBase.TV tv : tvs){
        		if (tv != null) tagValMap.put(tv.tag, tv);
            }
        }
        Iterator<Map.Entry<Integer, GPSdkInfoBase.TV>> itr = tagValMap.entrySet().iterator();
        while(itr.hasNext()){
        	Map.Entry<Integer, GPSdkInfoBase.TV> ent=itr.next();
        	GPSdkInfoBase.TV tv = ent.getValue();
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        try{
				bout.write(GPSdkInfoBase.tag2Bytes(tv.tag));
				bout.write(tv.value);
	        	// Each entry is the 2-byte tag followed by the value, Base64 without line breaks;
	        	// e.g. tag 0x100 with an 8-byte seed is 10 bytes, 16 characters. The standard
	        	// alphabet has no ',', '#' or '@', so the separators stay unambiguous.
	        	sb.append(Base64.encodeToString(bout.toByteArray(), Base64.NO_WRAP));
	            sb.append(",");
	        }catch(IOException e){
	        }
        }
        // With no entries the last character is '#', which is kept, giving "gp1#@" plus the app
        // data.
        if (sb.charAt(sb.length()-1) == ',') sb.deleteCharAt(sb.length()-1);
        sb.append("@");                         // 分割文字
        sb.append(savedata);

        ret = sb.toString();
        return ret;
	}

	private String[] getSdkdataAndAppdata(String src){
		// Splits at the first '@' only; no '@' returns both parts null, and an '@' at the end
		// returns null app data.
		if (src == null || src.length() == 0) return new String[]{ null, null, };
    	int idx = src.indexOf("@");

    	String sdkdata = null;
    	String appdata = null;

    	if (idx > -1){
    		sdkdata = src.substring(0, idx);
    		appdata = (src.length() > idx + 1) ? src.substring(idx + 1) : null;
    	}
    	return new String[]{ sdkdata, appdata, };
	}

	private boolean isExtend(String data){
		boolean ret = false;
		if (data != null && data.length() != 0){
			ret = data.startsWith(this.EXT_ID);
		}
		return ret;
	}

	private int getFormatVersion(String src){
		int ret = -1;
		int idx = src.indexOf("#");
		// Needs at least one character between "gp" and the first '#': "gp1#..." has '#' at index
		// 3 and parses "1"; non-numeric text yields -1.
		if (idx > 2){
	    	String tmpver = src.substring(this.EXT_ID.length(), idx);
	    	try{
		    	ret = Integer.parseInt(tmpver);
	    	}catch(Exception e){
	    	}
		}
		return ret;
	}

	private String getBodyPart(String src){
		String ret = null;
	    int idx = src.indexOf("#");
	    // Without any '#', indexOf gives -1 and the whole string is returned; a '#' as the last
	    // character returns null.
	    if (idx + 1 < src.length()){
	    	ret = src.substring(idx + 1);
	    }
		return ret;
	}


	public static String base64Encode(byte[] strSrc) {
		LogUtil.d("JNI->JAVA", "base64Encode()");
		String ret = "";
		if (strSrc == null) {
			LogUtil.d("JNI->JAVA", "APP_DATA2(null)");
		} else {
			// Makes URL-safe Base64 by swapping '+' and '/' for '-' and '_' and removing the line
			// breaks DEFAULT inserts; '=' padding stays. Null input returns an empty string.
			String base64 = Base64.encodeToString(strSrc, Base64.DEFAULT);
			base64 = base64.replace("+", "-");
			base64 = base64.replace("/", "_");
			base64 = base64.replaceAll("\r", "");
			base64 = base64.replaceAll("\n", "");
			LogUtil.d("JNI->JAVA", "APP_DATA2("+base64.length()+"):"+base64);
			ret = base64;
		}
		return ret;
	}

	public static byte[] base64Decode(String strSrc) {
		LogUtil.d("JNI->JAVA", "base64Decode()");
		// Undoes base64Encode's character swap before standard decoding, so its output
		// round-trips.
		strSrc = strSrc.replace("-", "+");
		strSrc = strSrc.replace("_", "/");
		return Base64.decode(strSrc, Base64.DEFAULT);
	}

	public static String compression(String strSrc) {

		// 圧縮
		byte[] gzipped = GPGzip.encode(strSrc.getBytes());
		// Uses the platform default charset, matching new String(...) in decompress; a null gzip
		// result returns an empty string.
		if (gzipped == null) return "";

		String base64 = base64Encode(gzipped);
		return base64;
	}

	public static String decompress(String strSrc) {

		// Reverses compression: URL-safe Base64 decode, then gunzip.
		byte[] decodesrcbytes = base64Decode(strSrc);
		if (decodesrcbytes == null) return "";

		// 解凍
		byte[] degzipped = GPGzip.decode(decodesrcbytes);
		if (degzipped == null) return "";

		return new String(degzipped);
	}

}
