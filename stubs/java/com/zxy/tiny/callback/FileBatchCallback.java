// Stand-in for Tiny's FileBatchCallback: result of a batch compression, delivered on the main thread.
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    /** outfile holds the compressed file paths in source order; null when isSuccess is false. */
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
