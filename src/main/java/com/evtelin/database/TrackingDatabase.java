/*
 * Stores time-tracking data on the device in SQLite, together with referral name and count pairs,
 * user rows and one row of on/off settings. Tracking data is kept twice over: the tracking tables
 * hold text START/DIFF/END values and the raw tables hold numeric ones, and every method ending in
 * 2 works on the second table of a pair. Each public data method opens a handle into the shared
 * database field, runs one statement or query, and most close it before returning. Readers step
 * through cursor rows and read columns by position, so the column order in onCreate has to match
 * those indexes. Settings need insertDefaultSettings before setSetting, because setSetting only
 * updates the row with ID 0.
 */
package com.evtelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.constants.Constants;
import com.app.model.credentials.Credentials;
import com.app.model.credentials.TimeRecord;
import com.app.model.status.StatusInfo;
import com.app.model.user.DeviceDetails;

import java.util.ArrayList;

public class TrackingDatabase extends SQLiteOpenHelper
{
	///////////////////////////////////////////////////////////////////
	//OBJECTS
	private SQLiteDatabase database;
	/**
	 * Supplies the TYPE values written by the reset methods and the DIFF value matched by the
	 * deleteTrackingByDiff methods.
	 */
	private Constants constants = new Constants();
	///////////////////////////////////////////////////////////////////
	//CONSTANTS
	private String trackingTable = "TRACKINGTABLE";
	/**
	 * Same schema as trackingTable; only the methods ending in 2 read or write it.
	 */
	private String trackingTable2 = "TRACKINGTABLE2";
	private String referralTable = "REFERRALTABLE";
	private String referralNameColumn = "REFERRALNAME";
	private String valueColumn = "VALUE";
	
	/**
	 * Columns here are declared LONG, which gives them SQLite numeric affinity, so the BETWEEN
	 * filters on START compare numbers rather than text.
	 */
	private String rawTable = "RAWTABLE";
	private String rawTable2 = "RAWTABLE2";
	
	/**
	 * This table has no ID column, so getUsers reads its columns from index 0.
	 */
	private String userTable = "USERTABLE";
	
	private String idColumn = "ID";
	private String startColumn = "START";
	private String diffColumn = "DIFF";
	private String endColumn = "END";
	
	private String userNameColumn = "USERNAME";
	private String mobileColumn = "MOBILE";
	private String mobile2Column = "MOBILE2";
	private String nicknameColumn = "NICKNAME";
	private String nickname2Column = "NICKNAME2";
	private String timeColumn = "TIME";
	private String endTimeColumn = "ENDTIME";
	
	private String settingTable = "SETTINGTABLE";
	private String notifyColumn = "NOTIFY";
	private String soundColumn = "SOUND";
	private String vibrateColumn = "VIBRATE";
	private String typeColumn = "TYPE";
	
	/**
	 * Raising this number makes Android call onUpgrade on existing installs, which drops every
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	public TrackingDatabase(Context context)
	{
		super(context, "sqlitedatabase.db", null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order is ID, START, DIFF, END; the tracking readers depend on it when they read
		// positions 1 to 3.
		db.execSQL
		("create table " + trackingTable + " ( "
			+ " " + idColumn + " "
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ startColumn+" VARCHAR,"
			+ diffColumn+" VARCHAR, "
			+ endColumn+" VARCHAR);");
		
		// getReferrals reads REFERRALNAME at position 1 and VALUE at position 2, and sorts on
		// VALUE.
		db.execSQL
		("create table " + referralTable + " ( "
			+ " " + idColumn + " "
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ referralNameColumn+" VARCHAR,"
			+ valueColumn+" INTEGER);");
		
		db.execSQL
		("create table " + trackingTable2 + " ( "
			+ " " + idColumn + " "
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ startColumn+" VARCHAR,"
			+ diffColumn+" VARCHAR, "
			+ endColumn+" VARCHAR);");
		
		db.execSQL
		("create table " + rawTable + " ( "
			+ " " + idColumn + " "
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ startColumn+" LONG,"
			+ diffColumn+" LONG, "
			+ endColumn+" LONG);");
		
		db.execSQL
		("create table " + rawTable2 + " ( "
			+ " " + idColumn + " "
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ startColumn+" LONG,"
			+ diffColumn+" LONG, "
			+ endColumn+" LONG);");
		
		// getUsers reads these eight columns by position 0 to 7 in exactly this order, while
		// insertUser writes by name, so its different put order has no effect.
		db.execSQL
		("create table " + userTable + " (  "
			+ userNameColumn+" VARCHAR,"
			+ mobileColumn+" VARCHAR,"
			+ nicknameColumn+" VARCHAR,"
			+ mobile2Column+" VARCHAR,"
			+ nickname2Column+" VARCHAR,"
			+ timeColumn+" VARCHAR,"
			+ endTimeColumn+" VARCHAR,"
			+ typeColumn+" VARCHAR);");
		
		// getSettings returns all four columns by position, so its first slot holds the ID and not
		// a setting.
		db.execSQL
		("create table " + settingTable + " ( "
			+ " " + idColumn + " "
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ notifyColumn+" INTEGER,"
			+ soundColumn+" INTEGER,"
			+ vibrateColumn+" INTEGER);");
	}

	/**
	 * Ignores both version numbers and recreates an empty schema, so all stored rows are lost on
	 * any upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + trackingTable);
		db.execSQL("DROP TABLE IF EXISTS " + trackingTable2);
		db.execSQL("DROP TABLE IF EXISTS " + rawTable);
		db.execSQL("DROP TABLE IF EXISTS " + rawTable2);
		db.execSQL("DROP TABLE IF EXISTS " + userTable);
		db.execSQL("DROP TABLE IF EXISTS " + settingTable);
		db.execSQL("DROP TABLE IF EXISTS " + referralTable);
		onCreate(db);
	}
	
	/**
	 * Writes the single settings row with an explicit ID of 0, which is the row setSetting
	 * targets; the defaults are notify 1, sound 1, vibrate 0. If a row with ID 0 already exists,
	 * the primary key rejects the insert, and SQLiteDatabase.insert returns -1 without adding a
	 * second row.
	 */
	public void insertDefaultSettings()
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(idColumn, 0);
		contentValues.put(notifyColumn, 1);
		contentValues.put(soundColumn, 1);
		contentValues.put(vibrateColumn, 0);
		
