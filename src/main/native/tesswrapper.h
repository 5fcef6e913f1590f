// Shared by the JNI wrappers: each Java Wrapper owns one Tesseract API, whose pointer it keeps in
// cplusClassPointer.
#include <jni.h>
#include <string>
#include <tesseract/baseapi.h>

static jfieldID pointerField(JNIEnv* env, jobject self) {
  return env->GetFieldID(env->GetObjectClass(self), "cplusClassPointer", "J");
}

static tesseract::TessBaseAPI* api(JNIEnv* env, jobject self) {
  return (tesseract::TessBaseAPI*) env->GetLongField(self, pointerField(env, self));
}

// Starts an API for the language from the tessdata folder, or throws IllegalStateException.
static void start(JNIEnv* env, jobject self, jstring lang, const std::string& tessdata) {
  const char* code = env->GetStringUTFChars(lang, nullptr);
  tesseract::TessBaseAPI* tess = new tesseract::TessBaseAPI();
  int failed = tess->Init(tessdata.c_str(), code);
  env->ReleaseStringUTFChars(lang, code);
  if (failed) {
    delete tess;
    env->ThrowNew(env->FindClass("java/lang/IllegalStateException"), "Tesseract could not start");
    return;
  }
  env->SetLongField(self, pointerField(env, self), (jlong) tess);
}

// Recognises packed pixels of 8 or 24 bits.
static tesseract::TessBaseAPI* recognize(JNIEnv* env, jobject self, jint width, jint height, jint bpp,
                                         jbyteArray bytes, jint bytesPerLine) {
  tesseract::TessBaseAPI* tess = api(env, self);
  jbyte* pixels = env->GetByteArrayElements(bytes, nullptr);
  tess->SetImage((const unsigned char*) pixels, width, height, bpp / 8, bytesPerLine);
  tess->Recognize(nullptr);
  env->ReleaseByteArrayElements(bytes, pixels, JNI_ABORT);
  return tess;
}

// Ends and frees the API; a Wrapper whose constructor threw has none.
static void stop(JNIEnv* env, jobject self) {
  tesseract::TessBaseAPI* tess = api(env, self);
  if (tess == nullptr) return;
  tess->End();
  delete tess;
  env->SetLongField(self, pointerField(env, self), 0);
}
