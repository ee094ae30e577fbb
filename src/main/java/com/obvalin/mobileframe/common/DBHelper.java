/*
 * Manages one local SQLite database file with six tables for weather records, selected cities,
 * life columns, indexes, lunar-calendar entries and warnings, and offers thin query, insert,
 * update and delete wrappers over it. Table and column names are public constants, so callers
 * build ContentValues, selections and projections against the same schema the CREATE statements
 * define. onCreate builds nothing, so tables exist only after createTable runs; reCreateTable
 * drops and rebuilds a single table to empty it. Each wrapper asks the helper for a database on
 * every call, and the helper caches that opened connection for reuse rather than closing it.
 */
package com.obvalin.mobileframe.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 */
public class DBHelper extends SQLiteOpenHelper {

    private Context mContext;

    /**
     * Every CREATE statement uses IF NOT EXISTS, so createTable can run on each start without
     * error and leaves an existing table, its rows and its older column set as they are. In
     * weather, regionName is not unique, so several rows may share a region, and every value is
     * stored as TEXT.
     */
    public static final String CREATE_TABLE_WEATHER = "CREATE TABLE IF NOT EXISTS weather(_id INTEGER PRIMARY KEY AUTOINCREMENT,regionName TEXT,currentTemp TEXT,airQuality TEXT,airAqi TEXT,pm TEXT,airQualityDesc TEXT,lunar TEXT,windDirection TEXT,weather TEXT,highTemp TEXT,lowTemp TEXT,relativeHumidity TEXT,publishTime TEXT,windPower TEXT,humidity TEXT,weatherSign TEXT,forcastDate TEXT,temperature TEXT,updateTime TEXT,day TEXT,rtweather TEXT,co TEXT, no2 TEXT, so2 TEXT)";
    /**
     * regionName is the primary key, so inserting the same region twice makes the second insert
     * fail and the insert wrapper return -1.
     */
    public static final String CREATE_TABLE_SELECTED_CITY = "CREATE TABLE IF NOT EXISTS selected_city(regionName TEXT PRIMARY KEY,showName TEXT,regionId TEXT)";
    public static final String CREATE_TABLE_LIFE = "CREATE TABLE IF NOT EXISTS city_life(_id INTEGER PRIMARY KEY AUTOINCREMENT,regionName TEXT,columnId TEXT,columnName TEXT,summary TEXT,url TEXT,updateTime TEXT,praise TEXT,setback TEXT)";
    public static final String CREATE_TABLE_INDEX = "CREATE TABLE IF NOT EXISTS city_index(_id INTEGER PRIMARY KEY AUTOINCREMENT,regionName TEXT,indexType TEXT,indexName TEXT,summary TEXT,content TEXT,updateTime TEXT,praise TEXT,setback TEXT)";
    public static final String CREATE_TABLE_LUNAR = "CREATE TABLE IF NOT EXISTS lunar(_id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,meiritaishenzhanfang TEXT,pengzubaiji TEXT,wuxing TEXT,chong TEXT,lunarcalendar TEXT,ji TEXT,yi TEXT)";
    /**
     * weather_id points at a weather row, but no foreign key is declared, so dropping or
     * rebuilding weather leaves warning rows untouched.
     */
    public static final String CREATE_TABLE_WARNING = "CREATE TABLE IF NOT EXISTS warning(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,publicDate TEXT,alertDetail TEXT,alertLevelType TEXT,weather_id INTEGER,regionName TEXT)";
    // 表名
    public static final String WEATHER_TABLE = "weather";
    /**
     * These names must equal the literals inside the CREATE and DROP strings, because
     * reCreateTable picks its statements by comparing its argument against them.
     */
    public static final String SELECTED_CITY_TABLE = "selected_city";
    public static final String LIFE_TABLE = "city_life";
    public static final String INDEX_TABLE = "city_index";
    public static final String LUNAR_TABLE = "lunar";
    /**
     * reCreateTable has no branch for this name, so passing it changes nothing; only createTable
     * builds the warning table.
     */
    public static final String WARNING_TABLE = "warning";
    // 列名

