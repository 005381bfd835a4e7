/* Stand-in for the libcs engine (libcs.so): the LibcsBridge natives the Java side calls (nativeOnTouchEvent is in gp_app.c, where the game takes the touch). */
#include <jni.h>
#include <stdio.h>

/* エンジンの状態: none, created, running, paused, destroyed */
static const char *state = "none";

/* 呼び出しを android.util.Log (tag "libcs") に残す */
static void say(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "libcs"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnSurfaceCreated(JNIEnv *env, jclass cls, jobject am)
{
	state = "created";
	say(env, am != NULL ? "created assets" : "created");
}

JNIEXPORT void JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height,
	jstring local_path, jstring external_path, jstring pkg_name, jstring obb_path, jstring patch_path)
{
	jstring s[5] = { local_path, external_path, pkg_name, obb_path, patch_path };
	char msg[1024];
	int i, n = snprintf(msg, sizeof msg, "changed %dx%d", width, height);

	for (i = 0; i < 5 && n < (int)sizeof msg; i++) {
		const char *c = (*env)->GetStringUTFChars(env, s[i], NULL);
		n += snprintf(msg + n, sizeof msg - n, " [%s]", c);
		(*env)->ReleaseStringUTFChars(env, s[i], c);
	}
	say(env, msg);
}

/* 描画は一回で完了 */
JNIEXPORT jboolean JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnDrawFrame(JNIEnv *env, jclass cls)
{
	say(env, "draw");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnResume(JNIEnv *env, jclass cls)
{
	state = "running";
	say(env, state);
}

JNIEXPORT void JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnPause(JNIEnv *env, jclass cls)
{
	state = "paused";
	say(env, state);
}

JNIEXPORT void JNICALL Java_net_galrinia_libcs_LibcsBridge_nativeOnDestroy(JNIEnv *env, jclass cls)
{
	state = "destroyed";
	say(env, state);
}
