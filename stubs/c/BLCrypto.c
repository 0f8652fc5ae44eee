/*
 * Stand-in for the vendor's native library BLCrypto (cn.com.broadlink.blcrypto.BLCrypto); it is not
 * the vendor's cipher. The cipher: byte i of the output is byte i of the input XOR ((0x5A + 13 * i)
 * mod 256). It is its own inverse: the same call encrypts and decrypts, so a QR code carrying the
 * cipher of "x_<model>_<deviceType>" decrypts back to that text.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_cn_com_broadlink_blcrypto_BLCrypto_broadlink_1crypto(JNIEnv *env, jobject self,
		jbyteArray input)
{
	jsize length;
	jbyte *bytes;
	jbyteArray output;
	jsize i;

	if (input == NULL) {
		return NULL;
	}
	length = (*env)->GetArrayLength(env, input);
	bytes = (*env)->GetByteArrayElements(env, input, NULL);
	if (bytes == NULL) {
		return NULL;
	}
	for (i = 0; i < length; i++) {
		bytes[i] = (jbyte) ((unsigned char) bytes[i] ^ (unsigned char) (0x5A + 13 * i));
	}
	output = (*env)->NewByteArray(env, length);
	if (output != NULL) {
		(*env)->SetByteArrayRegion(env, output, 0, length, bytes);
	}
	/* JNI_ABORT: the caller's array stays as it was */
	(*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
	return output;
}
