/*
 * Stand-in for the native library "baseKey_constant" (PrivateKeyOrConstant), which is not part of
 * this source. It holds no key: each native that the code calls returns the environment variable
 * of the same name, or "" when it is unset.
 */
#include <jni.h>
#include <stdlib.h>

static jstring from_env(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

#define KEY(jni_name, env_name) \
    JNIEXPORT jstring JNICALL Java_com_weldania_base_constant_PrivateKeyOrConstant_##jni_name( \
            JNIEnv *env, jclass cls) { return from_env(env, env_name); }

KEY(a, "a")
KEY(c, "c")
KEY(d, "d")
KEY(e, "e")
KEY(f, "f")
KEY(g, "g")
KEY(HHKHDHJF, "HHKHDHJF")
KEY(TOPIC_1REMARK, "TOPIC_REMARK")
KEY(Benefit_1Cuan, "Benefit_Cuan")
KEY(NEW_1NET_1HEAD_1STR, "NEW_NET_HEAD_STR")
