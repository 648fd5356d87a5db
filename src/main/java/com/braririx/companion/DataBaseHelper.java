/*
 * Acts as the app's single SQLite gateway. On first run a prebuilt database file is copied from
 * the app assets, onUpgrade and raw SQL scripts bring it up to DATABASE_VERSION, and then one
 * group of methods per feature reads and writes it: hydration, kick counting, contractions,
 * appointments, checklists, Ask the Docs questions, categories and users, names, drugs, topics,
 * nutrition, foods, the daily food log, weights, yoga and acupressure. Callers get the shared
 * instance through getInstance, and createDataBase must run before the openDataBase-based methods,
 * because those open the file by path. Methods reach the file either through openDataBase and
 * close() on the myDataBase field, or through getReadableDatabase and getWritableDatabase followed
 * by db.close(), and most of them open and close a connection within each call. Many tables use a
 * soft delete by setting ZDROPPED to 1, and per-day hydration and food rows are keyed by the
 * fixed-time stamp from todaysDatabaseDate.
 */
package com.braririx.companion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.braririx.companion.ask_the_docs.AskTheDocsQuestion;
import com.braririx.companion.at_a_glance.PeriodItem;
import com.braririx.companion.drugs.DrugItem;
import com.braririx.companion.names.NameItem;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.nutrition.NutritionArticle;
import com.braririx.companion.nutrition.caloriecounter.DailyFood;
import com.braririx.companion.nutrition.caloriecounter.Food;
import com.braririx.companion.topics.TopicItem;
import com.braririx.companion.weight.WeightItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Extends SQLiteOpenHelper for version tracking and upgrade steps only; the schema and content
 * arrive with the copied asset file, which is why onCreate does nothing.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	private static final String TAG = "PregComp." + DataBaseHelper.class.getSimpleName();
	private static final boolean DEBUG = false;
 
	/**
	 * Lazily created shared instance; its public methods are synchronized on it, so calls from
	 * different threads run one at a time.
	 */
	private static DataBaseHelper sInstance;
	
	/**
	 * Static and synchronized so that two threads cannot both see null and build two helpers; the
	 * context from the first call is kept, and contexts passed later are ignored.
	 */
	public static synchronized DataBaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DataBaseHelper(context);
		}
		return sInstance;
	 }
    //The application's database directory (package/databases/), taken from the context
    private static String DB_PATH;
  
    /**
     * Serves both as the asset file name that copyDataBase reads and as the database name given to
     * SQLiteOpenHelper, so the helper, openDataBase and checkDataBase all reach the same file.
     */
    private static String DB_NAME = "PCMModel.mp3";
    /**
     * Connection opened by openDataBase and released by close(). It is separate from the one
     * SQLiteOpenHelper caches for getReadableDatabase and getWritableDatabase, and each
     * openDataBase call replaces the reference with a new connection.
     */
    private SQLiteDatabase myDataBase; 
   
    /**
     * Used for the asset stream in copyDataBase, for raw resources in executeDatabaseUpdateScript
     * and for the SyncHelper lookups that stamp sync periods.
     */
    private final Context myContext;
    
 
    
    /**
     * Positional binds used by onUpgrade: 1 is ZAMOUNT, 2 ZDAY, 3 ZFOOD and 4 ZDATE.
     */
    private static final String SQL_INSERT_DAILYFOOD = "INSERT INTO ZDAILYFOOD  (ZAMOUNT, ZDAY, ZFOOD, ZDATE) VALUES (?,?,?,?)";
    /**
     * ZID is the eleventh placeholder, after the same ten value columns that SQL_UPDATE_QUESTION
     * lists in the same order, so the bulk methods bind positions 1 to 10 identically for both
     * statements.
     */
    private static final String SQL_INSERT_QUESTION = "INSERT INTO ZASKTHEDOCSQUESTION  " +
    		"(ZHEARTSCOUNT, ZRATING, ZRATINGUPDATEDINPERIOD, ZRATINGSCOUNT, ZASKER, ZRESPONDER, ZANSWEREDAT, ZANSWER, ZCONTENT, ZAVERAGERATING, ZID)" +
    		" VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Position 11 binds the WHERE ZID, so a question whose ZID has no row makes the update change
     * nothing, without any error.
     */
    private static final String SQL_UPDATE_QUESTION = "UPDATE ZASKTHEDOCSQUESTION SET " +
    	" ZHEARTSCOUNT = ?, " +
    	" ZRATING = ?, " +
    	" ZRATINGUPDATEDINPERIOD = ?, " +
    	" ZRATINGSCOUNT = ?, "+
    	" ZASKER = ?, "+
    	" ZRESPONDER = ?, "+
    	" ZANSWEREDAT = ?, "+
    	" ZANSWER = ?, "+
    	" ZCONTENT = ?, "+
    	" ZAVERAGERATING = ? "+
    	" WHERE (ZID = ?) ";
    
    /**
     * Position 1 is ZID and position 2 ZSCREENNAME, as bound in bulkInsertUser.
     */
    private static final String SQL_INSERT_USER = "INSERT INTO ZUSER  (ZID, ZSCREENNAME)  VALUES (?,?) ";
    
    /**
     * Link table row: position 1 is the category id, position 2 the question ZID.
     */
    private static final String SQL_MAP_QUESTION_AND_CATEGORY = "INSERT INTO Z_3QUESTIONS  (Z_3CATEGORIES, Z_4QUESTIONS)  VALUES (?,?)";
    
    /**
     * Opening the file with a lower stored version runs onUpgrade with that version as oldVersion;
     * each upgrade block there checks against one value below this.
     */
    private static final int DATABASE_VERSION = 4;
    
    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     * 
     * @param context
     */
    public DataBaseHelper(final Context context) {
	super(context, DB_NAME, null, DATABASE_VERSION);
	this.myContext = context;
	// DB_PATH is static but assigned here, so checkDataBase and openDataBase can build the file
	// path only after a helper has been constructed; the trailing slash lets callers append
	// DB_NAME directly.
	DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
   }

	/**
	 * Close the database
	 */
	@Override
	public synchronized void close() {

	    // Null only before the first openDataBase call; afterwards the reference is kept even once
	    // closed, and methods reopen through openDataBase before using it again.
	    if(myDataBase != null) {
	    	myDataBase.close();
	    }
	    // Also closes the connection cached by SQLiteOpenHelper, so every method ending in close()
	    // leaves both handles shut.
	    super.close();
	    
	}
	/**
	 * Get number of contractions in the database.
	 * @return
	 */
	public synchronized long countContractions() {
		openDataBase();
		// queryNumEntries runs a COUNT on the whole table, with no filter on date or ZDROPPED.
		long r = DatabaseUtils.queryNumEntries(myDataBase, "ZCONTRACTIONS");
		close();
		return r;
		
	}
	/**
	 * Get the count of db rows for hydration since midnight.
	 * Should only ever be 1 row returned.
	 * @return
	 */
	public synchronized int countHydrationForToday() {
		openDataBase();
		// todaysDatabaseDate fixes the time at 01:01:01, so every hydration row for the same day
		// carries an identical ZDATE string, and a plain equality test matches the whole day.
		String myTimestamp = todaysDatabaseDate();
		// COUNT(*) always yields exactly one row, so d is always set to a number and parseInt
		// never sees the empty default.
		Cursor r = myDataBase.rawQuery("SELECT COUNT(*) FROM ZHYDRATION WHERE ZDATE= '"+myTimestamp+"'", null);
		String d = "";
		if(r.moveToFirst())
		{
			d = r.getString(0);
		}
		if(!r.isClosed()) {
			r.close();
		}
		close();
		// Callers such as setupHydrationForToday treat 0 as no row yet and anything above 1 as
		// duplicates to collapse.
		return Integer.parseInt(d);
	}
	/**
	 * Get number of rows in database ZKICKSTATE table. Should only ever be 1.
	 * 
	 * @return
	 */
	public synchronized long countKickstate() {
		openDataBase();
		// The kick state table is used as a single-row store; setupKickstate inserts that row only
		// when this count is 0.
		long r = DatabaseUtils.queryNumEntries(myDataBase, "ZKICKSTATE");
		close();
		return r;	
	}
 
  /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public  synchronized void createDataBase() throws IOException {
	// Existence is tested twice: when the file is already there, the first branch opens it, and
	// the second test is then false, so no copy happens.
	boolean dbExist = checkDataBase();
	if (dbExist) {
	    // database already exists - open it writable so any upgrade runs
	 this.getWritableDatabase();
	} 
	if (!checkDataBase()) {
	
	    // By calling this method and empty database will be created into
	    // the default system path
	    // of application so we are going to be able to overwrite that
	    // database with our database.
	    this.getReadableDatabase();
	
	    try {
	
		// Overwrites the just-created empty file byte for byte with the asset of the same name.
		copyDataBase();
	
	    } catch (IOException e) {
	
		// The IOException becomes an Error, which catch (Exception) blocks in callers do not
		// intercept.
		throw new Error("Error copying database");
	
	    }
	
	}
    }
    public synchronized void deleteAllContractions() {
    	openDataBase();
    	String q = "DELETE FROM ZCONTRACTIONS";
    	// Contractions are removed outright here, not flagged through ZDROPPED as foods, list
    	// items and weights are.
    	myDataBase.execSQL(q);
    	close();
    }
    public synchronized void deleteAllHydration() {
    	openDataBase();
    	String q = "DELETE FROM ZHYDRATION";
    	// Empties the whole hydration history, not just today's row.
    	myDataBase.execSQL(q);
    	close();
    }
    public synchronized void deleteHydrationForToday() {
    	openDataBase();
		String myTimestamp = todaysDatabaseDate();
		// Removes every row stamped with today's date; setupHydrationForToday calls it before
		// inserting one fresh row.
		String q = "DELETE FROM ZHYDRATION WHERE ZDATE= '"+myTimestamp+"'";
		myDataBase.execSQL(q);
    	close();
    }
    public synchronized void deleteAppointment(int id) {
		openDataBase();
		// Matches the local _id, the value returned at index 4 by getAllAppointments.
		String q = "DELETE FROM ZAPPOINTMENTS WHERE _id = " + String.valueOf(id);
		myDataBase.execSQL(q);
		close();
	}
    
    public synchronized void deleteAskTheDocsCategory(int id) {
		openDataBase();
		// Matches the ZID column, the same value insertAskTheDocsCategory writes, not the table's
		// local _id.
		String q = "DELETE FROM ZASKTHEDOCSCATEGORY WHERE ZID = " + String.valueOf(id);
		myDataBase.execSQL(q);
		close();
	}
    
    public synchronized void deleteAskTheDocsQuestion(int id) {
    	openDataBase();
    	// Only the question row goes; links in Z_3QUESTIONS that name this ZID stay in place.
    	String q = "DELETE FROM ZASKTHEDOCSQUESTION WHERE ZID = " + String.valueOf(id);
    	myDataBase.execSQL(q);
    	close();
    }
    
    public synchronized void deleteContraction(final int id) {
	openDataBase();
	String q = "DELETE FROM ZCONTRACTIONS WHERE _id = " + String.valueOf(id);
	myDataBase.execSQL(q);
	close();
    }
    public synchronized void deleteFood(final long id) {
		// Uses the helper-managed connection, and db.close() closes that cached instance; the next
		// getWritableDatabase call reopens it.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Soft delete: the row stays, but ZDROPPED 1 hides it from getFoods, getFavorites and
		// getFoodIndex, which all filter on ZDROPPED 0.
		values.put("ZDROPPED", 1);
		/** updating row */
		db.update("ZFOOD", values, "ZID = ?",
	            new String[] { String.valueOf(id) });
		db.close();
   }
    public synchronized void deleteListItem(final int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Soft delete by local _id; the list item readers keep only rows whose ZDROPPED is 0.
		values.put("ZDROPPED", 1);
		/** updating row */
		db.update("ZLISTITEM", values, "_id = ?",
	            new String[] { String.valueOf(id) });
		db.close();
   }
    public synchronized void deleteWeight(final long week) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	// Flags every row of that week. getWeights and getWeight then skip it, but updateWeight
    	// matches on ZWEEK without looking at ZDROPPED and writes the item's own flag, so it can
    	// bring the week back.
    	values.put("ZDROPPED", 1);
    	/** updating row */
    	db.update("ZWEIGHT", values, "ZWEEK = ?",
    			new String[] { String.valueOf(week) });
    	db.close();
    }
    public synchronized String getAcupressureDetailFromName(String name, String language) {
    	openDataBase();
		Cursor r = myDataBase.rawQuery("SELECT ZDETAIL FROM ZACUPRESSURE WHERE ZNAME = ? and " +
				"ZLANGUAGE=? AND ZDROPPED= '0'", new String[] { name, language });
		// moveToFirst is not checked, so a name and language with no undropped row make getString
		// throw CursorIndexOutOfBoundsException instead of returning.
		r.moveToFirst();
		String d = r.getString(0);
		r.close();
		close();
		return d;
	}
    public synchronized ArrayList<String> getAcupressurePointsFromTitle(String title) {
		openDataBase();
		ArrayList<String> list = new ArrayList<String>();
		// Select All Query
		String q = "SELECT ZNAME, ZDETAIL FROM ZACUPRESSURE WHERE ZTITLE = ? AND ZDROPPED= '0'";
		// Only column 0, the point name, is collected, and the query has no language filter, so
		// the title alone decides which rows come back.
		Cursor cursor = myDataBase.rawQuery(q, new String[] { title });
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	//get the points
		    	list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
    public synchronized ArrayList<String> getAcupressureTitles(String language) {
		openDataBase();
		ArrayList<String> list = new ArrayList<String>();
		// Select All Query
		String q = "SELECT  distinct ZTITLE FROM ZACUPRESSURE WHERE ZLANGUAGE =  ?  AND ZDROPPED= '0' order by zorder";
	 
		// DISTINCT keeps one entry per title even though several point rows share each title;
		// ZORDER sets the order.
		Cursor cursor = myDataBase.rawQuery(q, new String[] { language });
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
    public synchronized ArrayList<String[]> getAllAppointments() {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZDATE, ZEND, ZLOCATION, ZTITLE, _id FROM ZAPPOINTMENTS ORDER BY ZDATE";
	 
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	// Each row becomes a five-element array in SELECT order; the id at index 4 is the
		    	// local _id that deleteAppointment, getAppointment and updateAppointment take.
		    	resultArray = new String[5];
		    	resultArray[0] = cursor.getString(0); //start timestamp
		    	resultArray[1] = cursor.getString(1); //end timestamp
		    	resultArray[2] = cursor.getString(2); //location
		    	resultArray[3] = cursor.getString(3); //title
		    	resultArray[4] = cursor.getString(4); //id
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
    public synchronized ArrayList<String[]> getAllAskTheDocsCategories() {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZID, ZNAME FROM ZASKTHEDOCSCATEGORY ORDER BY ZPOSITION";
	 
		// Sorted by ZPOSITION; a category inserted without a position has a NULL there, and SQLite
		// puts NULLs first in ascending order.
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[2];
		    	resultArray[0] = cursor.getString(0); //id
		    	resultArray[1] = cursor.getString(1); //name 	    	
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
    public synchronized  ArrayList<String[]> getAllContractions() {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZSTART, ZFINISH, _id FROM ZCONTRACTIONS WHERE ZFINISH IS NOT NULL ORDER BY ZSTART";
	 
		// Rows still running, with ZFINISH NULL between insertContractionStart and
		// updateContractionFinish, are left out, so only finished contractions appear.
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[3];
		    	resultArray[0] = cursor.getString(0); //start timestamp
		    	resultArray[1] = cursor.getString(1); //finish timestamp
		    	resultArray[2] = cursor.getString(2); //id
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
    /**
     * Return all hydration.
     * @return
     */
    public synchronized ArrayList<String[]> getAllHydration() {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZDATE, ZCOUNTER FROM ZHYDRATION ORDER BY ZDATE";
	 
		// After setupHydrationForToday each day has at most one row, so each array holds one day's
		// stamp and its glass count in date order.
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[2];
		    	resultArray[0] = cursor.getString(0); // date
		    	resultArray[1] = cursor.getString(1); // number of glasses
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
    }
	    public synchronized String[] getAppointment(int id) {
		openDataBase();
		// The id is concatenated as a number. When no row matches, all five elements stay null and
		// the array itself is still returned.
		String q = "SELECT ZDATE, ZEND, ZLOCATION, ZTITLE, _id FROM ZAPPOINTMENTS WHERE _id = " + id;
	 
		Cursor cursor = myDataBase.rawQuery(q, null);
		String[] resultArray;
    	resultArray = new String[5];
		if (cursor.moveToFirst()) {
		   	resultArray[0] = cursor.getString(0); //start timestamp
	    	resultArray[1] = cursor.getString(1); //end timestamp
	    	resultArray[2] = cursor.getString(2); //location
	    	resultArray[3] = cursor.getString(3); //title
	    	resultArray[4] = cursor.getString(4); //id
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return resultArray;
	}
  
	/**
	 * Returs a string array containing info for a category of Ask the Docs questions.
	 * Format of string is [id, name, position (as string)]
	 * Could be null
	 * @param id
	 * @return
	 */
	public synchronized String[] getAskTheDocsCategory(int id) {
		openDataBase();
		String q = "SELECT ZID, ZNAME, ZPOSITION FROM ZASKTHEDOCSCATEGORY WHERE ZID = " + id;
 	 
		Cursor cursor = myDataBase.rawQuery(q, null);
		// Starts as null so callers can tell a missing category from one whose fields are empty.
		String[] resultArray = null;
		
		if (cursor.moveToFirst()) {
		    	resultArray = new String[3];
		    	resultArray[0] = cursor.getString(0); 
		    	resultArray[1] = cursor.getString(1); 
		    	resultArray[2] = cursor.getString(2); 
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return resultArray;
	}
	/**
	 * Returns a string array containing ZID value for a question in the database.
	 * Format of string is [id]
	 * Could be null.
	 * @param id
	 * @return
	 */
	public synchronized String[] getAskTheDocsQuestion(int id) {
		// Only ZID is read, so the result serves as an existence test: null when absent, a
		// one-element array when present.
		SQLiteDatabase db = this.getReadableDatabase();
		String q = "SELECT ZID FROM ZASKTHEDOCSQUESTION WHERE ZID = " + id;
	 
		Cursor cursor = db.rawQuery(q, null);
		String[] resultArray = null;
		if (cursor.moveToFirst()) {
		    	resultArray = new String[1];
		    	resultArray[0] = cursor.getString(0); //id
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		db.close();
		return resultArray;
	}
	public synchronized DrugItem getDrug(String drug, String language) {
		DrugItem item = new DrugItem();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "SELECT ZDROPPED, ZID, ZLASTUPDATED, ZRISK, ZCATEGORIES, ZLANGUAGE, ZNAME, ZOTHERNAMES, ZUSES FROM ZDRUG WHERE LOWER(ZNAME)=? AND ZLANGUAGE=? AND ZDROPPED= '0'";
		// Both sides are lower-cased, so the name match ignores case. The while loop overwrites
		// item on each row, so the last matching row wins, and with no match a blank DrugItem
		// comes back, never null.
		Cursor cursor = db.rawQuery(query, new String[] { drug.toLowerCase(), language });

        // Read in the drug item
		while (cursor.moveToNext()) {
			item.setDropped(cursor.getInt(0));
			item.setId(cursor.getLong(1));
			item.setLastUpdated(cursor.getLong(2));
			item.setRisk(cursor.getInt(3));
			item.setCategories(cursor.getString(4));
			item.setLanguage(cursor.getString(5));
			item.setName(cursor.getString(6));
			item.setOtherNames(cursor.getString(7));
			item.setUses(cursor.getString(8));
		}
		
		// close the database and return the drug item
        cursor.close();
       db.close();

		return item;
	}
	public synchronized DrugItem getDrug_autocomplte(String id, String language) {
		DrugItem item = new DrugItem();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "SELECT ZDROPPED, ZID, ZLASTUPDATED, ZRISK, ZCATEGORIES, ZLANGUAGE, ZNAME, ZOTHERNAMES, ZUSES FROM ZDRUG WHERE ZID=? AND ZLANGUAGE=? AND ZDROPPED= '0'";
		// Looks the drug up by ZID passed as text instead of by name; otherwise the same read and
		// last-row-wins loop as getDrug.
		Cursor cursor = db.rawQuery(query, new String[] { id, language });

        // Read in the drug item
		while (cursor.moveToNext()) {
			item.setDropped(cursor.getInt(0));
			item.setId(cursor.getLong(1));
			item.setLastUpdated(cursor.getLong(2));
			item.setRisk(cursor.getInt(3));
			item.setCategories(cursor.getString(4));
			item.setLanguage(cursor.getString(5));
			item.setName(cursor.getString(6));
			item.setOtherNames(cursor.getString(7));
			item.setUses(cursor.getString(8));

		}
		
		// close the database and return the drug item
        cursor.close();
       db.close();

		return item;
	}
	
	public synchronized ArrayList<DrugItem> getDrugs(String language) {
		ArrayList<DrugItem> list = new ArrayList<DrugItem>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Rows come sorted by name, and each one fills a new DrugItem from the nine columns in
		// select order.
		Cursor cursor = db.query(false, "ZDRUG", new String[] { "ZDROPPED", "ZID", "ZLASTUPDATED", "ZRISK", "ZCATEGORIES", "ZLANGUAGE", "ZNAME", "ZOTHERNAMES", "ZUSES" }, "ZLANGUAGE=? AND ZDROPPED=?", new String[] { language, String.valueOf(0) }, null, null, "ZNAME ASC", null);

		// Read in the drug items
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	DrugItem item = new DrugItem();
		    	
				item.setDropped(cursor.getInt(0));
				item.setId(cursor.getLong(1));
				item.setLastUpdated(cursor.getLong(2));
				item.setRisk(cursor.getInt(3));
				item.setCategories(cursor.getString(4));
				item.setLanguage(cursor.getString(5));
				item.setName(cursor.getString(6));
				item.setOtherNames(cursor.getString(7));
				item.setUses(cursor.getString(8));
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		// close the database and return the drug list
        cursor.close();
       db.close();

		return list;
	}
	
    public synchronized ArrayList<Food> getFavorites(String language) {
		ArrayList<Food> list = new ArrayList<Food>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Limited to favourites (ZFAVORITE 1) that are not dropped, in the given language, sorted
		// by name without regard to case.
		Cursor cursor = db.query(false, "ZFOOD", new String[] { "ZCALORIES", "ZDROPPED", "ZFAVORITE", "ZID", "ZLASTUPDATED", "ZLANGUAGE", "ZNAME", "ZUNITEN", "ZUNITUS" }, "ZLANGUAGE=? AND ZFAVORITE=? AND ZDROPPED=?", new String[] { language, String.valueOf(1), String.valueOf(0) }, null, null, "ZNAME COLLATE NOCASE ASC ", null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	Food item = new Food();
				
				item.setCalories(cursor.getLong(0));
				item.setDropped(cursor.getInt(1));
				item.setFavorite(cursor.getInt(2));
				item.setId(cursor.getLong(3));
				item.setLastUpdated(cursor.getLong(4));
				item.setLanguage(cursor.getString(5));
		    	
		    	// Capitalize the first letter in string
		    	String name = cursor.getString(6);
		    	// Upper-cases only the first character for display, and the stored name keeps its
		    	// case; an empty ZNAME would make charAt(0) throw StringIndexOutOfBoundsException.
		    	name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		    	
		    	item.setName(name);
				item.setUnitEN(cursor.getString(7));
				item.setUnitUS(cursor.getString(8));
				
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the food list
        cursor.close();
       db.close();
       
		return list;
    }
    
    public synchronized ArrayList<Food> getFoods(String language) {
		ArrayList<Food> list = new ArrayList<Food>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(false, "ZFOOD", new String[] { "ZCALORIES", "ZDROPPED", "ZFAVORITE", "ZID", "ZLASTUPDATED", "ZLANGUAGE", "ZNAME", "ZUNITEN", "ZUNITUS" }, "ZLANGUAGE=? AND ZDROPPED=?", new String[] { language, String.valueOf(0) }, null, null, "ZNAME COLLATE NOCASE ASC ", null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	Food item = new Food();
				
				item.setCalories(cursor.getLong(0));
				item.setDropped(cursor.getInt(1));
				item.setFavorite(cursor.getInt(2));
				item.setId(cursor.getLong(3));
				item.setLastUpdated(cursor.getLong(4));
				item.setLanguage(cursor.getString(5));
				
		    	
		    	// Capitalize the first letter in string
				String name = cursor.getString(6);
				// Same display capitalisation as getFavorites; the database copy is not changed.
				name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		    	item.setName(name);
				item.setUnitEN(cursor.getString(7));
				item.setUnitUS(cursor.getString(8));
				
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the food list

        cursor.close();
        db.close();
       
		return list;
    }
   /**
    * Returns how many glasses of water a woman has drank today.
    * Creates empty row if none exists.
    * If > 1, it deletes all rows then creates a new one.
    * @return
    */
    	public synchronized int getGlassesForToday() {
		openDataBase();
		String myTimestamp = todaysDatabaseDate();
		// Counts inline instead of calling countHydrationForToday, because that method opens its
		// own connection and closes it, which would leave myDataBase closed partway through this
		// method.
		Cursor r = myDataBase.rawQuery("SELECT COUNT(*) FROM ZHYDRATION WHERE ZDATE= '"+myTimestamp+"'", null);
		String d = "";
		if(r.moveToFirst())
		{
			d = r.getString(0);
		}
		if(!r.isClosed()) {
		    r.close();
		}
		// Worked case: two rows for today with counters 3 and 5 are both deleted and replaced by
		// one row with counter 0, so the method returns 0.
		int howManyRows = Integer.parseInt(d);
		if(howManyRows == 0) {
			myTimestamp = todaysDatabaseDate();
			ContentValues contentValues = new ContentValues();
			contentValues.put("ZDATE", myTimestamp);
		    contentValues.put("ZCOUNTER", 0);
		    myDataBase.insert("ZHYDRATION", null, contentValues);
		}
		else if(howManyRows > 1) {
			myTimestamp = todaysDatabaseDate();
			d = "DELETE FROM ZHYDRATION WHERE ZDATE= '"+myTimestamp+"'";
			myDataBase.execSQL(d);
			myTimestamp = todaysDatabaseDate();
			ContentValues contentValues = new ContentValues();
			contentValues.put("ZDATE", myTimestamp);
		    contentValues.put("ZCOUNTER", 0);
		    myDataBase.insert("ZHYDRATION", null, contentValues);
		}
		myTimestamp = todaysDatabaseDate();
		r = myDataBase.rawQuery("SELECT ZCOUNTER FROM ZHYDRATION WHERE ZDATE= '"+myTimestamp+"'", null);
		// Defaults to "0" in case the final read finds no row, so parseInt always receives a
		// number.
		d = "0";
		if(r.moveToFirst())
		{
			d = r.getString(0);
		}
		if(!r.isClosed()) {
		    r.close();
		}
		close();
		// ZCOUNTER may hold text, since updateHydrationForToday stores String.valueOf(glasses);
		// parseInt turns it back into an int.
		return Integer.parseInt(d);
	}
	public synchronized String[] getKickstate() {
		openDataBase();
		//Table in db is ZINITTIME, ZCOUNTNUMBER, ZCOUNT, ZACTIVECOUNTER. We are doing this manually here.
		String q = "SELECT ZINITTIME, ZCOUNTNUMBER, ZCOUNT, ZACTIVECOUNTER FROM ZKICKSTATE";
		Cursor cursor = myDataBase.rawQuery(q, null);
		String[] resultArray;
    	resultArray = new String[4];
		// With no row in the table, all four elements stay null; setupKickstate ensures the row
		// exists.
		if (cursor.moveToFirst()) {
		   	resultArray[0] = cursor.getString(0); //start init timestamp
	    	resultArray[1] = cursor.getString(1); //track attempt count
	    	resultArray[2] = cursor.getString(2); //track kick count
	    	resultArray[3] = cursor.getString(3); //track boolean active counter
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return resultArray;
		
	} 
	public synchronized  String[] getLastContraction() {
		openDataBase();
		// The highest _id is the latest contraction inserted, the same row that
		// updateContractionFinish targets; its ZFINISH is null while that contraction is still
		// running.
		String q = "SELECT ZSTART, ZFINISH FROM ZCONTRACTIONS ORDER BY _id DESC ";
		String[] resultArray;
		Cursor cursor = myDataBase.rawQuery(q, null);
		resultArray = new String[2];
		if (cursor.moveToFirst()) {
		    	resultArray[0] = cursor.getString(0); //start timestamp
		    	resultArray[1] = cursor.getString(1); //finish timestamp
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return resultArray;
		
	}
	/**
	 * Return a list of arrays, each being the name and id of a category of the list.
	 * @param listid
	 * @return
	 */
	public synchronized ArrayList<String[]> getListCategoriesAndIdsForList(int listid) {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZNAME, _id FROM ZLISTCATEGORY WHERE ZLIST = " + listid + " AND ZDROPPED= '0' ORDER BY ZPOSITION";
	 
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[2];
		    	resultArray[0] = cursor.getString(0); //title
		    	resultArray[1] = cursor.getString(1); //listitemid	    	
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
	public synchronized ArrayList<String[]> getListItemsForCategory(int categoryid) {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZNAME, _id, ZCHECKED, ZCUSTOM FROM ZLISTITEM WHERE ZCATEGORY = " + categoryid + " AND ZDROPPED= '0' ORDER BY ZPOSITION";
	 
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[4];
		    	resultArray[0] = cursor.getString(0); //title
		    	resultArray[1] = cursor.getString(1); //list item id
		    	resultArray[2] = cursor.getString(2); //checked
		    	resultArray[3] = cursor.getString(3); //custom
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
	
	 
	public synchronized ArrayList<String[]> getCheckedListItemsForCategory(int categoryid) {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZNAME, _id, ZCHECKED, ZCUSTOM FROM ZLISTITEM WHERE ZCATEGORY = " + categoryid + " AND ZCHECKED=1 AND ZDROPPED= '0' ORDER BY ZPOSITION";
	 
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[4];
		    	resultArray[0] = cursor.getString(0); //title
		    	resultArray[1] = cursor.getString(1); //id
		    	resultArray[2] = cursor.getString(2); //checked
		    	resultArray[3] = cursor.getString(3); //custom
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
		
	}
	public synchronized ArrayList<String[]> getUnCheckedListItemsForCategory(int categoryid) {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZNAME, _id, ZCHECKED, ZCUSTOM FROM ZLISTITEM WHERE ZCATEGORY = " + categoryid + " AND ZCHECKED=0 AND ZDROPPED= '0' ORDER BY ZPOSITION";
	 
		Cursor cursor = myDataBase.rawQuery(q, null);
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[4];
		    	resultArray[0] = cursor.getString(0); //title
		    	resultArray[1] = cursor.getString(1); //id
		    	resultArray[2] = cursor.getString(2); //checked
		    	resultArray[3] = cursor.getString(3); //custom
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
		
	}
	public synchronized ArrayList<String> getListIdForCategory(String category) {
		openDataBase();
		ArrayList<String> list = new ArrayList<String>();
		// Select All Query
		String q = "SELECT _id, ZNAME FROM ZLIST WHERE LOWER(ZNAME) = ? AND ZDROPPED= '0' ORDER BY ZPOSITION";
	 
		Cursor cursor = myDataBase.rawQuery(q, new String[] { category });
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	//get the id and the title of the list
		    	list.add(String.valueOf(cursor.getInt(0)));
		    	list.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}	
	public synchronized ArrayList<String[]> getListTitlesAndIds(String language) {
		openDataBase();
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Select All Query
		String q = "SELECT ZNAME, _id FROM ZLIST WHERE ZLANGUAGE =  ? AND ZDROPPED= '0' ORDER BY ZPOSITION";
	 
		Cursor cursor = myDataBase.rawQuery(q, new String[] { language });
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	String[] resultArray;
		    	resultArray = new String[2];
		    	resultArray[0] = cursor.getString(0); //title
		    	resultArray[1] = cursor.getString(1); //listitemid	    	
		    	list.add(resultArray);
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return list;
	}
	
	public synchronized ArrayList<NutritionArticle> getNutritionArticles(String language) {
		ArrayList<NutritionArticle> list = new ArrayList<NutritionArticle>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Ordered by ZID, although each article's ZPOSITION is also read into it.
		Cursor cursor = db.query(false, "ZNUTRITIONARTICLE", new String[] { "ZDROPPED", "ZID", "ZLASTUPDATED", "ZPOSITION", "ZCONTENT", "ZLANGUAGE", "ZTITLE" }, "ZLANGUAGE=? AND ZDROPPED= '0'", new String[] { language }, null, null, "ZID ASC", null);
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	NutritionArticle item = new NutritionArticle();
				
				item.setDropped(cursor.getInt(0));
				item.setId(cursor.getLong(1));
				item.setLastUpdated(cursor.getLong(2));
				item.setPosition(cursor.getLong(3));
				item.setContent(cursor.getString(4));
				item.setLanguage(cursor.getString(5));
				item.setTitle(cursor.getString(6));
				
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the list
        cursor.close();
       db.close();

		return list;
    }

	public synchronized PeriodItem getPeriod(int group, String language) {
		PeriodItem item = new PeriodItem();

		SQLiteDatabase db = this.getReadableDatabase();
		
		// Reads ZTEST rows of one group. The loop overwrites item on each row, so the last row
		// read wins, and with no row a blank PeriodItem comes back.
		Cursor cursor = db.query(false, "ZTEST", new String[] { "ZDROPPED", "ZID", "ZLASTUPDATED", "ZLANGUAGE", "ZGROUP", "ZTEXT" }, "ZGROUP=? AND ZLANGUAGE=? AND ZDROPPED=?", new String[] { String.valueOf(group), language, String.valueOf(0) }, null, null, null, null);
		
		// read all rows into the item
		while (cursor.moveToNext()) {
			item.setDropped(cursor.getInt(0));
			item.setId(cursor.getLong(1));
			item.setLastUpdated(cursor.getLong(2));
			item.setLanguage(cursor.getString(3));
			item.setGroup(cursor.getLong(4));
			item.setText(cursor.getString(5));

		}
		
		// close the database and return the period item
       cursor.close();
      db.close();
       
		return item;
	}

	public synchronized ArrayList<NutritionArticle> getRecipes(String language) {
		ArrayList<NutritionArticle> list = new ArrayList<NutritionArticle>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Recipes live in their own table but are returned as NutritionArticle objects filled from
		// the same seven columns.
		Cursor cursor = db.query(false, "ZRECIPE", new String[] { "ZDROPPED", "ZID", "ZLASTUPDATED", "ZPOSITION", "ZCONTENT", "ZLANGUAGE", "ZTITLE" }, "ZLANGUAGE=? AND ZDROPPED= '0'", new String[] { language }, null, null, "ZID ASC", null);
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	NutritionArticle item = new NutritionArticle();
				
				item.setDropped(cursor.getInt(0));
				item.setId(cursor.getLong(1));
				item.setLastUpdated(cursor.getLong(2));
				item.setPosition(cursor.getLong(3));
				item.setContent(cursor.getString(4));
				item.setLanguage(cursor.getString(5));
				item.setTitle(cursor.getString(6));
				
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the list
        cursor.close();
      db.close();

		return list;
    }
	
	public synchronized ArrayList<TopicItem> getTopics(String language) {
		ArrayList<TopicItem> list = new ArrayList<TopicItem>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Topics come from ZFAQ, undropped and in the given language, sorted by name.
		Cursor cursor = db.query(false, "ZFAQ", new String[] { "ZDROPPED", "ZID", "ZLASTUPDATED", "ZBODY", "ZLANGUAGE", "ZNAME", "ZTERMS" }, "ZLANGUAGE=? AND ZDROPPED= '0'", new String[] { language }, null, null, "ZNAME ASC", null);
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	TopicItem item = new TopicItem();
				
				item.setDropped(cursor.getInt(0));
				item.setId(cursor.getLong(1));
				item.setLastUpdated(cursor.getLong(2));
				item.setBody(cursor.getString(3));
				item.setLanguage(cursor.getString(4));
				item.setName(cursor.getString(5));
				item.setTerms(cursor.getString(6));				
				
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the list
        cursor.close();
       db.close();

		return list;
    }
public synchronized TopicItem getTopic(String name, String language) {
    	
    	TopicItem item = new TopicItem();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT ZDROPPED, ZID, ZLASTUPDATED, ZBODY, ZLANGUAGE, ZNAME, ZTERMS "
				+ "FROM ZFAQ "
				+ "WHERE LOWER(ZNAME) LIKE ? "
				+ "AND ZLANGUAGE=? "
				+ "AND ZDROPPED= '0' "
				+ "ORDER BY ZNAME LIMIT 1";
		// The search text is lower-cased and wrapped in %, so any topic whose lowered name
		// contains it matches; ORDER BY ZNAME LIMIT 1 then returns the first match in name order.
		Cursor cursor = db.rawQuery(query, new String[] { "%" + name.toLowerCase() + "%", language });
		
		
		// With LIMIT 1 the loop runs at most once; no match leaves a blank TopicItem, not null.
		if (cursor.moveToFirst()){
		     do {
		    	
				item.setDropped(cursor.getInt(0));
				item.setId(cursor.getLong(1));
				item.setLastUpdated(cursor.getLong(2));
				item.setBody(cursor.getString(3));
				item.setLanguage(cursor.getString(4));
				item.setName(cursor.getString(5));
				item.setTerms(cursor.getString(6));	
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return item;
	    }
public synchronized TopicItem gettopic_autocomplte(String language,String id) {
	
	TopicItem item = new TopicItem();
	SQLiteDatabase db = this.getReadableDatabase();
	String query = "SELECT ZDROPPED, ZID, ZLASTUPDATED, ZBODY, ZLANGUAGE, ZNAME, ZTERMS "
			+ "FROM ZFAQ "
			+ "WHERE ZID=? "
			+ "AND ZLANGUAGE=? "
			+ "AND ZDROPPED= '0' ";
			
	// The signature takes language first, but id is bound first to match ZID=? ahead of
	// ZLANGUAGE=?.
	Cursor cursor = db.rawQuery(query, new String[] { id, language });
	
	
	if (cursor.moveToFirst()){
	     do {
	    	item.setDropped(cursor.getInt(0));
			item.setId(cursor.getLong(1));
			item.setLastUpdated(cursor.getLong(2));
			item.setBody(cursor.getString(3));
			item.setLanguage(cursor.getString(4));
			item.setName(cursor.getString(5));
			item.setTerms(cursor.getString(6));		
		} while (cursor.moveToNext());
	}
	cursor.close();
	db.close();
	return item;
}
public synchronized NutritionArticle getNutritionArticle(String name,
			String language) {
		
		
		NutritionArticle item = new NutritionArticle();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT ZDROPPED, ZID, ZLASTUPDATED, ZCONTENT, ZLANGUAGE, ZTITLE "
				+ "FROM ZNUTRITIONARTICLE "
				+ "WHERE LOWER(ZTITLE) LIKE ? "
				+ "AND ZLANGUAGE=? "
				+ "AND ZDROPPED= '0'";
				
		// Unlike getTopic, the text is not lower-cased first; SQLite's LIKE ignores ASCII case by
		// default. There is no ORDER BY or LIMIT, so the loop keeps whichever matching row SQLite
		// returns last.
		Cursor cursor = db.rawQuery(query, new String[] { "%" + name + "%", language });
		
		
		if (cursor.moveToFirst()){
		     do {  
				item.setDropped(cursor.getInt(0));
				item.setId(cursor.getLong(1));
				item.setLastUpdated(cursor.getLong(2));
				item.setContent(cursor.getString(3));
				item.setLanguage(cursor.getString(4));
				item.setTitle(cursor.getString(5));
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return item;
	    
	}

public synchronized String getWeekDetail(int week, String language, String group) {
		SQLiteDatabase db = this.getReadableDatabase();
		// week is concatenated as a number while language and group are bound; with no row the
		// empty string is returned rather than null.
		Cursor r = db.rawQuery("SELECT ZDETAIL FROM ZSTATUS where ZWEEK="+String.valueOf(week)+" and ZLANGUAGE=? " +
				"and ZGROUP = ? AND ZDROPPED= '0'", new String[] { language, group });
		String d = "";
		if(r.moveToFirst())
		{
			d = r.getString(0);
		}
		r.close();
		db.close();
		return d;
	}
public synchronized String getWeekDetail_for_Mom(int week, String language, String group) {
	SQLiteDatabase db = this.getReadableDatabase();
	// Runs the same query as getWeekDetail, so both return the same value for the same arguments.
	Cursor r = db.rawQuery("SELECT ZDETAIL FROM ZSTATUS where ZWEEK="+String.valueOf(week)+" and ZLANGUAGE=? " +
			"and ZGROUP = ? AND ZDROPPED= '0'", new String[] { language, group });
	String d = "";
	if(r.moveToFirst())
	{
		d = r.getString(0);
	}
	r.close();
	db.close();
	return d;
}
public synchronized WeightItem getWeight(long week) {
	
	WeightItem item = new WeightItem();
	SQLiteDatabase db = this.getReadableDatabase();
	// The week is written as a quoted literal; a missing or dropped week yields a blank
	// WeightItem.
	String query = "SELECT ZDROPPED, ZUPDATEDINPERIOD, ZWEEK, ZWEIGHT "
			+ "FROM ZWEIGHT "
			+ "WHERE ZWEEK='"+week+"' "
			+ "AND ZDROPPED= '0'";
			
	Cursor cursor = db.rawQuery(query, null);
	
	
	if (cursor.moveToFirst()){
	     do {
	    	item.setDropped(cursor.getInt(0));
			item.setUpdatedInPeriod(cursor.getInt(1));
			item.setWeek(cursor.getLong(2));
			item.setWeight(cursor.getFloat(3));	
		} while (cursor.moveToNext());
	}
	cursor.close();
	db.close();
	return item;
}

public synchronized ArrayList<WeightItem> getWeights() {
	ArrayList<WeightItem> list = new ArrayList<WeightItem>();
	
	SQLiteDatabase db = this.getReadableDatabase();

	// Undropped weights in ascending week order, one WeightItem per row.
	Cursor cursor = db.query(false, "ZWEIGHT", new String[] { "ZDROPPED", "ZUPDATEDINPERIOD", "ZWEEK", "ZWEIGHT" }, "ZDROPPED=?", new String[] { String.valueOf(0) }, null, null, "ZWEEK ASC", null);

	// looping through all rows and adding to list
	if (cursor.moveToFirst()) {
	     do {
	    	WeightItem item = new WeightItem();
	    	
	    	item.setDropped(cursor.getInt(0));
	    	item.setUpdatedInPeriod(cursor.getInt(1));
	    	item.setWeek(cursor.getLong(2));
	    	item.setWeight(cursor.getFloat(3));
			
	    	list.add(item);
		} while (cursor.moveToNext());
	}
	
	// close the database and return the list
   cursor.close();
  db.close();

	return list;
}
	public synchronized String[] getYogaDetailsFromTitle(String title, String language) {
		openDataBase();
		String q = "SELECT ZIMAGE1, ZIMAGE2, ZDETAIL FROM ZYOGA WHERE ZTITLE = ? AND ZLANGUAGE = ? AND ZDROPPED= '0'";
	 
		Cursor cursor = myDataBase.rawQuery(q, new String[] { title, language });
		String[] resultArray;
    	// Index 0 and 1 receive ZIMAGE1 and ZIMAGE2, index 2 receives ZDETAIL; with no row they
    	// stay null.
    	resultArray = new String[5];
	 
		if (cursor.moveToFirst()) {
		    	resultArray[0] = cursor.getString(0); 
		    	resultArray[1] = cursor.getString(1); 
		    	resultArray[2] = cursor.getString(2); 
		}
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return resultArray;
	}
	public synchronized String getYogaTitleFromName(String name, String language) {
		openDataBase();
		String q = "SELECT ZTITLE FROM ZYOGA WHERE ZNAME = ? AND ZLANGUAGE = ? AND ZDROPPED= '0'";
		Cursor cursor = myDataBase.rawQuery(q, new String[] { name, language });
		// Empty string, not null, when no yoga entry matches.
		String result = "";
		if(cursor.moveToFirst()) {
		    	result = cursor.getString(0);
		    }
		if(!cursor.isClosed()) {
		    cursor.close();
		}
		close();
		return result;
	}
	public synchronized ArrayList<String> getYogaTitles(String language) {
		openDataBase();
		ArrayList<String> list = new ArrayList<String>();
		// Select All Query
		String q = "SELECT ZTITLE FROM ZYOGA WHERE ZLANGUAGE =  ? AND ZDROPPED= '0' ORDER BY ZORDER, ZTITLE";
	 
		// Sorted by ZORDER, with ZTITLE breaking ties.
		Cursor cursor = myDataBase.rawQuery(q, new String[] { language });
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if(!cursor.isClosed()) {
	    cursor.close();
		}
		close();
		return list;
	}
	
	
	
	
	public synchronized void insertAppointment(String startTimestamp, String endTimestamp, String title, String location, Long eventId) {
		
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZDATE", startTimestamp);
	    contentValues.put("ZEND", endTimestamp);
	    contentValues.put("ZTITLE", title);
	    contentValues.put("ZLOCATION", location);
	    // String.valueOf stores the Long as decimal text; a null eventId becomes the text "null",
	    // which getCalendarIdForAppointmentId would then return.
	    contentValues.put("ZEVENTKITID", String.valueOf(eventId));
	    myDataBase.insert("ZAPPOINTMENTS", null, contentValues);
	    close();
		
	}
	
	public synchronized void insertAskTheDocsCategory(int id, String name, String position) {
	
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZID", id);
	    contentValues.put("ZNAME", name);
	    // A null position leaves ZPOSITION out of the insert, so the column takes whatever default
	    // the table gives it.
	    if(position != null)
	    contentValues.put("ZPOSITION", position);
	    myDataBase.insert("ZASKTHEDOCSCATEGORY", null, contentValues);
	    close();
		
	}
	
	public synchronized void insertContractionStart() {
		
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    // Starts an open contraction with only ZSTART set; ZFINISH stays empty until
	    // updateContractionFinish fills it on the row with the highest _id.
	    contentValues.put("ZSTART", todaysDatabaseDateFull());
	    myDataBase.insert("ZCONTRACTIONS", null, contentValues);
	    close();
		
	}
	
	public synchronized void insertFood(Food food) {
    	if(food == null) return;
    	// A food counts as already present when an undropped row has the same lower-cased name and
    	// exactly the same calories; otherwise a new row is inserted with every field from the
    	// object.
    	if (getFoodIndex(food.getName(), food.getCalories()) == -1) {
	    	SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ZCALORIES", food.getCalories()); // ZCALORIES
			values.put("ZDROPPED", food.isDropped()); // ZDROPPED
			values.put("ZFAVORITE", food.isFavorite()); // ZFAVORITE
			values.put("ZID", food.getId()); // ZID
			values.put("ZLANGUAGE", food.getLanguage()); // ZLANGUAGE
			values.put("ZLASTUPDATED", food.getLastUpdated()); // ZLASTUPDATED
			values.put("ZNAME", food.getName()); // ZNAME
			values.put("ZUNITEN", food.getUnitEN()); // ZUNITEN
			values.put("ZUNITUS", food.getUnitUS()); // ZUNITUS
		
			// insert the Food
			db.insert("ZFOOD", null, values);		
			db.close();
    	}
    	else
    	{
    		// This marks the caller's Food object as not dropped and gives it the ZID of the row
    		// that matched, since the update matches on ZID, calories and ZDROPPED 0.
    		food.setDropped(0);
    		// getFoodIndex is called again to get the local _id of the matching row, and that
    		// row's ZID is read from it.
    		int index = getFoodIndex(food.getName(), food.getCalories());
    		SQLiteDatabase db = this.getReadableDatabase();
    		food.setId(DatabaseUtils.longForQuery(db, "SELECT ZID FROM ZFOOD WHERE _id = ?",
    				new String[] { String.valueOf(index) }));
    		db.close();
    		// updateFood matches on ZID, calories and ZDROPPED 0, so the object's values,
    		// favourite and units included, overwrite the row just found.
    		updateFood(food);    		
    	}
    }	
	
   /**
    * Inserts without checking for an existing row for today; setupHydrationForToday does that
    * check before calling here.
    */
   public synchronized void insertHydrationForToday() {
	   openDataBase();
	   String myTimestamp = todaysDatabaseDate();
	   ContentValues contentValues = new ContentValues();
	   contentValues.put("ZDATE", myTimestamp);
	   contentValues.put("ZCOUNTER", 0);
	   myDataBase.insert("ZHYDRATION", null, contentValues);
	   close();
		
	}
	/**
	 * Insert the kick count state row into the database.
	 */
	public synchronized void insertKickstate() {
		
		openDataBase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZCOUNT", 0);
		contentValues.put("ZCOUNTNUMBER", 0);
		contentValues.put("ZACTIVECOUNTER", 0);
		// ZINITTIME gets the current time to the second, while ZCOUNT, ZCOUNTNUMBER and
		// ZACTIVECOUNTER start at 0.
		contentValues.put("ZINITTIME", todaysDatabaseDateFull());
		myDataBase.insert("ZKICKSTATE", null, contentValues);
		close();
		
	}
	public synchronized void insertListItem(String name, int category) {
		openDataBase();
		ContentValues contentValues = new ContentValues();
	    contentValues.put("ZCATEGORY", category);
	    contentValues.put("ZNAME", name);
	    // User-added items are marked ZCUSTOM 1 and start unchecked and not dropped.
	    contentValues.put("ZCUSTOM", 1);
	    contentValues.put("ZCHECKED", 0);
	    contentValues.put("ZDROPPED", 0);
	    myDataBase.insert("ZLISTITEM", null, contentValues);
	    close();
	   
		
	}
	public synchronized long insertWeight(WeightItem weight) {
        // -1 for a null argument matches what SQLiteDatabase.insert returns on failure, so callers
        // can test a single value.
        if(weight == null) return -1;
	    SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ZDROPPED", weight.isDropped()); // ZDROPPED
		values.put("ZUPDATEDINPERIOD", weight.getUpdatedInPeriod()); // ZUPDATEDINPERIOD
		values.put("ZWEEK", weight.getWeek()); // ZWEEK
		values.put("ZWEIGHT", weight.getWeight()); // ZWEIGHT
		
		// insert the Item
		long insert = db.insert("ZWEIGHT", null, values);		
		db.close();
		return insert;
    }
	
	
  /**
   * The schema arrives with the copied asset file, so nothing is created here.
   */
  @Override
	public synchronized void onCreate(SQLiteDatabase db) {
		
	}
	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The steps add up: oldVersion 1 runs all three blocks, 2 runs the version 3 and 4
		// scripts, and 3 runs only the version 4 script.
		if(oldVersion < 2) {			
			ArrayList<DailyFood> list = new ArrayList<DailyFood>();
			
			// Read in the current DailyFood items
			String query = "SELECT dailyfood.ZFOOD, dailyfood.ZDAY, food.ZNAME, food.ZCALORIES, dailyfood.ZAMOUNT " +
					"FROM ZFOOD AS food, ZDAILYFOOD AS dailyfood " +
					"WHERE food._id = dailyfood.ZFOOD " +
					"AND food.ZDROPPED = 0";
			// The join keeps only daily entries whose food row exists and is not dropped, so
			// entries for dropped foods are not copied.
			Cursor cursor = db.rawQuery(query, null);
			
		 // looping through all rows and adding to list
		 if (cursor.moveToFirst()) {
		     do {
		    	 DailyFood item = new DailyFood();
		    	
		    	 item.setFood(cursor.getInt(0));
		    	 item.setDay(cursor.getInt(1));
		    	 item.setName(cursor.getString(2));
		    	 item.setCalories(cursor.getInt(3));
		    	 item.setAmount(cursor.getInt(4));
		    	
		    	 list.add(item);
		     } while (cursor.moveToNext());
		     }
		 cursor.close();
		
			// Add a new column to DailyFood
			db.execSQL("ALTER TABLE ZDAILYFOOD ADD COLUMN ZDATE TIMESTAMP");
			
			// The original rows are not removed: after the ALTER they have a NULL ZDATE, and each
			// copy added below carries today's 01:01:01 stamp.
			if(list.size() > 0) {
				
			// Add items back in with current timestamp
				try
				{					
					// All copies are written in one transaction, so they are committed together
					// once setTransactionSuccessful has been reached.
					db.beginTransaction();
			    	SQLiteStatement xStatement = db.compileStatement(SQL_INSERT_DAILYFOOD);
			    	for(int i = 0; i < list.size(); i++) {
			    		String mytimString = todaysDatabaseDate();
			    		int colIndex = 0;
			    	    xStatement.clearBindings();
			    	    // colIndex starts at 0 and is incremented before each bind, so the binds
			    	    // land on positions 1 to 4 in the order of SQL_INSERT_DAILYFOOD.
			    	    colIndex++; xStatement.bindLong(colIndex, list.get(i).getAmount()); //ZAMOUNT
			    	    colIndex++; xStatement.bindLong(colIndex, list.get(i).getDay());	//ZDAY		    	    
			    	    colIndex++; xStatement.bindLong(colIndex, list.get(i).getFood()); //ZFOOD 
			    	    colIndex++; xStatement.bindString(colIndex, mytimString); //ZDATE   
			    	    xStatement.executeInsert();
			    	}
			    	db.setTransactionSuccessful();
			    	db.endTransaction();
				}
				catch(Exception e)
				{				
					Log.e("Error",e.getMessage());
				}
			}
		 }
		
		if(oldVersion < 3) {
			executeDatabaseUpdateScript(db, R.raw.version_3_updates);
		}
		
		if(oldVersion < 4) {
			executeDatabaseUpdateScript(db, R.raw.version_4_updates);
		}
			
		
	}
	
	private void executeDatabaseUpdateScript(SQLiteDatabase db, int fileId) {
		// Logs the resource entry name so the upgrade log shows which script ran.
		Log.d("DB Upgrade", "Executing upgrade script: " + myContext.getResources().getResourceEntryName(fileId));
	    	
    	InputStream updateScriptInputStream = myContext.getResources().openRawResource(fileId);
    	String updateSQL = null;
    	try {
    		// available() is taken as the whole script length, and a single read fills the buffer
    		// with it.
    		int inputStreamLength = updateScriptInputStream.available();
    		byte[] buffer = new byte[inputStreamLength];
    		updateScriptInputStream.read(buffer);
    		updateScriptInputStream.close();
    		updateSQL = new String(buffer);
    	} 
    	catch(IOException e) {
    		Log.e("DB Upgrade", "Unable to upgrade database: " + e.getMessage());
    		// On a read failure this script is skipped entirely, and onUpgrade carries on with the
    		// next version block.
    		return;
    	}
    	
    	// Remove comments
    	updateSQL = updateSQL.replaceAll("--.*?\n", "");
    	
    	// Execute updates
    	db.beginTransaction();

    	// Comment removal above deletes every span from -- through the end of its line, even
    	// inside a quoted string. Statements are split on ;; so a single ; can stay inside a
    	// statement, and split drops trailing empty pieces, so a script ending in ;; adds no empty
    	// final statement.
    	for(String updateSQLStatement : updateSQL.split(";;")) {
    		// Turns each two-character backslash-n sequence written in the script into a real
    		// newline before execution.
    		updateSQLStatement = updateSQLStatement.replace("\\n", "\n");    		
    		Log.v("DB Upgrade", "Executing: " + updateSQLStatement);
    		try {
    			db.execSQL(updateSQLStatement);
    		}
	    	catch(SQLException e) {
	    		// A failing statement is logged with its stack trace and skipped; the transaction
	    		// is still marked successful below, so the statements that did run are committed.
	    		StringWriter stacktrace = new StringWriter();
	            e.printStackTrace(new PrintWriter(stacktrace));
	            Log.e("DB Upgrade", stacktrace.toString());
	    	}
    	}
    	
    	db.setTransactionSuccessful();
    	db.endTransaction();
	}
	
	public synchronized void openDataBase() throws SQLException {
	    //Open the database
	    String myPath = DB_PATH + DB_NAME;
	    // Opens a new read-write connection on every call and replaces myDataBase; opening fails
	    // with an exception when the file is missing, so createDataBase must have put it in place
	    // first.
	    myDataBase = SQLiteDatabase.openDatabase(myPath, null,
		    SQLiteDatabase.OPEN_READWRITE);

	}
	/**
	 * Set how many times kick count function has been used.
	 * @param number
	 */
	public synchronized void setKickAttemptCount(int number) {
		openDataBase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZCOUNTNUMBER", number);
		// A null WHERE clause updates every row of ZKICKSTATE, which is the single row that
		// setupKickstate creates.
		myDataBase.update("ZKICKSTATE", contentValues, null, null);
		close();
	}
	/**
	 * Set the kick count to the specified value.
	 * @param kicks
	 */
	public synchronized void setKickCount(int kicks) {
		// Values above 10 are dropped without error: 11 writes nothing, and ZCOUNT keeps its old
		// value. Zero and negative values are written.
		if(kicks <= 10) {
			openDataBase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("ZCOUNT", kicks);
			myDataBase.update("ZKICKSTATE", contentValues, null, null);
			close();
		}
	}
	/**
	 * Setup health counter initialization time to right now.
	 */
	public synchronized void setKickInitTime() {
		openDataBase();
		ContentValues contentValues = new ContentValues();
		// Starting a session stamps the current time and sets the active flag to 1; setKickStopped
		// sets the flag back to 0 and leaves the time alone.
		contentValues.put("ZINITTIME", todaysDatabaseDateFull());
		contentValues.put("ZACTIVECOUNTER", 1);
		myDataBase.update("ZKICKSTATE", contentValues, null, null);
		close();	
	}
	
	/**
	 * Sets the health counter active counter to false.
	 */
	public synchronized void setKickStopped() {
		openDataBase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZACTIVECOUNTER", 0);
		myDataBase.update("ZKICKSTATE", contentValues, null, null);
		close();
	}
	public synchronized void setupHydrationForToday() {
		// After this call today has exactly one hydration row: with 0 rows one is inserted, with 2
		// or more all are replaced by one with counter 0, and a single row is left untouched. Each
		// helper called here opens and closes its own connection.
		int howManyRows = countHydrationForToday();
		if(howManyRows == 0) {
			insertHydrationForToday();
		}
		else if(howManyRows > 1) {
			deleteHydrationForToday();
			insertHydrationForToday();
		}
	}
	/**
	 * Insert the kick state row if the table has none yet.
	 */
	public synchronized void setupKickstate() {
		
		// Only inserts when the table is empty, so repeated calls never add a second kick state
		// row.
		if(countKickstate() == 0) {
			insertKickstate();
		}
	}
	public synchronized String todaysDatabaseDate() {
		// Today's date with a fixed time of 01:01:01
		Calendar c = Calendar.getInstance();
		// HOUR is the 12-hour field and means 1 in the morning only together with AM_PM set to AM
		// below; a call at 23:15:40 therefore yields today's date followed by 01:01:01.
		c.set(Calendar.HOUR, 1);
		c.set(Calendar.MINUTE, 1);
		c.set(Calendar.SECOND, 1);
		c.set(Calendar.AM_PM, Calendar.AM);
		c.set(Calendar.MILLISECOND, 1);
		// The fixed-width yyyy-MM-dd HH:mm:ss text sorts in time order, which getDailyFoods relies
		// on when it deletes rows whose ZDATE is below today's stamp. The milliseconds set above
		// do not appear in this format.
		String myTimestamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(c.getTime());
		return myTimestamp;
	}
	public synchronized String todaysDatabaseDateFull() {
		
		Calendar c = Calendar.getInstance();
		// Current time to the second in the same format, used for contraction and kick timestamps
		// that need the real time of day.
		String myTimestamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(c.getTime());
		return myTimestamp;
	}
	public synchronized void updateAppointment(String id, String startTimestamp, String endTimestamp, String title, String location) {
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZDATE", startTimestamp);
	    contentValues.put("ZEND", endTimestamp);
	    contentValues.put("ZTITLE", title);
	    contentValues.put("ZLOCATION", location);
	    // id is the local _id as text, as getAllAppointments returns it at index 4.
	    myDataBase.update("ZAPPOINTMENTS", contentValues, "_id = ?",
	            new String[] { id });
	    close();
		
	}
	
	public synchronized void updateAskTheDocsCategory(int id, String name, String position) {
		
		openDataBase();
		ContentValues contentValues = new ContentValues();
		if(name != null) contentValues.put("ZNAME", name);
		// Only non-null arguments are written; if both are null the values are empty, and
		// SQLiteDatabase.update rejects that with an IllegalArgumentException.
		if(position != null) contentValues.put("ZPOSITION", position);
	    myDataBase.update("ZASKTHEDOCSCATEGORY", contentValues, "ZID = ?",
	            new String[] { String.valueOf(id) });
	    close();
		
	}
	
	public synchronized void updateContractionFinish() {
		openDataBase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZFINISH", todaysDatabaseDateFull());
		// The subquery selects the newest contraction, so finishing always targets the most
		// recently started one, whether or not it already has a ZFINISH.
		myDataBase.update("ZCONTRACTIONS", contentValues, "_id = (SELECT max(_id) FROM ZCONTRACTIONS)", null);
	    close();
	}
	
	public synchronized void updateContractionFinishWithTimestamp(String timestamp) {
		openDataBase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZFINISH", timestamp);
		// Same target row, but the caller supplies the finish time instead of the current time.
		myDataBase.update("ZCONTRACTIONS", contentValues, "_id = (SELECT max(_id) FROM ZCONTRACTIONS)", null);
	    close();
	}
	
	public synchronized void updateHydrationForToday(int glasses) {
		// Collapsing today to one row first means the update below changes exactly that row rather
		// than none or several.
		setupHydrationForToday();
		openDataBase();
		String myTimestamp = todaysDatabaseDate();
		ContentValues contentValues = new ContentValues();
		// The count is stored as text; getGlassesForToday reads it back with getString and
		// parseInt.
		contentValues.put("ZCOUNTER", String.valueOf(glasses));
		myDataBase.update("ZHYDRATION", contentValues, "ZDATE = ?",
	            new String[] { myTimestamp });
		close();
	}
	public synchronized void updateListItemChecked(int id, boolean checked) {
		openDataBase();
		ContentValues contentValues = new ContentValues();
		if(checked) {
			contentValues.put("ZCHECKED", 1);
		}
		else {
			contentValues.put("ZCHECKED", 0);
		}
	    myDataBase.update("ZLISTITEM", contentValues, "_id = ?",
	            new String[] { String.valueOf(id) });
	    close();
		
	}
	
	public synchronized void updateListItemNameAndCategory(String name, int category, int id) {
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZCATEGORY", category);
	    contentValues.put("ZNAME", name);
	    myDataBase.update("ZLISTITEM", contentValues, "_id = ?",
	            new String[] { String.valueOf(id) });
	    close();
	
	}
	
	public synchronized void updateWeight(WeightItem weight) {
		
		// The current sync period goes into ZUPDATEDINPERIOD, so
		// getCountWeightUpdatedInPeriodGreaterThanUserSyncPeriod counts this week as changed for
		// any earlier synced period.
		int currentSyncPeriod = SyncHelper.getInstance(myContext).getCurrentSyncPeriod();

	    SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ZDROPPED", weight.isDropped()); // ZDROPPED
		values.put("ZUPDATEDINPERIOD", currentSyncPeriod); // ZUPDATEDINPERIOD
		values.put("ZWEEK", weight.getWeek()); // ZWEEK
		values.put("ZWEIGHT", weight.getWeight()); // ZWEIGHT
		
		// update the Item
		int update = db.update("ZWEIGHT", values, "ZWEEK = ?",
				new String[] { String.valueOf(weight.getWeek()) });
		
		// Works as an upsert by week: zero updated rows means the week had no row at all, dropped
		// or not, so the same values are inserted.
		if (update == 0) {
			// No entry exists, create one
			db.insert("ZWEIGHT", null, values);
		}
		
		db.close();
		
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {

	// Open your local database as the input stream
	InputStream myInput = myContext.getAssets().open(DB_NAME);

	// Path to the just created empty database
	String outFileName = DB_PATH + DB_NAME;

	// Open the empty database as the output stream
	OutputStream myOutput = new FileOutputStream(outFileName);

	// transfer bytes from the inputfile to the outputfile
	byte[] buffer = new byte[1024];
	// read returns -1 at the end of the stream, which ends the loop; copying 1024 bytes at a time
	// keeps memory use fixed whatever the file size.
	int length;
	while ((length = myInput.read(buffer)) > 0) {
	    myOutput.write(buffer, 0, length);
	}

	// Close the streams
	myOutput.flush();
	myOutput.close();
	myInput.close();

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * 
     * @return true if it exists, false if it doesn't
     */
    private synchronized static boolean checkDataBase() {

   // Depends on DB_PATH, which only the constructor sets; whether the file exists is the sole
   // test.
   File f= new File(DB_PATH + DB_NAME);
   
    return f.exists();
    }
    
    public synchronized String[] getUser(int id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns null when no user has that ZID, otherwise [ZID, ZSCREENNAME] as strings.
		String q = "SELECT ZID, ZSCREENNAME FROM ZUSER WHERE ZID = " + id;
	 
		Cursor cursor = db.rawQuery(q, null);
		String[] resultArray = null;
		if (cursor.moveToFirst()) {
		    	resultArray = new String[2];
		    	resultArray[0] = cursor.getString(0); //member ID
		    	resultArray[1] = cursor.getString(1); //member screen name
		}
		cursor.close();
		db.close();
		return resultArray;
	}
	public synchronized void insertUser(int id, String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
	    contentValues.put("ZID", id);
	    contentValues.put("ZSCREENNAME", name);
	    // Plain insert of one user; bulkInsertUser does the same for many users inside one
	    // transaction.
	    db.insert("ZUSER", null, contentValues);
		db.close();
	}
	
	public synchronized void bulkInsertUser(List<Integer> idList, List<String> userNameList) {
		SQLiteDatabase db = this.getWritableDatabase();
		
	    db.beginTransaction();
	    // Compiling once and rebinding on each pass avoids parsing the SQL per row, and the single
	    // transaction commits all users together.
	    SQLiteStatement stmt = db.compileStatement(SQL_INSERT_USER);
	    for(int i = 0; i < idList.size(); i++) {
	    	int colIndex = 0;
	    	colIndex++; stmt.bindLong(colIndex, idList.get(i)); //ZID
	    	// idList and userNameList are parallel, so userNameList needs an entry at every index
	    	// of idList, and bindString rejects a null name with an IllegalArgumentException.
	    	colIndex++; stmt.bindString(colIndex, userNameList.get(i)); //ZSCREENNAME
	    	stmt.executeInsert();
	    }
		db.setTransactionSuccessful();
	    db.endTransaction();
		db.close();
	
	}
	public synchronized void updateUser(int id, String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
	    contentValues.put("ZSCREENNAME", name);
	    db.update("ZUSER", contentValues, "ZID = ?",
	            new String[] { String.valueOf(id) });
		db.close();
	}
	public synchronized void deleteUser(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
	    db.delete("ZUSER", "ZID = ?", new String[] { String.valueOf(id) });
		db.close();
	}
	
	public synchronized AskTheDocsQuestion getAskTheDocsQuestionsFull(int question) {
		openDataBase();
		// The ZID match picks the row, and the ORDER BY only decides which of several rows would
		// come first; with no row a blank question comes back, never null.
		String sql = "SELECT ZHEARTSCOUNT, ZID, ZRATING, ZRATINGUPDATEDINPERIOD, ZRATINGSCOUNT, ZASKER, ZRESPONDER, ZANSWEREDAT, ZAVERAGERATING, ZANSWER, ZCONTENT FROM ZASKTHEDOCSQUESTION WHERE ZID  = " + String.valueOf(question) + " ORDER BY ZAVERAGERATING DESC";
		Cursor c = myDataBase.rawQuery(sql, null);
		AskTheDocsQuestion q = new AskTheDocsQuestion();
		if(c.moveToFirst()) {
			q.setHeartsCount(c.getInt(0));
			q.setId(c.getInt(1));
			q.setRating(c.getInt(2));
			q.setRatingUpdatedInPeriod(c.getInt(3));
			q.setRatingsCount(c.getInt(4));
			q.setAsker(c.getInt(5));
			q.setResponder(c.getInt(6));
			q.setAnsweredAt(c.getString(7));
			q.setAverageRating(c.getFloat(8));
			q.setAnswer(c.getString(9));
			q.setContent(c.getString(10));
		}
		if(!c.isClosed()) {
		    c.close();
		}
		close();
		return q;
	}
	public synchronized int getCountRatingsUpdatedInPeriodGreaterThanUserSyncPeriod(int userDataLastSyncedPeriod) {
		openDataBase();
		// Worked case: with a current sync period of 7, a rating saved by updateRating carries 7,
		// while rows written by insertAskTheDocsQuestion or the bulk methods carry 6; asking for
		// periods above 6 counts only the former.
		String sql = "SELECT COUNT(*) FROM ZASKTHEDOCSQUESTION WHERE ZRATINGUPDATEDINPERIOD >  " + String.valueOf(userDataLastSyncedPeriod);
		Cursor c = myDataBase.rawQuery(sql, null);
		c.moveToFirst();
		int d = c.getInt(0);
		if(!c.isClosed()) {
		    c.close();
		}
		close();	
		return d;
	}
	
	public synchronized int getCountWeightUpdatedInPeriodGreaterThanUserSyncPeriod(int userDataLastSyncedPeriod) {
		openDataBase();
		// Counts weight rows stamped by updateWeight with a period later than the given one;
		// insertWeight stores whatever period the item already holds.
		String sql = "SELECT COUNT(*) FROM ZWEIGHT WHERE ZUPDATEDINPERIOD >  " + String.valueOf(userDataLastSyncedPeriod);
		Cursor c = myDataBase.rawQuery(sql, null);
		c.moveToFirst();
		int d = c.getInt(0);
		if(!c.isClosed()) {
		    c.close();
		}
		close();	
		return d;
	}
	
	public synchronized ArrayList<AskTheDocsQuestion> getAskTheDocsQuestionsWhereRatingsUpdatedInPeriodGreaterThanUserSyncPeriod(int userDataLastSyncedPeriod) {
		openDataBase();
		ArrayList<AskTheDocsQuestion> list = new ArrayList<AskTheDocsQuestion>();
		// Same filter as the count above, but returns the full questions in no stated order.
		String sql = "SELECT ZHEARTSCOUNT, ZID, ZRATING, ZRATINGUPDATEDINPERIOD, ZRATINGSCOUNT, ZASKER, ZRESPONDER, ZANSWEREDAT, ZAVERAGERATING, ZANSWER, ZCONTENT FROM ZASKTHEDOCSQUESTION WHERE ZRATINGUPDATEDINPERIOD >" + " " + String.valueOf(userDataLastSyncedPeriod);
		Cursor c = myDataBase.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	AskTheDocsQuestion q = new AskTheDocsQuestion();
		    	q.setHeartsCount(c.getInt(0));
		    	q.setId(c.getInt(1));	    	
		    	q.setRating(c.getInt(2));
		    	q.setRatingUpdatedInPeriod(c.getInt(3));
		    	q.setRatingsCount(c.getInt(4));
		    	q.setAsker(c.getInt(5));
		    	q.setResponder(c.getInt(6));
		    	q.setAnsweredAt(c.getString(7));
		    	q.setAverageRating(c.getFloat(8));
		    	q.setAnswer(c.getString(9));
		    	q.setContent(c.getString(10));
		    	list.add(q);
			} while (c.moveToNext());
		}
		if(!c.isClosed()) {
		    c.close();
		}
		close();
		return list;
	}
	
	public synchronized ArrayList<AskTheDocsQuestion> getAskTheDocsQuestions(int category) {
		openDataBase();
		ArrayList<AskTheDocsQuestion> list = new ArrayList<AskTheDocsQuestion>();
		// Category membership goes through the link table, where Z_3CATEGORIES holds the category
		// and Z_4QUESTIONS the question ZID; the highest average rating comes first.
		String sql = "SELECT ZHEARTSCOUNT, ZID, ZRATING, ZRATINGUPDATEDINPERIOD, ZRATINGSCOUNT, ZASKER, ZRESPONDER, ZANSWEREDAT, ZAVERAGERATING, ZANSWER, ZCONTENT FROM ZASKTHEDOCSQUESTION WHERE ZID IN(SELECT Z_4QUESTIONS FROM Z_3QUESTIONS WHERE Z_3CATEGORIES = " + String.valueOf(category) + ") ORDER BY ZAVERAGERATING DESC";
		Cursor c = myDataBase.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	AskTheDocsQuestion q = new AskTheDocsQuestion();
		    	q.setHeartsCount(c.getInt(0));
		    	q.setId(c.getInt(1));	    	
		    	q.setRating(c.getInt(2));
		    	q.setRatingUpdatedInPeriod(c.getInt(3));
		    	q.setRatingsCount(c.getInt(4));
		    	q.setAsker(c.getInt(5));
		    	q.setResponder(c.getInt(6));
		    	q.setAnsweredAt(c.getString(7));
		    	q.setAverageRating(c.getFloat(8));
		    	q.setAnswer(c.getString(9));
		    	q.setContent(c.getString(10));
		    	list.add(q);
			} while (c.moveToNext());
		}
		if(!c.isClosed()) {
		    c.close();
		}
		close();
		return list;
	}
	public synchronized ArrayList<AskTheDocsQuestion> getAllAskTheDocsQuestions() {
		openDataBase();
		ArrayList<AskTheDocsQuestion> list = new ArrayList<AskTheDocsQuestion>();
		// Every question, whatever its category, sorted by average rating with the highest first.
		String sql = "SELECT ZHEARTSCOUNT, ZID, ZRATING, ZRATINGUPDATEDINPERIOD, ZRATINGSCOUNT, ZASKER, ZRESPONDER, ZANSWEREDAT, ZAVERAGERATING, ZANSWER, ZCONTENT FROM ZASKTHEDOCSQUESTION ORDER BY ZAVERAGERATING DESC";
		Cursor c = myDataBase.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	AskTheDocsQuestion q = new AskTheDocsQuestion();
		    	q.setHeartsCount(c.getInt(0));
		    	q.setId(c.getInt(1));	    	
		    	q.setRating(c.getInt(2));
		    	q.setRatingUpdatedInPeriod(c.getInt(3));
		    	q.setRatingsCount(c.getInt(4));
		    	q.setAsker(c.getInt(5));
		    	q.setResponder(c.getInt(6));
		    	q.setAnsweredAt(c.getString(7));
		    	q.setAverageRating(c.getFloat(8));
		    	q.setAnswer(c.getString(9));
		    	q.setContent(c.getString(10));
		    	list.add(q);
			} while (c.moveToNext());
		}
		if(!c.isClosed()) {
		    c.close();
		}
		close();
		return list;
	}
	public synchronized void insertAskTheDocsQuestion(AskTheDocsQuestion q) {
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZHEARTSCOUNT", q.getHeartsCount());
	    contentValues.put("ZID", q.getId());
	    contentValues.put("ZRATING", q.getRating());
	    int currentSyncPeriod = SyncHelper.getInstance(myContext).getCurrentSyncPeriod();
	    // Stored one below the current sync period, whereas updateRating stores the period itself,
	    // so a query for periods above the current one minus one leaves this row out.
	    contentValues.put("ZRATINGUPDATEDINPERIOD", currentSyncPeriod - 1);
	    	    
	    contentValues.put("ZRATINGSCOUNT", q.getRatingsCount());
	    contentValues.put("ZASKER", q.getAsker());
	    contentValues.put("ZRESPONDER", q.getResponder());
	    contentValues.put("ZANSWEREDAT", q.getAnsweredAt());
	    // An unanswered question is stored with "" like the bulk path, never NULL.
	    contentValues.put("ZANSWER", q.getAnswer() == null ? "" : q.getAnswer());
	    contentValues.put("ZCONTENT", q.getContent());
	    contentValues.put("ZAVERAGERATING", q.getAverageRating());
	    myDataBase.insert("ZASKTHEDOCSQUESTION", null, contentValues);
	    // close() comes before the link insert because insertCategoryAndQuestionAssociation opens
	    // its own connection and replaces myDataBase.
	    close();
	    if(q.getCategories() != null)
	    	insertCategoryAndQuestionAssociation(q.getCategories(), q.getId());
		
	}
	
	/**
	 * @param questionList a list of questions to insert or update
	 * @param updateFlagList list in which the first half is used as Boolean insert or update flag of the first half of the questionList,
	 *  the second half is used as insert or update flag of the second half of the questionList.
	 */
	public synchronized void bulkInsertUpdateAskTheDocsQuestions(List<AskTheDocsQuestion> questionList, List<Boolean> updateFlagList) {
		
		SQLiteDatabase db = this.getWritableDatabase();
	    // Prepare SQL Insert Statement
	    String insertSQL = SQL_INSERT_QUESTION;
	    // Prepare SQL Update Statement
	    String updateSQL = SQL_UPDATE_QUESTION;
	    
	    String mapQuestionAndCategory = SQL_MAP_QUESTION_AND_CATEGORY;
	    // Allocate a BEGIN EXLUSIVE
	    // transaction.
	    db.beginTransaction();
	    SQLiteStatement xStatement = db.compileStatement(insertSQL);
	    SQLiteStatement yStatement = db.compileStatement(updateSQL);
	    SQLiteStatement cDbStatement = db.compileStatement(mapQuestionAndCategory);
	    // For each SQL Insert or Update
	    // request:
	    for (int i = 0; i < updateFlagList.size() / 2; i++) {
	    	
	    	
	    	int colIndex = 0;
	    	// Worked split: with 5 flags this loop handles indices 0 and 1, and
	    	// bulkInsertUpdateAskTheDocsQuestions_second handles 2, 3 and 4. questionList is
	    	// indexed with the same i, so it must be at least as long as updateFlagList.
	    	AskTheDocsQuestion q = questionList.get(i);
	    	// true updates the existing row by ZID, false inserts a new row; the Boolean is
	    	// unboxed, so a null flag throws NullPointerException.
	    	if(updateFlagList.get(i)) {
	    		yStatement.clearBindings();
	    		// Null numeric fields become 0 and null strings become empty text, so none of the
	    		// ten value columns is bound to NULL on this path.
	    		colIndex++; yStatement.bindLong(colIndex, q.getHeartsCount() == null ? 0 : q.getHeartsCount()); //ZHEARTSCOUNT
	    		colIndex++; yStatement.bindLong(colIndex, q.getRating() == null ? 0 : q.getRating()); //ZRATING                  
	 	    	// One below the current sync period, as in insertAskTheDocsQuestion and the insert
	 	    	// branch below.
	 	    	colIndex++; yStatement.bindLong(colIndex, SyncHelper.getInstance(myContext).getCurrentSyncPeriod() - 1); //ZRATINGUPDATEDINPERIOD		    	    
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getRatingsCount() == null ? 0 : q.getRatingsCount()); //ZRATINGSCOUNT
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getAsker() == null ? 0 : q.getAsker()); //ZASKER 
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getResponder() == null ? 0 : q.getResponder()); //ZRESPONDER 
	 	    	colIndex++; yStatement.bindString(colIndex, q.getAnsweredAt() == null ? "" : q.getAnsweredAt()); //ZANSWEREDAT
	 	    	colIndex++; yStatement.bindString(colIndex, q.getAnswer() == null ? "" : q.getAnswer()); //ZANSWER
	 	    	colIndex++; yStatement.bindString(colIndex, q.getContent() == null ? "" : q.getContent()); //ZCONTENT 
	 	    	colIndex++; yStatement.bindDouble(colIndex, q.getAverageRating() == null ? 0 : q.getAverageRating()); //ZAVERAGERATING
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getId()); //WHERE ZID
	 	    	// Running this UPDATE for a ZID with no row changes nothing and raises nothing.
	 	    	yStatement.execute();
	    	}
	    	else {
	    		xStatement.clearBindings();
	    		
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getHeartsCount() == null ? 0 : q.getHeartsCount()); //ZHEARTSCOUNT
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getRating() == null ? 0 : q.getRating()); //ZRATING                  
	 	    	colIndex++; xStatement.bindLong(colIndex, SyncHelper.getInstance(myContext).getCurrentSyncPeriod() - 1); //ZRATINGUPDATEDINPERIOD		    	    
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getRatingsCount() == null ? 0 : q.getRatingsCount()); //ZRATINGSCOUNT
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getAsker() == null ? 0 : q.getAsker()); //ZASKER 
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getResponder() == null ? 0 : q.getResponder()); //ZRESPONDER 
	 	    	colIndex++; xStatement.bindString(colIndex, q.getAnsweredAt() == null ? "" : q.getAnsweredAt()); //ZANSWEREDAT
	 	    	colIndex++; xStatement.bindString(colIndex, q.getAnswer() == null ? "" : q.getAnswer()); //ZANSWER
	 	    	colIndex++; xStatement.bindString(colIndex, q.getContent() == null ? "" : q.getContent()); //ZCONTENT 
	 	    	colIndex++; xStatement.bindDouble(colIndex, q.getAverageRating() == null ? 0 : q.getAverageRating()); //ZAVERAGERATING
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getId()); //ZID
	 	    	// Binds the same values in the same order as the update branch, with position 11
	 	    	// holding the new row's ZID.
	 	    	xStatement.executeInsert();
	    	}
	    	
	        if (q.getCategories() != null) {
	        	for (int categoryId : q.getCategories()) {
	      			// Each link insert is wrapped on its own, so a pair rejected by a constraint
	      			// is logged and skipped while the rest of the batch carries on.
	      			try {
	      		    	cDbStatement.clearBindings();
	      		    	colIndex = 0;
	      		    	colIndex++; cDbStatement.bindLong(colIndex, categoryId);	//Z_3CATEGORIES	 
	      		    	colIndex++; cDbStatement.bindLong(colIndex, q.getId()); //Z_4QUESTIONS	 
	      		    	cDbStatement.executeInsert();
	      			} catch (SQLiteConstraintException e) {
	      				// already exists
	      				Log.d("Error", e.getMessage());
	      			}
	      		}
	        }
	    }
	    // Commit the work:
	    db.setTransactionSuccessful();
		// The first half is committed and its connection closed before the second half opens its
		// own transaction, so a failure in the second half does not undo the first.
		db.endTransaction();
		db.close();
		
		bulkInsertUpdateAskTheDocsQuestions_second(questionList,updateFlagList);
	}
	
	/**
	 * Called at the end of bulkInsertUpdateAskTheDocsQuestions; on its own it processes only the
	 * second half of the lists.
	 */
	public synchronized void bulkInsertUpdateAskTheDocsQuestions_second(List<AskTheDocsQuestion> questionList, List<Boolean> updateFlagList) {
		
		SQLiteDatabase db = this.getWritableDatabase();
	    // Prepare SQL Insert Statement
	    String insertSQL = SQL_INSERT_QUESTION;
	    // Prepare SQL Update Statement
	    String updateSQL = SQL_UPDATE_QUESTION;
	    
	    String mapQuestionAndCategory = SQL_MAP_QUESTION_AND_CATEGORY;
	    // Allocate a BEGIN EXLUSIVE
	    // transaction.
	    db.beginTransaction();
	    SQLiteStatement xStatement = db.compileStatement(insertSQL);
	    SQLiteStatement yStatement = db.compileStatement(updateSQL);
	    SQLiteStatement cDbStatement = db.compileStatement(mapQuestionAndCategory);
	    // For each SQL Insert or Update
	    // request:
	    for (int i = updateFlagList.size() / 2; i < updateFlagList.size(); i++) {
	    	
	    	
	    	int colIndex = 0;
	    	// Starts at updateFlagList.size() / 2, where the first method stopped, and runs to the
	    	// end; with 4 flags this handles indices 2 and 3.
	    	AskTheDocsQuestion q = questionList.get(i);
	    	if(updateFlagList.get(i)) {
	    		yStatement.clearBindings();
	    		// Same positional binds and null defaults as the first half, so both halves write
	    		// identical values for the same question.
	    		colIndex++; yStatement.bindLong(colIndex, q.getHeartsCount() == null ? 0 : q.getHeartsCount()); //ZHEARTSCOUNT
	    		colIndex++; yStatement.bindLong(colIndex, q.getRating() == null ? 0 : q.getRating()); //ZRATING                  
	 	    	colIndex++; yStatement.bindLong(colIndex, SyncHelper.getInstance(myContext).getCurrentSyncPeriod() - 1); //ZRATINGUPDATEDINPERIOD		    	    
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getRatingsCount() == null ? 0 : q.getRatingsCount()); //ZRATINGSCOUNT
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getAsker() == null ? 0 : q.getAsker()); //ZASKER 
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getResponder() == null ? 0 : q.getResponder()); //ZRESPONDER 
	 	    	colIndex++; yStatement.bindString(colIndex, q.getAnsweredAt() == null ? "" : q.getAnsweredAt()); //ZANSWEREDAT
	 	    	colIndex++; yStatement.bindString(colIndex, q.getAnswer() == null ? "" : q.getAnswer()); //ZANSWER
	 	    	colIndex++; yStatement.bindString(colIndex, q.getContent() == null ? "" : q.getContent()); //ZCONTENT 
	 	    	colIndex++; yStatement.bindDouble(colIndex, q.getAverageRating() == null ? 0 : q.getAverageRating()); //ZAVERAGERATING
	 	    	colIndex++; yStatement.bindLong(colIndex, q.getId()); //WHERE ZID
	 	    	yStatement.execute();
	    	}
	    	else {
	    		xStatement.clearBindings();
	    		
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getHeartsCount() == null ? 0 : q.getHeartsCount()); //ZHEARTSCOUNT
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getRating() == null ? 0 : q.getRating()); //ZRATING                  
	 	    	colIndex++; xStatement.bindLong(colIndex, SyncHelper.getInstance(myContext).getCurrentSyncPeriod() - 1); //ZRATINGUPDATEDINPERIOD		    	    
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getRatingsCount() == null ? 0 : q.getRatingsCount()); //ZRATINGSCOUNT
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getAsker() == null ? 0 : q.getAsker()); //ZASKER 
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getResponder() == null ? 0 : q.getResponder()); //ZRESPONDER 
	 	    	colIndex++; xStatement.bindString(colIndex, q.getAnsweredAt() == null ? "" : q.getAnsweredAt()); //ZANSWEREDAT
	 	    	colIndex++; xStatement.bindString(colIndex, q.getAnswer() == null ? "" : q.getAnswer()); //ZANSWER
	 	    	colIndex++; xStatement.bindString(colIndex, q.getContent() == null ? "" : q.getContent()); //ZCONTENT 
	 	    	colIndex++; xStatement.bindDouble(colIndex, q.getAverageRating() == null ? 0 : q.getAverageRating()); //ZAVERAGERATING
	 	    	colIndex++; xStatement.bindLong(colIndex, q.getId()); //ZID
	 	    	xStatement.executeInsert();
	    	}
	    	
	        if (q.getCategories() != null) {
	        	for (int categoryId : q.getCategories()) {
	      			try {
	      		    	cDbStatement.clearBindings();
	      		    	colIndex = 0;
	      		    	colIndex++; cDbStatement.bindLong(colIndex, categoryId);	//Z_3CATEGORIES	 
	      		    	colIndex++; cDbStatement.bindLong(colIndex, q.getId()); //Z_4QUESTIONS	 
	      		    	cDbStatement.executeInsert();
	      			} catch (SQLiteConstraintException e) {
	      				// already exists
	      				Log.d("Error", e.getMessage());
	      			}
	      		}
	        }
	    }
	    // Commit the work:
	    db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
	}
	
	public synchronized void updateAskTheDocsQuestion(AskTheDocsQuestion q) {
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    int currentSyncPeriod = SyncHelper.getInstance(myContext).getCurrentSyncPeriod();
	    // Like insertAskTheDocsQuestion, the period is set one below the current one, and this is
	    // written even when every other field of q is null.
	    contentValues.put("ZRATINGUPDATEDINPERIOD", currentSyncPeriod - 1);
	    
	    // Only non-null fields are written, so a partly filled question leaves the other stored
	    // columns as they are.
	    if(q.getHeartsCount() != null) contentValues.put("ZHEARTSCOUNT", q.getHeartsCount());
	    if(q.getRating() != null) contentValues.put("ZRATING", q.getRating());
	    if(q.getRatingsCount() != null) contentValues.put("ZRATINGSCOUNT", q.getRatingsCount());
	    if(q.getAsker() != null) contentValues.put("ZASKER", q.getAsker());
	    if(q.getResponder() != null) contentValues.put("ZRESPONDER", q.getResponder());
	    
	    if(q.getAnsweredAt() != null) contentValues.put("ZANSWEREDAT", q.getAnsweredAt());
	    if(q.getAnswer() != null) contentValues.put("ZANSWER", q.getAnswer());
	    if(q.getContent() != null) contentValues.put("ZCONTENT", q.getContent());
	    if(q.getAverageRating() != null) contentValues.put("ZAVERAGERATING", q.getAverageRating());
	    
	    myDataBase.update("ZASKTHEDOCSQUESTION", contentValues, "ZID = ?",
	            new String[] { String.valueOf(q.getId()) });
	    close();
	   // Runs after close() because the link insert opens its own connection.
	   if (q.getCategories() != null)
	    insertCategoryAndQuestionAssociation(q.getCategories(), q.getId());
	    String s = q.getContent();

		
	}
	
	public synchronized void insertCategoryAndQuestionAssociation(ArrayList<Integer> categories, int questionId) {
		openDataBase();
		for (int i : categories)
		{
			ContentValues contentValues = new ContentValues();
		    contentValues.put("Z_3CATEGORIES", i);
		    contentValues.put("Z_4QUESTIONS", questionId);
		    // insert() reports a rejected row by returning -1 instead of throwing, so a pair that
		    // already exists does not stop the loop.
		    myDataBase.insert("Z_3QUESTIONS", null, contentValues);
		}
		close();
	}
	
	public synchronized int countCategoryToQuestionAssociation(int category, int question) {
		// Uses myDataBase without opening or closing it, so it needs a connection from
		// openDataBase that has not yet been closed.
		String sql = "SELECT COUNT(*) FROM Z_3QUESTIONS WHERE Z_3CATEGORIES= " + String.valueOf(category) + " AND Z_4QUESTIONS = " + String.valueOf(question);
		Cursor r = myDataBase.rawQuery(sql, null);
		r.moveToFirst();
		// COUNT(*) always returns one row, so moveToFirst succeeds; the result is 0 or the number
		// of identical links.
		int d = r.getInt(0);
		r.close();
		return d;
	
	}
	
	public synchronized void updateRating(AskTheDocsQuestion q, int rating) {
		openDataBase();
		int currentSyncPeriod = SyncHelper.getInstance(myContext).getCurrentSyncPeriod();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZRATING", rating);
	    // The current period itself, not one below it, so the GreaterThanUserSyncPeriod queries
	    // pick this question up as changed since the last synced period.
	    contentValues.put("ZRATINGUPDATEDINPERIOD", currentSyncPeriod);
	    contentValues.put("ZHEARTSCOUNT", q.getHeartsCount() + rating );
	    contentValues.put("ZRATINGSCOUNT", q.getRatingsCount() + 1);
	    // Adds the rating as a new vote: hearts 12, ratings 4 and rating 3 store hearts 15,
	    // ratings 5 and an average of 15 / 5 = 3.0. The float casts keep the fraction, so starting
	    // hearts of 10 would give 13 / 5 = 2.6.
	    float average = (float)(q.getHeartsCount() + rating) / (float)(q.getRatingsCount() + 1);
	    float zero = (q.getHeartsCount() + rating) / (q.getRatingsCount() + 1);
	    contentValues.put("ZAVERAGERATING", average );
	    myDataBase.update("ZASKTHEDOCSQUESTION", contentValues, "ZID = ?",
	            new String[] { String.valueOf(q.getId()) });
	    close();
	    
	}
	
	// This happens if a user has already submitted a rating
	public synchronized void reUpdateRating(AskTheDocsQuestion q, int rating, int previousRating) {
		openDataBase();
		int currentSyncPeriod = SyncHelper.getInstance(myContext).getCurrentSyncPeriod();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZRATING", rating);
	    contentValues.put("ZRATINGUPDATEDINPERIOD", currentSyncPeriod);
	    contentValues.put("ZHEARTSCOUNT", q.getHeartsCount() + rating - previousRating);
	    contentValues.put("ZRATINGSCOUNT", q.getRatingsCount());
	    // Swaps the previous vote for the new one and keeps the count: hearts 15, ratings 5,
	    // previous 3 and new 5 store hearts 17 and an average of 17 / 5 = 3.4.
	    float average = (float)(q.getHeartsCount() + rating - previousRating) / (float)(q.getRatingsCount());
	    float zero = (q.getHeartsCount() + rating - previousRating) / (q.getRatingsCount());
	    contentValues.put("ZAVERAGERATING", average );
	    myDataBase.update("ZASKTHEDOCSQUESTION", contentValues, "ZID = ?",
	            new String[] { String.valueOf(q.getId()) });
	    close();
	    
	}
	
	public synchronized String getCalendarIdForAppointmentId(int appointment) {
		openDataBase();
		// Returns the ZEVENTKITID text written by insertAppointment, or null when no appointment
		// has that _id.
		String q = "SELECT ZEVENTKITID FROM ZAPPOINTMENTS WHERE _id = " + String.valueOf(appointment);
		Cursor r = myDataBase.rawQuery(q, null);
		String d = null;
		if(r.moveToFirst()) {
			d = r.getString(0);
		}
		r.close();
		close();
		return d;
		
	}
	
	// Names Methods
	public synchronized ArrayList<NameItem> getNames(String language, String sex, String sort) {
	
		ArrayList<NameItem> list = new ArrayList<NameItem>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "ZDROPPED", "ZFAVORITE", "_id", "ZLASTUPDATED", "ZORDER", "ZPOPULARITY", "ZLANGUAGE", "ZMEANING", "ZNAME", "ZORIGIN", "ZSEX"};
		// sort reaches ORDER BY only if it names one of the selected columns, and anything else
		// falls back to ZNAME: ZPOPULARITY sorts by popularity, while an unknown value sorts by
		// name.
		String orderby = (Arrays.asList(columns).contains(sort) ? sort : "ZNAME") + " ASC";
		String lanSql = "";
		//duplicated names which have no language
		if(sort.equals("ZNAME"))
		{
			// Only a sort of exactly ZNAME takes in names with no language; an unknown sort value
			// sorts by name but keeps the strict language match below. sort must not be null,
			// since equals is called on it.
			lanSql = " (ZLANGUAGE=? OR ZLANGUAGE IS NULL) ";
		}
		else
		{
			lanSql = "ZLANGUAGE=?";
		}
		// Language and sex are bound in that order, matching the language placeholder in lanSql
		// and then ZSEX.
		Cursor cursor = db.query(
				false,
				"ZNAME",
				columns,
				lanSql + " AND ZDROPPED= '0' AND ZSEX = ?",
				new String[] { language, sex },
				null,
				null,
				orderby,
				null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	NameItem item = new NameItem();
		    	
				item.setDropped(cursor.getInt(0));
				item.setFavorite(cursor.getInt(1));
				item.setId(cursor.getInt(2));
				item.setLastUpdated(cursor.getLong(3));
				item.setOrder(cursor.getLong(4));
				item.setPopularity(cursor.getLong(5));
				item.setLanguage(cursor.getString(6));
				item.setMeaning(cursor.getString(7));
				item.setName(cursor.getString(8));
				item.setOrigin(cursor.getString(9));
				item.setSex(cursor.getString(10));
								
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the list
        cursor.close();
       db.close();

		return list;
    }
	public synchronized ArrayList<NameItem> getFavoriteNames(String language, String sex) {
	
		ArrayList<NameItem> list = new ArrayList<NameItem>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		String orderby = "ZNAME ASC";
		String lanSql = "";
			
			// Favourites always include names with no language, since this clause is fixed here.
			lanSql = " (ZLANGUAGE=? OR ZLANGUAGE IS NULL) ";
		
		
		Cursor cursor = db.query(
				false,
				"ZNAME",
				new String[] { "ZDROPPED", "ZFAVORITE", "_id", "ZLASTUPDATED", "ZORDER", "ZPOPULARITY", "ZLANGUAGE", "ZMEANING", "ZNAME", "ZORIGIN", "ZSEX"},
				lanSql + " AND ZDROPPED= 0 AND ZFAVORITE =1 AND ZSEX = ?",
				new String[] { language, sex },
				null,
				null,
				orderby,
				null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		     do {
		    	
				NameItem item = new NameItem();
		    	
				item.setDropped(cursor.getInt(0));
				item.setFavorite(cursor.getInt(1));
				item.setId(cursor.getInt(2));
				item.setLastUpdated(cursor.getLong(3));
				item.setOrder(cursor.getLong(4));
				item.setPopularity(cursor.getLong(5));
				item.setLanguage(cursor.getString(6));
				item.setMeaning(cursor.getString(7));
				item.setName(cursor.getString(8));
				item.setOrigin(cursor.getString(9));
				item.setSex(cursor.getString(10));
								
		    	list.add(item);
			} while (cursor.moveToNext());
		}
		
		// close the database and return the list
        cursor.close();
       db.close();

		return list;
    }
	
	
	public synchronized void updateNameFavorite(int id, boolean favorite) {
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    if(favorite) {
	    	// The stored flag is the opposite of the argument: true writes 0 and false writes 1.
	    	contentValues.put("ZFAVORITE", 0);
	    }
	    else {
	    	contentValues.put("ZFAVORITE", 1);
	    }
	    myDataBase.update("ZNAME", contentValues, "_id = ?",
	            new String[] { String.valueOf(id) });
	    close();
	}
	public synchronized void insertName(String name, String sex) {
		
		openDataBase();
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("ZSEX", sex);
	    contentValues.put("ZNAME", name);
	    // New names start neither favourite nor dropped, and ZLANGUAGE is not set, so they show up
	    // through the language-or-NULL filter in getNames and getFavoriteNames.
	    contentValues.put("ZFAVORITE", 0);
	    contentValues.put("ZDROPPED", 0);
	    myDataBase.insert("ZNAME", null, contentValues);
	    close();
		
	}
	
	public synchronized void updateName(int id, String name, String sex) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
	    contentValues.put("ZNAME", name);
	    contentValues.put("ZSEX", sex);
	    db.update("ZNAME", contentValues, "_id = ?",
	            new String[] { String.valueOf(id) });
		db.close();

	}
	public synchronized NameItem getName(int id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		
		// The id is concatenated into the filter, and a dropped or missing id gives null rather
		// than a blank item.
		Cursor c =  db.query(
				false,
				"ZNAME",
				new String[] { "ZDROPPED", "ZFAVORITE", "_id", "ZLASTUPDATED", "ZORDER", "ZPOPULARITY", "ZLANGUAGE", "ZMEANING", "ZNAME", "ZORIGIN", "ZSEX"},
				"ZDROPPED= '0' AND _id = " + String.valueOf(id),
				null,
				null,
				null,
				null,
				null);

		NameItem item = null;
		
		if(c.moveToFirst()) {
			item = new NameItem();
			item.setDropped(c.getInt(0));
			item.setFavorite(c.getInt(1));
			item.setId(c.getInt(2));
			item.setLastUpdated(c.getLong(3));
			item.setOrder(c.getLong(4));
			item.setPopularity(c.getLong(5));
			item.setLanguage(c.getString(6));
			item.setMeaning(c.getString(7));
			item.setName(c.getString(8));
			item.setOrigin(c.getString(9));
			item.setSex(c.getString(10));
		}
		if(!c.isClosed()) {
			c.close();
	    }
		db.close();
		return item;
	}
	public synchronized void deleteName(int id) {
		openDataBase();
		// Removes the row outright, unlike the ZDROPPED flag used for foods, list items and
		// weights.
		String q = "DELETE FROM ZNAME WHERE _id = " + String.valueOf(id);
		myDataBase.execSQL(q);
		close();
	}
	public synchronized void deleteDailyFood(String name, long calories) {
		
		// Get foodIndex and dateIndex
		int foodIndex = getFoodIndex(name,calories);
		// Both lookups return -1 when nothing matches; the delete below then only hits rows stored
		// with -1 in that column.
		int dateIndex = getDateIndex(todaysDatabaseDate());

		// Remove today's entries of this food
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every ZDAILYFOOD row for this food on today's day index, whatever its amount.
		db.delete("ZDAILYFOOD", "ZFOOD = ? AND ZDAY = ?",
	            new String[] { String.valueOf(foodIndex), String.valueOf(dateIndex) });
		db.close();
		
		return;
		
	}
	
	public synchronized void deleteDailyFoodForToday() {
		
		// Get dateIndex
		int dateIndex = getDateIndex(todaysDatabaseDate());

		// Remove all of today's entries
		SQLiteDatabase db = this.getWritableDatabase();
		// Clears today's whole log by day index; rows stored with only a ZDATE and no ZDAY are not
		// matched.
		db.delete("ZDAILYFOOD", "ZDAY = ?",
	            new String[] { String.valueOf(dateIndex) });
		db.close();
		
		return;
		
	}
	
	public synchronized int getDateIndex(String timeStamp) {
		
		int index = -1;

		SQLiteDatabase db = this.getReadableDatabase();
		// ZPREGNANCYDATE maps each day stamp to an id that ZDAILYFOOD stores in ZDAY; insertDate
		// adds the row when a day is first used.
		String query = "SELECT _id FROM ZPREGNANCYDATE WHERE ZDATE=?";

		Cursor cursor = db.rawQuery(query, new String[] { timeStamp });

        // Keep the id of the last matching row
		while (cursor.moveToNext()) {
			index = cursor.getInt(0);
		}
		
		// close the database and return the date index
        cursor.close();
       db.close();
       
		return index;
	}
	
	public synchronized int getFoodIndex(String name, long calories) {
		int index = -1;
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Calories are concatenated as a quoted number, and the name is bound lower-cased against
		// LOWER(ZNAME), so the match ignores case but needs the exact calorie value.
		String query = "SELECT _id FROM ZFOOD WHERE LOWER(ZNAME)=? AND ZCALORIES='" + calories + "'AND ZDROPPED='0'";
		
		// Logs the query text at verbose level on every call.
		Log.v("getFoodIndex query", query);
		
		Cursor cursor = db.rawQuery(query, new String[] { name.toLowerCase() });

        // Keep the id of the last matching row
		while (cursor.moveToNext()) {
			index = cursor.getInt(0);
		}
		
		// close the database and return the food index
        cursor.close();
       db.close();
       
		return index;
	}
	
	public synchronized long insertDailyFood(Food food, String language) {
    	if(food == null) return -1;
    	
    	// foodID is -1 when the food has no undropped row, and that value is stored as it is.
    	int foodID = getFoodIndex(food.getName(), food.getCalories());
		int dateID = getDateIndex(todaysDatabaseDate());
		
		if (dateID == -1) {
			// A missing day row is created first; the new row id is cast to int for ZDAY.
			dateID = (int) insertDate();
		}
		
		SQLiteDatabase db = this.getWritableDatabase();

		String timestamp =  todaysDatabaseDate();
	
		// Push to ZDAILYFOOD
		ContentValues values = new ContentValues();
		values.put("ZDAY", dateID);
		values.put("ZFOOD", foodID);
		// New entries start with ZAMOUNT 0, whereas updateDailyFood starts a new entry at 1.
		values.put("ZAMOUNT", 0);
		// ZDATE carries today's stamp so getDailyFoods can select today's rows and prune older
		// ones.
		values.put("ZDATE", timestamp);
		
		long rowID = db.insert("ZDAILYFOOD", null, values);		
		db.close();
		return rowID;
    }	

	public synchronized long insertDate() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("ZDATE", todaysDatabaseDate());
		
		// Returns the new row id, or -1 when the insert fails.
		long rowID = db.insert("ZPREGNANCYDATE", null, values);
		
		db.close();
		
		return rowID;
	}
	
	public synchronized int updateFood(Food food) {
    	
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ZCALORIES", food.getCalories()); // ZCALORIES
		values.put("ZDROPPED", food.isDropped()); // ZDROPPED
		values.put("ZFAVORITE", food.isFavorite()); // ZFAVORITE
		values.put("ZID", food.getId()); // ZID
		values.put("ZLANGUAGE", food.getLanguage()); // ZLANGUAGE
		values.put("ZLASTUPDATED", food.getLastUpdated()); // ZLASTUPDATED
		values.put("ZNAME", food.getName()); // ZNAME
		values.put("ZUNITEN", food.getUnitEN()); // ZUNITEN
		values.put("ZUNITUS", food.getUnitUS()); // ZUNITUS
		
		// update the Food
		int update = db.update("ZFOOD", values, "ZID = ? AND ZCALORIES = ? AND ZDROPPED = ?",
	            new String[] { String.valueOf(food.getId()), String.valueOf(food.getCalories()), String.valueOf(0) }); 
		
    	db.close();
    	return update;
    }
	
	public synchronized ArrayList<DailyFood> getDailyFoods() {
		
		ArrayList<DailyFood> list = new ArrayList<DailyFood>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		String myTimestamp = todaysDatabaseDate();
		Cursor r = db.rawQuery("SELECT COUNT(*) FROM ZDAILYFOOD WHERE ZDATE= '" + myTimestamp + "'", null);
		String d = "";
		if(r.moveToFirst())
		{
			d = r.getString(0);
		}
		if(!r.isClosed()) {
		    r.close();
		}
		
		int howManyRows = Integer.parseInt(d);
		// With no row for today, a placeholder with ZDATE and ZAMOUNT 0 but no ZFOOD is inserted;
		// the join below never matches it, since its ZFOOD is null.
		if(howManyRows == 0) {
			myTimestamp = todaysDatabaseDate();
			ContentValues contentValues = new ContentValues();
			contentValues.put("ZDATE", myTimestamp);
		    contentValues.put("ZAMOUNT", 0);
		    db.insert("ZDAILYFOOD", null, contentValues);
		}
			
		else if(howManyRows >= 1) {
			myTimestamp = todaysDatabaseDate();
			d = "DELETE FROM ZDAILYFOOD WHERE ZDATE< '" + myTimestamp + "'";
			db.execSQL(d);
		}
		myTimestamp = todaysDatabaseDate();
		
		// Read in the current DailyFood items
		String query = "SELECT dailyfood.ZFOOD, dailyfood.ZDAY, food.ZNAME, food.ZCALORIES, dailyfood.ZAMOUNT " +
				"FROM ZFOOD AS food, ZDAILYFOOD AS dailyfood " +
				"WHERE food._id = dailyfood.ZFOOD " +
				"AND food.ZDROPPED = 0 and dailyfood.ZDATE = '" + myTimestamp + "'";
		// Joins today's rows to their undropped foods to fill in name and calories; entries
		// pointing at a dropped or missing food are left out.
		Cursor cursor = db.rawQuery(query, null);
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		    do {
		    	 DailyFood item = new DailyFood();
		    	 item.setFood(cursor.getInt(0));
		    	 item.setDay(cursor.getInt(1));
		    	 item.setName(cursor.getString(2));
		    	 item.setCalories(cursor.getInt(3));
		    	 item.setAmount(cursor.getInt(4));
		    	
				list.add(item);
			} while (cursor.moveToNext());
		}
        cursor.close();
		db.close();

		return list;
	}
	
	public synchronized void deleteFavorite(String name) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ZFAVORITE", 0);
		// Clears the favourite flag on every food with that name, ignoring case, calories and
		// language.
		db.update("ZFOOD", values, "ZNAME = ? COLLATE NOCASE",
	            new String[] { name });
		db.close();
		
	}
	
	public synchronized void updateDailyFood(Food food, String language) {
		if(food == null) return;
		// Both ids come from the same lookups as insertDailyFood, so a food with no undropped row
		// is recorded under id -1.
		int foodID = getFoodIndex(food.getName(), food.getCalories());
		int dateID = getDateIndex(todaysDatabaseDate());
		
		String timestamp =  todaysDatabaseDate();
		
		if (dateID == -1) {
			dateID = (int) insertDate();
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Update ZDAILYFOOD if exists, otherwise create new entry
		Cursor cursor = db.query("ZDAILYFOOD", new String[] { "ZDAY", "ZFOOD", "ZAMOUNT" }, "ZDAY = ? AND ZFOOD = ?", new String[] { String.valueOf(dateID), String.valueOf(foodID) }, null, null, null);
	 
		if(cursor.moveToFirst()){
			// The increment also requires ZDATE to equal today's stamp, so a row matched above but
			// stored with another ZDATE keeps its amount.
			db.execSQL("UPDATE ZDAILYFOOD SET ZAMOUNT = ZAMOUNT + 1 WHERE ZDAY = " + dateID + " AND ZFOOD = " + foodID + " AND ZDATE = '" + timestamp + "'");
		}
		else {
			ContentValues values = new ContentValues();
			values.put("ZDAY",dateID);
			values.put("ZFOOD", foodID);
			// The first use of a food on a day starts its amount at 1; later calls add 1 through
			// the UPDATE above.
			values.put("ZAMOUNT", 1);
			values.put("ZDATE", timestamp);
			db.insert("ZDAILYFOOD", null, values);
		}
		cursor.close();
		db.close();
	}
}
