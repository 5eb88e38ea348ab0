/*
 * Reads and writes per-user log records (test results, trackers, drugs, doctor visits, photos,
 * countries) in one SQLite database that is copied from the app's assets on first use. Every data
 * method follows the same path. It gets the shared handle from openDataBase, which copies the
 * asset if the file is absent and then opens and caches the handle. It then builds a ContentValues
 * map or a WHERE clause and runs one insert, update, delete or query. Most rows are scoped by a
 * UserId column, and the insert-or-update methods take an isUpdate flag chosen by the caller,
 * since no insert method checks for an existing row first. Query methods hand their Cursor to the
 * caller, who owns it, while the cached handle stays open until close() is called.
 */
package com.valmerio.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.valmerio.app.model.CBCModel;
import com.valmerio.app.model.CMV;
import com.valmerio.app.model.Country;
import com.valmerio.app.model.DoctorsVisitmodel;
import com.valmerio.app.model.DrugsModel;
import com.valmerio.app.model.FBS_CT_PAPPATEST;
import com.valmerio.app.model.GTT;
import com.valmerio.app.model.HealthModel;
import com.valmerio.app.model.KickModel;
import com.valmerio.app.model.TrackerModel;
import com.valmerio.app.model.USoundModel;
import com.valmerio.app.model.UrineTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Helper whose database is a prebuilt file shipped in the assets under DATABASE_NAME and copied
 * into the app's databases folder the first time it is opened. Every method gets the helper's one
 * handle from openDataBase rather than from the inherited getReadableDatabase or getWritableDatabase,
 * and the schema is whatever the asset file holds.
 */
public class DataBaseWrapper extends SQLiteOpenHelper {

	/**
	 * Table names inside the asset database; each must match a table the shipped file already
	 * holds, because nothing in this class creates tables. Public, so callers can pass them to the
	 * methods that take a table name.
	 */
	public static final String DATABASE_COUNTRY = "Countries";

	public static final String DATABASE_COUNTRYAR = "CountriesAr";

	public static final String DATABASE_CBC = "CompleteBloodCount";

	public static final String DATABASE_FBS = "FastingBloodSugar";

	public static final String DATABASE_CMV = "CMV";
	
	public static final String DATABASE_ICT = "IndirectComboTest";

	public static final String DATABASE_GTT = "GTT";
	
	public static final String DATABASE_PAPPA = "PAPPATest";
	
	public static final String DATABASE_GCT = "GCT";

	public static final String DATABASE_TRIPPLETEST = "TrippleTest";

	public static final String DATABASE_URINETEST = "UrineTest";

	public static final String DATABASE_TESTLIST = "TestList";

	public static final String DATABASE_CUSTOMTEST = "CustomTest";
	
	public static final String DATABASE_ULTTESTLIST = "UltraTestList";

	public static final String DATABASE_ULTRASOUNDMAIN = "UltraSoundTest";

	public static final String DATABASE_HEALTHSTATUS = "HealthStatus";

	public static final String DATABASE_ADDDRUG = "AddDrugs";
	public static final String DATABASE_GRAVILOGHOME = "ValmeRioHome";

	public static final String DATABASE_TRACKER = "TrackerContraction";
	
	public static final String DATABASE_KICKTRACKER = "KickCounter";

	public static final String DATABASE_WEIGHTTRACKER = "WeightTracker";

	public static final String DATABASE_QUICKCALL = "QuickCall";

	public static final String DATABASE_BELLYGALLERY = "BellyGallery";

	/**
	 * Private, unlike the other table names, so other classes cannot pass this constant to the
	 * methods that take a table name and reach the DoctorVisit table only through the doctor-visit
	 * methods.
	 */
	private static final String DATABASE_DOCVISIT = "DoctorVisit";
	

	/**
	 * Handed to the superclass, but the version check and onCreate/onUpgrade run only when the
	 * inherited getReadableDatabase or getWritableDatabase opens the file. openDataBase bypasses
	 * both, so raising this number alone migrates nothing on a device that already has a copy.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Serves as both the asset file name and the on-device file name, with no extension; renaming
	 * it means renaming the asset as well.
	 */
	private static final String DATABASE_NAME = "GravyLog";

	private static final String DB_PATH_SUFFIX = "/databases/";
	/**
	 * Static, so every instance shares it and each constructor call replaces it; the static
	 * getDatabasePath and the Toast calls use whichever context was stored last.
	 */
	static Context ctx;

	/**
	 * Handle opened and cached by openDataBase and closed by close(); all data methods share it
	 * and none of them closes it.
	 */
	private SQLiteDatabase dataBase;

