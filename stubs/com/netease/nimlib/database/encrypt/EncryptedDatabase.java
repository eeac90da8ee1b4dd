// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.database.encrypt;

import com.netease.nimlib.database.proxy.SqlDatabase;

/** The kind of SqlDatabase that is encrypted on disk. */
public abstract class EncryptedDatabase extends SqlDatabase {
}
