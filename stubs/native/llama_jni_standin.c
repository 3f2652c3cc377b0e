/*
 * Stand-in for llama.cpp and the maker's JNI library (libtranstation_llama_jni.so), which cannot be had:
 * the twelve native methods of AndroidLlamaNativeBridge under their JNI names. Its "model" is any file
 * that starts with the GGUF magic; a token is a word; a reply echoes the last user text word by word,
 * after one thinking chunk when thinking is on, and ends early once aborted.
 */
#include <jni.h>
#include <stdatomic.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) Java_com_melvalia_translation_llama_1cpp_internal_AndroidLlamaNativeBridge_##name

static char *model_path;
static char *system_prompt;
static char **chunks;
static int *chunk_types;
static int chunk_count, chunk_next;
static atomic_int aborted;

static char *dup_string(JNIEnv *env, jstring value) {
    const char *utf = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, value, utf);
    return copy;
}

static int is_space(char c) { return c == ' ' || c == '\n' || c == '\t' || c == '\r'; }

/* Words in text; with limit >= 0, *end is set to the end of the limit-th word. */
static int count_words(const char *text, int limit, size_t *end) {
    int words = 0;
    size_t i = 0, len = strlen(text);
    while (i < len) {
        while (i < len && is_space(text[i])) i++;
        if (i >= len) break;
        if (limit >= 0 && words == limit) break;
        while (i < len && !is_space(text[i])) i++;
        words++;
        if (end) *end = i;
    }
    return words;
}

static void clear_chunks(void) {
    for (int i = 0; i < chunk_count; i++) free(chunks[i]);
    free(chunks);
    free(chunk_types);
    chunks = NULL;
    chunk_types = NULL;
    chunk_count = chunk_next = 0;
}

static void add_chunk(const char *text, size_t len, int type) {
    chunks = realloc(chunks, sizeof(char *) * (chunk_count + 1));
    chunk_types = realloc(chunk_types, sizeof(int) * (chunk_count + 1));
    chunks[chunk_count] = strndup(text, len);
    chunk_types[chunk_count++] = type;
}

static jobjectArray parts_of(JNIEnv *env, jobject message) {
    jclass cls = (*env)->GetObjectClass(env, message);
    jmethodID get = (*env)->GetMethodID(env, cls, "getParts",
        "()[Lcom/melvalia/translation/llama_cpp/internal/AndroidLlamaNativeContentPart;");
    return (jobjectArray) (*env)->CallObjectMethod(env, message, get);
}

static jstring string_of(JNIEnv *env, jobject object, const char *getter) {
    jclass cls = (*env)->GetObjectClass(env, object);
    jmethodID get = (*env)->GetMethodID(env, cls, getter, "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, object, get);
}

JNIEXPORT jstring JNICALL FN(systemInfo)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "llama stand-in: words as tokens, replies echo the last user text");
}

JNIEXPORT void JNICALL FN(initBackend)(JNIEnv *env, jobject self, jstring dir) {}

JNIEXPORT jint JNICALL FN(loadModel)(JNIEnv *env, jobject self, jstring path, jstring mmproj,
                                     jint context, jint batch, jboolean mmap, jboolean mlock) {
    char *file = dup_string(env, path);
    char magic[4] = {0};
    FILE *in = fopen(file, "rb");
    size_t read = in ? fread(magic, 1, 4, in) : 0;
    if (in) fclose(in);
    if (read != 4 || memcmp(magic, "GGUF", 4) != 0) {
        free(file);
        return 1;
    }
    free(model_path);
    model_path = file;
    return 0;
}

JNIEXPORT jint JNICALL FN(countTextTokens)(JNIEnv *env, jobject self, jstring text) {
    if (!model_path) return -1;
    char *value = dup_string(env, text);
    int count = count_words(value, -1, NULL);
    free(value);
    return count;
}

JNIEXPORT jstring JNICALL FN(truncateTextTokens)(JNIEnv *env, jobject self, jstring text, jint max) {
    char *value = dup_string(env, text);
    size_t end = 0;
    count_words(value, max, &end);
    value[end] = 0;
    jstring result = (*env)->NewStringUTF(env, value);
    free(value);
    return result;
}

