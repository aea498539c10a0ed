/*
 * Stand-in for the device's native library "kwframe" (libkwframe.so), loaded by
 * cn.zenrevik.base.scanner.NativeScanner. It provides the scanner natives: start() walks the given
 * folders on a thread of its own, applying the ScanFilter (ignored folders and files, hidden
 * entries, accepted extensions, minimum file size), and reports to the ScanListener registered
 * with addObserver through onScanStart, onScanFileFound, onScanProgress and onScanComplete.
 * A folder given twice, or inside another given folder, is walked once; linked folders are not
 * followed. The duration rule is left to the Java side, which reads the tags.
 */
#include <jni.h>
#include <limits.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

typedef struct {
    char **items;
    int count;
} strlist;

typedef struct {
    strlist roots, real_roots, ignore_dirs, ignore_files, formats;
    int skip_hidden, skip_min, min_size;
} scan_job;

static JavaVM *vm;
static pthread_mutex_t mutex = PTHREAD_MUTEX_INITIALIZER;
static jobject observer;
static volatile int scanning;
static volatile int stop_requested;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void lower(char *s) {
    for (; *s; s++) {
        if (*s >= 'A' && *s <= 'Z') *s += 'a' - 'A';
    }
}

static void list_add(strlist *l, const char *s, int lowercase) {
    l->items = realloc(l->items, sizeof(char *) * (l->count + 1));
    l->items[l->count] = strdup(s);
    if (lowercase) lower(l->items[l->count]);
    l->count++;
}

static void list_free(strlist *l) {
    for (int i = 0; i < l->count; i++) free(l->items[i]);
    free(l->items);
}

static int list_has(const strlist *l, const char *s) {
    for (int i = 0; i < l->count; i++) {
        if (strcmp(l->items[i], s) == 0) return 1;
    }
    return 0;
}

/* Copies a java.util.Collection<String> (may be null) into a C list. */
static void read_collection(JNIEnv *env, jobject coll, strlist *out, int lowercase) {
    if (coll == NULL) return;
    jclass cc = (*env)->FindClass(env, "java/util/Collection");
    jobject arr = (*env)->CallObjectMethod(env, coll, (*env)->GetMethodID(env, cc, "toArray", "()[Ljava/lang/Object;"));
    jsize n = (*env)->GetArrayLength(env, arr);
    for (jsize i = 0; i < n; i++) {
        jstring js = (jstring) (*env)->GetObjectArrayElement(env, arr, i);
        if (js == NULL) continue;
        const char *s = (*env)->GetStringUTFChars(env, js, NULL);
        list_add(out, s, lowercase);
        (*env)->ReleaseStringUTFChars(env, js, s);
        (*env)->DeleteLocalRef(env, js);
    }
}

static jobject filter_get(JNIEnv *env, jobject filter, const char *name) {
    jclass fc = (*env)->GetObjectClass(env, filter);
    return (*env)->CallObjectMethod(env, filter, (*env)->GetMethodID(env, fc, name, "()Ljava/util/Collection;"));
}

static jboolean filter_bool(JNIEnv *env, jobject filter, const char *name) {
    jclass fc = (*env)->GetObjectClass(env, filter);
    return (*env)->CallBooleanMethod(env, filter, (*env)->GetMethodID(env, fc, name, "()Z"));
}

/* Calls a listener method; listener may have been removed meanwhile. */
static void call_listener(JNIEnv *env, const char *name, const char *sig, ...) {
    pthread_mutex_lock(&mutex);
    jobject ob = observer != NULL ? (*env)->NewLocalRef(env, observer) : NULL;
    pthread_mutex_unlock(&mutex);
    if (ob == NULL) return;
    jclass c = (*env)->GetObjectClass(env, ob);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, ob, m, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, ob);
}

static int accepted(const scan_job *job, const char *path, const char *name, off_t size) {
    const char *dot = strrchr(name, '.');
    if (dot == NULL) return 0;
    char ext[64];
    strncpy(ext, dot, sizeof(ext) - 1);
    ext[sizeof(ext) - 1] = 0;
    lower(ext);
    if (!list_has(&job->formats, ext)) return 0;
    if (job->skip_min && size < job->min_size) return 0;
    char *lp = strdup(path);
    lower(lp);
    int ignored = list_has(&job->ignore_files, lp);
    free(lp);
    return !ignored;
}

