// Stand-in written for this project: replaces the listener of the Luban image compressor
// (top.zibin.luban), which no registry serves. Own code, written from the project's callers.
// All three are called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
