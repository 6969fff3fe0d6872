/*
 * Keeps resume records for downloads in a SQLite table, one row per id and data-type pair, holding
 * ten saved byte positions (one per download-thread slot) and a finish state. open() must run
 * first, because the query and update methods all use the db field it sets. The inner helper
 * creates the table and drops and recreates it whenever the version changes. The static LOCK
 * serializes reads and writes across every DBAdapter instance. Where clauses quote values with
 * DatabaseUtils.sqlEscapeString, while the two update methods pass bound arguments.
 */
package com.zalvabex.down.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvabex.down.FileDownloadThread;
import com.zalvabex.down.util.LogManager;

/**
 * 
 * 断点续传记录数据库
 * 
 */
public class DBAdapter {
	/**
	 * DEFAULE, NOT_FINISH and FINISH are the values kept in load_finish; a new row takes the
	 * column default 0, which equals DEFAULE, and isDownFinish matches only FINISH.
	 */
	public static final int DEFAULE = 0;

	// 未下载完成
	public static final int NOT_FINISH = 1;

	// 下载已完成
	public static final int FINISH = 2;

	// 资源的类型
	public static final String DATA_TYPE_APK = "1";
	/**
	 * The type is stored as text and always matched together with the id, so the same id under "1"
	 * and under "2" keeps two separate rows.
	 */
	public static final String DATA_TYPE_MPK = "2";

	// 数据库信息
	private static final String DB_NAME = "mumayi_downlaod_jar_thread";
	private static final String DB_TABLE = "thread_downlaod_info";
	/**
	 * Any change to this number makes onUpgrade drop the table, which discards every saved
	 * position.
	 */
	private static final int DB_VERSION = 34;


	// 键定义
	private static final String KEY_ID = "_id";
	private static final String KEY_NEWSID = "news_id";
	private static final String KEY_DATE = "operation_time";
	private static final String KEY_DATA_TYPE = "data_type";
	
	private static final String KEY_POSITION_ONE = "position_one";
	private static final String KEY_POSITION_TWO = "position_two";
	private static final String KEY_POSITION_THREED = "position_threed";
	private static final String KEY_POSITION_FOUR = "position_four";
	private static final String KEY_POSITION_FIVE = "position_five";
	private static final String KEY_POSITION_SIX = "position_six";
	private static final String KEY_POSITION_SEVEN = "position_seven";
	private static final String KEY_POSITION_EIGHT = "position_eight";
	private static final String KEY_POSITION_NINE = "position_nine";
	private static final String KEY_POSITION_TEN = "position_ten";
	private static final String KEY_FINISH = "load_finish";
	/**
	 * Maps thread index 0 to 9 onto its position column; resetThreadData picks the column to
	 * update by indexing this array directly.
	 */
	private final String[] KEY = { KEY_POSITION_ONE, KEY_POSITION_TWO,
			KEY_POSITION_THREED, KEY_POSITION_FOUR, KEY_POSITION_FIVE,
			KEY_POSITION_SIX, KEY_POSITION_SEVEN, KEY_POSITION_EIGHT,
			KEY_POSITION_NINE, KEY_POSITION_TEN };

	
	/**
	 * Static, so all instances share one monitor; the synchronized methods lock only their own
	 * instance, and this lock is what orders access across instances.
	 */
	private static final Object LOCK = new Object();





	// 数据库
	private SQLiteDatabase db;
	private final Context context;
	private DBApkOpenHelper dbOpenHelper = null;

	/**
	 * Only stores the context; no database exists until open() is called.
	 */
	public DBAdapter(Context _context) {
		this.context = _context;
	}
	
	
	/**
	 * Clears the field after closing, so a second call does nothing.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 删除所有记录
	 */
	public long deleteAllData() {
		// Returns the number of rows removed, or -1 on any exception, including the one thrown
		// when open() was never called.
		synchronized (LOCK) {
			try {
				return db.delete(DB_TABLE, null, null);
			} catch (Exception e) {
				return -1;
			}
		}
	}

	/** 打开数据库 */
	public void open() throws SQLiteException {
		// Only the first call builds the helper, and later calls return at once; if a writable
		// database cannot be obtained, it falls back to a readable one.
		if (dbOpenHelper == null) {
			dbOpenHelper = new DBApkOpenHelper(context, DB_NAME, null,
					DB_VERSION);
			try {
				db = dbOpenHelper.getWritableDatabase();
			} catch (SQLiteException ex) {
				try {
					db = dbOpenHelper.getReadableDatabase();
				} catch (Exception e) {
					LogManager.L(e);
					open();
				}
			}
		}
	}

	/**
	 * 创建及升级数据库
	 * 
	 */
	private class DBApkOpenHelper extends SQLiteOpenHelper {

