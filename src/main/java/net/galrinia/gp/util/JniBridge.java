/*
 * Connects native game code with the Java controller layer in both directions. The native
 * declarations are calls into native code. The static methods forward to the GPController, the
 * GPSimulatorSceneBase or the activity that SetInst stores. Until SetInst supplies a controller,
 * those forwarders return a fixed default (0, false, -1 or 1) or do nothing. Random generators are
 * cached per index after each SetInst. App data is carried as gzip-compressed, URL-safe Base64
 * text through encodeAppData and decodeAppData.
 */
package net.galrinia.gp.util;

import android.util.Log;

import com.google.android.vending.licensing.util.Base64;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPHandleMode;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.util.GPGzip;
import net.galrinia.gp.androidsdk.util.GPRand;

/**
 * NDKブリッジ
 */
public class JniBridge {
    // =================================================================================
    // 定数/列挙/内部クラス
    // =================================================================================
    // ランダム数
    public static final int  RMAX          = 3;

    // =================================================================================
    // 外部I/F
    // =================================================================================
    public static native void    InitObb(String apkName, String pkgName);
    /**
     * Returns app data as a String; decodeAppData and encodeAppData convert between that text form
     * and raw bytes.
     */
    public static native String  getInitialAppData();
    public static native String  onGPChangeBonusEndState();
    public static native void    onGPStartAppData(String appData, boolean flag);

    public static native boolean isGPPlaying();

    // アプリの終了
    public static native void    onGPEndApplication();

    public static native boolean isGPReelMove();

    // ボーナスカット
    public static native void    onGPBeginBonusCut(int num);
    public static native void    onGPEndBonusCut();

    // リーチ目カット
    public static native void    onGPBeginReachCut(int reel);
    public static native void    onGPEndReachCut();

    // 朝一
    public static native void    onGPMorning(int num);

    // オートプレイ
    public static native void    onGPBeginAutoPlay(int num);
    public static native void    onGPEndAutoPlay();

    // トリプルスリー
    public static native void    onGPBeginTripleThree();
    public static native void    onGPEndTripleThree();

    // 覚醒破壊
    public static native void    onGPBeginKakuseiHakai();
    public static native void    onGPEndKakuseiHakai();

    // 皇帝
    public static native void    onGPBeginEmperor(int num);
    public static native void    onGPEndEmperor();

    // メダル購入
    public static native void    onGPBuyMedal(boolean isReel);

    // リール変更
    public static native void    onGPChangeReel(int reel);

    // 設定変更
    public static native void    onGPChangeSetting(int setting);

    // ボーナスアイテムフラグ
    public static native boolean isGPBonusItemFlag();

    public static native int     getGPBeforeBonus();
    public static native int     getGPBeforeBonusAve();

    // ボーナス抽選
    public static native boolean isGPBonusDecision();
    public static native int     getGPBonusState();

    // ボーナス使用不可
    public static native boolean isGPBonusUnusable(int num);

    // オプションサウンド
    public static native void    onGPChangeSound(boolean isOn);

    // オプションバイブ
    public static native void    onGPChangeVibration(boolean isOn);

    // オプションSE
    public static native void    onGPChangeSe(boolean isOn);

    // オプション拡大縮小
    public static native void    onGPChangeZoom(boolean isOn);


    // =================================================================================
    // フィールド変数
    // =================================================================================
    private static GPActivity              m_Act;
    /**
     * Stays null until SetInst runs; nearly every forwarder checks this field first and returns
     * its default while it is null.
     */
    private static GPController            m_GPC;
    /**
     * Read only by getPower, which checks this field rather than m_GPC.
     */
    private static GPSimulatorSceneBase    m_GPS;
    /**
     * This is filled lazily by getRandNext and cleared by SetInst.
     */
    private static GPRand []               m_agpR;

    // =================================================================================
    // コンストラクタ
    // =================================================================================
    /** デフォルトコンストラクタ空 */
    public JniBridge() {}

    // =================================================================================
    // 初期化/終了
    // =================================================================================
    /**
     * 内部インスタンス設定
     */
    public static void SetInst(GPActivity act, GPController gpc, GPSimulatorSceneBase gps) {
        m_Act = act;
        m_GPC = gpc;
        m_GPS = gps;
        // Dropping the cache makes the next getRandNext fetch generators from the controller just
        // stored, not from the previous one.
        m_agpR = null;
    }

    // =================================================================================
    // GMD外部呼び出し
    // =================================================================================
    /** デバック機能 */
    public static void setAutoDirectItem_debug() {
        if(null == m_GPC) return;
        m_GPC.setAutoDirectItem_debug();
    }

    // 確率取得
    public static double getProbability(int id) {
        // Without a controller every probability reads as 0.
        if(null == m_GPC) return 0;
        return m_GPC.getProbability(id);
    }
    // 可視領域上部
    public static int getViewareaTopPixel() {
        // The pixel and ratio variants read the same controller, so both report 0 before SetInst.
        if(null == m_GPC) return 0;
        return m_GPC.getViewareaTopPixel();
    }
    public static float getViewareaTopPer() {
        if(null == m_GPC) return 0;
        return m_GPC.getViewareaTopPer();
    }
    // 可視領域下部
    public static int getViewareaBottomPixel() {
        if(null == m_GPC) return 0;
        return m_GPC.getViewareaBottomPixel();
    }
    public static float getViewareaBottomPer() {
        if(null == m_GPC) return 0;
        return m_GPC.getViewareaBottomPer();
    }

