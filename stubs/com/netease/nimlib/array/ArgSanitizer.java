// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.array;

/** Rewrites a statement's arguments in place. */
public class ArgSanitizer {
    public interface Replacer<T> {
        T replace(T value);
    }

    public static <T> void replaceAll(T[] args, Replacer<T> replacer) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) args[i] = replacer.replace(args[i]);
    }
}