    public static final String WEATHER_COL_ID = "_id";
    /**
     * Each weather column name must equal the column in CREATE_TABLE_WEATHER, or any query or
     * insert that uses it fails with no such column.
     */
    public static final String WEATHER_COL_REGION_NAME = "regionName";
    public static final String WEATHER_COL_CURRENT_TEMP = "currentTemp";    //当天当前温度
    public static final String WEATHER_COL_AIR_QUALITY = "airQuality";      //空气质量
    public static final String WEATHER_COL_AIR_AQI = "airAqi";
    public static final String WEATHER_COL_AIR_QUALITY_DESC = "airQualityDesc";
    public static final String WEATHER_COL_LUNAR = "lunar";
    public static final String WEATHER_COL_WIND_DERICTION = "windDirection";
    public static final String WEATHER_COL_WEATHER = "weather";
    public static final String WEATHER_COL_HIGH_TEMP = "highTemp";
    public static final String WEATHER_COL_LOW_TEMP = "lowTemp";
    public static final String WEATHER_COL_RELATIVE_HUMIDITY = "relativeHumidity";
    public static final String WEATHER_COL_PUBLISH_TIME = "publishTime";
    public static final String WEATHER_COL_WIND_POWER = "windPower";
    public static final String WEATHER_COL_HUMIDITY = "humidity";
    public static final String WEATHER_COL_WEATHER_SIGN = "weatherSign";
    public static final String WEATHER_COL_FORCAST_DATE = "forcastDate";
    public static final String WEATHER_COL_TEMPERATURE = "temperature";
    public static final String WEATHER_COL_UPDATE_TIME = "updateTime";
    public static final String WEATHER_COL_DAY = "day";
    public static final String WEATHER_COL_RTWEATHER = "rtweather";
    public static final String WEATHER_COL_PM = "pm";
    public static final String WEATHER_COL_CO = "co";
    public static final String WEATHER_COL_NO2 = "no2";
    public static final String WEATHER_COL_SO2 = "so2";
    
    /**
     * regionName is the primary key of selected_city, so it is the natural key for update and
     * delete selections on that table.
     */
    public static final String SELECTED_CITY_COL_REGION_NAME = "regionName";
    public static final String SELECTED_CITY_COL_REGION_SHOWNAME = "showName";
    public static final String SELECTED_CITY_COL_REGION_ID = "regionId";
    
    public static final String LIFE_COL_ID = "_id";
    public static final String LIFE_COL_REGION_NAME = "regionName";
    public static final String LIFE_COL_COLUMN_ID = "columnId";
    public static final String LIFE_COL_COLUMNNAME = "columnName";
    public static final String LIFE_COL_SUMMARY = "summary";
    public static final String LIFE_COL_URL = "url";
    public static final String LIFE_COL_UPDATETIME = "updateTime";
    public static final String LIFE_COL_PRAISE = "praise";
    public static final String LIFE_COL_SETBACK = "setback";
    
    public static final String INDEX_COL_ID = "_id";
    public static final String INDEX_COL_REGION_NAME = "regionName";
    public static final String INDEX_COL_INDEX_TYPE = "indexType";
    public static final String INDEX_COL_INDEX_NAME = "indexName";
    public static final String INDEX_COL_SUMMARY = "summary";
    public static final String INDEX_COL_CONTENT = "content";
    public static final String INDEX_COL_UPDATETIME = "updateTime";
    public static final String INDEX_COL_PRAISE = "praise";
    public static final String INDEX_COL_SETBACK = "setback";
    
    public static final String LUNAR_COL_ID = "_id";
    public static final String LUNAR_COL_DATE = "date";
    public static final String LUNAR_COL_MEIRITAISHENZHANFANG = "meiritaishenzhanfang";
    public static final String LUNAR_COL_PENGZUBAIJI = "pengzubaiji";
    public static final String LUNAR_COL_WUXING = "wuxing";
    public static final String LUNAR_COL_CHONG = "chong";
    public static final String LUNAR_COL_JI = "ji";
    public static final String LUNAR_COL_YI = "yi";
    public static final String LUNAR_COL_LUNARCALENDAR = "lunarcalendar";
	
    public static final String WARNING_COL_ID = "_id";
    public static final String WARNING_COL_REGION_NAME = "regionName";
    public static final String WARNING_COL_TITLE = "title";
    public static final String WARNING_COL_PUBLICDATE = "publicDate";
    public static final String WARNING_COL_ALERTDETAIL = "alertDetail";
    public static final String WARNING_COL_ALERTLEVELTYPE = "alertLevelType";
    public static final String WARNING_COL_WEATHER_ID = "weather_id";
    
