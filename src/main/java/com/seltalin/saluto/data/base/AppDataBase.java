package com.seltalin.saluto.data.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * SQLiteOpenHelper with the app's helpers: SQL files from the assets, and a raw copy of the
 * database file to and from the external storage's Download folder.
 */
public abstract class AppDataBase extends SQLiteOpenHelper {

    private static String sDbName;
    private static AppDataBase sLastOpened;

    private final Context mContext;

    protected AppDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        sDbName = name;
        sLastOpened = this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs an asset of SQL statements: one statement a line; empty lines and lines starting
     * with "--" are skipped.
     */
    protected void execSQLFile(String aAssetName, SQLiteDatabase db) throws IOException {
        BufferedReader rdr = new BufferedReader(new InputStreamReader(mContext.getAssets().open(aAssetName), "UTF-8"));
        try {
            for (String line = rdr.readLine(); line != null; line = rdr.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("--")) continue;
                db.execSQL(line);
            }
        } finally {
            rdr.close();
        }
    }

    public static String getDbPath(Context aCtx) {
        return aCtx.getDatabasePath(sDbName).getPath();
    }

    public static String getBackupPath() {
        return Environment.getExternalStorageDirectory().toString() + "/Download/" + sDbName + ".db";
    }

    /**
     * The open database is closed first, so that a write-ahead log is written into the file.
     */
    public static void copyAppDbToDownloadFolder(Context aCtx) throws IOException {
        if (sLastOpened != null) sLastOpened.close();
        File dst = new File(getBackupPath());
        dst.getParentFile().mkdirs();
        copyFile(new File(getDbPath(aCtx)), dst);
    }

    /**
     * The open database is closed first; the next query opens the copied file.
     */
    public static void copyAppDbFromDownloadFolder(Context aCtx) throws IOException {
        if (sLastOpened != null) sLastOpened.close();
        copyFile(new File(getBackupPath()), new File(getDbPath(aCtx)));
    }

    private static void copyFile(File aSrc, File aDst) throws IOException {
        InputStream in = new FileInputStream(aSrc);
        try {
            OutputStream out = new FileOutputStream(aDst);
            try {
                byte[] buf = new byte[8192];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