		/**
		 * Every position column and load_finish default to 0, so a row made by insert() starts
		 * with all positions 0 and state DEFAULE; insert() stores System.currentTimeMillis() in
		 * the operation_time column.
		 */
		private static final String DB_CREATE = "create table "
				+ DB_TABLE
				+ " ("
				+ KEY_ID
				+ " integer primary key autoincrement, "
				+ KEY_NEWSID
				+ " text not null, "
				+ KEY_DATA_TYPE
				+ " text not null, "
				+ KEY_POSITION_ONE
				+ " integer default 0,"
				+ KEY_POSITION_TWO
				+ " integer default 0,"
				+ KEY_POSITION_THREED
				+ " integer default 0,"
				+ KEY_POSITION_FOUR
				+ " integer default 0,"
				+ KEY_POSITION_FIVE
				+ " integer default 0,"
				+ KEY_POSITION_SIX
				+ " integer default 0,"
				+ KEY_POSITION_SEVEN
				+ " integer default 0,"
				+ KEY_POSITION_EIGHT
				+ " integer default 0,"
				+ KEY_POSITION_NINE
				+ " integer default 0,"
				+ KEY_POSITION_TEN
				+ " integer default 0,"
				+ KEY_FINISH
				+ " integer default 0,"
				+ KEY_DATE
				+ " DataTime  );";

		
		public DBApkOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DB_CREATE);
			LogManager.L("创建数据库表 " + DB_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Drops the table whatever the old and new versions are, then rebuilds it empty.
			_db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			LogManager.L("删除旧版数据库，重新创建 " + DB_TABLE);
			onCreate(_db);
		}
	}

	/**
	 * For id abc and type 1 this yields news_id='abc' and data_type='1'; sqlEscapeString doubles
	 * any embedded single quote, so an id of a'b becomes 'a''b'.
	 */
	private String getWhereClause(final String id, final String dataType) {
		return new StringBuilder(KEY_NEWSID).append("=").append(quote(id))
				.append(" and ").append(KEY_DATA_TYPE).append("=")
				.append(quote(dataType)).toString();
	}

	private String getWhereClause(final String id, final String dataType,
			final int finishState) {
		// Same clause with the state appended as a bare number, for example ... and load_finish=2.
		return new StringBuilder(KEY_NEWSID).append("=").append(quote(id))
				.append(" and ").append(KEY_DATA_TYPE).append("=")
				.append(quote(dataType)).append(" and ").append(KEY_FINISH)
				.append("=").append(finishState).toString();
	}

	// 转义为 SQL 字符串字面量，null 保持为 SQL 的 null
	private static String quote(String value) {
		return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * True when at least one row matches the pair, whatever its finish state; the selected columns
	 * are never read.
	 */
	public synchronized boolean isExist(String id, String dataType) {
		synchronized (LOCK) {
			String where = getWhereClause(id, dataType);
			Cursor results = db.query(DB_TABLE, new String[] {
					KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED,
					KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX,
					KEY_POSITION_SEVEN, KEY_POSITION_EIGHT, KEY_POSITION_NINE,
					KEY_POSITION_TEN, KEY_FINISH }, where, null, null, null,
					null);
			int resultCounts = results.getCount();
			boolean isOK = false;
			if (resultCounts == 0 || !results.moveToFirst()) {
				isOK = false;
			} else {
				isOK = true;
			}
			results.close();
			return isOK;
		}
	}

	/**
	 * 判断当前文件是否已经下载完成
	 */
	public boolean isDownFinish(String id, String dataType) {
		synchronized (LOCK) {
			// Only a row whose load_finish equals FINISH counts, so a row in state 0 or 1 gives
			// false.
			String where = getWhereClause(id, dataType, FINISH);
			Cursor results = db.query(DB_TABLE, new String[] {
					KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED,
					KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX,
					KEY_POSITION_SEVEN, KEY_POSITION_EIGHT, KEY_POSITION_NINE,
					KEY_POSITION_TEN, KEY_FINISH }, where, null, null, null,
					null);
			int resultCounts = results.getCount();
			boolean isFinish = false;
			if (resultCounts == 0 || !results.moveToFirst()) {
				isFinish = false;
			} else {
				isFinish = true;
			}
			results.close();
			return isFinish;
		}
	}

	/**
	 * 重置数据
	 */
	public synchronized void resetData(String id, String dataType) {
		// Deleting and then inserting while LOCK is held leaves exactly one zeroed row, and no
		// other adapter can run in between; failures are logged and swallowed.
		synchronized (LOCK) {
			try {
				db.delete(DB_TABLE, getWhereClause(id, dataType), null);
				insert(id, dataType);
			} catch (Exception e) {
				LogManager.L(e);
			}
		}
	}

	/**
	 * Called only from methods that already hold LOCK; the row id comes back, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	private synchronized long insert(String newsId, String dataType) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_NEWSID, newsId);
		newValues.put(KEY_DATE, System.currentTimeMillis());
		newValues.put(KEY_DATA_TYPE, dataType);
		long result = db.insert(DB_TABLE, null, newValues);
		LogManager.L("数据添加 " + result);
		return result;
	}

	/**
	 * Entries 0 to 9 hold the position columns and entry 10 holds the finish state; for example, a
	 * row with position_one 500 and load_finish 1 gives [500, 0, …, 0, 1]. When no row exists, one
	 * is inserted and all zeros are returned; an exception leaves zeros in any entry not yet read.
	 */
	public long[] getDownloadPositionById(String id, String dataType) {
		synchronized (LOCK) {
			long[] positon = new long[11];
			try {
				String where = getWhereClause(id, dataType);
				Cursor results = db.query(DB_TABLE, new String[] {
						KEY_POSITION_ONE, KEY_POSITION_TWO,
						KEY_POSITION_THREED, KEY_POSITION_FOUR,
						KEY_POSITION_FIVE, KEY_POSITION_SIX,
						KEY_POSITION_SEVEN, KEY_POSITION_EIGHT,
						KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH },
						where, null, null, null, null);
				int resultCounts = results.getCount();
				if (resultCounts == 0 || !results.moveToFirst()) {
					results.close();
					insert(id, dataType);
				} else {
					positon[0] = results.getLong(results.getColumnIndex(KEY_POSITION_ONE));
					positon[1] = results.getLong(results.getColumnIndex(KEY_POSITION_TWO));
					positon[2] = results.getLong(results.getColumnIndex(KEY_POSITION_THREED));
					positon[3] = results.getLong(results.getColumnIndex(KEY_POSITION_FOUR));
					positon[4] = results.getLong(results.getColumnIndex(KEY_POSITION_FIVE));
					positon[5] = results.getLong(results.getColumnIndex(KEY_POSITION_SIX));
					positon[6] = results.getLong(results.getColumnIndex(KEY_POSITION_SEVEN));
					positon[7] = results.getLong(results.getColumnIndex(KEY_POSITION_EIGHT));
					positon[8] = results.getLong(results.getColumnIndex(KEY_POSITION_NINE));
					positon[9] = results.getLong(results.getColumnIndex(KEY_POSITION_TEN));
					positon[10] = results.getLong(results.getColumnIndex(KEY_FINISH));
					results.close();
				}
			} catch (Exception e) {
				logException(e);
			}
			return positon;
		}
	}

	public synchronized boolean updateThreadState(int state, String news_id,
			String dataType) {
		synchronized (LOCK) {
			try {
				// The update changes every row matching the pair; on an exception, endTransaction
				// runs without setTransactionSuccessful, so the change rolls back and false is
				// returned.
				db.beginTransaction();
				String sql = "update " + DB_TABLE + " set " + KEY_FINISH
						+ " =? where " + KEY_NEWSID + "=? and "
						+ KEY_DATA_TYPE + "=?";
				db.execSQL(sql, new Object[] { state, news_id, dataType });
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				logException(e);
				db.endTransaction();
				return false;
			}
			return true;
		}
	}

	public synchronized boolean resetThreadData(long curPosition,
			String news_id, String dataType, int thread_id, FileDownloadThread runnable) {
		try {
			// A cancelled runnable gets false and nothing is written; the check runs before LOCK
			// is taken.
			if (!runnable.isCancle()) {
				synchronized (LOCK) {
					db.beginTransaction();
					// thread_id chooses the column. A value outside 0 to 9 throws
					// ArrayIndexOutOfBoundsException after beginTransaction, and the catch block
					// then ends that transaction without marking it successful.
					String sql = "update " + DB_TABLE + " set " + KEY[thread_id]
							+ " =  ? where " + KEY_NEWSID + "=? and "
							+ KEY_DATA_TYPE + "=?";
					// For thread_id 2 and curPosition 4096, this sets position_threed to 4096 on
					// the rows matching the pair.
					db.execSQL(sql, new Object[] { curPosition, news_id, dataType });
					db.setTransactionSuccessful();
					db.endTransaction();
				}
				return true;
			}
		} catch (Exception e) {
			logException(e);
			db.endTransaction();
			return false;
		}
		return false;
	}

	/**
	 * Sends every caught exception in this class through LogManager.
	 */
	private void logException(Throwable e) {
		LogManager.L(e);
	}
}
