#include <jni.h>

/* The translation API key is given to the build (Maven property translate.key). */
#ifndef TRANSLATE_KEY
#define TRANSLATE_KEY "placeholder-translate-key"
#endif

JNIEXPORT jstring JNICALL
Java_com_cynevel_clicktochat_ui_activities_MainActivity_getTranslateKey1(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, TRANSLATE_KEY);
}
