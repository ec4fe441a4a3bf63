/*
 * Stand-in for the game's native side (libcocos2dcpp, the Cocos2d-x engine and the game's C++ code),
 * which cannot be had here. It implements every `native` method that the Java side declares.
 *
 * A getter answers the Java system property "cocos2dcpp.<method name>" when it is set, else its
 * default below. A callback sets "cocos2dcpp.<method name>" to its arguments joined by "," (empty
 * when it has none) and prints one line saying so through System.out.
 *
 * Defaults:
 *   Z_LIVE_APP_ID                          YOUR_Z_LIVE_APP_ID
 *   FB_APP_ID                              YOUR_FB_APP_ID
 *   getCurrentUserPlayerID, getStoredUserPlayerID, getCurrentUserAnonZID   0 (nobody logged in)
 *   getAnonAccessToken, getCurrentUserFBID, getCurrentUserFBZID,
 *   getFacebookAccessToken, getCurrentUserFBName                           "" (empty)
 *   isFBAuthenticated, isAttemptingFBAuth  false
 *   clientID                               3
 *   getVariantNumber                       0
 *   getCurrentSteadyTimeInMilliseconds     the monotonic clock
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static jstring property(JNIEnv *env, const char *name, const char *fallback) {
   char key[128];
   snprintf(key, sizeof key, "cocos2dcpp.%s", name);
   jclass system = (*env)->FindClass(env, "java/lang/System");
   jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
      "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
   return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
      (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, fallback));
}

static jboolean property_is_true(JNIEnv *env, const char *name) {
   jstring value = property(env, name, "false");
   const char *text = (*env)->GetStringUTFChars(env, value, NULL);
   jboolean result = strcmp(text, "true") == 0;
   (*env)->ReleaseStringUTFChars(env, value, text);
   return result;
}

static jstring text_of_long(JNIEnv *env, long long value) {
   char buffer[32];
   snprintf(buffer, sizeof buffer, "%lld", value);
   return (*env)->NewStringUTF(env, buffer);
}

/* Sets cocos2dcpp.<name> to the arguments joined by "," and prints that it did. */
static void record(JNIEnv *env, const char *name, int count, jstring *args) {
   jclass string = (*env)->FindClass(env, "java/lang/String");
   jobjectArray parts = (*env)->NewObjectArray(env, count, string, NULL);
   for (int i = 0; i < count; i++) {
      (*env)->SetObjectArrayElement(env, parts, i, args[i]);
   }
   jmethodID join = (*env)->GetStaticMethodID(env, string, "join",
      "(Ljava/lang/CharSequence;[Ljava/lang/CharSequence;)Ljava/lang/String;");
   jstring joined = (jstring) (*env)->CallStaticObjectMethod(env, string, join,
      (*env)->NewStringUTF(env, ","), parts);

   char key[128];
   snprintf(key, sizeof key, "cocos2dcpp.%s", name);
   jclass system = (*env)->FindClass(env, "java/lang/System");
   jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
      "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
   (*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, key), joined);

   const char *text = (*env)->GetStringUTFChars(env, joined, NULL);
   char line[512];
   snprintf(line, sizeof line, "cocos2dcpp: %s(%.400s)", name, text);
   (*env)->ReleaseStringUTFChars(env, joined, text);
   jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
   jobject out = (*env)->GetStaticObjectField(env, system, outField);
   jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
      "(Ljava/lang/String;)V");
   (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define GLOBALS(cls, method) Java_com_meldelix_wordtilt_jni_Globals_00024##cls##_##method
/* method is the JNI-mangled name ("_1" stands for "_"), name the Java one */
#define NAMED_GETTER(cls, method, name, fallback) \
   JNIEXPORT jstring JNICALL GLOBALS(cls, method)(JNIEnv *env, jclass c) { \
      return property(env, name, fallback); \
   }
#define GETTER(cls, method, fallback) NAMED_GETTER(cls, method, #method, fallback)

JNIEXPORT jlong JNICALL GLOBALS(TimeUtilities, getCurrentSteadyTimeInMilliseconds)(JNIEnv *env, jclass c) {
   struct timespec now;
   clock_gettime(CLOCK_MONOTONIC, &now);
   return (jlong) now.tv_sec * 1000 + now.tv_nsec / 1000000;
}

NAMED_GETTER(AppConstants, Z_1LIVE_1APP_1ID, "Z_LIVE_APP_ID", "YOUR_Z_LIVE_APP_ID")
NAMED_GETTER(AppConstants, FB_1APP_1ID, "FB_APP_ID", "YOUR_FB_APP_ID")
GETTER(Auth, getAnonAccessToken, "")
GETTER(Auth, getCurrentUserFBID, "")
GETTER(Auth, getCurrentUserFBZID, "")
GETTER(Auth, getCurrentUserAnonZID, "0")
GETTER(Auth, getFacebookAccessToken, "")
GETTER(Auth, getCurrentUserFBName, "")
GETTER(Auth, getCurrentUserPlayerID, "0")
GETTER(Auth, getStoredUserPlayerID, "0")
GETTER(DeviceInfoManager, clientID, "3")

JNIEXPORT jboolean JNICALL GLOBALS(Auth, isFBAuthenticated)(JNIEnv *env, jclass c) {
   return property_is_true(env, "isFBAuthenticated");
}

JNIEXPORT jboolean JNICALL GLOBALS(Auth, isAttemptingFBAuth)(JNIEnv *env, jclass c) {
   return property_is_true(env, "isAttemptingFBAuth");
}

JNIEXPORT jint JNICALL GLOBALS(ExperimentManager, getVariantNumber)(JNIEnv *env, jclass c, jstring key) {
   jstring value = property(env, "getVariantNumber", "0");
   const char *text = (*env)->GetStringUTFChars(env, value, NULL);
   jint variant = atoi(text);
   (*env)->ReleaseStringUTFChars(env, value, text);
   return variant;
}

JNIEXPORT void JNICALL GLOBALS(Track, logCount)(JNIEnv *env, jclass c, jstring kingdom, jstring phylum,
      jstring klass, jstring family, jstring genus, jstring value, jstring points, jstring clubcash, jint count) {
   jstring args[] = { kingdom, phylum, klass, family, genus, value, points, clubcash, text_of_long(env, count) };
   record(env, "logCount", 9, args);
}

JNIEXPORT void JNICALL GLOBALS(DeviceInfoManager, onNetworkConnectionEstablished)(JNIEnv *env, jclass c) {
   record(env, "onNetworkConnectionEstablished", 0, NULL);
}

JNIEXPORT void JNICALL GLOBALS(DeviceInfoManager, onNetworkConnectionClosed)(JNIEnv *env, jclass c) {
   record(env, "onNetworkConnectionClosed", 0, NULL);
}

JNIEXPORT void JNICALL GLOBALS(NotificationManager, onNotificationClicked)(JNIEnv *env, jclass c,
      jstring title, jstring message, jstring data) {
   jstring args[] = { title, message, data };
   record(env, "onNotificationClicked", 3, args);
}

JNIEXPORT void JNICALL GLOBALS(NotificationManager, onPushNotificationClicked)(JNIEnv *env, jclass c, jint id) {
   jstring args[] = { text_of_long(env, id) };
   record(env, "onPushNotificationClicked", 1, args);
}

JNIEXPORT void JNICALL GLOBALS(AchievementService, achievementAuthenticationStatusHasChanged)(JNIEnv *env, jclass c) {
   record(env, "achievementAuthenticationStatusHasChanged", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_meldelix_wordtilt_jni_managers_OrientationManager_nativeOnOrientationChanged(
      JNIEnv *env, jclass c, jint rotation) {
   jstring args[] = { text_of_long(env, rotation) };
   record(env, "nativeOnOrientationChanged", 1, args);
}

JNIEXPORT void JNICALL Java_com_meldelix_wordtilt_jni_managers_DelegateManager_nativeInvokeDelegate(
      JNIEnv *env, jclass c, jlong delegate, jint callbackId, jstring data) {
   jstring args[] = { text_of_long(env, delegate), text_of_long(env, callbackId), data };
   record(env, "nativeInvokeDelegate", 3, args);
}
