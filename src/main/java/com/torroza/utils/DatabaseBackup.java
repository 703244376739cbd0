/*
 * Copies the app's SQLite database file named "dates" to and from one fixed file on external
 * storage. exportBackup creates the backup directory when needed and copies the database out.
 * importBackup copies the backup over the database file and shows a toast when no backup exists.
 * Both return false when external storage is not mounted or the copy throws an IOException, and
 * both read the static databaseFile that the constructor sets.
 */
package com.torroza.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DatabaseBackup {
	/**
	 * Public tag string built from the fully qualified class name.
	 */
	public static final String TAG = DatabaseBackup.class.getName();
	
	/**
	 * Kept only so importBackup can show its toast.
	 */
	private Activity activity;
	
	/**
	 * Backup location torroza/mohasebe/dates on external storage.
	 */
	protected static final  File appDir = new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe");
	protected static final File backupFile= new File(appDir, "dates"); 
	/**
	 * The "dates" database of DatesDatabaseHelper, set by the constructor, which the callers run
	 * before the static export.
	 */
	private static File databaseFile;
		
	public DatabaseBackup(Activity activity){
		this.activity = activity;
		databaseFile = activity.getDatabasePath("dates");
	}
	
	public static boolean exportBackup(){
		boolean saved = false;
		if (isExternalStorageMounted()){
			if(!appDir.exists())
				appDir.mkdirs();
			
			File file = new File(appDir,"dates");
			
			try{
				// The result of createNewFile is ignored, so an existing backup is kept and then
				// overwritten by the copy.
				file.createNewFile();
			    copyFile(databaseFile, file);
			    saved = true;
			}catch (IOException e){
				e.printStackTrace();
				saved = false;
			}
		}
		return saved;
	}
	
	public boolean importBackup(){
	 
		boolean restored = false;
		if(isExternalStorageMounted()){	
			if(!backupFile.exists())
				ToastHelper.showToast(activity, "فایل پشتیبانی وجود ندارد", ToastHelper.DURATION_SHORT);
			else{
				try {
					// The database file is created if absent, so the copy always has a destination
					// and an existing database is overwritten in place.
					databaseFile.createNewFile();
					copyFile(backupFile,databaseFile);
					restored = true;
				} catch (IOException e) {
					e.printStackTrace();
					restored = false;
				}
			}
		}

		return restored;		
	}
	
	private static void copyFile(File src, File dst) throws IOException {
	    FileChannel inChannel = new FileInputStream(src).getChannel();
	    FileChannel outChannel = null;
	    try
	    {
	       outChannel = new FileOutputStream(dst).getChannel();
	       // The whole source is sent in one transfer, from position 0 up to its current size; the
	       // finally block then closes both channels whether or not this throws.
	       inChannel.transferTo(0, inChannel.size(), outChannel);
	    }
	    finally
	    {
	        if (inChannel != null)
	           inChannel.close();
	        if (outChannel != null)
	           outChannel.close();
	    }
	}

	private static boolean isExternalStorageMounted() {
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
