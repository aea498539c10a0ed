/*
 * Stand-in for the p2p native library that cn.zenrevik.p2p.FileServerJNI loads (libp2p.so).
 * It holds only the natives the app calls: isKwmPocoFile and Decrypt, on the app's own
 * encrypted song format (kwm) as DownCacheMgr writes it, big-endian:
 *   "KWM1", int32 header length H (28 + N), int64 rid, int64 key, int32 N, N bytes format,
 *   then from H to the end the audio file, its byte i XORed with byte (i % 8) of the key,
 *   the key's bytes taken most significant first.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define KWM_FIXED_HEADER 28

/* Reads the header of a kwm file: its length and key. 0 when f is not a kwm file. */
static int read_header(FILE *f, long *header, unsigned char key[8]) {
    unsigned char h[KWM_FIXED_HEADER];
    if (fread(h, 1, sizeof h, f) != sizeof h || memcmp(h, "KWM1", 4) != 0) {
        return 0;
    }
    *header = ((long) h[4] << 24) | (h[5] << 16) | (h[6] << 8) | h[7];
    memcpy(key, h + 16, 8);
    return *header >= KWM_FIXED_HEADER;
}

JNIEXPORT jboolean JNICALL
Java_cn_zenrevik_p2p_FileServerJNI_isKwmPocoFile(JNIEnv *env, jclass cls, jstring localFile) {
    const char *path = (*env)->GetStringUTFChars(env, localFile, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, localFile, path);
    if (f == NULL) {
        return JNI_FALSE;
    }
    long header;
    unsigned char key[8];
    int ok = read_header(f, &header, key);
    fclose(f);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Writes the audio file held in the kwm file srcFile to targetFile. */
JNIEXPORT jboolean JNICALL
Java_cn_zenrevik_p2p_FileServerJNI_Decrypt(JNIEnv *env, jclass cls, jstring srcFile, jstring targetFile) {
    const char *src = (*env)->GetStringUTFChars(env, srcFile, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, targetFile, NULL);
    FILE *in = fopen(src, "rb");
    FILE *out = NULL;
    int ok = 0;
    long header;
    unsigned char key[8];
    if (in != NULL && read_header(in, &header, key) && fseek(in, header, SEEK_SET) == 0
            && (out = fopen(dst, "wb")) != NULL) {
        unsigned char buf[16384];
        unsigned long offset = 0;
        size_t n;
        ok = 1;
        while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
            for (size_t i = 0; i < n; i++) {
                buf[i] ^= key[(offset + i) % 8];
            }
            if (fwrite(buf, 1, n, out) != n) {
                ok = 0;
                break;
            }
            offset += n;
        }
        ok = ok && !ferror(in);
        if (fclose(out) != 0) {
            ok = 0;
        }
        if (!ok) {
            remove(dst);
        }
    }
    if (in != NULL) {
        fclose(in);
    }
    (*env)->ReleaseStringUTFChars(env, srcFile, src);
    (*env)->ReleaseStringUTFChars(env, targetFile, dst);
    return ok ? JNI_TRUE : JNI_FALSE;
}