    /**
     * Cursor column indexes follow this array, not the CREATE order: here pm is index 5 and
     * weatherSign index 10, while in CREATE_TABLE_WEATHER highTemp sits at 10. Code that reads
     * columns by position depends on this exact order.
     */
    public static final String[] WEATHER_PROJECTION = new String[]{ WEATHER_COL_ID,
        WEATHER_COL_REGION_NAME, WEATHER_COL_CURRENT_TEMP, WEATHER_COL_AIR_QUALITY, WEATHER_COL_AIR_AQI, WEATHER_COL_PM, WEATHER_COL_AIR_QUALITY_DESC, 
        WEATHER_COL_LUNAR, WEATHER_COL_WIND_DERICTION, WEATHER_COL_WEATHER, WEATHER_COL_WEATHER_SIGN, WEATHER_COL_TEMPERATURE, WEATHER_COL_HIGH_TEMP,
        WEATHER_COL_LOW_TEMP, WEATHER_COL_RELATIVE_HUMIDITY, WEATHER_COL_PUBLISH_TIME, WEATHER_COL_WIND_POWER, WEATHER_COL_HUMIDITY, WEATHER_COL_FORCAST_DATE,
        WEATHER_COL_UPDATE_TIME, WEATHER_COL_DAY, WEATHER_COL_RTWEATHER, WEATHER_COL_CO, WEATHER_COL_NO2, WEATHER_COL_SO2};
    
    public static final String[] SELECTED_CITY_PROJECTION = new String[]{ SELECTED_CITY_COL_REGION_NAME, SELECTED_CITY_COL_REGION_SHOWNAME,
    SELECTED_CITY_COL_REGION_ID};
    
    /**
     * updateTime is last here (index 8) but index 6 in CREATE_TABLE_LIFE, so positional reads must
     * follow this array.
     */
    public static final String[] LIFE_PROJECTION = new String[]{ LIFE_COL_ID
        , LIFE_COL_REGION_NAME, LIFE_COL_COLUMN_ID, LIFE_COL_COLUMNNAME, LIFE_COL_SUMMARY, LIFE_COL_URL, LIFE_COL_PRAISE, LIFE_COL_SETBACK, LIFE_COL_UPDATETIME};
    
    /**
     * As with life, updateTime is moved to the end (index 8), after praise and setback.
     */
    public static final String[] INDEX_PROJECTION = new String[]{ INDEX_COL_ID, INDEX_COL_REGION_NAME,
        INDEX_COL_INDEX_TYPE, INDEX_COL_INDEX_NAME, INDEX_COL_SUMMARY, INDEX_COL_CONTENT, INDEX_COL_PRAISE, INDEX_COL_SETBACK, INDEX_COL_UPDATETIME};
    
    public static final String[] LUNAR_PROJECTION = new String[]{ LUNAR_COL_ID, LUNAR_COL_DATE,
        LUNAR_COL_MEIRITAISHENZHANFANG, LUNAR_COL_PENGZUBAIJI, LUNAR_COL_WUXING, LUNAR_COL_CHONG, LUNAR_COL_JI, LUNAR_COL_YI, LUNAR_COL_LUNARCALENDAR};
    
    public static final String[] WARNING_PROJECTION = new String[]{ WARNING_COL_ID, WARNING_COL_TITLE,
        WARNING_COL_PUBLICDATE, WARNING_COL_ALERTDETAIL, WARNING_COL_ALERTLEVELTYPE, WARNING_COL_WEATHER_ID, WARNING_COL_REGION_NAME};
    
    /**
     * Changing this name opens a different, empty file, and the old tables are no longer reached.
     */
    private static final String DATABASE_NAME = "nqweather.db";  
    /**
     * Raising this number makes the next open on a device with an older file call onUpgrade once
     * before the database is handed out.
     */
    private static final int DATABASE_VERSION = 3;

	/**
	 * Only records name and version; the file is opened lazily on the first get...Database call.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}
	
	/**
	 * Returns the same cached connection that the insert, update and delete wrappers use.
	 */
	public SQLiteDatabase getSQLiteDatabase()
	{
		return this.getWritableDatabase();
	}