	public DataBaseWrapper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Must be set before any method runs, because openDataBase and the copy need it for the
		// asset and file paths; the superclass gets null as its cursor factory.
		ctx = context;

	}

	/**
	 * Streams the asset byte for byte into dataDir/databases/GravyLog, truncating any file already
	 * there; openDataBase calls it only when its existence check fails. A missing asset surfaces
	 * as an IOException from the open call.
	 */
	public void CopyDataBaseFromAsset() throws IOException {

		InputStream myInput = ctx.getAssets().open(DATABASE_NAME);

		// Path to the just created empty db
		String outFileName = getDatabasePath();

		// if the path doesn't exist first, create it
		File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
		// mkdir creates one level only, which is enough because the app's data directory already
		// exists; without this step the FileOutputStream below would fail on a fresh install where
		// the databases folder is not there yet.
		if (!f.exists())
			f.mkdir();

		// Open the empty db as the output stream

		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; for example a 2,500-byte asset is
		// written as chunks of 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		// The output must be flushed and closed before openDataBase opens the file, so that all
		// copied bytes are on disk when SQLite reads it.
		myOutput.close();
		myInput.close();
	}

	/**
	 * Builds the dataDir/databases/name path by hand for the copy target, while openDataBase tests
	 * the file through Context.getDatabasePath; the two must point to the same file or the copy
	 * would repeat. Being static, it needs ctx set by a constructor first.
	 */
	private static String getDatabasePath() {
		return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
				+ DATABASE_NAME;
	}

	/**
	 * Copies the asset only when no file exists, so an installed database is never replaced by a
	 * newer asset. Like the inherited helpers, it keeps one handle and returns it while it is open.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {

		if (dataBase != null && dataBase.isOpen())
			return dataBase;
		// Context.getDatabasePath resolves the name under the app's databases folder, the same
		// folder CopyDataBaseFromAsset writes into.
		File dbFile = ctx.getDatabasePath(DATABASE_NAME);

		if (!dbFile.exists()) {
			try {
				CopyDataBaseFromAsset();
				System.out.println("Copying sucess from Assets folder");
			} catch (IOException e) {

				// A copy failure becomes an unchecked RuntimeException, so it passes through the
				// callers' catch blocks, which catch only java.sql.SQLException, and reaches
				// whoever called the data method.
				throw new RuntimeException("Error creating source database", e);
			}
		}

		// NO_LOCALIZED_COLLATORS opens the file without setting up the locale collator, so the
		// asset needs no android_metadata table. CREATE_IF_NECESSARY would create an empty file if
		// none existed, but the copy above has already made one. The handle is read-write and is
		// kept in dataBase for later calls.
		return dataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS
						| SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	/**
	 * Closes the cached handle first, then lets the superclass close any handle it opened itself;
	 * afterwards isOpen is false, so the next data method reopens the file through openDataBase.
	 */
	@Override
	public synchronized void close() {
		if (dataBase != null)
			dataBase.close();
		super.close();
	}

	/**
	 * Left empty: the schema comes from the asset, and this callback runs only through the
	 * inherited open methods, which this class does not use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty for the same reason, so bumping DATABASE_VERSION does not change the tables of an
	 * existing copy.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	//////////////////Belly Gallery////////////////
	
	public void InsertDataOnBelly_Gallary(int UserId,String Image,boolean isUpdate,int Counter) {
		// An insert adds a new row even when the user already has one with the same Counter, so
		// the caller's isUpdate flag is what keeps one entry per month. An update that matches no
		// row changes nothing and inserts nothing.
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		// An update matches the user's UserId and the month's Counter, so it rewrites only this
		// user's photo for that month.
		String where = "UserId=? AND Counter=?";
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();
			
			values.put("UserId", UserId);
			values.put("Image", Image);
			values.put("Counter", Counter);

			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_BELLYGALLERY, null, values);
			} else // update operation
			{
				myDataBase.update(DATABASE_BELLYGALLERY,values, where, new String[]{String.valueOf(UserId), String.valueOf(Counter)});
				
			}

		}

	}
	
	/**
	 * Returns the user's belly entries in the table's natural order, since no ORDER BY is given;
	 * the caller owns and must close the cursor. The UserId is written into the SQL as a literal
	 * integer, e.g. UserId=7.
	 */
	public Cursor getAllBelly_Gallary(int UserId) {
		String where = "";
		where = "UserId" + "=" + UserId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_BELLYGALLERY, null, where, null, null,
				null, null);
		return c;
	}

	/**
	 * Selects the entries for one user and one Counter, the same pair the update in
	 * InsertDataOnBelly_Gallary matches on; userId 7 and sPinner 3 give UserId=7 AND Counter=3.
	 * More than one row can come back if repeated inserts stored the same month.
	 */
	public Cursor getMonthImage(int userId,int sPinner) {
		String where = "";
		where = "UserId" + "=" + userId + " AND Counter" + "=" + sPinner;
		
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_BELLYGALLERY, null, where, null, null, null, null);
		
		return c;
	}
	

	
	/////////////////////COUNTRIES//////////////////////////

	public void InsertDataOnCountry(Country country) {
		// Adds one CId/CName row to Countries; there is no duplicate check, so inserting the same
		// CId twice gives two rows.
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();

		}

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("CId", country.getId());
			values.put("CName", country.getName());

			myDataBase.insert(DataBaseWrapper.DATABASE_COUNTRY, null, values);
		}
	}
	
	/**
	 * Same as InsertDataOnCountry but writes to CountriesAr, which has the same two columns; the
	 * tables are separate, so a country added to one is absent from the other.
	 */
	public void InsertDataOnCountryAr(Country country) {
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();

		}

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("CId", country.getId());
			values.put("CName", country.getName());

			myDataBase.insert(DataBaseWrapper.DATABASE_COUNTRYAR, null, values);
		}
	}

	/**
	 * Looks up the name for one CId, bound as an argument; returns an empty string when no row
	 * matches, and the first row's name when several do.
	 */
	public String getCountryName(String Id) {
		String where = "";
		SQLiteDatabase myDataBase = null;
		where = "CId" + "=?";
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor cursor = myDataBase.query(DATABASE_COUNTRY, null, where, new String[]{String.valueOf(Id)},
				null, null, null);
		String name = "";
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			name = cursor.getString(cursor.getColumnIndex("CName"));
		}

		return name;
	}
	
	/**
	 * Mirror of getCountryName over CountriesAr, so the same CId can return a different name here.
	 */
	public String getCountryNameAr(String Id) {
		String where = "";
		SQLiteDatabase myDataBase = null;
		where = "CId" + "=?";
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor cursor = myDataBase.query(DATABASE_COUNTRYAR, null, where, new String[]{String.valueOf(Id)},
				null, null, null);
		String name = "";
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			name = cursor.getString(cursor.getColumnIndex("CName"));
		}

		return name;
	}

	/**
	 * Returns every row of Countries, unfiltered and unordered; calling getCount for the log line
	 * makes the cursor run the query now instead of on first access.
	 */
	public Cursor getAllCountry() {
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_COUNTRY, null, null, null, null, null,
				null);
		Log.d("tag", ""+c.getCount());
		return c;
	}
	
	/**
	 * Same as getAllCountry but over CountriesAr.
	 */
	public Cursor getAllCountryAr() {
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_COUNTRYAR, null, null, null, null, null,
				null);
		Log.d("tag", ""+c.getCount());
		return c;
	}
	
	/////////////////////QUICK CALL//////////////////////////

	public void InsertDataOnQuick_Call(KickModel model,int UserId) {
		// Reuses KickModel as a carrier: its date field is stored in the No column and its counter
		// field in the Name column, so callers must place the number and the name in those two
		// fields.
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}


		if (myDataBase != null) {
			ContentValues values = new ContentValues();
		
			values.put("No", model.getDate());
			values.put("UserId", UserId);
			values.put("Name", model.getCounter());

			myDataBase.insert(DataBaseWrapper.DATABASE_QUICKCALL, null, values);
			
			
		}
		
	}
	
	/**
	 * Returns the user's quick-call rows with the highest Id first.
	 */
	public Cursor getAllQuick_Call(int UserId) {
		
		String where = "";
		where = "UserId" + "=" + UserId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase
		.query(DATABASE_QUICKCALL, null, where, null, null,
		null, "Id DESC");
		
		return c;
	}
	
	/////////////////////KICK COUNT TRACKER //////////////////////////

	public void InsertDataOnKick_Tracker(KickModel model,int UserId) {
		// Stores the model's date and counter; every call adds a row, so saving twice for one date
		// gives two rows.
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}


		if (myDataBase != null) {
			ContentValues values = new ContentValues();
		
			values.put("Date", model.getDate());
			values.put("UserId", UserId);
			values.put("Counter", model.getCounter());

			myDataBase.insert(DataBaseWrapper.DATABASE_KICKTRACKER, null, values);
		}
		
	}
	
	/**
	 * Sorted by Id descending, so row 0 holds the highest Id the user has.
	 */
	public Cursor getAllKick_Tracker(int UserId) {

		String where = "";
		where = "UserId" + "=" + UserId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_KICKTRACKER, null, where, null, null, null, "Id DESC");

		return c;
	}
	
	/**
	 * An update matches the user and the exact Date string and rewrites every column, Week
	 * included; with isUpdate false, a second row for the same date is added instead.
	 */
	public void InsertDataOnHomePage(int UserId,String Date,String Week,String Headech,String Vom1,String Vom2,String Urine,String Notes,boolean isUpdate) {
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		// UserId is inlined and Date is bound, so the clause has a single ?, matched by the
		// one-element argument array in the update call.
		String where = "UserId" + "=" + UserId+ " AND Date=?";


		if (myDataBase != null) {
			ContentValues values = new ContentValues();
		
			values.put("UserId", UserId);
			values.put("Week", Week);
			values.put("Date", Date);
			values.put("Headeche", Headech);
			values.put("Vomiting1", Vom1);
			values.put("Vomiting2", Vom2);
			values.put("Burine", Urine);
			values.put("Notes", Notes);
			
			
			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_GRAVILOGHOME, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_GRAVILOGHOME, values, where, new String[]{String.valueOf(Date)});

			}

		}		
	}
	
	/**
	 * Week is bound as text and compared with the stored Week of each of the user's rows; every
	 * matching day comes back, in no set order.
	 */
	public Cursor getHomePageData(int UserId,String mWeek) {

		String where = "";
		where = "UserId" + "=" + UserId+ " AND Week=?";
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_GRAVILOGHOME, null, where, new String[]{String.valueOf(mWeek)}, null, null, null);

		return c;
	}
	
	/**
	 * Deletes every home-page row of the user across all weeks and dates; the clause has no ?, so
	 * no arguments are passed.
	 */
	public void DeleteAllHomePageRecords(int UserId) {
		String completewhere = "UserId=" + UserId;
		SQLiteDatabase myDbSql=null;
		try{
			myDbSql = openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		myDbSql.delete(DATABASE_GRAVILOGHOME, completewhere, null);
	}
	
	/////////////////////HEALTH STATUS//////////////////////////

	public void InsertDataOnHealth_Status(int UserId,HealthModel model,boolean isUpdate) {
		// The update clause matches UserId alone, so an update writes the same values into every
		// health row the user has, while an insert adds another row.
		SQLiteDatabase myDataBase = null;
		String where = "";
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		where = "UserId" + "=" + UserId;
		

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("UserId", UserId);
			values.put("Fyes", model.getFyes());
			values.put("Fno", model.getFno());
			values.put("BpH", model.getBpH());
			values.put("BpL", model.getBpL());
			values.put("DiabitiesY", model.getDiabitiesY());
			values.put("DiabitiesN", model.getDiabitiesN());
			values.put("BGAP", model.getBGAP());
			values.put("BGABP", model.getBGABP());
			values.put("BGAN", model.getBGAN());
			values.put("BGABN", model.getBGABN());
			values.put("BGOP", model.getBGOP());
			values.put("BGON", model.getBGON());
			values.put("BGBP", model.getBGBP());
			values.put("BGBN", model.getBGBN());
			values.put("NOIDEA", model.getNoIdea());


			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_HEALTHSTATUS, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_HEALTHSTATUS, values, where, null);

			}

		}
	}
	
	/**
	 * Sorted by Id descending, so with several rows per user the one with the highest Id comes
	 * first.
	 */
	public Cursor getAllHealth_Status(int UserId) {

		String where = "";
		where = "UserId" + "=" + UserId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_HEALTHSTATUS, null, where, null, null, null, "Id DESC");

		return c;
	}
	
	/////////////////////WEIGHT TRACKER CALCULATION //////////////////////////

	public void InsertDataOnWeight_Tracker(String Date,int UserId,TrackerModel model) {
		// Reuses TrackerModel: its date field goes into BMI and its time field into Weight, while
		// the Date column takes the separate Date argument.
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}


		if (myDataBase != null) {
			ContentValues values = new ContentValues();
		
			values.put("Date", Date);
			values.put("UserId", UserId);
			values.put("BMI", model.getDate());
			values.put("Weight", model.getTime());

			myDataBase.insert(DataBaseWrapper.DATABASE_WEIGHTTRACKER, null, values);
		}
		
	}
	
	/**
	 * Returns the user's weight rows, highest Id first.
	 */
	public Cursor getAllWeight_Tracker(int UserId) {

		String where = "";
		where = "UserId" + "=" + UserId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_WEIGHTTRACKER, null, where, null, null, null, "Id DESC");

		return c;
	}
	
	/////////////////////CONTRACTION TRACKER //////////////////////////

	public void InsertDataOnContraction_Tracker(String Date,int UserId,TrackerModel model) {
		// Stores the Date argument with the model's time and counter fields; every call adds one
		// row.
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}


		if (myDataBase != null) {
			ContentValues values = new ContentValues();
		
			values.put("Date", Date);
			values.put("UserId", UserId);
			values.put("Time", model.getTime());
			values.put("Counter", model.getCounter());

			myDataBase.insert(DataBaseWrapper.DATABASE_TRACKER, null, values);
		}
		
	}
	
	/**
	 * Returns the user's contraction rows, highest Id first.
	 */
	public Cursor getAllContraction_Tracker(int UserId) {

		String where = "";
		where = "UserId" + "=" + UserId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_TRACKER, null, where, null, null, null, "Id DESC");

		return c;
	}
	
	/////////////////////ADD DRUGS //////////////////////////

	public void InsertDataOnAdd_Drugs(DrugsModel model,int userId,int id,String Date,boolean isUpdate) {
	    // The id argument only builds the update clause, which matches both UserId and Id, so an
	    // update cannot touch another user's drug row. Id is not in values, so an insert leaves it
	    // to the table.
	    String where ="";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 where = "UserId" + "=" + userId + " AND Id"+"="+id;
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();
		

			values.put("Date", Date);
			values.put("UserId", userId);
			values.put("DrugName", model.getDrugName());
			values.put("DrugDose", model.getDrugDose());
			values.put("What", model.getWhat());
			values.put("Time1",model.getTime1());
			values.put("Time2",model.getTime2());
			values.put("Time3",model.getTime3());
			values.put("Time4",model.getTime4());
			values.put("Reminder",model.getReminder());
			values.put("Rem1",model.getRem1());
			values.put("Rem2",model.getRem2());
			values.put("Rem3",model.getRem3());
			values.put("Rem4",model.getRem4());
			
			
			Log.d("userId", ""+userId);
			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_ADDDRUG, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_ADDDRUG, values, where, null);
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns all drug rows of the user, highest Id first.
	 */
	public Cursor getAllAdd_Drugs(int userId) {

		String where = "";
		where = "UserId" + "=" + userId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_ADDDRUG, null, where, null, null, null, "Id DESC");

		return c;
	}
	
	/**
	 * Selects the single row that the update path of InsertDataOnAdd_Drugs would rewrite, e.g.
	 * UserId=4 AND Id=19; the cursor is empty when that Id belongs to another user.
	 */
	public Cursor get_DrugsRecoerd(int userId,int id) {

		String where = "";
		where = "UserId" + "=" + userId + " AND Id" + "=" + id;

		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_ADDDRUG, null, where, null, null, null, null);

		return c;
	}
	
	/**
	 * The limit "1" keeps only the first row after sorting by Id descending, so the cursor holds
	 * at most the user's highest-Id drug row.
	 */
	public Cursor getLastAdd_Drugs(int userId) {

		String where = "";
		where = "UserId" + "=" + userId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_ADDDRUG, null, where, null, null, null, "Id DESC",String.valueOf(1));

		return c;
	}
	
	/**
	 * Returns true as soon as any TestList row of the user has this TestName, which is the same
	 * condition the update path of InsertDataOnTESTLIST uses; false when nothing matches.
	 */
	public boolean CheckRecordExistInTestList(int userId,String testName) {
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		String whereCheck = "UserId" + "=" + userId + " AND TestName=?";
		boolean result=false;
		if(myDataBase!=null)
		{
		 Cursor cursor=	myDataBase.query(DATABASE_TESTLIST, null, whereCheck, new String[]{String.valueOf(testName)},null, null, null);
		if(cursor.getCount()>0)
		{
			return true;
		}
		}
		
		return result;
	}
	
	/**
	 * Removes every TestList row of the user with this name, duplicates included; TestName is
	 * bound, so quotes inside it need no escaping.
	 */
	public void DeleteTestListRecords(int userId,String TestName) {
		String completewhere = "UserId" + "=" + userId + " AND TestName=?";
		SQLiteDatabase myDbSql=null;
		try{
				myDbSql = openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		myDbSql.delete(DATABASE_TESTLIST, completewhere, new String[]{String.valueOf(TestName)});
	}
	
	
	
	/**
	 * Works on any table that has UserId and Id columns; tableNaMe is placed into the query as
	 * given, so it must be an exact table name such as DATABASE_CBC.
	 */
	public Cursor getComonRecordsForUpdates(int userId,int id,String tableNaMe)
	{
		Cursor c=null;
		String where="";
		SQLiteDatabase myDataBase=null;
		
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {
		
			e.printStackTrace();
		}
		
		// userId and id are concatenated as text here, so userId 3 and id 12 log as myId=312.
		Log.d("tag", "myId="+userId+id);
		where = "UserId"+"="+userId+" AND Id"+"="+id;
		Log.d("tag", "myId="+id);
		
		if(myDataBase!=null)
		{
			c=myDataBase.query(tableNaMe,null , where, null,null, null, null);
		}
		
		return c;
	}
	
	/////////////////////COMPLETE BLOOD TEST//////////////////////////

	public void InsertDataCBC(CBCModel model,int userId,boolean isUpdate,int id) {
	    // Date and UserId are always written, and each result field only when it is non-null and
	    // non-empty. On insert, a skipped field gets the column's default; on update, it keeps its
	    // stored value, so an update cannot clear a field. The update clause matches Id alone,
	    // without UserId, so id must be the row's own Id.
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		 where = "Id"+"="+id;
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", model.getCBCDate());
		
			if(model.getCBCHemoglobin()!=null && model.getCBCHemoglobin().length()>0)
			{
				values.put("Hemoglobin", model.getCBCHemoglobin());

			}
			if(model.getCBCPLatet()!=null && model.getCBCPLatet().length()>0)
			{
				values.put("Platelet", model.getCBCPLatet());

			}
			if(model.getCBCRBC()!=null && model.getCBCRBC().length()>0)
			{
				values.put("RBC", model.getCBCRBC());

			}
			if(model.getCBCWBC()!=null && model.getCBCWBC().length()>0)
			{
				values.put("WBC", model.getCBCWBC());

			}
			
			values.put("UserId", userId);
			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_CBC, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_CBC, values, where, null);
			}
            Log.d("userId", ""+userId);

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/////////////////////FBS, CT, PAPPA TEST//////////////////////////

	public void InsertData_FBS_CT_PAPPATEST(FBS_CT_PAPPATEST pappatest,int userId,String TableName,boolean isUpdate,int id) {
	    // Serves any table shaped as Date, Value, UserId, named by TableName; Value follows the
	    // same skip rule, so an update with an empty value changes only Date and UserId.
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		 where = "Id"+"="+id;
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", pappatest.getDate());
		
			if(pappatest.getValue()!=null && pappatest.getValue().length()>0)
			{
				values.put("Value", pappatest.getValue());

			}
			
			values.put("UserId", userId);

			if (!isUpdate) // insert operation
			{
				myDataBase.insert(TableName, null, values);
			} else // update operation
			{
				myDataBase.update(TableName, values, where, null);
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	

	/////////////////////GTT//////////////////////////

	public void InsertDataGTT(GTT gtt,int userId,boolean isUpdate,int id) {
	    // Same pattern as InsertDataCBC for GTT: H1, H2 and H3 are each written only when filled
	    // in, so a model with only H1 set updates H1 and leaves H2 and H3 as stored.
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		 where = "Id"+"="+id;
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", gtt.getGttDate());
		
			if(gtt.getGttH1()!=null && gtt.getGttH1().length()>0)
			{
				values.put("H1", gtt.getGttH1());

			}
			if(gtt.getGttH2()!=null && gtt.getGttH2().length()>0)
			{
				values.put("H2", gtt.getGttH2());

			}
			if(gtt.getGttH3()!=null && gtt.getGttH3().length()>0)
			{
				values.put("H3", gtt.getGttH3());

			}
			
			values.put("UserId", userId);

			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_GTT, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_GTT, values, where, null);
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/////////////////////CMV//////////////////////////

	public void InsertDataCMV(CMV cmv,int userId,boolean isUpdate,int id) {
	    // Same pattern for CMV with IgG and IgM, each skipped when empty; the update matches Id
	    // alone.
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		 where = "Id"+"="+id;
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", cmv.getCmvDate());
		
			if(cmv.getCmvIgG()!=null && cmv.getCmvIgG().length()>0)
			{
				values.put("IgG", cmv.getCmvIgG());

			}
			if(cmv.getCmvIgM()!=null && cmv.getCmvIgM().length()>0)
			{
				values.put("IgM", cmv.getCmvIgM());

			}
			
			values.put("UserId", userId);

			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_CMV, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_CMV, values, where, null);
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/////////////////////URINETEST//////////////////////////

	public void InsertDataURINETEST(UrineTest test,int userId,boolean isUpdate,int id) {
	    // Same pattern for UrineTest with Protien and Sugar, each skipped when empty; the update
	    // matches Id alone.
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		 where = "Id"+"="+id;
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", test.getUrineDate());
		
			if(test.getUrineProtien()!=null && test.getUrineProtien().length()>0)
			{
				values.put("Protien", test.getUrineProtien());

			}
			if(test.getUrineSugar()!=null && test.getUrineSugar().length()>0)
			{
				values.put("Sugar", test.getUrineSugar());

			}
			
			values.put("UserId", userId);

			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_URINETEST, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_URINETEST, values, where, null);
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Returns every row of the named table, all users together, since the query has no WHERE
	 * clause; the name is concatenated into the SQL as given.
	 */
	public Cursor FetchAllCommonData(String TableName) {
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();

		}

		String query = "Select * from " + TableName;

		c = myDataBase.rawQuery(query, null);

		return c;
	}
	
	//////////////DOCTOR VISIT STATS/////////////
	
	public void InsertDataOnDoctorsVisit(DoctorsVisitmodel docVisitModel, int UserId) {

		// Week, Pressure1, Pressure2 and Weight are parsed to int only when non-empty. "12" stores
		// 12, while text such as "12.5" throws NumberFormatException out of this method before
		// anything is inserted.
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();

		}

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("VisitDate", docVisitModel.getDocVisitDate());
			if (docVisitModel.getDocWeek() != null	&& docVisitModel.getDocWeek().length() > 0) {
				values.put("Week",
						Integer.parseInt(docVisitModel.getDocWeek()));
			}
			
			if (docVisitModel.getDocPressure() != null	&& docVisitModel.getDocPressure().length() > 0) {
				values.put("Pressure1",
						Integer.parseInt(docVisitModel.getDocPressure()));
			}
			
			if (docVisitModel.getDocPressure2() != null	&& docVisitModel.getDocPressure2().length() > 0) {
				values.put("Pressure2",
						Integer.parseInt(docVisitModel.getDocPressure2()));
			}
			if (docVisitModel.getDocweight() != null	&& docVisitModel.getDocweight().length() > 0) {
				values.put("Weight",
						Integer.parseInt(docVisitModel.getDocweight()));
			}
			
			// NextVisit is always written, and is stored as null when the model's value is null.
			values.put("NextVisit", docVisitModel.getDocNextWeek());
			values.put("UserId", UserId);

			myDataBase.insert(DATABASE_DOCVISIT, null, values);
			Log.d("userId", ""+UserId);
		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Uses the same parse-when-filled rules as InsertDataOnDoctorsVisit; UserId is not in values,
	 * so the row stays with its user.
	 */
	public void UpdateDataOnDoctorsVisit(DoctorsVisitmodel docVisitModel,int UserId) { // updates one doctor visit of the user, by its Id
		
		String where="";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		where = "UserId"+"="+UserId+" AND Id=?";

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("VisitDate", docVisitModel.getDocVisitDate());
			if (docVisitModel.getDocWeek() != null	&& docVisitModel.getDocWeek().length() > 0) {
				values.put("Week",
						Integer.parseInt(docVisitModel.getDocWeek()));
			}
			
			if (docVisitModel.getDocPressure() != null	&& docVisitModel.getDocPressure().length() > 0) {
				values.put("Pressure1",
						Integer.parseInt(docVisitModel.getDocPressure()));
			}
			
			if (docVisitModel.getDocPressure2() != null	&& docVisitModel.getDocPressure2().length() > 0) {
				values.put("Pressure2",
						Integer.parseInt(docVisitModel.getDocPressure2()));
			}
			if (docVisitModel.getDocweight() != null	&& docVisitModel.getDocweight().length() > 0) {
				values.put("Weight",
						Integer.parseInt(docVisitModel.getDocweight()));
			}
			
			values.put("NextVisit", docVisitModel.getDocNextWeek());

			// The Id is bound from getDocId while UserId is inlined; a null getDocId cannot be
			// bound as a selection argument and makes the update throw.
			myDataBase.update(DATABASE_DOCVISIT, values, where, new String[]{docVisitModel.getDocId()});
		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns every doctor-visit row of every user, with no filter or order.
	 */
	public Cursor getAllDataFromDoctoVisit() {
		Cursor c = null;
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		String query = "Select * from " + DATABASE_DOCVISIT;

		c = myDataBase.rawQuery(query, null);

		return c;
	}
	
	/////////////////////ULTRA SOUND TEST//////////////////////////

	public void InsertDataOnUltraTestMain(USoundModel model,int userId,int uId,String date,boolean isUpdate) {
	    // Rows are keyed by UserId and UId, a column separate from Id that this method writes
	    // itself. An update rewrites every U column and Notes, storing null wherever the model
	    // value is null.
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		where = "UserId" + "=" + userId + " AND UId" + "=" + uId;

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", date);
			values.put("UId", uId);
			values.put("UserId", userId);

			values.put("U11", model.getU11());
			values.put("U12", model.getU12());
			values.put("U13", model.getU13());
			values.put("U14", model.getU14());
			values.put("U21", model.getU21());
			values.put("U22", model.getU22());
			values.put("U23", model.getU23());
			values.put("U24", model.getU24());
			values.put("U25", model.getU25());
			values.put("U26", model.getU26());
			values.put("U31", model.getU31());
			values.put("U32", model.getU32());

			values.put("U41", model.getU41());
			values.put("U42", model.getU42());
			values.put("U43", model.getU43());
			values.put("U44", model.getU44());
			values.put("U51", model.getU51());
			values.put("U52", model.getU52());
			values.put("U53", model.getU53());
			values.put("U54", model.getU54());
			values.put("U61", model.getU61());
			values.put("U62", model.getU62());
			values.put("U63", model.getU63());
			values.put("U64", model.getU64());
			values.put("U65", model.getU65());
			values.put("U71", model.getU71());
			values.put("U72", model.getU72());
			values.put("U73", model.getU73());
			values.put("U74", model.getU74());
			values.put("U75", model.getU75());
			values.put("U76", model.getU76());
			values.put("U77", model.getU77());
			values.put("U78", model.getU78());
			values.put("U79", model.getU79());
			values.put("U711", model.getU711());
			values.put("U712", model.getU712());
			values.put("U713", model.getU713());
			values.put("Notes", model.getNotes());
            Log.d("userId", ""+userId);
			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_ULTRASOUNDMAIN, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_ULTRASOUNDMAIN, values, where, null);
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Never returns null: the model is filled from the first matching row, or keeps its default
	 * field values when no row matches.
	 */
	public USoundModel getUltraTestUniqueModel(int userId,int Uid) {

		USoundModel detail = null;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		String where = "";
		where = "UserId" + "=" + userId+ " AND UId"+"="+Uid ;

		c = myDataBase.query(DATABASE_ULTRASOUNDMAIN, null, where, null, null, null, null);
		detail= new USoundModel();

		if (c.getCount() > 0) {

			c.moveToFirst();
			// Date is read back into the model here, though InsertDataOnUltraTestMain takes the
			// date as a separate argument rather than from the model.
			detail.setDate(c.getString(c.getColumnIndex("Date")));
			detail.setU11(c.getString(c.getColumnIndex("U11")));
			detail.setU12(c.getString(c.getColumnIndex("U12")));
			detail.setU13(c.getString(c.getColumnIndex("U13")));
			detail.setU14(c.getString(c.getColumnIndex("U14")));
			detail.setU21(c.getString(c.getColumnIndex("U21")));
			detail.setU22(c.getString(c.getColumnIndex("U22")));
			detail.setU23(c.getString(c.getColumnIndex("U23")));
			detail.setU24(c.getString(c.getColumnIndex("U24")));
			detail.setU25(c.getString(c.getColumnIndex("U25")));
			detail.setU26(c.getString(c.getColumnIndex("U26")));
			detail.setU31(c.getString(c.getColumnIndex("U31")));
			detail.setU32(c.getString(c.getColumnIndex("U32")));
			detail.setU41(c.getString(c.getColumnIndex("U41")));
			detail.setU42(c.getString(c.getColumnIndex("U42")));
			detail.setU43(c.getString(c.getColumnIndex("U43")));
			detail.setU44(c.getString(c.getColumnIndex("U44")));
			detail.setU51(c.getString(c.getColumnIndex("U51")));
			detail.setU52(c.getString(c.getColumnIndex("U52")));
			detail.setU53(c.getString(c.getColumnIndex("U53")));
			detail.setU54(c.getString(c.getColumnIndex("U54")));
			detail.setU61(c.getString(c.getColumnIndex("U61")));
			detail.setU62(c.getString(c.getColumnIndex("U62")));
			detail.setU63(c.getString(c.getColumnIndex("U63")));
			detail.setU64(c.getString(c.getColumnIndex("U64")));
			detail.setU65(c.getString(c.getColumnIndex("U65")));
			detail.setU71(c.getString(c.getColumnIndex("U71")));
			detail.setU72(c.getString(c.getColumnIndex("U72")));
			detail.setU73(c.getString(c.getColumnIndex("U73")));
			detail.setU74(c.getString(c.getColumnIndex("U74")));
			detail.setU75(c.getString(c.getColumnIndex("U75")));
			detail.setU76(c.getString(c.getColumnIndex("U76")));
			detail.setU77(c.getString(c.getColumnIndex("U77")));
			detail.setU78(c.getString(c.getColumnIndex("U78")));
			detail.setU79(c.getString(c.getColumnIndex("U79")));
			detail.setU711(c.getString(c.getColumnIndex("U711")));
			detail.setU712(c.getString(c.getColumnIndex("U712")));
			detail.setU713(c.getString(c.getColumnIndex("U713")));
			detail.setNotes(c.getString(c.getColumnIndex("Notes")));
            c.close();
		}

		return detail;
	}
	
	/**
	 * Adds one UltraTestList row with the date and user; Id is not in values, so the table assigns
	 * it, and getLatestRecordId reads the highest one back.
	 */
	public void InsertDataOnUltraTestList(int userId,String date) {
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", date);
			values.put("UserId", userId);

			myDataBase.insert(DataBaseWrapper.DATABASE_ULTTESTLIST, null, values);
		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Id ascending, the opposite of the descending order the tracker queries use.
	 */
	public Cursor getAllUltraTestList(int userId) {

		String where = "";
		where = "UserId" + "=" + userId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_ULTTESTLIST, null, where, null, null, null, "Id ASC");

		return c;
	}
	
	/**
	 * Reads the highest Id in UltraTestList across all users, not just one, and returns 0 for an
	 * empty table; the value is read as text and parsed, so "15" gives 15.
	 */
	public  int getLatestRecordId()
	{
		SQLiteDatabase myDataBase = null;
		int lastId=0;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		if (myDataBase != null) {
			Cursor c=myDataBase.query(DATABASE_ULTTESTLIST, new String[]{"Id"}, null,null, null, null, "Id DESC", "1");
			if(c.getCount()>0)
			{
				c.moveToFirst();
				lastId=Integer.parseInt(c.getString(c.getColumnIndex("Id")));
			}
			c.close();
			
		}
		return lastId;
	}
	
	/////////////////////GENERIC TEST LIST//////////////////////////

	public Cursor getAllDataFromTestList(int userId) {

		// Returns the user's TestList rows in ascending Id order.
		String where = "";
		where = "UserId" + "=" + userId;
		Cursor c = null;
		SQLiteDatabase myDataBase = null;

		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		c = myDataBase.query(DATABASE_TESTLIST, null, where, null, null, null, "Id ASC");

		return c;
	}

	/**
	 * An update matches the user and TestName and rewrites Date; the insert path adds a row
	 * without checking, so CheckRecordExistInTestList tells whether the update path would find
	 * one.
	 */
	public void InsertDataOnTESTLIST(int userId,String TestName,String date,boolean isUpdate) {
	    String where = "";
		SQLiteDatabase myDataBase = null;
		try {
			myDataBase = this.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		where = "UserId" + "=" + userId + " AND TestName=?";
		
		if (myDataBase != null) {
			ContentValues values = new ContentValues();

			values.put("Date", date);
			values.put("TestName", TestName);
			values.put("UserId", userId);

			if (!isUpdate) // insert operation
			{
				myDataBase.insert(DataBaseWrapper.DATABASE_TESTLIST, null, values);
			} else // update operation
			{
				myDataBase.update(DataBaseWrapper.DATABASE_TESTLIST, values, where, new String[]{String.valueOf(TestName)});
			}

		} else {
			Toast.makeText(ctx, "could Not connected database..!!! ", Toast.LENGTH_LONG).show();
		}
	}

}
