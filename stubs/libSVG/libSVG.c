/*
 * Stand-in for the native engine libSVG (System.loadLibrary("SVG") in MainActivity and
 * RingerModeChangedService). The real engine draws the whole UI and runs Lua scenes; it is not in
 * the repository. This stand-in has one JNI function for each of the project's native methods.
 * Each prints one line, "libSVG: <Class>.<method>(<args>)", through java.lang.System.out (byte
 * arrays as UTF-8 text). Create makes IsCreate answer true; Run and Draw answer true;
 * GetTriggerNextTime answers 33 ms; every other function answers 0 or nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static volatile int created = 0;

static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[8192];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jsize len = (jsize) strlen(buf);
	jbyteArray bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) buf);
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
	jstring line = (*env)->NewObject(env, stringClass, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, line);
}

/* copies a Java string (or "null") into buf as modified UTF-8 */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL) {
		snprintf(buf, size, "null");
		return buf;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

/* copies a Java byte array (or "null") into buf as it is */
static const char *bytes(JNIEnv *env, jbyteArray a, char *buf, size_t size)
{
	if (a == NULL) {
		snprintf(buf, size, "null");
		return buf;
	}
	jsize n = (*env)->GetArrayLength(env, a);
	if ((size_t) n >= size)
		n = (jsize) size - 1;
	(*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) buf);
	buf[n] = 0;
	return buf;
}

#define PKG(c, m) Java_com_huawei_android_tiantianring_##c##_##m
#define VOID0(c, m) \
	JNIEXPORT void JNICALL PKG(c, m)(JNIEnv *env, jobject self) { say(env, "libSVG: " #c "." #m "()"); }
#define VOID1I(c, m) \
	JNIEXPORT void JNICALL PKG(c, m)(JNIEnv *env, jobject self, jint a) { say(env, "libSVG: " #c "." #m "(%d)", a); }

VOID0(MainActivity, setThreadEnv)
VOID0(MainActivity, OpenRenderer)
VOID1I(MainActivity, InitCmmEnvFinished)
VOID1I(MainActivity, InitCmccCheckFinished)

VOID0(SVGRenderer, setThreadEnv)
VOID0(SVGRenderer, OpenRenderer)
VOID0(SVGRenderer, HideEditBox)
VOID0(SVGRenderer, UpdateLastFrame)

JNIEXPORT void JNICALL PKG(SVGRenderer, SendEvent)(JNIEnv *env, jobject self, jint type, jint code, jint codeX, jstring text)
{
	char t[4096];
	say(env, "libSVG: SVGRenderer.SendEvent(%d, %d, %d, %s)", type, code, codeX, str(env, text, t, sizeof t));
}

JNIEXPORT void JNICALL PKG(SVGRenderer, Create)(JNIEnv *env, jobject self, jint w, jint h)
{
	say(env, "libSVG: SVGRenderer.Create(%d, %d)", w, h);
	created = 1;
}

JNIEXPORT void JNICALL PKG(SVGRenderer, ChangeSuface)(JNIEnv *env, jobject self, jint w, jint h)
{
	say(env, "libSVG: SVGRenderer.ChangeSuface(%d, %d)", w, h);
}

JNIEXPORT jboolean JNICALL PKG(SVGRenderer, Run)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL PKG(SVGRenderer, IsCreate)(JNIEnv *env, jobject self) { return created ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean JNICALL PKG(SVGRenderer, Update)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL PKG(SVGRenderer, Draw)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jint JNICALL PKG(SVGRenderer, GetTriggerNextTime)(JNIEnv *env, jobject self) { return 33; }

VOID0(SendMsg, setThreadEnv)

JNIEXPORT jint JNICALL PKG(SendMsg, sendMsgToRegister)(JNIEnv *env, jobject self, jbyteArray msg)
{
	char b[4096];
	say(env, "libSVG: SendMsg.sendMsgToRegister(%s)", bytes(env, msg, b, sizeof b));
	return 0;
}

JNIEXPORT jint JNICALL PKG(SendMsg, sendExternCtrlMsgToRegister)(JNIEnv *env, jobject self, jint cmd, jstring params)
{
	char p[4096];
	say(env, "libSVG: SendMsg.sendExternCtrlMsgToRegister(%d, %s)", cmd, str(env, params, p, sizeof p));
	return 0;
}

VOID0(SVGSysCapability, setThreadEnv)

JNIEXPORT void JNICALL PKG(SVGSysCapability, sendPathAndCodeFGallery)(JNIEnv *env, jobject self, jstring path, jstring msg)
{
	char p[2048], m[256];
	say(env, "libSVG: SVGSysCapability.sendPathAndCodeFGallery(%s, %s)", str(env, path, p, sizeof p), str(env, msg, m, sizeof m));
}

JNIEXPORT void JNICALL PKG(SVGSysCapability, sendPathAndCodeFCamera)(JNIEnv *env, jobject self, jstring path, jstring msg)
{
	char p[2048], m[256];
	say(env, "libSVG: SVGSysCapability.sendPathAndCodeFCamera(%s, %s)", str(env, path, p, sizeof p), str(env, msg, m, sizeof m));
}

VOID0(ShakeChangeSong, setThreadEnv)

JNIEXPORT void JNICALL PKG(ShakeChangeSong, sendACCSensorXYZ)(JNIEnv *env, jobject self, jint x, jint y, jint z)
{
	say(env, "libSVG: ShakeChangeSong.sendACCSensorXYZ(%d, %d, %d)", x, y, z);
}

VOID0(RingtoneSetting, setThreadEnv)

JNIEXPORT jint JNICALL PKG(RingtoneSetting, setRingtoneSong)(JNIEnv *env, jobject self, jbyteArray path)
{
	char b[2048];
	say(env, "libSVG: RingtoneSetting.setRingtoneSong(%s)", bytes(env, path, b, sizeof b));
	return 0;
}

VOID0(StreamingMediaPlayer, finish)

VOID0(RingerModeChangedService, NewRingModeServiceObject)
VOID0(RingerModeChangedService, CreateLuaEngine)
VOID0(RingerModeChangedService, FreeLuaEngine)

VOID0(Contacts, setThreadEnv)
VOID1I(Contacts, finishContacts)

JNIEXPORT void JNICALL PKG(Contacts, sWriteInfo)(JNIEnv *env, jobject self, jbyteArray text)
{
	char b[4096];
	say(env, "libSVG: Contacts.sWriteInfo(%s)", bytes(env, text, b, sizeof b));
}

VOID0(Calls, setThreadEnv)
VOID1I(Calls, finishCalls)

VOID0(MacRecord, setThreadEnv)

JNIEXPORT void JNICALL PKG(MacRecord, convertPcmTo8Bit)(JNIEnv *env, jobject self, jstring in, jstring out)
{
	char i[2048], o[2048];
	say(env, "libSVG: MacRecord.convertPcmTo8Bit(%s, %s)", str(env, in, i, sizeof i), str(env, out, o, sizeof o));
}

VOID0(HostResolver, setThreadEnv)
VOID0(SmsContentObserver, setThreadEnv)
VOID0(NetworkStatus, setThreadEnv)
VOID0(EditTextStyle, setThreadEnv)
VOID0(ExternCtrlOpt, setThreadEnv)
VOID0(XMPPTool, setThreadEnv)
VOID0(AutoInstall, setThreadEnv)
VOID0(UpdateContactPic, setThreadEnv)
VOID0(RingerModeQuery, setThreadEnv)
VOID0(QucikPlayerShortMusic, setThreadEnv)
VOID0(SysInfo, setThreadEnv)
VOID0(jni_AudioPlayerObj, setThreadEnv)
