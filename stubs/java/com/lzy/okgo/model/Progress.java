// Stand-in for OkGo's Progress: upload/download progress snapshot handed to callbacks.
package com.lzy.okgo.model;

public class Progress {
    public String url;
    public String filePath;
    public String fileName;
    /** 0..1 */
    public float fraction;
    public long currentSize;
    /** -1 when the length is unknown. */
    public long totalSize;
    /** bytes per second since the transfer started */
    public long speed;

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", currentSize=" + currentSize + ", totalSize=" + totalSize + ", url=" + url + "}";
    }
}
