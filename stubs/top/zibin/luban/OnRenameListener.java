// Stand-in for Luban (top.zibin.luban), written from the app's callers.
package top.zibin.luban;

/** Names the compressed file from the source path. */
public interface OnRenameListener {
    String rename(String filePath);
}
