// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.database.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** The SDK's database seam, which TracedDatabase wraps; the stand-in keeps its data in memory and opens none. */
public abstract class SqlDatabase {
    /** Values bound to a statement when the database opens. */
    public static class BindArgs {
    }

    public abstract boolean open(Context context, String databaseName, String password, BindArgs[] bindArgs, int version);

    public abstract boolean isInTransaction();

    public abstract void execSQL(String sql);

    public abstract void execSQLWithArgs(String sql, Object[] args);

    public abstract int delete(String table, String whereClause);

    public abstract int update(String table, String whereClause, String[] args);

    public abstract Cursor rawQuery(String sql);

    public abstract Cursor query(String physicalTable, String[] args);

    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    public abstract long replace(String table, String nullColumnHack, ContentValues values);

    public abstract long insertWithConflict(String table, String nullColumnHack, ContentValues values);

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract void rollbackTransaction();

    public abstract boolean isOpen();

    public abstract void openDatabase();

    public abstract void close();

    public abstract boolean isReadOnly();
}