static void walk(JNIEnv *env, const scan_job *job, const char *dir, int *dirs_done, int *dirs_seen) {
    char *ld = strdup(dir);
    lower(ld);
    int ignored = list_has(&job->ignore_dirs, ld);
    free(ld);
    if (ignored || stop_requested) return;
    DIR *d = opendir(dir);
    if (d == NULL) return;
    jstring jdir = (*env)->NewStringUTF(env, dir);
    call_listener(env, "onScanProgress", "(FLjava/lang/String;)V",
           (jdouble) (*dirs_done) / (*dirs_seen), jdir);
    (*env)->DeleteLocalRef(env, jdir);
    struct dirent *e;
    while (!stop_requested && (e = readdir(d)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
        if (job->skip_hidden && e->d_name[0] == '.') continue;
        size_t len = strlen(dir) + strlen(e->d_name) + 2;
        char *path = malloc(len);
        snprintf(path, len, "%s%s%s", dir, dir[strlen(dir) - 1] == '/' ? "" : "/", e->d_name);
        struct stat st;
        if (lstat(path, &st) == 0) {
            if (S_ISDIR(st.st_mode)) {
                (*dirs_seen)++;
                walk(env, job, path, dirs_done, dirs_seen);
            } else if ((S_ISREG(st.st_mode) || (S_ISLNK(st.st_mode) && stat(path, &st) == 0 && S_ISREG(st.st_mode)))
                       && accepted(job, path, e->d_name, st.st_size)) {
                jstring jp = (*env)->NewStringUTF(env, path);
                call_listener(env, "onScanFileFound", "(Ljava/lang/String;)V", jp);
                (*env)->DeleteLocalRef(env, jp);
            }
        }
        free(path);
    }
    closedir(d);
    (*dirs_done)++;
}

/* Whether path a is b or lies below it. */
static int inside(const char *a, const char *b) {
    size_t n = strlen(b);
    return strncmp(a, b, n) == 0 && (a[n] == 0 || a[n] == '/' || (n > 0 && b[n - 1] == '/'));
}

/* A root that another root already covers (by real path) is not walked again. */
static int covered(const scan_job *job, int i) {
    for (int j = 0; j < job->real_roots.count; j++) {
        if (j == i || !inside(job->real_roots.items[i], job->real_roots.items[j])) continue;
        if (strcmp(job->real_roots.items[i], job->real_roots.items[j]) != 0 || j < i) return 1;
    }
    return 0;
}

static void *scan_thread(void *arg) {
    scan_job *job = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    call_listener(env, "onScanStart", "()V");
    int dirs_done = 0, dirs_seen = job->roots.count;
    for (int i = 0; i < job->roots.count && !stop_requested; i++) {
        if (!covered(job, i)) {
            walk(env, job, job->roots.items[i], &dirs_done, &dirs_seen);
        }
    }
    scanning = 0;
    call_listener(env, "onScanComplete", "()V");
    list_free(&job->roots);
    list_free(&job->real_roots);
    list_free(&job->ignore_dirs);
    list_free(&job->ignore_files);
    list_free(&job->formats);
    free(job);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_scanner_NativeScanner_addObserver(JNIEnv *env, jobject self, jobject listener) {
    pthread_mutex_lock(&mutex);
    if (observer != NULL) (*env)->DeleteGlobalRef(env, observer);
    observer = listener != NULL ? (*env)->NewGlobalRef(env, listener) : NULL;
    pthread_mutex_unlock(&mutex);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_scanner_NativeScanner_removeObserver(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mutex);
    if (observer != NULL) (*env)->DeleteGlobalRef(env, observer);
    observer = NULL;
    pthread_mutex_unlock(&mutex);
}

JNIEXPORT jboolean JNICALL Java_cn_zenrevik_base_scanner_NativeScanner_isScanning(JNIEnv *env, jobject self) {
    return scanning ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cn_zenrevik_base_scanner_NativeScanner_stop(JNIEnv *env, jobject self) {
    stop_requested = 1;
    return JNI_TRUE;
}

/* Refuses (false) while a scan runs or when there is nothing to scan. */
JNIEXPORT jboolean JNICALL Java_cn_zenrevik_base_scanner_NativeScanner_start(JNIEnv *env, jobject self, jobject paths, jobject filter) {
    if (scanning || paths == NULL || filter == NULL) return JNI_FALSE;
    scan_job *job = calloc(1, sizeof(scan_job));
    read_collection(env, paths, &job->roots, 0);
    if (job->roots.count == 0) {
        free(job);
        return JNI_FALSE;
    }
    for (int i = 0; i < job->roots.count; i++) {
        char real[PATH_MAX];
        list_add(&job->real_roots, realpath(job->roots.items[i], real) != NULL ? real : job->roots.items[i], 0);
    }
    read_collection(env, filter_get(env, filter, "getIgnoreDirs"), &job->ignore_dirs, 1);
    read_collection(env, filter_get(env, filter, "getIgnoreFiles"), &job->ignore_files, 1);
    read_collection(env, filter_get(env, filter, "getmFormats"), &job->formats, 1);
    job->skip_hidden = filter_bool(env, filter, "isIgnoreHiddenFiles");
    job->skip_min = filter_bool(env, filter, "isSkipMinFile");
    jclass fc = (*env)->GetObjectClass(env, filter);
    job->min_size = (*env)->CallIntMethod(env, filter, (*env)->GetMethodID(env, fc, "getMinFileSize", "()I"));
    scanning = 1;
    stop_requested = 0;
    pthread_t t;
    if (pthread_create(&t, NULL, scan_thread, job) != 0) {
        scanning = 0;
        return JNI_FALSE;
    }
    pthread_detach(t);
    return JNI_TRUE;
}

static jlong dir_size(const char *dir, int recursive) {
    jlong total = 0;
    DIR *d = opendir(dir);
    if (d == NULL) return 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
        size_t len = strlen(dir) + strlen(e->d_name) + 2;
        char *path = malloc(len);
        snprintf(path, len, "%s/%s", dir, e->d_name);
        struct stat st;
        if (lstat(path, &st) == 0) {
            if (S_ISDIR(st.st_mode)) {
                if (recursive) total += dir_size(path, 1);
            } else if (S_ISREG(st.st_mode)) {
                total += st.st_size;
            }
        }
        free(path);
    }
    closedir(d);
    return total;
}

JNIEXPORT jlong JNICALL Java_cn_zenrevik_base_scanner_NativeScanner_getDirSize(JNIEnv *env, jobject self, jstring path, jboolean recursive) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    jlong size = dir_size(p, recursive);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return size;
}