	/**
	 * Runs when the file is first created and builds no tables, so a fresh install has none until
	 * createTable is called.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
    /**
     * Runs when DATABASE_VERSION exceeds the stored version. It drops only weather, so the other
     * tables keep their rows and columns. The next createTable call rebuilds weather from
     * CREATE_TABLE_WEATHER because of IF NOT EXISTS.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    db.execSQL("DROP TABLE IF EXISTS weather");
	}
	
	/**
	 * 重建表格
	 * @param tableName
	 */
    public void reCreateTable(String tableName)
    {
        // Drops the named table with all its rows and recreates it empty with the current schema.
        // The name must match one of the five handled constants exactly; any other string changes
        // nothing, and a null name throws NullPointerException at tableName.equals.
        SQLiteDatabase db = this.getWritableDatabase();
        
        // The checks are separate ifs, but the constants differ, so at most one branch runs.
        if(tableName.equals(WEATHER_TABLE))
        {
            // DROP must come before CREATE: with IF NOT EXISTS, the CREATE alone would keep the
            // old table and its rows.
            db.execSQL("DROP TABLE IF EXISTS weather");
            db.execSQL(CREATE_TABLE_WEATHER);
        }
        if(tableName.equals(SELECTED_CITY_TABLE))
        {
            db.execSQL("DROP TABLE IF EXISTS selected_city");
            db.execSQL(CREATE_TABLE_SELECTED_CITY);
        }
        if(tableName.equals(LIFE_TABLE))
        {
            db.execSQL("DROP TABLE IF EXISTS city_life");
            db.execSQL(CREATE_TABLE_LIFE);
        }
        if(tableName.equals(INDEX_TABLE))
        {
            db.execSQL("DROP TABLE IF EXISTS city_index");
            db.execSQL(CREATE_TABLE_INDEX);
        }
        if(tableName.equals(LUNAR_TABLE))
        {
            db.execSQL("DROP TABLE IF EXISTS lunar");
            db.execSQL(CREATE_TABLE_LUNAR);
        }
        
    }
	
	/**
	 * 创建所有表格
	 */
	public void createTable()
	{
	    // Creates whichever of the six tables are missing. Existing tables keep their rows and old
	    // columns, so a changed CREATE string reaches a device only after that table is dropped.
	    SQLiteDatabase db = this.getWritableDatabase();
        
        db.execSQL(CREATE_TABLE_WEATHER);
        db.execSQL(CREATE_TABLE_SELECTED_CITY);
        db.execSQL(CREATE_TABLE_LIFE);
        db.execSQL(CREATE_TABLE_INDEX);
        db.execSQL(CREATE_TABLE_LUNAR);
        // The warning table is created only here.
        db.execSQL(CREATE_TABLE_WARNING);
	}
	
	/**
	 * Runs a plain select with no GROUP BY or HAVING; each ? in selection is filled from
	 * selectionArgs in order. The returned Cursor is left open for the caller to close.
	 */
	public Cursor query(String table, String[] projection, String selection,
	        String[] selectionArgs, String sortOrder)
	{
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	    return cursor;
	}

	/**
	 * Returns the new row's rowid. SQLiteDatabase.insert reports a failed row as -1, so a second
	 * insert of the same region into selected_city returns -1. The value 0 comes back only if the
	 * call throws, after the stack trace is printed.
	 */
	public long insert(String table, ContentValues values)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    long insertId = 0L;
	    try
	    {
	        // With a null nullColumnHack, an empty ContentValues produces invalid SQL, and insert
	        // returns -1.
	        insertId = db.insert(table, null, values);
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	    
	    return insertId;
	}
	
	/**
	 * Removes the rows matching whereClauses; a null clause deletes every row in the table. The
	 * number of deleted rows is discarded.
	 */
	public void delete(String table, String whereClauses, String[] whereArgs)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.delete(table, whereClauses, whereArgs);
	}
	
	/**
	 * Sets the given columns on the matching rows; a null where clause updates every row, and the
	 * count of changed rows is not returned.
	 */
	public void update(String table, ContentValues values, String whereClauses, String[] whereArgs)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.update(table, values, whereClauses, whereArgs);
	}
	
}