		database.insert(settingTable, null, contentValues);
		database.close();
	}
	
	//option: 1 = notify, 2 = sound, 3 = vibrate
	public void setSetting(int option, int set)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		// Any option other than 1, 2 or 3 leaves the values empty, and SQLiteDatabase.update
		// throws IllegalArgumentException for empty values.
		if(option == 1)
			contentValues.put(notifyColumn, set);
		else if(option == 2)
			contentValues.put(soundColumn, set);
		else if(option == 3)
			contentValues.put(vibrateColumn, set);
		
		// Only the row with ID 0 is changed, so this has no effect until insertDefaultSettings has
		// created that row.
		database.update(settingTable, contentValues, (idColumn + " = 0"), null);
		database.close();
	}
	
	/**
	 * Adds a new row on every call, with no check for duplicates; the same name added twice
	 * becomes two rows.
	 */
	public void insertReferral(StatusInfo statusInfo)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(referralNameColumn, statusInfo.getStatus());
		contentValues.put(valueColumn, statusInfo.getCount());
		
		database.insert(referralTable, null, contentValues);
		database.close();
	}
	
	/**
	 * Removes the table's SQLITE_SEQUENCE entry along with its rows, so the AUTOINCREMENT counter
	 * starts again from 1.
	 */
	public void clearSettings()
	{
		database = getWritableDatabase();
		database.delete(settingTable, null, null);
		String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + settingTable + "'";
		database.execSQL(sql);
	}
	
	/**
	 * Same reset as clearSettings, so referral IDs restart at 1 after clearing.
	 */
	public void clearReferrals()
	{
		database = getWritableDatabase();
		database.delete(referralTable, null, null);
		String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + referralTable + "'";
		database.execSQL(sql);
	}
	
	/**
	 * The result is {ID, notify, sound, vibrate}. For example, the default row gives {0, 1, 1, 0}.
	 * With no rows the array stays all zeros, and if several rows exist, the last one visited
	 * overwrites the earlier ones.
	 */
	public int[] getSettings()
	{
		database = getReadableDatabase();
		Cursor cur = database.query(settingTable, null, null, null, null, null, null);
		int[] settings = new int[4];
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				settings[0] = cur.getInt(0);
				settings[1] = cur.getInt(1);
				settings[2] = cur.getInt(2);
				settings[3] = cur.getInt(3);
			}
		}
		cur.close();
		database.close();
		return settings;
	}
	
	public ArrayList<StatusInfo> getReferrals()
	{
		database = getReadableDatabase();
		// Highest count comes first; SQLite does not guarantee any order among rows that have
		// equal VALUE.
		Cursor cur = database.query(referralTable, null, null, null, null, null, "VALUE DESC");
		ArrayList<StatusInfo> referrals = new ArrayList<StatusInfo>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				StatusInfo statusInfo = new StatusInfo();
				statusInfo.setStatus(cur.getString(1));
				statusInfo.setCount(cur.getInt(2));
				referrals.add(statusInfo);
			}
		}
		cur.close();
		database.close();
		return referrals;
	}
	
	/**
	 * Deletes every user row; no sequence entry is reset because this table has no AUTOINCREMENT
	 * column.
	 */
	public void clearUsers()
	{
		database = getWritableDatabase();
		database.delete(userTable, null, null);
	}
	
	/**
	 * Builds one DeviceDetails per row using the positional column order from onCreate, and
	 * returns an empty list when the table is empty.
	 */
	public ArrayList<DeviceDetails> getUsers()
	{
		database = getReadableDatabase();
		Cursor cur = database.query(userTable, null, null, null, null, null, null);
		ArrayList<DeviceDetails> userList = new ArrayList<DeviceDetails>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				DeviceDetails user = new DeviceDetails();
				user.setUserName(cur.getString(0));
				user.setMobile(cur.getString(1));
				user.setNickname(cur.getString(2));
				user.setMobile2(cur.getString(3));
				user.setNickname2(cur.getString(4));
				user.setTime(cur.getString(5));
				user.setEndTime(cur.getString(6));
				user.setType(cur.getString(7));
				userList.add(user);
			}
		}
		cur.close();
		database.close();
		return userList;
	}
	
	public void insertUser(DeviceDetails user)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(userNameColumn, user.getUserName());
		contentValues.put(mobileColumn, user.getMobile());
		contentValues.put(mobile2Column, user.getMobile2());
		contentValues.put(nicknameColumn, user.getNickname());
		contentValues.put(nickname2Column, user.getNickname2());
		contentValues.put(timeColumn, user.getTime());
		contentValues.put(endTimeColumn, user.getEndTime());
		contentValues.put(typeColumn, user.getType());
		
		database.insert(userTable, null, contentValues);
		database.close();
	}
	
	/**
	 * With no WHERE clause, every user row gets the reset TYPE value.
	 */
	public void resetUserType()
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(typeColumn, constants.getUserResetType());
		
		database.update(userTable, contentValues, null, null);
		database.close();
	}
	
	/**
	 * Besides setting the account reset TYPE on every row, it stores empty strings rather than
	 * NULL in MOBILE2 and NICKNAME2.
	 */
	public void resetUserAccount()
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(typeColumn, constants.getAccountResetType());
		contentValues.put(mobile2Column, "");
		contentValues.put(nickname2Column, "");
		
		database.update(userTable, contentValues, null, null);
		database.close();
	}
	
	/**
	 * Empties both tracking tables and both raw tables and resets all four AUTOINCREMENT counters;
	 * referrals, users and settings are left alone.
	 */
	public void clearTrackingTables()
	{
		database = getWritableDatabase();
		database.delete(trackingTable, null, null);
		String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + trackingTable + "'";
		database.execSQL(sql);
		database.delete(rawTable, null, null);
		sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + rawTable + "'";
		database.execSQL(sql);
		database.delete(trackingTable2, null, null);
		sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + trackingTable2 + "'";
		database.execSQL(sql);
		database.delete(rawTable2, null, null);
		sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + rawTable2 + "'";
		database.execSQL(sql);
	}
	
	public ArrayList<Credentials> getTrackingRecords2()
	{
		database = getReadableDatabase();
		// IDs only grow under AUTOINCREMENT, so ID DESC returns the most recently inserted record
		// first.
		Cursor cur = database.query(trackingTable2, null, null, null, null, null, "ID DESC");
		ArrayList<Credentials> timeList = new ArrayList<Credentials>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				Credentials record = new Credentials();
				record.setStart(cur.getString(1));
				record.setDiff(cur.getString(2));
				record.setEnd(cur.getString(3));
				timeList.add(record);
			}
		}
		cur.close();
		database.close();
		return timeList;
	}
	
	/**
	 * Same as getTrackingRecords2 but reads trackingTable, newest first.
	 */
	public ArrayList<Credentials> getTrackingRecords()
	{
		database = getReadableDatabase();
		Cursor cur = database.query(trackingTable, null, null, null, null, null, "ID DESC");
		ArrayList<Credentials> timeList = new ArrayList<Credentials>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				Credentials record = new Credentials();
				record.setStart(cur.getString(1));
				record.setDiff(cur.getString(2));
				record.setEnd(cur.getString(3));
				timeList.add(record);
			}
		}
		cur.close();
		database.close();
		return timeList;
	}
	
	/**
	 * BETWEEN includes both ends, and the two longs are written into the SQL as decimal literals.
	 * For example, from 1000 and to 2000 match START values of 1000 and 2000 as well as everything
	 * in between. No order is given, so row order is up to SQLite.
	 */
	public ArrayList<TimeRecord> getRawRecords(long from, long to)
	{
		database = getReadableDatabase();
		Cursor cur = database.query(rawTable, null, (startColumn+" BETWEEN "+from+" AND "+to), null, null, null, null);
		ArrayList<TimeRecord> timeList = new ArrayList<TimeRecord>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				TimeRecord record = new TimeRecord();
				// Values are read back as strings and parsed, which relies on the numeric columns
				// holding whole numbers.
				record.setStart(Long.parseLong(cur.getString(1)));
				record.setDiff(Long.parseLong(cur.getString(2)));
				record.setEnd(Long.parseLong(cur.getString(3)));
				timeList.add(record);
			}
		}
		cur.close();
		database.close();
		return timeList;
	}
	
	/**
	 * Only DIFF is projected, so it sits at cursor index 0; values are returned as text without
	 * parsing.
	 */
	public ArrayList<String> getRawDiffs(long from, long to)
	{
		database = getReadableDatabase();
		String[] column = new String[]{diffColumn};
		Cursor cur = database.query(rawTable, column, (startColumn+" BETWEEN "+from+" AND "+to), null, null, null, null);
		ArrayList<String> diffs = new ArrayList<String>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				diffs.add(cur.getString(0));
			}
		}
		cur.close();
		database.close();
		return diffs;
	}
	
	/**
	 * Same range filter and projection as getRawDiffs, applied to rawTable2.
	 */
	public ArrayList<String> getRawDiffs2(long from, long to)
	{
		database = getReadableDatabase();
		String[] column = new String[]{diffColumn};
		Cursor cur = database.query(rawTable2, column, (startColumn+" BETWEEN "+from+" AND "+to), null, null, null, null);
		ArrayList<String> diffs = new ArrayList<String>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				diffs.add(cur.getString(0));
			}
		}
		cur.close();
		database.close();
		return diffs;
	}
	
	/**
	 * Mirrors getRawRecords on rawTable2, including the inclusive START range and the unspecified
	 * row order.
	 */
	public ArrayList<TimeRecord> getRawRecords2(long from, long to)
	{
		database = getReadableDatabase();
		Cursor cur = database.query(rawTable2, null, (startColumn+" BETWEEN "+from+" AND "+to), null, null, null, null);
		ArrayList<TimeRecord> timeList = new ArrayList<TimeRecord>();
		if(cur.getCount() > 0)
		{
			for(int x=0; x<cur.getCount(); x++)
			{
				cur.moveToNext();
				TimeRecord record = new TimeRecord();
				record.setStart(Long.parseLong(cur.getString(1)));
				record.setDiff(Long.parseLong(cur.getString(2)));
				record.setEnd(Long.parseLong(cur.getString(3)));
				timeList.add(record);
			}
		}
		cur.close();
		database.close();
		return timeList;
	}
	
	/**
	 * Rows written here are what getRawRecords and getRawDiffs filter by START.
	 */
	public void insertRawRecord(TimeRecord record)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(startColumn, record.getStart());
		contentValues.put(diffColumn, record.getDiff());
		contentValues.put(endColumn, record.getEnd());
		
		database.insert(rawTable, null, contentValues);
		database.close();
	}
	
	/**
	 * Writes to rawTable2, which is read by getRawRecords2 and getRawDiffs2.
	 */
	public void insertRawRecord2(TimeRecord record)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(startColumn, record.getStart());
		contentValues.put(diffColumn, record.getDiff());
		contentValues.put(endColumn, record.getEnd());
		
		database.insert(rawTable2, null, contentValues);
		database.close();
	}
	
	/**
	 * Writes to trackingTable; getTrackingRecords returns these newest first.
	 */
	public void insertTrackingRecord(Credentials record)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(startColumn, record.getStart());
		contentValues.put(diffColumn, record.getDiff());
		contentValues.put(endColumn, record.getEnd());
		
		database.insert(trackingTable, null, contentValues);
		database.close();
	}
	
	/**
	 * Writes to trackingTable2, read by getTrackingRecords2.
	 */
	public void insertTrackingRecord2(Credentials record)
	{
		database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(startColumn, record.getStart());
		contentValues.put(diffColumn, record.getDiff());
		contentValues.put(endColumn, record.getEnd());
		
		database.insert(trackingTable2, null, contentValues);
		database.close();
	}
	
	/**
	 * Deletes every trackingTable2 row whose DIFF text exactly equals the constant; the value is
	 * passed as a bound argument, so it is matched as a string.
	 */
	public void deleteTrackingByDiff2()
	{
		database = getWritableDatabase();
		database.delete(trackingTable2, diffColumn + " = ?", new String[]{constants
			.getDeletableDiff()});
		database.close();
	}
	
	/**
	 * Same exact-match delete as deleteTrackingByDiff2, applied to trackingTable.
	 */
	public void deleteTrackingByDiff()
	{
		database = getWritableDatabase();
		database.delete(trackingTable, diffColumn + " = ?", new String[]{constants
			.getDeletableDiff()});
		database.close();
	}
}
