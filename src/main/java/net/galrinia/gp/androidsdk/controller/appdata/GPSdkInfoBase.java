/*
 * Defines the tag-value entry shared by the versioned save handlers and the codec between those
 * entries and the comma-separated Base64 text GPAppData stores. Each decoded entry is a 2-byte
 * big-endian tag followed by its value bytes; tag2Int and tag2Bytes are the two directions of that
 * tag encoding. Handlers receive decoded entries in load and return their own from getSaveData.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import android.util.Base64;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * セーブデータにすでに保持している共通部のベースクラス
 * GPAppDataの昇順バージョン別で配列に追加したインスタンスがloadを実行し、
 * セーブデータに保存しているデータを受け取る
 * getSaveDataでは自身の保持しているデータをセーブさせるデータを返す
 */
abstract class GPSdkInfoBase{
	// 定数宣言
	static final int TAG_RAND_MIN		= 0x100;
	/**
	 * 0x100 to 0x11F gives 32 tags, one per generator index.
	 */
	static final int TAG_RAND_MAX		= 0x100 + 31;

	/***************************************************
	 * アプリデータから自信の必要な情報を取り出すための共通定義
	 *****************************************************/
	abstract void load(TV[] tvList, int oldVer, int myVer);

	/***************************************************
	 * 保持しているデータをアプリのセーブデータとして保存する際に使用する
	 * @return
	 *****************************************************/
	abstract TV[] getSaveData();

	/***************************************************
	 * 自身の持つサブクラスの共通のタグ-値ペア
	 *****************************************************/
	static class TV{
		int		tag;
		byte[]	value;
	}

	static TV[] convert2TvArray(String encv){
		if (encv == null || encv.length() == 0){
			return new TV[0];
		}
		StringTokenizer st = new StringTokenizer(encv, ",");
		ArrayList<TV> tvArray = new ArrayList<TV>();
		while (st.hasMoreTokens()){
			try{
				String dec = st.nextToken();
				if (dec.length() == 0){
					continue;
				}
				byte[] tbytes = Base64.decode(dec, Base64.DEFAULT);

				TV tv = new TV();
				// tagは２バイト固定
				tv.tag = tag2Int(tbytes);
				// An entry shorter than two bytes throws here or in tag2Int, and a bad Base64
				// token throws in decode; the catch logs and skips that entry and keeps the rest.
				tv.value = new byte[tbytes.length - 2];
				System.arraycopy(tbytes, 2, tv.value, 0, tv.value.length);

				tvArray.add(tv);

			}catch(Exception e){
				LogUtil.e(GPSdkInfoBase.class.getSimpleName(), "converterr.", e);
			}
		}
		TV[] ret = tvArray.toArray(new TV[]{});
		return ret;
	}

	static int tag2Int(byte[] tag){
		// タグはバイトから生成しても２バイト内に収まるため、分岐不要
		int lsb = 0x00 & 0xff;
		int msb = tag[0] & 0xff;
		// Big-endian: bytes {0x01, 0x05} give (0x01 << 8) + 0x05 = 0x105; bytes after the first
		// two are ignored.
		lsb = (msb << 8) + lsb;
		lsb += tag[1] & 0xff;
		return lsb;
	}

	static byte[] tag2Bytes(int src){
		// 2バイト固定
		int msb = (src >>> 8) & 0xff;
		int lsb = src & 0xff;
		byte[] bytes = new byte[2];
		bytes[0] = (byte)msb;
		bytes[1] = (byte)lsb;
		return bytes;
	}
}