    /** データ表示 */
    public static void setDataPanelVisible(boolean isVisible) {
        if(null == m_GPC) return;
        if(isVisible) {
            // The panel change is posted to the UI thread; if the caller is already on that thread
            // the Runnable runs at once, otherwise this method returns before the panel changes.
            // The Runnable reads m_GPC when it runs, not when it is posted.
            m_Act.runOnUiThread(new Runnable(){
                public void run() {
                    m_GPC.setDataPanelVisible(true);
                }
            });
        } else {
            m_Act.runOnUiThread(new Runnable(){
                public void run() {
                    m_GPC.setDataPanelVisible(false);
                }
            });
        }
    }
    /** ポップアップ表示中 */
    public static boolean isPopupVisible() {
        if(null == m_GPC) return false;
        return m_GPC.isPopupVisible();
    }

    /** 乱数取得（非負） */
    public static int getRandNext(int lvl) {
        if(null == m_GPC) return 0;
        // The generators are fetched on the first call made after SetInst, and kept until the next
        // SetInst.
        if(null == m_agpR) {
            // RMAX is 3, so generators are fetched for indexes 0, 1 and 2 in that order.
            m_agpR = new GPRand[RMAX];
            for(int i=0; i<RMAX; ++i) m_agpR[i] = m_GPC.getRand(i);
        }
        // An index outside 0..2, such as -1 or 3, returns 0, as does a generator that getRand
        // returned as null, so a result of 0 can also mean no draw.
        if(0>lvl || RMAX<=lvl || null == m_agpR ||  null == m_agpR[lvl]) return 0;
        // Each call advances the generator cached at index lvl.
        int r = m_agpR[lvl].nextInt();
        // A negative draw is negated, so -7 comes back as 7. MIN_VALUE has no positive
        // counterpart and comes back as 0.
        return (0 > r ? r * -1 : r) & Integer.MAX_VALUE;
    }

    /** 当選判定 */
    public static boolean checkWinning(double prob, double value, int type) {
        if(null == m_GPC) return false;
        return m_GPC.checkWinning(prob, value, type);
    }

    // =================================================================================
    // GPC外部呼び出し
    // =================================================================================
    /** 設定値 */
    public static int getSetting() {
        // With no controller the setting reads as 1, while the avatar queries below fall back to
        // -1.
        if(null == m_GPC) return 1;
        return m_GPC.getSetting();
    }


    /** アバター種別 */
    public static int getAvatar() {
        if(null == m_GPC) return -1;
        return m_GPC.getAvatarTypeID();
    }

    /** アバターレベル */
    public static int getAvatarLevel() {
        if(null == m_GPC) return -1;
        return m_GPC.getAvatarLevel();
    }

    /** オプションパック購入済 */
    public static boolean getOptionPackPurchase(int packId) {
        if(null == m_GPC) return false;
        return m_GPC.getOptionPackPurchase(packId);
    }

    /** 所持枚数 */
    public static int getTotalMedal() {
        if(null == m_GPC) return 0;
        return m_GPC.getTotalMedal();
    }

    /** 払い出し枚数 */
    public static int getTotalPayout() {
        if(null == m_GPC) return 0;
        // Forwards to getOutNum; only the names differ.
        return m_GPC.getOutNum();
    }

    /** 総回転数 */
    public static int getUserTotalRot() {
        if(null == m_GPC) return 0;
        return m_GPC.getUserTotalRot();
    }

    /** シミュレータ準備完了 */
    public static void onSimulatorReadied(String appData) {
        if(null == m_GPC) return;
        m_GPC.onSimulatorReadied(appData);
    }

    /** パワー */
    public static float getPower() {
        if(null == m_GPS) return 0f;
        // In MEMORY handle mode the scene's power level is scaled down by 5, so level 3 gives 0.6;
        // every other mode returns getPower as is.
        if(GPInfoStorage.handleMode == GPHandleMode.MEMORY) {
            return m_GPS.getPowerLevel() / 5.0f;
        }
        else {
            return m_GPS.getPower();
        }
    }

    /** ベット通知 */
    public static boolean onMachineBet(int medal) {
        if(null == m_GPC) return false;
        return m_GPC.onMachineBet(medal);
    }

    /** リール回転 */
    public static void onMachineReelStart(boolean isAuto, String bi) {
        if(null == m_GPC) return;
        m_GPC.onMachineReelStart(isAuto, bi);
    }

    /** リール停止通知 */
    public static void onMachineReelStop(int reel, boolean isAuto, String bi) {
        if(null == m_GPC) return;
        m_GPC.onMachineReelStop(reel, isAuto, bi);
    }

    /** プロダクト通知 */
    public static void onMachineProduct(int type) {
        if(null == m_GPC) return;
        m_GPC.onMachineProduct(type);
    }

