// JNI part of com.peltanor.ocr.tess3.Wrapper: the page's UTF-8 text, handed over through EText.setString.
#include "tesswrapper.h"

extern "C" {

JNIEXPORT void JNICALL Java_com_peltanor_ocr_tess3_Wrapper_create(JNIEnv* env, jobject self, jstring lang,
                                                                   jstring dir) {
  const char* path = env->GetStringUTFChars(dir, nullptr);
  std::string tessdata = std::string(path) + "tessdata";
  env->ReleaseStringUTFChars(dir, path);
  start(env, self, lang, tessdata);
}

JNIEXPORT jobject JNICALL Java_com_peltanor_ocr_tess3_Wrapper_imageOcr(JNIEnv* env, jobject self, jint width,
                                                                        jint height, jint bpp, jbyteArray bytes,
                                                                        jint bytesPerLine) {
  char* text = recognize(env, self, width, height, bpp, bytes, bytesPerLine)->GetUTF8Text();
  jclass textClass = env->FindClass("com/peltanor/ocr/tess3/EText");
  jobject etext = env->NewObject(textClass, env->GetMethodID(textClass, "<init>", "()V"));
  env->CallVoidMethod(etext, env->GetMethodID(textClass, "setString", "(Ljava/lang/String;)V"),
                      env->NewStringUTF(text != nullptr ? text : ""));
  delete[] text;
  return etext;
}

JNIEXPORT void JNICALL Java_com_peltanor_ocr_tess3_Wrapper_release(JNIEnv* env, jobject self) {
  stop(env, self);
}
}
