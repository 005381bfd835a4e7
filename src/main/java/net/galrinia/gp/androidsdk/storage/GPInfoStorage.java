package net.galrinia.gp.androidsdk.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.galrinia.gp.androidsdk.controller.GPDownloadIF;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.controller.enums.GPHandleMode;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.controller.enums.GPReelStopOrder;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPInfoStorage {

	static public String NetworkSecureKey;
	static public int NetworkSecureNo	= 1;

	static public GPMode appMode			= GPMode.SLOT;
	static public String appName			= "";
	static public int appID					= 0;
	static public String appCode			= "";
	static public String copyright			= "*GPInfoStorage.copyright*";
	static public GPDownloadIF downloadIF	= null;
	static public boolean existAutoZoom		= false;
	static public String iniID				= "";
	static public int simViewWidth			= 0;
	static public int simViewHeight			= 0;

	/**
	 * Null until some caller assigns an array; setHistoryImg and loadHistoryImg index into it, so
	 * it must already be sized when they run.
	 */
	static public Bitmap[] bonusImage		= null;
	static public boolean addBonusRotGame	= false;
	static public boolean existJacGame		= false;
	static public boolean existExGame		= false;
	static public boolean sendExGame 		= false;
	static public boolean clearExGame 		= false;
	static public boolean existRegGame		= false;
	static public boolean existBigGame		= false;

	static public int secureNo				= 0;
	static public String token_secret;
	static public String token;
	static public String requestor_id;
	static public String secureKey			= "";
	static public int secureCode[]			= null;
	static public int randCound				= 0;

	// オプションパックの種類
	static public String optionPackMax 		= "0x00";
	/**
	 * Labels for the three purchase states (none, some, all purchased). resetStaticVar replaces
	 * the array with a fresh copy of the same labels, so edits made to it are undone by a reset.
	 */
	static public String optionPackName[] 	= {
		"オプションパック\n[未購入]",
		"オプションパック\n[一部購入済み]",
		"オプションパック\n[全て購入済み]",
	};

	static public GPHandleMode handleMode   = GPHandleMode.GAUGE;
	static public GPReelStopOrder reelStopOrder[] = {
		GPReelStopOrder.LCR,
		GPReelStopOrder.LRC,
		GPReelStopOrder.CLR,
		GPReelStopOrder.CRL,
		GPReelStopOrder.RLC,
		GPReelStopOrder.RCL
	};
	static public boolean useVibration	= false;
	static public boolean useCamera		= false;
	static public GPBonusCutView bonusCutViewType = GPBonusCutView.BUTTON3;

	static public Bitmap captureCopylight = null;
	static public String captureCopylightString = null;
	static public boolean closeEmperor = false;
	static public int changeLogo = 0;

	static public boolean isUseMyreco = true;
	static public boolean useChat		= false;
	static public boolean useSe;
	static public boolean isLogSave  = false;

	static public String usePermission[] = null;

	// ヒストリタブの履歴画像を換装する
	static public boolean isReplace	= false;

	/**
	 * Decodes the resource and hands it to setHistoryImg; if the resource cannot be decoded,
	 * BitmapFactory returns null and the slot is left unchanged, with only a log entry.
	 */
	public static void loadHistoryImg(Context context, int index, int resid){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
		setHistoryImg(index, bitmap);
	}
	/**
	 * Overwrites one slot of bonusImage, while a null bitmap is only logged. An index outside the
	 * array, or a null bonusImage, throws at the assignment.
	 */
	public static void setHistoryImg(int index, Bitmap bitmap){
		if(bitmap != null){
			bonusImage[index] = bitmap;
		}else{
			LogUtil.d("ﾎﾞｰﾅｽ履歴", "ボーナス履歴用画像のセットに失敗しました。");
		}
	}
	/**
	 * Replaces captureCopylight even when decoding fails, in which case it becomes null.
	 */
	public static void loadCaptureCopylight(Context context, int resid){
		captureCopylight = BitmapFactory.decodeResource(context.getResources(), resid);
	}
	public GPInfoStorage(){ }

	static {
		// Runs after every field initializer above, so the values set in resetStaticVar win; for
		// example existBigGame, existRegGame and existExGame start as true even though they are
		// declared false.
		resetStaticVar();
	}
	/**
	 * Fields not assigned here, such as NetworkSecureKey, existAutoZoom, useCamera, clearExGame,
	 * useSe and the token fields, keep their current values across a reset.
	 */
	static public void resetStaticVar() {

		appMode			= GPMode.SLOT;
		appName			= "";
		appID			= 0;
		appCode			= "";
		copyright		= "*GPInfoStorage.copyright*";
		simViewWidth	= 0;
		simViewHeight	= 0;
		iniID			= "";
		bonusImage		= null;
		existJacGame	= false;
		downloadIF		= null;
		existBigGame	= true;
		existRegGame	= true;
		existExGame		= true;
		sendExGame = false;
		addBonusRotGame = false;
		secureNo		= 0;
		secureKey		= "";
		secureCode		= null;
		randCound		= 0;

		optionPackMax = "0x00";
		optionPackName = new String[]{
				"オプションパック\n[未購入]",
				"オプションパック\n[一部購入済み]",
				"オプションパック\n[全て購入済み]",
		};
		handleMode = GPHandleMode.GAUGE;
		reelStopOrder = new GPReelStopOrder[]{
				GPReelStopOrder.LCR,
				GPReelStopOrder.LRC,
				GPReelStopOrder.CLR,
				GPReelStopOrder.CRL,
				GPReelStopOrder.RLC,
				GPReelStopOrder.RCL
		};
		useVibration		= false;
		bonusCutViewType = GPBonusCutView.BUTTON3;
		captureCopylight = null;
		captureCopylightString = null;
		closeEmperor = false;
		changeLogo = 0;
		isUseMyreco = true;
		useChat = false;
		isLogSave = false;
		usePermission = null;
		isReplace = false;
	}

}
