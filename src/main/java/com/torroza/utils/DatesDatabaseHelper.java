/*
 * Manages the SQLite database "dates" through one shared helper, with a dates table of dated
 * entries and a cat table of categories that entries point to through their cat column. Inserts
 * and deletes run in transactions whose exceptions are swallowed, leaving -1 as the result or id.
 * Rows are read into HistoryEntry and Category objects by column index, and each list query
 * returns one placeholder item when nothing matches. Category 1 is the default: it is seeded with
 * the schema, is never deleted, takes over the entries of a deleted category and also gathers
 * entries whose cat is null, empty or 0. onUpgrade brings older databases up to version 6.
 */
package com.torroza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DatesDatabaseHelper extends SQLiteOpenHelper {

	private static DatesDatabaseHelper instance = null;
	
	/**
	 * Synchronized so concurrent first calls build only one helper; it keeps the application
	 * context rather than the caller's context.
	 */
	public synchronized static DatesDatabaseHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DatesDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private DatesDatabaseHelper(final Context context) {
		// Version 6 is what onUpgrade compares against; the name "dates" is also the database file
		// that DatabaseBackup copies.
		super(context, "dates", null, 6);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS dates ("
				+ "id INTEGER PRIMARY KEY,"
				+ "title TEXT,"
				+ "day INTEGER,"
				+ "month INTEGER,"
				+ "year INTEGER,"
				+ "hour INTEGER,"
				+ "minute INTEGER,"
				+ "birthtime INTEGER,"
				+ "picture TEXT,"
				+ "description TEXT,"
				+ "disable INTEGER,"
				+ "remind INTEGER,"
				+ "cat INTEGER"
				+ ")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS cat ("
				+ "id INTEGER PRIMARY KEY,"
				+ "name TEXT,"
				+ "icon TEXT,"
				+ "prior INTEGER,"
				+ "stype INTEGER,"
				+ "sby INTEGER,"
				+ "visible INTEGER,"
				+ "expand INTEGER"
				+ ")");
		
		// Values follow the column order id, name, icon, prior, stype, sby, visible, expand, so
		// the default category is visible and expanded with priority 1.
		db.execSQL("INSERT INTO cat VALUES("
		+ "1,'دسته بندی نشده','',1,0,0,1,1)");

	}	

	public long insertDate(String name,int day,int month,int year,int hour,int minute,
			long birthtime,String picture,String description,int disable,int cat){
		SQLiteDatabase db = this.getWritableDatabase();		
		
		long rowId = -1;
		db.beginTransaction();					
            try {
            	ContentValues values = new ContentValues();
				values.put("title", name);
				values.put("day", day);
				values.put("month", month);
				values.put("year", year);
				values.put("hour", hour);
				values.put("minute", minute);
				values.put("birthtime", birthtime);
				values.put("picture", picture);
				values.put("description", description);
				values.put("disable", disable);
				// New entries always start with remind -1, the same value onUpgrade writes into
				// existing rows.
				values.put("remind", -1);
				values.put("cat", cat);
				
				rowId = db.insert("dates", null, values);
				db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                // When an exception skipped setTransactionSuccessful, ending the transaction rolls
                // the insert back and rowId stays -1.
                db.endTransaction();
            }
		
		return rowId;		
	}
	
	public int deleteDate(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		
		int deleted = -1;
		db.beginTransaction();					
        try {
        	// The row is read before it is deleted so that its picture file name is still
        	// available afterwards.
        	HistoryEntry entryToDelete = getDate(id);
        	
			// Gives the number of rows removed: 0 for an unknown id, or -1 when an exception stops
			// the method before this point.
			deleted = db.delete("dates", "id=?", new String[] {String.valueOf(id)});
			
			db.setTransactionSuccessful();			
			
			// Because success was already marked, the row deletion commits even if removing the
			// picture throws, for example on a null file name; the catch swallows that error.
			if(entryToDelete != null)
				if(!entryToDelete.fileName.equals("no")){
					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();					
					String pictureDir = "/torroza/mohasebe/";
					
					// Picture files live under torroza/mohasebe on external storage, the same
					// directory DatabaseBackup uses.
					File f = new File(extStorageDirectory + pictureDir,entryToDelete.fileName);
					if(f.exists())
						f.delete();
				}
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
		
		return deleted;
	}
	
	public boolean hasDate(String name){
		SQLiteDatabase db = this.getReadableDatabase();
		
		// The name goes into LIKE without added wildcards, so it matches whole titles; under
		// SQLite's LIKE, ASCII letters match case-insensitively and any % or _ in name act as
		// wildcards.
		String selectQuery = "SELECT  * FROM dates WHERE title LIKE ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(name)});
		boolean exist = false;
		
		try{
			if (cursor != null) {
	            exist = cursor.moveToFirst();
	        }
		}catch(Exception ex){
			
		} finally{			
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		
		return exist;
	}

	public HistoryEntry getDate(int id) {
		
		String selectQuery = "SELECT * FROM dates WHERE id="+id;
		 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        HistoryEntry entry = null;
        // The getInt and getString indexes assume the dates column order of onCreate, from 0 for
        // id to 12 for cat; null is returned when no row has this id.
        if (cursor != null && cursor.moveToFirst()) {
        	entry = new HistoryEntry();
        	entry.id = cursor.getInt(0);
        	entry.title = cursor.getString(1);
        	entry.day = cursor.getInt(2);
        	entry.month = cursor.getInt(3);
        	entry.year = cursor.getInt(4);
        	entry.hour = cursor.getInt(5);
        	entry.minute = cursor.getInt(6);
        	entry.setTimeMillis(cursor.getLong(7));
        	entry.fileName = cursor.getString(8);
        	entry.description = cursor.getString(9);
        	entry.disabled = cursor.getInt(10);
        	entry.remind = cursor.getInt(11);
        	entry.categoryId = cursor.getInt(12);
        	cursor.close();
        }else if(cursor != null)
        	cursor.close();
 
        return entry;
    }
	
	public Category insertCategory(String name,String icon,int priority){
		int id = -1;
		SQLiteDatabase db = this.getWritableDatabase();		
		
		db.beginTransaction();
		try {
        	ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("icon", icon);
			values.put("prior", priority);
			values.put("stype", 0);
			values.put("sby", 0);
			values.put("visible", 1);
			values.put("expand", 1);
			
			id = (int)db.insert("cat", null, values);
			db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
		
		// The returned Category is built from the arguments and the defaults written above, so its
		// id is -1 when the insert failed.
		return new Category(id, name, icon, priority, 0, 0, 1, 1);
		
	}
	
	public Category updateCategory(int id,String name,String icon,int priority,int styleType,int sortBy,int visible,int expand){
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("icon", icon);
		values.put("prior", priority);
		values.put("stype", styleType);
		values.put("sby", sortBy);
		values.put("visible", visible);
		values.put("expand", expand);
		
		// Runs outside a transaction, and the returned Category echoes the arguments whether or
		// not a row with this id was updated.
		db.update("cat", values, "id=?", new String[] {String.valueOf(id)});
		
		return new Category(id, name, icon, priority, styleType, sortBy, visible, expand);
	}
	
	public int deleteCategory(int id){
		// Starting at 1 means deleteCategory(1) reports one deleted row while leaving the database
		// untouched.
		int deleted = 1;
		// category 1 is the default one and is never deleted
		if(id!=1){
			SQLiteDatabase db = this.getWritableDatabase();
			
			db.beginTransaction();					
			deleted = -1;
	        try {
				deleted = db.delete("cat", "id=?", new String[] {String.valueOf(id)});
				
				ContentValues values = new ContentValues();
				values.put("cat", 1);				
				// Entries of the deleted category move to category 1 in the same transaction,
				// since the helper hands back the same open database, so both changes commit or
				// roll back together.
				getWritableDatabase().update("dates", values, "cat=?", new String[] {String.valueOf(id)});
				
				db.setTransactionSuccessful();			
				
	        } catch (Exception e) {
	
	        } finally {
	            db.endTransaction();
	        }
		}
		return deleted;
	}
	
	public boolean hasCategory(String name){
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Same LIKE matching as hasDate, applied to category names.
		String selectQuery = "SELECT  * FROM cat WHERE name LIKE ?";
		boolean exist = false;
		
		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(name)});
		
		if (cursor != null) {			
			exist = cursor.moveToFirst();
			cursor.close();
		}
		
		return exist;
	}

	public List<Category> getCategories(final boolean allItems) {
		
		List<Category> categories = new ArrayList<Category>();
		
		// For example, allItems false gives "SELECT * FROM cat WHERE visible=1 ORDER BY prior
		// ASC", while true drops the filter, so hidden categories are listed too.
		String selectQuery = "SELECT * FROM cat "
						+ (allItems ? "" : "WHERE visible=1") + " ORDER BY prior ASC";
		 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
            	Category category = new Category();
                category.id = cursor.getInt(0);
                category.name = cursor.getString(1);
                category.icon = cursor.getString(2);
                category.priority = cursor.getInt(3);
                category.styleType = cursor.getInt(4);
                category.sortBy = cursor.getInt(5);
                category.visible = cursor.getInt(6);
                category.expanded = cursor.getInt(7);
                 
                categories.add(category);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed()) {
            	cursor.close();
            } 
        }else{
        	if (cursor != null)
        		cursor.close();
        	// no rows: fall back to the default category
        	Category category = new Category();
        	// These fields repeat the row seeded in onCreate, so callers always receive at least
        	// the default category.
        	category.id = 1;
        	category.name = "دسته بندی نشده";
        	category.icon = "";
        	category.priority = 1;
        	category.styleType = 0;
        	category.sortBy = 0;
        	category.sortBy = 0;
        	category.visible = 1;
        	category.expanded = 1;
            categories.add(category);			
		}
 
        return categories;
    }
	
	public List<HistoryEntry> getDatesByCategory(int catId) {
		
		List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		
		// the default category also collects entries without a category
		String selectQuery = "SELECT "
							+ "id,title,day,month,year,hour,minute,birthtime,picture,disable,cat"
							+ " FROM dates"
							+ " "
							+ (catId == 1 ? 
									"WHERE " + "(cat is null OR cat='' OR cat=1 OR cat=0)" : 
									"WHERE cat=" + catId) 
							+ " ORDER BY id ASC";
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            // Indexes follow the column list above, e.g. disabled comes from disable and
            // categoryId from cat.
            do {
            	HistoryEntry entry = new HistoryEntry();
            	entry.id = cursor.getInt(0);
            	entry.title = cursor.getString(1);
            	entry.day = cursor.getInt(2);
            	entry.month = cursor.getInt(3);
            	entry.year = cursor.getInt(4);
            	entry.hour = cursor.getInt(5);
            	entry.minute = cursor.getInt(6);
            	entry.setTimeMillis(cursor.getLong(7));            		
            	entry.fileName = cursor.getString(8);
            	// description and remind are not in the column list, so fixed values are set here
            	// instead of being read.
            	entry.description = "";
            	entry.disabled = cursor.getInt(9);
            	entry.remind = -1;
            	entry.categoryId = cursor.getInt(10);
                 
            	entries.add(entry);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed()) {
            	cursor.close();
            } 
        }else{
        	if (cursor != null)
        		cursor.close();
        	// no rows: add a placeholder entry
        	HistoryEntry entry = new HistoryEntry();
        	// Placeholder entry. fileName "no" makes deleteDate skip file removal, and categoryId
        	// carries catId so the entry belongs to the requested category.
        	entry.id = 0;
        	entry.title = "خالی";
        	entry.day = 11;
        	entry.month = 12;
        	entry.year = 1371;
        	entry.hour = 0;
        	entry.minute = 0;
            entry.setTimeMillis(System.currentTimeMillis());
        	entry.fileName = "no";
        	entry.description = "";
        	entry.disabled = 0;
        	entry.remind = 0;
        	entry.categoryId = catId;
            entries.add(entry);
		}
 
        return entries;
    }
	
	public List<HistoryEntry> getDatesByDayAndMonth(final int day,final int month) {
				
		List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		
		// Matches one day and month in every year; a null disable counts as enabled, so only rows
		// with disable 1 are left out.
		String selectQuery = "SELECT * FROM dates"
							+ " " + "WHERE (disable is null OR disable!=1)"
							+ " AND month=" + month
							+ " " + "AND day=" + day;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
            	HistoryEntry entry = new HistoryEntry();
            	entry.id = cursor.getInt(0);
            	entry.title = cursor.getString(1);
            	entry.day = cursor.getInt(2);
            	entry.month = cursor.getInt(3);
            	entry.year = cursor.getInt(4);
            	entry.hour = cursor.getInt(5);
            	entry.minute = cursor.getInt(6);
            	entry.setTimeMillis(cursor.getLong(7));
            	entry.fileName = cursor.getString(8);
            	entry.description = cursor.getString(9);
            	entry.disabled = cursor.getInt(10);
            	entry.remind = cursor.getInt(11);
            	entry.categoryId = cursor.getInt(12);
                 
            	entries.add(entry);
            } while (cursor.moveToNext());
        }else{
        	// no rows: add a placeholder entry
        	HistoryEntry entry = new HistoryEntry();
        	entry.id = 0;
        	entry.title = "خالی";
        	entry.day = 11;
        	entry.month = 12;
        	entry.year = 1371;
        	entry.hour = 0;
        	entry.minute = 0;
            entry.setTimeMillis(System.currentTimeMillis());
        	entry.fileName = "no";
        	entry.description = "";
        	entry.disabled = 0;
        	entry.remind = 0;
        	// Unlike the placeholder in getDatesByCategory, this one always reports the default
        	// category.
        	entry.categoryId = 1;
            entries.add(entry);
		}
        // The cursor is closed once, after both branches.
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        } 
 
        return entries;
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Worked paths: from version 3 every step runs; from 4 only the description column is
		// skipped; from 5 only the version 6 steps run, adding remind, cat and the cat table.
		if(newVersion>=5){			
			if(oldVersion!=4 && oldVersion<5)
				db.execSQL("ALTER TABLE dates ADD COLUMN description Text");
			if(oldVersion<5){
				db.execSQL("ALTER TABLE dates ADD COLUMN disable INTEGER");
				db.execSQL("UPDATE dates SET disable=0");
			}
			if(oldVersion<6){
				db.execSQL("ALTER TABLE dates ADD COLUMN remind INTEGER");
				db.execSQL("ALTER TABLE dates ADD COLUMN cat INTEGER");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS cat ("
				+ "id INTEGER PRIMARY KEY,"
				+ "name TEXT,"
				+ "icon TEXT,"
				+ "prior INTEGER,"
				+ "stype INTEGER,"
				+ "sby INTEGER,"
				+ "visible INTEGER,"
				+ "expand INTEGER"
				+ ")");
					
				// Seeds the default category exactly as onCreate does, so upgraded and new
				// databases hold the same row 1.
				db.execSQL("INSERT INTO cat VALUES(1,'دسته بندی نشده',''," +
						"1,0,0,1,1)");
				
				// Existing entries get remind -1 and cat 1, matching what insertDate writes for
				// new entries into the default category.
				db.execSQL("UPDATE dates SET remind=-1");
				db.execSQL("UPDATE dates SET cat=1");
			}
		} 		
	}
}