    /** MYRECOをクリアします */
    public static void onMachineMyrecoClear(int type) {
        if(null == m_GPC) return;
        m_GPC.onMachineMyrecoClear(type);
    }

    /** カスタムデータ追加 */
    public static void addCustomData(int key) {
        if(null == m_GPC) return;
        m_GPC.addCustomData(key);
    }

    /** カスタムデータ上書き  */
    public static boolean setCustomData(int key, int value){
        if(null == m_GPC) return false;
        return m_GPC.setCustomData(key, value);
    }

    /** カスタムデータ取得 */
    public static int getCustomData(int key) {
        if(null == m_GPC) return -1;
        return m_GPC.getCustomData(key);
    }

    /** 払い出し通知 */
    public static boolean onMachineMedalPlus(int medal, String bi) {
        if(null == m_GPC) return false;
        return m_GPC.onMachineMedalPlus(medal, bi);
    }

    /** ボーナス抽選結果通知 (1:BIG 2:REG 3:ART) */
    public static void onMachineBonusDecision(int bonus, String bi) {
        if(null == m_GPC) return;
        // Maps the native code to the enum: 1 is BIG, 2 is REG, 3 is ART, and anything else, such
        // as 0 or 4, stays NONE, which is still passed on.
        GPBonus bonusType = GPBonus.NONE;
        switch(bonus) {
            case 3: bonusType = GPBonus.ART; break;
            case 1: bonusType = GPBonus.BIG; break;
            case 2: bonusType = GPBonus.REG; break;
            default:
                break;
        }
        m_GPC.onMachineBonusDecision(bonusType, bi);
    }

    /** ボーナス開始 */
    public static void onMachineBonusStart(int bonus, String bi, int bonusID) {
        if(null == m_GPC) return;
        // Uses the same 1/2/3 mapping as onMachineBonusDecision; bonusID is passed through
        // unchanged.
        GPBonus bonusType = GPBonus.NONE;
        switch(bonus) {
            case 3: bonusType = GPBonus.ART; break;
            case 1: bonusType = GPBonus.BIG; break;
            case 2: bonusType = GPBonus.REG; break;
            default:
                break;
        }
        m_GPC.onMachineBonusStart(bonusType, bi, bonusID);
    }

    /** ボーナス・終了 */
    public static void onMachineBonusEnd(int bonus, String bi) {
        if(null == m_GPC) return;
        // Same mapping again, so an unknown code ends the bonus as NONE.
        GPBonus bonusType = GPBonus.NONE;
        switch(bonus) {
            case 3: bonusType = GPBonus.ART; break;
            case 1: bonusType = GPBonus.BIG; break;
            case 2: bonusType = GPBonus.REG; break;
            default:
                break;
        }
        m_GPC.onMachineBonusEnd(bonusType, bi);
    }

    /** ラウンド変更 */
    public static void onMachineRoundChange(String bi) {
        if(null == m_GPC) return;
        m_GPC.onMachineRoundChange(bi);
    }

    /** NETロック */
    public static void onMachineNetLock(String hash) {
        if(null == m_GPC) return;
        m_GPC.onMachineNetLock(hash);
    }
    public static boolean isNetLook() {
        if(null == m_GPC) return false;
        return m_GPC.isNetLook();
    }


    /** 打ち出し */
    public static void onDirectHit() {
        if(null == m_GPC) return;
        m_GPC.onDirectHit();
    }

    /** AppDataエンコード（gzip + URLセーフBase64） */
    public static String encodeAppData(byte [] data) {
        // Starts empty so that any failure below returns an empty string rather than null.
        String bi = "";
        try {
            // The bytes are compressed first, then Base64-encoded.
            bi = Base64.encode(GPGzip.encode(data));
            // Swapping '+' and '/' for '-' and '_' makes the text URL-safe; '=' padding is left in
            // place.
            bi = bi.replace("+", "-");
            bi = bi.replace("/", "_");
            // Removes any line breaks the encoder inserts so the result is a single line.
            bi = bi.replaceAll("\r","");
            bi = bi.replaceAll("\n","");
        }
        catch(Exception e) {
            Log.e("GPCHK", "encodeAppData Error=" + e.toString());
        }
        return bi;
    }
    /** AppDataデコード */
    public static byte [] decodeAppData(String bi) {
        byte [] data = null;
        try {
            // The URL-safe characters must be mapped back before Base64.decode, which expects '+'
            // and '/'.
            bi = bi.replace("-", "+");
            bi = bi.replace("_", "/");
            // A null string, bad Base64 or data that is not gzip all end in the catch below.
            data = GPGzip.decode(Base64.decode(bi));
        }
        catch(Exception e) {
            Log.e("GPCHK", "decodeAppData Error=" + e.toString());
            // A failed decode yields a one-element array holding 0 instead of null.
            data = new byte[] {0};
        }
        return data;
    }


    // 価格取得
    public static void getPrice() {}
    public static boolean checkContents(int num) { return false; }
    public static void setContentsBay(int num){}
    public static void setEnd(boolean num){}
    public static boolean getBack() { return false; }
    public static void setBack(boolean isYes) {}
}
