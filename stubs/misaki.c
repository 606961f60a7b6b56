/*
 * Stand-in for libvt_jpn_misaki.so, the licensed speech engine that kr.co.evvitia.MISAKI loads.
 * Written only from the app's own calls and the declarations in MISAKI.java; it holds no engine
 * and no voice data. LOADTTS always refuses the licence, so the app turns speech off, and the
 * other calls only report failure.
 */
#include <jni.h>

/* Values of the MISAKI constants of the same names */
#define VT_LOADTTS_ERROR_UNKNOWN          11
#define VT_BUFFER_API_ERROR_DB_NOT_LOADED -6

/* public static native int LOADTTS(String path, byte[] indexList) */
JNIEXPORT jint JNICALL
Java_kr_co_evvitia_MISAKI_LOADTTS(JNIEnv *env, jclass cls, jstring path, jbyteArray indexList)
{
	/* No licence is ever accepted, whatever is passed */
	return VT_LOADTTS_ERROR_UNKNOWN;
}

/* public static native byte[] TextToBuffer(int, String, int, int, int, int, int, int, int) */
JNIEXPORT jbyteArray JNICALL
Java_kr_co_evvitia_MISAKI_TextToBuffer(JNIEnv *env, jclass cls, jint tex_fmt, jstring szText,
	jint nSpeaker, jint pitch, jint speed, jint volume, jint spause, jint cpause, jint format)
{
	/* null is the engine's error result */
	return NULL;
}

/* public static native int TextToBufferRTN() */
JNIEXPORT jint JNICALL
Java_kr_co_evvitia_MISAKI_TextToBufferRTN(JNIEnv *env, jclass cls)
{
	return VT_BUFFER_API_ERROR_DB_NOT_LOADED;
}
