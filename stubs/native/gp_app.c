/* Stand-in for the machine's game library (libgp_app.so): the JniBridge natives the app calls and a small slot game played on each touch-up. */
#include <jni.h>
#include <string.h>

#define BIG	1
#define REG	2

/* 保存する状態: ボーナス (0 なし, 1 BIG, 2 REG), ボーナス残りゲーム数 */
static unsigned char st[2];
static int playing;		/* 遊技中 */
static int cut;			/* ボーナスカット中 */
static int autoplay;	/* オートプレイ中 */

static jclass jb(JNIEnv *env)
{
	return (*env)->FindClass(env, "net/galrinia/gp/util/JniBridge");
}

static jmethodID m(JNIEnv *env, jclass c, const char *name, const char *sig)
{
	return (*env)->GetStaticMethodID(env, c, name, sig);
}

/* bi = JniBridge.encodeAppData(状態) */
static jstring bi(JNIEnv *env, jclass c)
{
	jbyteArray a = (*env)->NewByteArray(env, sizeof st);
	jstring s;

	(*env)->SetByteArrayRegion(env, a, 0, sizeof st, (const jbyte *)st);
	s = (*env)->CallStaticObjectMethod(env, c, m(env, c, "encodeAppData", "([B)Ljava/lang/String;"), a);
	(*env)->DeleteLocalRef(env, a);
	return s;
}

/* ボーナスの games ゲーム分を払い出し、残りがなくなれば終了 */
static void bonus_pay(JNIEnv *env, jclass c, int games)
{
	int b = st[0];

	st[1] -= games;
	(*env)->CallStaticBooleanMethod(env, c, m(env, c, "onMachineMedalPlus", "(ILjava/lang/String;)Z"), 15 * games, bi(env, c));
	if (st[1] == 0) {
		st[0] = 0;
		(*env)->CallStaticVoidMethod(env, c, m(env, c, "onMachineBonusEnd", "(ILjava/lang/String;)V"), b, bi(env, c));
	}
}

/* 1ゲーム */
static void play(JNIEnv *env, jclass c)
{
	int won = 0, small = 0, reel, setting;
	double p, v;
	jstring s;
	jmethodID win;

	if (!(*env)->CallStaticBooleanMethod(env, c, m(env, c, "onMachineBet", "(I)Z"), 3))
		return;
	playing = 1;
	s = bi(env, c);
	(*env)->CallStaticVoidMethod(env, c, m(env, c, "onMachineReelStart", "(ZLjava/lang/String;)V"), (jboolean)autoplay, s);

	if (st[0] == 0) {
		/* 抽選: BIG, REG それぞれ確率 p、外れは 15% で小役 */
		p = (*env)->CallStaticDoubleMethod(env, c, m(env, c, "getProbability", "(I)D"), 0);
		if (p <= 0) {
			setting = (*env)->CallStaticIntMethod(env, c, m(env, c, "getSetting", "()I"));
			if (setting < 1) setting = 1;
			if (setting > 6) setting = 6;
			p = 1.0 / (40 - 4 * setting);
		}
		v = (unsigned)(*env)->CallStaticIntMethod(env, c, m(env, c, "getRandNext", "(I)I"), 0) % 10000 / 10000.0;
		win = m(env, c, "checkWinning", "(DDI)Z");
		if ((*env)->CallStaticBooleanMethod(env, c, win, p, v, BIG))
			won = BIG;
		else if ((*env)->CallStaticBooleanMethod(env, c, win, 2 * p, v, REG))
			won = REG;
		else
			small = (*env)->CallStaticBooleanMethod(env, c, win, 2 * p + 0.15, v, 0);
		if (won)
			(*env)->CallStaticVoidMethod(env, c, m(env, c, "onMachineBonusDecision", "(ILjava/lang/String;)V"), won, s);
	}

	for (reel = 0; reel < 3; reel++)
		(*env)->CallStaticVoidMethod(env, c, m(env, c, "onMachineReelStop", "(IZLjava/lang/String;)V"), reel, (jboolean)autoplay, s);

	if (st[0] != 0) {
		bonus_pay(env, c, 1);
	} else if (won) {
		/* 揃ったゲームでボーナス開始: BIG 3ゲーム, REG 2ゲーム */
		st[0] = won;
		st[1] = won == BIG ? 3 : 2;
		(*env)->CallStaticVoidMethod(env, c, m(env, c, "onMachineBonusStart", "(ILjava/lang/String;I)V"), won, bi(env, c), won);
		if (cut)
			bonus_pay(env, c, st[1]);
	} else if (small) {
		(*env)->CallStaticBooleanMethod(env, c, m(env, c, "onMachineMedalPlus", "(ILjava/lang/String;)Z"), 8, s);
	}
	playing = 0;
}

/* タッチを離すと、遊技中でなくポップアップもなければ1ゲーム */
JNIEXPORT void JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnTouchEvent(JNIEnv *env, jclass cls, jint action, jint x, jint y)
{
	jclass c = jb(env);

	if (action == 1 && !playing && !(*env)->CallStaticBooleanMethod(env, c, m(env, c, "isPopupVisible", "()Z")))
		play(env, c);
}

/* 状態を復帰して準備完了を通知 ({0} や null は復帰なし) */
JNIEXPORT void JNICALL Java_net_galrinia_gp_util_JniBridge_onGPStartAppData(JNIEnv *env, jclass c, jstring appData, jboolean flag)
{
	jbyteArray a = (*env)->CallStaticObjectMethod(env, c, m(env, c, "decodeAppData", "(Ljava/lang/String;)[B"), appData);

	memset(st, 0, sizeof st);
	if (a != NULL && (*env)->GetArrayLength(env, a) == sizeof st)
		(*env)->GetByteArrayRegion(env, a, 0, sizeof st, (jbyte *)st);
	(*env)->CallStaticVoidMethod(env, c, m(env, c, "onSimulatorReadied", "(Ljava/lang/String;)V"), appData);
}

JNIEXPORT jboolean JNICALL Java_net_galrinia_gp_util_JniBridge_isGPPlaying(JNIEnv *env, jclass c)
{
	return playing;
}

JNIEXPORT jint JNICALL Java_net_galrinia_gp_util_JniBridge_getGPBonusState(JNIEnv *env, jclass c)
{
	return st[0];
}

JNIEXPORT void JNICALL Java_net_galrinia_gp_util_JniBridge_onGPEndApplication(JNIEnv *env, jclass c)
{
	memset(st, 0, sizeof st);
	playing = cut = autoplay = 0;
}

/* ボーナスカット: 実行中のボーナスは残りを一度に払って終了、以後のボーナスも同様 */
JNIEXPORT void JNICALL Java_net_galrinia_gp_util_JniBridge_onGPBeginBonusCut(JNIEnv *env, jclass c, jint num)
{
	cut = 1;
	if (st[0] != 0)
		bonus_pay(env, c, st[1]);
}

JNIEXPORT void JNICALL Java_net_galrinia_gp_util_JniBridge_onGPEndBonusCut(JNIEnv *env, jclass c)
{
	cut = 0;
}

JNIEXPORT void JNICALL Java_net_galrinia_gp_util_JniBridge_onGPBeginAutoPlay(JNIEnv *env, jclass c, jint num)
{
	autoplay = 1;
}
