/*
 * Keeps one random generator per tag from TAG_RAND_MIN upward and persists each generator's seed
 * through GPAppData's save string. The constructor only reserves the tags with null values; load
 * restores seeds from saved entries and creates fresh generators for the remaining tags, and
 * getSaveData returns each seed as an 8-byte big-endian value. Until load has run, getRand returns
 * null and getSaveData returns an empty array. load and getSaveData are synchronized on the
 * instance.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.galrinia.gp.androidsdk.util.GPRand;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * アプリ側からのセーブデータから共通部分を処理するクラス
 * バージョン１用
 */
public class GPSdkInfoV1 extends GPSdkInfoBase implements GPSdkInfoRandIF{
	// 定数宣言
	final private static int MY_VER	= 1;

	// メンバ変数
	private volatile HashMap<Integer, Object>	_tagValMap;

	/**
	 * Set once load finishes; getSaveData returns nothing until then.
	 */
	private volatile boolean					endLoad;

    /**
    *   コンストラクタ
    *@param    randCount 乱数のカウント
    *****************************************************/
	GPSdkInfoV1( int randCount){
		endLoad = false;
		_tagValMap = new HashMap<Integer, Object>();
		// Capped at 32 to stay within TAG_RAND_MIN..TAG_RAND_MAX; e.g. a count of 3 reserves tags
		// 0x100, 0x101 and 0x102.
		if (randCount > 32) randCount = 32;
		for (int i=0; i<randCount; i++){
			int tag = TAG_RAND_MIN + i;
			_tagValMap.put(tag, null);
		}

		LogUtil.d(GPSdkInfoV1.class.getSimpleName(), "randCnt:" + _tagValMap.size());
	}

	/***************************************************
	 * GPAppData経由でインデックスでの乱数の取得
	 * @param index
	 * @return
	 *****************************************************/
	@Override
	public GPRand getRand(int index) {
		// Index 0 maps to tag 0x100; an index with no reserved tag, or a tag not yet loaded,
		// returns null.
		return (GPRand)_tagValMap.get(index + GPSdkInfoBase.TAG_RAND_MIN);
	}

	/***************************************************
	 * load実装
	 * セーブデータのTVからタグが乱数用タグであれば乱数のシードとして保持
	 * シードが無いタグには新しい乱数を生成する
	 * @param tvList
	 * @param oldVer
	 * @param myVer
	 *****************************************************/
	@Override
	synchronized void load(TV[] tvList, int oldVer , int myVer){
		// 乱数用タグが無い場合は何もしない
		if (_tagValMap.size() == 0){
			return;
		}
		// Saved entries are read only from format version 1 on; unknown tags and values that are
		// not exactly 8 bytes are skipped, so the pass below seeds those generators afresh.
		if (oldVer >= MY_VER && tvList != null){
			for (TV tv : tvList){
				// 未定義のタグは無視する
				if (this._tagValMap.containsKey(tv.tag) == false){
					continue;
				}
				if (tv.value.length != 8){
					continue;
				}
				// ByteBuffer reads big-endian, matching DataOutputStream.writeLong in getSaveData.
				long seed = ByteBuffer.wrap(tv.value).asLongBuffer().get();
				GPRand rand = new GPRand();
				rand.loadSeed(seed);
				this._tagValMap.put(tv.tag, rand);
			}
		}
		for (Map.Entry<Integer, Object> ent : this._tagValMap.entrySet()){
			if (ent.getValue() == null){
				int tag = ent.getKey();
				GPRand rand = new GPRand();
				// The seed depends on tag and clock; for tag 0x100 it is 257 * (now + 256), in
				// long arithmetic. On a repeat load, generators already set keep their state
				// unless a saved entry replaces them.
				long seed = (tag + 1) * (System.currentTimeMillis() + tag);
				rand.newSeed(seed);
				ent.setValue(rand);
			}
		}

		this.endLoad = true;
	}

	/***************************************************
	 * セーブデータとして保存するタグデータとして乱数のシードを渡している
	 * loadとの同期を取る
	 * @return
	 *****************************************************/
	@Override
	synchronized TV[] getSaveData() {
		// 初回loadなしでのgetSaveDataはNG
		if (this.endLoad == false){
			return new TV[0];
		}

		ArrayList<TV> tvArray = new ArrayList<TV>();
		// Writes getSeed() for every tag that has a generator; tags still null are skipped.
		for (Map.Entry<Integer, Object> ent : this._tagValMap.entrySet()){
			if (ent.getValue() == null){
				continue;
			}
			int tag = ent.getKey();
			GPRand rand = (GPRand)ent.getValue();

	        ByteArrayOutputStream bout = null;
			DataOutputStream dout = null;
			try{
				// シード値の取り出し
		        bout = new ByteArrayOutputStream();
		        dout = new DataOutputStream(bout);
				dout.writeLong( rand.getSeed());
				dout.close();

				TV tv = new TV();
				tv.tag = tag;
				tv.value = bout.toByteArray();

				tvArray.add(tv);
			}catch (IOException e) {
				// ByteArrayOutputStreamを使ってるので発生しないはず
		    } finally {
		        if (bout != null) try { bout.close(); } catch (IOException e) {}
		        if (dout != null) try { dout.close(); } catch (IOException e) {}
		    }
		}
		TV[] ret = tvArray.toArray(new TV[]{});
		return ret;
	}

}
