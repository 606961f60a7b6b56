/*
 * Stand-in for libmaskJson.so, the native JSON parser that JSONParser loads.
 * Written from the app's own calls (JSONParser.JsonParserC and the MyJSONObject tree the Twitter
 * parsers read). The parsing itself is handed on to org.json through stubs.MaskJson.
 */
#include <jni.h>

/* public native MyJSONObject JsonParserC(String readString) */
JNIEXPORT jobject JNICALL
Java_jp_co_prirolix_android_towninfo_tokigawa_service_contents_getter_twitter_process_JSONParser_JsonParserC(
	JNIEnv *env, jobject self, jstring readString)
{
	jclass cls = (*env)->FindClass(env, "stubs/MaskJson");
	jmethodID parse;
	if (cls == NULL) {
		return NULL;
	}
	parse = (*env)->GetStaticMethodID(env, cls, "parse",
		"(Ljava/lang/String;)Ljp/co/prirolix/android/towninfo/tokigawa/service/contents/getter/twitter/process/MyJSONObject;");
	if (parse == NULL) {
		return NULL;
	}
	return (*env)->CallStaticObjectMethod(env, cls, parse, readString);
}
