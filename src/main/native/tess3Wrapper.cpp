// JNI part of com.peltanor.ocr.tess3.Wrapper: the page's recognised text lines, each ending in "\n" with no
// empty line between paragraphs, handed over through EText.setString.
#include "tesswrapper.h"
#include <tesseract/resultiterator.h>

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
  tesseract::TessBaseAPI* tess = recognize(env, self, width, height, bpp, bytes, bytesPerLine);
  std::string text;
  tesseract::ResultIterator* it = tess->GetIterator();
  if (it != nullptr) {
    do {
      char* line = it->GetUTF8Text(tesseract::RIL_TEXTLINE);
      if (line == nullptr) continue;
      std::string trimmed(line);
      delete[] line;
      trimmed.erase(trimmed.find_last_not_of(" \n") + 1);
      if (!trimmed.empty()) text += trimmed + "\n";
    } while (it->Next(tesseract::RIL_TEXTLINE));
    delete it;
  }
  jclass textClass = env->FindClass("com/peltanor/ocr/tess3/EText");
  jobject etext = env->NewObject(textClass, env->GetMethodID(textClass, "<init>", "()V"));
  env->CallVoidMethod(etext, env->GetMethodID(textClass, "setString", "(Ljava/lang/String;)V"),
                      env->NewStringUTF(text.c_str()));
  return etext;
}

JNIEXPORT void JNICALL Java_com_peltanor_ocr_tess3_Wrapper_release(JNIEnv* env, jobject self) {
  stop(env, self);
}
}