JNIEXPORT jint JNICALL FN(countMessageTokens)(JNIEnv *env, jobject self, jobjectArray messages) {
    if (!model_path) return -1;
    int total = 0;
    for (jsize m = 0; m < (*env)->GetArrayLength(env, messages); m++) {
        jobjectArray parts = parts_of(env, (*env)->GetObjectArrayElement(env, messages, m));
        total += 1; /* the role */
        for (jsize p = 0; p < (*env)->GetArrayLength(env, parts); p++) {
            jobject part = (*env)->GetObjectArrayElement(env, parts, p);
            char *type = dup_string(env, string_of(env, part, "getType"));
            if (strcmp(type, "media") == 0) {
                total += 256; /* an image's embedding */
            } else {
                char *text = dup_string(env, string_of(env, part, "getText"));
                total += count_words(text, -1, NULL);
                free(text);
            }
            free(type);
        }
    }
    return total;
}

JNIEXPORT jint JNICALL FN(setSystemPrompt)(JNIEnv *env, jobject self, jstring prompt) {
    free(system_prompt);
    system_prompt = dup_string(env, prompt);
    return 0;
}

JNIEXPORT jint JNICALL FN(startCompletion)(JNIEnv *env, jobject self, jobjectArray messages, jint predict,
                                           jfloat temperature, jint topK, jfloat topP, jfloat repeat, jint seed,
                                           jboolean thinking, jboolean forcedOpen, jstring startTag, jstring endTag,
                                           jint budget, jstring budgetMessage) {
    if (!model_path) return 2;
    clear_chunks();
    atomic_store(&aborted, 0);
    char *last_user = strdup("");
    for (jsize m = 0; m < (*env)->GetArrayLength(env, messages); m++) {
        jobject message = (*env)->GetObjectArrayElement(env, messages, m);
        char *role = dup_string(env, string_of(env, message, "getRole"));
        if (strcmp(role, "user") == 0) {
            jobjectArray parts = parts_of(env, message);
            for (jsize p = 0; p < (*env)->GetArrayLength(env, parts); p++) {
                char *text = dup_string(env, string_of(env, (*env)->GetObjectArrayElement(env, parts, p), "getText"));
                if (*text) { free(last_user); last_user = text; } else free(text);
            }
        }
        free(role);
    }
    int words = count_words(last_user, -1, NULL);
    if (thinking) {
        char note[64];
        snprintf(note, sizeof note, "The user wrote %d words.", words);
        add_chunk(note, strlen(note), 1);
    }
    size_t start = 0, len = strlen(last_user);
    for (int w = 0; w < words && (predict <= 0 || w < predict); w++) {
        while (start < len && is_space(last_user[start])) start++;
        size_t end = start;
        while (end < len && !is_space(last_user[end])) end++;
        while (end < len && is_space(last_user[end])) end++;
        add_chunk(last_user + start, end - start, 0);
        start = end;
    }
    free(last_user);
    return 0;
}

JNIEXPORT jobject JNICALL FN(generateNextChunk)(JNIEnv *env, jobject self) {
    if (atomic_load(&aborted) || chunk_next >= chunk_count) return NULL;
    usleep(20000); /* a model takes its time over each token */
    if (atomic_load(&aborted)) return NULL;
    jclass cls = (*env)->FindClass(env, "com/melvalia/translation/llama_cpp/internal/AndroidLlamaNativeChunk");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V");
    jstring text = (*env)->NewStringUTF(env, chunks[chunk_next]);
    jobject chunk = (*env)->NewObject(env, cls, init, text, chunk_types[chunk_next]);
    chunk_next++;
    return chunk;
}

JNIEXPORT void JNICALL FN(abortGeneration)(JNIEnv *env, jobject self) {
    atomic_store(&aborted, 1);
}

JNIEXPORT void JNICALL FN(unloadModel)(JNIEnv *env, jobject self) {
    free(model_path);
    model_path = NULL;
}

JNIEXPORT void JNICALL FN(shutdown)(JNIEnv *env, jobject self) {
    clear_chunks();
}
