/*
 * Wraps another SqlDatabase and forwards every call to it, bracketing each data operation
 * (execSQL, execSQLWithArgs, delete, update, rawQuery, query, insert, replace, insertWithConflict)
 * with a DbTracer start/end pair tagged with the database name and whether the wrapped database is
 * encrypted. Transaction, open-state and close calls pass straight through without tracing. open
 * must run before any traced call, because it records the name and encryption flag that every
 * trace session uses; until then the name is null. When MsgDBHelper.abTestSelected is set,
 * argument arrays for execSQLWithArgs, update and query have nulls mapped to empty strings before
 * delegation.
 */
package com.netease.nimlib.database.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.database.encrypt.EncryptedDatabase;
import com.netease.nimlib.monitor.DbTracer;
import com.netease.nimlib.monitor.trace.TraceSession;
import com.netease.nimlib.array.ArgSanitizer;
import com.netease.nimlib.session.MsgDBHelper;

/**
 * 多态设计，包裹一个 SqlDatabase，其行为会被 DbTracer 所记录。
 */
public class TracedDatabase extends com.netease.nimlib.database.proxy.SqlDatabase {

    /**
     * The wrapped database; every call ends here, so this class adds tracing and argument mapping
     * but no storage of its own.
     */
    private final SqlDatabase delegate;
    private final String key;
    /**
     * Records which constructor built this wrapper: true only for the one that takes a key, even
     * if that key is null.
     */
    private final boolean hasKey;
    private boolean encrypted; // 被包裹的是否为加密数据库
    /**
     * Set in open and passed to DbTracer.start so trace sessions can be grouped per database.
     */
    private String dbName;

    protected TracedDatabase(SqlDatabase delegate) {
        this.delegate = delegate;
        this.key = null;
        hasKey = false;
    }

    protected TracedDatabase(SqlDatabase delegate, String key) {
        this.delegate = delegate;
        this.key = key;
        hasKey = true;
    }

    @Override
    public boolean open(Context context, String databaseName, String password, BindArgs[] bindArgs, int version) {
        dbName = databaseName;
        // Derived from the delegate's runtime type, so a wrapped EncryptedDatabase is reported as
        // encrypted in every trace end call.
        encrypted = this.delegate instanceof EncryptedDatabase;
        return this.delegate.open(context, databaseName, password, bindArgs, version);
    }

    @Override
    public boolean isInTransaction() {
        return delegate.isInTransaction();
    }

    @Override
    public void execSQL(String sql) {
        // The session is ended only after the delegate returns, so the trace measures just the
        // delegated call.
        TraceSession session = DbTracer.getInstance().start(dbName);
        delegate.execSQL(sql);
        DbTracer.getInstance().end(session, encrypted);
    }

    @Override
    public void execSQLWithArgs(String sql, Object[] objArray) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        // Null arguments become empty strings; for example a null and 5 become the empty string
        // and 5.
        if (MsgDBHelper.abTestSelected) {
            // 实验开关开启时，将 null 参数替换为空字符串
            ArgSanitizer.replaceAll(objArray, o -> o == null ? "" : o);
        }
        delegate.execSQLWithArgs(sql, objArray);
        DbTracer.getInstance().end(session, encrypted);
    }

    @Override
    public int delete(String table, String whereClause) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        int result = delegate.delete(table, whereClause);
        DbTracer.getInstance().end(session, encrypted);
        return result;
    }

    @Override
    public int update(String table, String whereClause, String[] objArray) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        if (MsgDBHelper.abTestSelected) {
            // Same null-to-empty mapping as execSQLWithArgs, applied to the update arguments.
            ArgSanitizer.replaceAll(objArray, s -> s == null ? "" : s);
        }
        int result = delegate.update(table, whereClause, objArray);
        DbTracer.getInstance().end(session, encrypted);
        return result;
    }

    @Override
    public Cursor rawQuery(String sql) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        // The trace ends once the cursor is returned, so reading rows from it later falls outside
        // the recorded span.
        Cursor c = delegate.rawQuery(sql);
        DbTracer.getInstance().end(session, encrypted);
        return c;
    }

    @Override
    public Cursor query(String physicalTable, String[] objArray) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        if (MsgDBHelper.abTestSelected) {
            // Query arguments get the same null-to-empty mapping when the experiment flag is on.
            ArgSanitizer.replaceAll(objArray, s -> s == null ? "" : s);
        }
        Cursor c = delegate.query(physicalTable, objArray);
        DbTracer.getInstance().end(session, encrypted);
        return c;
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        // insert, replace and insertWithConflict pass their ContentValues through unchanged; the
        // null mapping applies only to argument arrays.
        long result = delegate.insert(table, nullColumnHack, values);
        DbTracer.getInstance().end(session, encrypted);
        return result;
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        long result = delegate.replace(table, nullColumnHack, values);
        DbTracer.getInstance().end(session, encrypted);
        return result;
    }

    @Override
    public long insertWithConflict(String table, String nullColumnHack, ContentValues values) {
        TraceSession session = DbTracer.getInstance().start(dbName);
        long result = delegate.insertWithConflict(table, nullColumnHack, values);
        DbTracer.getInstance().end(session, encrypted);
        return result;
    }

    @Override
    public void beginTransaction() {
        // Transaction control is not traced; only the statements run inside the transaction are.
        delegate.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        delegate.endTransaction();
    }

    @Override
    public void rollbackTransaction() {
        delegate.rollbackTransaction();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void openDatabase() {
        delegate.openDatabase();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public boolean isReadOnly() {
        return delegate.isReadOnly();
    }

    /**
     * Returns the key given at construction, or null for a wrapper built without one.
     */
    public String getKey() {
        return key;
    }
}
