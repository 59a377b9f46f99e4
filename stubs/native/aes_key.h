/*
 * Stand-in key of the JNI stand-ins aes.c and danmu.c (the real native libraries are not in the
 * commit). AES-128-ECB with PKCS#7 padding under this key, ciphertext as lowercase hex; the
 * server stand-ins decrypt with the same key ("AES/ECB/PKCS5Padding" in Java).
 */
#define STUB_AES_KEY "pR1r0ra-Stub-K3y"
