/*
 * Stand-in for the outside Luban image compressor (package top.zibin.luban), which no package
 * registry serves: the callback that HelpActivity hands to Luban. Own code written from its caller.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Before compressing, on the main thread. */
    void onStart();

    /** With the compressed JPEG, on the main thread. */
    void onSuccess(File file);

    /** When the picture can't be read or written, on the main thread. */
    void onError(Throwable e);
}
