/*
 * Provides the app's single Room database, stored as db/app-db under the external files directory,
 * plus two helpers for moving data out of a legacy directory. hasOldDatabaseFiles reports whether
 * a move is due by counting candidate files in both places. copyOldDatabase copies the candidates
 * and the database files, renaming each source with a .old suffix so that a later count no longer
 * sees it.
 */
package com.soltavan.voicememo.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import text.SpannableHighlighter;
import k4.AppContext;
import util.AppLog;
import app.db.dao.CategoryDao;
import app.db.dao.MainDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract CategoryDao categoryDao();
    public abstract MainDao mainDao();
    private static AppDatabase instance;
    /**
     * Moved sources get this suffix, and any name containing it is never counted or copied.
     */
    static String oldSuffix = ".old";
    /**
     * Only names of exactly this many characters are candidates; a renamed file grows by four
     * characters and so drops out on length as well.
     */
    static int fileNameLength = 21;

    /**
     * Built lazily under the class lock, so concurrent first calls share one instance. The name is
     * an absolute path, which puts the file outside the default database folder.
     */
    public static synchronized AppDatabase getDatabase() {
        if (instance == null) {
            Context context = AppContext.getContext();
            String dir = context.getExternalFilesDir(null).getAbsolutePath();
            instance = Room.databaseBuilder(context, AppDatabase.class, dir+"/db/app-db").build();
        }
        return instance;
    }

    public static boolean hasOldDatabaseFiles(){
        boolean boResult = false;
        AppLog.debug("hasOldDatabaseFiles called");
        Context context = AppContext.getContext();
        try{
            String dir = context.getExternalFilesDir(null).getAbsolutePath();
            File destDir = new File(dir);

            String legacyDir = SpannableHighlighter.getLegacyDir();
            File legacyFileDir = new File(legacyDir);
            // list() returns null for a missing or unreadable directory; the loop then throws, and
            // the catch leaves the result false.
            String[] files = legacyFileDir.list();
            int fileCount = 0;
            for(String file:files){
                if((file.length()==fileNameLength)&&!file.contains(oldSuffix)){
                    fileCount++;
                }
            }
            String[] destFiles = destDir.list();
            int destFileCount = 0;
            for(String file:destFiles){
                if((file.length()==fileNameLength)&&!file.contains(oldSuffix)){
                    destFileCount++;
                }
            }
            // True only when the legacy folder has candidates and the destination has none: counts
            // of 3 and 0 give true, 3 and 1 give false, and 0 and 0 give false.
            boResult = ((destFileCount==0)&&(fileCount>0));

        }catch(Exception e){
            AppLog.log(e.getMessage());
        }
        return boResult;
    }

    public static void copyOldDatabase(){
        AppLog.debug("copyOldDatabase called");
        try{
            String dir = SpannableHighlighter.getTargetDir();
            File destDir = new File(dir);

            String legacyDir = SpannableHighlighter.getLegacyDir();
            File legacyFileDir = new File(legacyDir);
            String[] files = legacyFileDir.list();
            // Files.copy without options throws if the destination already exists. The exception
            // leaves the loop and is logged, so files after it are not copied.
            for(String file:files){
                if((file.length()==fileNameLength)&&!file.contains(oldSuffix)) {
                    String src = legacyDir + "/" + file;
                    String dest = dir + "/" + file;
                    File srcFile = new File(src);
                    Files.copy(Paths.get(src), Paths.get(dest));
                    // Renaming only after the copy succeeds marks the source as moved.
                    srcFile.renameTo(new File(src + oldSuffix));
                }
            }
            String sSrcDir = legacyDir+"/db";
            String sDestDir = dir+"/db";
            destDir = new File(sDestDir);
            if(!destDir.exists()) {
                // mkdir creates only the last level of the path, so dir itself must already exist.
                destDir.mkdir();
            }
            // The main file is copied together with its shm and wal companions so the copy keeps
            // any changes still held in the write-ahead log. A companion that is absent, as after
            // a clean close, is skipped.
            String[] dbFiles = new String[]{"app-db","app-db-shm","app-db-wal"};
            for(String file:dbFiles){
                String src = sSrcDir+"/"+file;
                String dest = sDestDir+"/"+file;
                File srcFile = new File(src);
                if(!srcFile.exists()) continue;
                Files.copy(Paths.get(src), Paths.get(dest));
                srcFile.renameTo(new File(src+oldSuffix));
            }
        }catch(Exception e){
            AppLog.log(e.getMessage());
        }
    }
}
