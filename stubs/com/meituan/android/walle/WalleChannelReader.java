// Stand-in for Walle (com.meituan.android.walle), written from the app's callers.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the channel written into the APK Signing Block (id 0x71777777, a JSON object). */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /** The channel of the installed APK, or null when the APK holds none. */
    public static String getChannel(Context context) {
        try {
            byte[] value = findBlock(context.getApplicationInfo().sourceDir, CHANNEL_BLOCK_ID);
            return value == null ? null : new JSONObject(new String(value, "UTF-8")).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] findBlock(String apkPath, int id) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apkPath, "r")) {
            long len = f.length();
            // The End of Central Directory record starts with 0x06054b50; a zip comment may follow it.
            long eocd = -1;
            for (long p = len - 22; p >= Math.max(0, len - 22 - 0xffff); p--) {
                f.seek(p);
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) {
                    eocd = p;
                    break;
                }
            }
            if (eocd < 0) return null;
            f.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
            if (cdOffset < 24) return null;
            // The signing block ends right before the central directory: size(8) + magic(16).
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) return null;
            long blockSize = footer.getLong(0);
            long start = cdOffset - blockSize - 8;
            if (start < 0) return null;
            ByteBuffer pairs = read(f, start + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLen = pairs.getLong();
                int pairId = pairs.getInt();
                int valueLen = (int) pairLen - 4;
                if (valueLen < 0 || valueLen > pairs.remaining()) return null;
                byte[] value = new byte[valueLen];
                pairs.get(value);
                if (pairId == id) return value;
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile f, long at, int n) throws Exception {
        byte[] b = new byte[n];
        f.seek(at);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
