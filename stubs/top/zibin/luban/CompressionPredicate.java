// Stand-in for Luban (top.zibin.luban), written from the app's callers.
package top.zibin.luban;

/** Says whether a path is compressed at all; false hands the original file back. */
public interface CompressionPredicate {
    boolean apply(String path);
}
