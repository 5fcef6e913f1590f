// JNI part of com.peltanor.ocr.tess.Wrapper: the page's text handed over through EText.addChar, one
// EANYCODEChar per UTF-8 byte of each recognised symbol, with the symbol's box and confidence. A
// word that is not first on its line gets one blank before its first byte; the last byte of a line
// gets formatting bit 0x40.
#include "tesswrapper.h"
#include <cstring>
#include <tesseract/resultiterator.h>

extern "C" {

JNIEXPORT void JNICALL Java_com_peltanor_ocr_tess_Wrapper_create(JNIEnv* env, jobject self, jstring lang) {
  start(env, self, lang, "tessdata");
}

JNIEXPORT jobject JNICALL Java_com_peltanor_ocr_tess_Wrapper_imageOcr(JNIEnv* env, jobject self, jint width,
                                                                       jint height, jint bpp, jbyteArray bytes) {
  tesseract::TessBaseAPI* tess = recognize(env, self, width, height, bpp, bytes, width * bpp / 8);
  jclass textClass = env->FindClass("com/peltanor/ocr/tess/EText");
  jobject etext = env->NewObject(textClass, env->GetMethodID(textClass, "<init>", "()V"));
  jmethodID addChar = env->GetMethodID(textClass, "addChar", "(Lcom/peltanor/ocr/tess/EANYCODEChar;)V");
  jclass charClass = env->FindClass("com/peltanor/ocr/tess/EANYCODEChar");
  jobject ch = env->NewObject(charClass, env->GetMethodID(charClass, "<init>", "()V"));
  jfieldID charCode = env->GetFieldID(charClass, "charCode", "I");
  jfieldID left = env->GetFieldID(charClass, "left", "S");
  jfieldID right = env->GetFieldID(charClass, "right", "S");
  jfieldID top = env->GetFieldID(charClass, "top", "S");
  jfieldID bottom = env->GetFieldID(charClass, "bottom", "S");
  jfieldID confidence = env->GetFieldID(charClass, "confidence", "B");
  jfieldID blanks = env->GetFieldID(charClass, "blanks", "B");
  jfieldID formatting = env->GetFieldID(charClass, "formatting", "B");

  const tesseract::PageIteratorLevel symbol = tesseract::RIL_SYMBOL;
  tesseract::ResultIterator* it = tess->GetIterator();
  if (it == nullptr) return etext;
  do {
    char* utf8 = it->GetUTF8Text(symbol);
    if (utf8 == nullptr) continue;
    int x1, y1, x2, y2;
    it->BoundingBox(symbol, &x1, &y1, &x2, &y2);
    env->SetShortField(ch, left, (jshort) x1);
    env->SetShortField(ch, top, (jshort) y1);
    env->SetShortField(ch, right, (jshort) x2);
    env->SetShortField(ch, bottom, (jshort) y2);
    env->SetByteField(ch, confidence, (jbyte) it->Confidence(symbol));
    bool spaced = it->IsAtBeginningOf(tesseract::RIL_WORD) && !it->IsAtBeginningOf(tesseract::RIL_TEXTLINE);
    bool lineEnd = it->IsAtFinalElement(tesseract::RIL_TEXTLINE, symbol);
    size_t n = strlen(utf8);
    for (size_t i = 0; i < n; i++) {
      env->SetIntField(ch, charCode, (unsigned char) utf8[i]);
      env->SetByteField(ch, blanks, i == 0 && spaced ? 1 : 0);
      env->SetByteField(ch, formatting, i == n - 1 && lineEnd ? 0x40 : 0);
      env->CallVoidMethod(etext, addChar, ch);
    }
    delete[] utf8;
  } while (it->Next(symbol));
  delete it;
  return etext;
}

JNIEXPORT void JNICALL Java_com_peltanor_ocr_tess_Wrapper_release(JNIEnv* env, jobject self) {
  stop(env, self);
}
}
