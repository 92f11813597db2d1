/*
 * Stores the reminder app's data in one SQLite file: a single settings row, task rows, Google ids
 * of tasks whose removal is still pending, and pending events. Each public call goes to a
 * synchronized method that opens a transaction, builds its SQL through a private builder, runs it
 * and maps cursor rows onto ReminderSettings or ReminderTask objects. Every such method stores its
 * database handle in the shared database field. During onCreate and onUpgrade the inCallback flag
 * makes the getter overrides return that cached handle, so methods that reach for
 * getReadableDatabase still work inside the framework callback. An upgrade reads the old settings
 * and tasks, rebuilds every table and writes the saved rows back.
 */
package com.daldezo.reminder.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.text.TextUtils;

import com.daldezo.reminder.data.utils.CursorUtils;
import com.daldezo.reminder.model.ContactDetails;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.theme.ThemeFinder;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.services.AlarmManagingService;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass it lets the framework open the file lazily and run onCreate or
 * onUpgrade on the first getReadableDatabase or getWritableDatabase call that needs it.
 */
public class TaskDatabase extends SQLiteOpenHelper {

	/**
	 * When this is raised, the helper calls onUpgrade on the next open, and that method drops and
	 * rebuilds every table. Tasks and settings are carried across; pending deletions and pending
	 * events are not.
	 */
	private static final int DATABASE_VERSION = 45;
	
	/**
	 * File name handed to SQLiteOpenHelper; changing it makes the app open a new, empty database
	 * instead of the existing one.
	 */
	private static final String DATABASE_NAME = "com.daldezo.reminder.db";
	
	/**
	 * Table names, shared by createTables, dropTables and the query builders so that every
	 * statement targets the same tables.
	 */
	private static final String TABLE_APP_SETTINGS = "app_settings";
	private static final String TABLE_TASKS = "tasks";
	private static final String TABLE_DELETED_TASKS = "pending_task_deletions";
	private static final String TABLE_PENDING_EVENTS = "pending_events";
	
	/**
	 * Statement prefixes that are joined with a table name. The IF EXISTS forms let dropTables run
	 * even when a table or index was never created.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE ";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	
	private static final String CREATE_INDEX = "CREATE INDEX ";
	private static final String DROP_INDEX = "DROP INDEX IF EXISTS ";
	
	/**
	 * Column name of pending_task_deletions, used both when the table is created and when
	 * takePendingDeletions reads the rows back.
	 */
	private static final String GOOGLE_ID = "google_id";

	/**
	 * Fragments that buildCreateIndexSql and buildDropIndexSql join to form index names such as
	 * tasks_alert_time_index.
	 */
	private static final String ON = " ON ";
	private static final String PARENTHESES_LEFT = "(";
	private static final String PARENTHESES_RIGHT = ")";
	
	private static final String UNDERLINE = "_";
	
	
	/**
	 * Lazily created single helper; getInstance fills it once and every later call returns the
	 * same object.
	 */
	private static TaskDatabase instance;

	
	//indicates whether the database helper is being currently working
	//in any callback block (e.g. onCreate(..) or onUpgrade(..))
	private boolean inCallback;
	
	
	//the cached reference to the database instance used during the 
	//callback blocks execution
	private SQLiteDatabase database;
	
	/**
	 * Holds the application context passed in by getInstance, so the long-lived singleton does not
	 * keep a caller's activity alive. It feeds ReminderSettings, ReminderTask time ranges and the
	 * alarm rebuild.
	 */
	private Context context;
	
	
	/**
	 * Private so that getInstance is the only way in. inCallback starts false, so the getter
	 * overrides delegate to the framework until a callback begins.
	 */
	private TaskDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		this.context=context;
		this.inCallback=false;
	}
	
	/**
	 * Double-checked creation. The outer null test avoids locking once the instance exists, and
	 * the inner test stops two threads that both saw null from building two helpers.
	 */
	public static TaskDatabase getInstance(Context src) {
		if(instance==null) {
			synchronized(TaskDatabase.class) {
				if(instance==null) {
					instance=new TaskDatabase(src.getApplicationContext());
				}
			}
		}
		
		return instance;
	}
	
	
	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Inside onCreate or onUpgrade the framework is still opening the database, and asking it
		// again would be a recursive open, which SQLiteOpenHelper refuses. Returning the handle
		// cached by the callback lets helpers such as insertSettings, which calls loadSettings(),
		// work during an upgrade.
		return (inCallback&&database!=null)?(database):(super.getWritableDatabase());
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Same rule as getWritableDatabase: during a callback it returns the cached handle,
		// otherwise it returns whatever the framework opens.
		return (inCallback&&database!=null)?(database):(super.getReadableDatabase());
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The flag and the handle are set before createTables so that any getter call made during
		// creation returns this db.
		inCallback=true;
		database=db;
		
		createTables(db);
		
		// Clearing both afterwards sends later getter calls back to the framework, which has
		// finished opening by then.
		inCallback=false;
		database=null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Caching db here is what lets the nested loadSettings() call inside insertSettings
		// resolve to this same handle.
		inCallback=true;
		database=db;
		
		
		// The settings must be read before dropTables, since the rows are lost once the table is
		// dropped. loadSettings applies defaults for any column the old table lacks.
		final ReminderSettings settings=loadSettings(db);
		
		if(settings!=null) {
			// Every upgrade resets the snooze length to the default.
			settings.setSnoozeLength(ReminderSettings.DEFAULT_SNOOZE_MINUTES);
			// Every upgrade turns the snooze length picker on.
			settings.setSnoozeLengthPickerEnabled(true);
			settings.setInDaylightSavingTime(AndroidUtils.isDaylightTime()); //sets to whether the app is currently using daylight saving time strategy
		}
		
		// Arguments -1,-1,-1 make buildDayTasksQuery add no is_done filter, no favorite filter and
		// no LIMIT. The rows read are those whose alert_time lies in the range that
		// getCategoryTimeRange gives for category -1.
		final ArrayList<ReminderTask> tasks=loadTasks(db,-1,-1,-1);
		
		
		
		// The tables are rebuilt from scratch instead of altered, so the new schema always matches
		// createTables exactly whatever the old layout was.
		dropTables(db);
		createTables(db);
		
		// Both inserts return early on null or empty input. An upgrade of a database with no
		// settings row therefore leaves app_settings empty, and one with no tasks leaves tasks
		// empty.
		insertSettings(db,settings);
		// Because insertTasks runs findTask on each row after inserting it, each saved task object
		// ends up holding the new autoincrement id given by the rebuilt table.
		insertTasks(db,tasks);
		
		//recreates all the alarms
		AlarmManagingService.recreateAllAlarms(context);

		// Reset only after the alarm rebuild, so any database access made by that call still gets
		// the callback's handle.
		inCallback=false;
		database=null;
	}
	
	/**
	 * Convenience form for normal use; outside a callback it opens through the framework.
	 */
	public ReminderSettings loadSettings() {
		return loadSettings(getReadableDatabase());
	}
	
	/**
	 * Returns null when app_settings has no row, since output is only built inside moveToFirst.
	 * The select uses LIMIT 1, so only the first row is ever read.
	 */
	public synchronized ReminderSettings loadSettings(SQLiteDatabase db) {
		ReminderSettings output=null;
		
		Cursor cursor = null;
		
		// Overwrites the shared field that every synchronized method reuses. The getters only
		// return it while inCallback is set.
		database=db;
		// The read runs inside a transaction. If mapping throws, endTransaction runs without
		// success being set, and when this is nested in an outer transaction such as onUpgrade's,
		// that outer one is then marked failed as well.
		database.beginTransaction();
		
		try {
			cursor=database.rawQuery(buildSelectSettingsSql(),null);
			
			int id;
			
			int accountName;
			int taskListId;
			int theme,syncMode;
			int doneButtonBehavior,defaultReportMode;
			int fontSize;
			int syncInterval;
			int snoozeLength;
			int storageRingtoneUri;
			
			int lastSyncTime;
			
			int ledColor;
			
			int amplitudes;
			
			int weekdayVisible;
			int vibrationEnabled;
			int soundEnabled;
			int doNotDisturbEnabled;
			int taskBackupEnabled;
			int trackingNotificationEnabled;
			int inDaylightSavingTime;
			int turnScreenOnEnabled;
			int undoneTasksNotificationEnabled;
			int deleteDoneTasksEnabled;
			int snoozeLengthPickerEnabled;
			int markerColorUsedAsLedColor;
			
			if(cursor.moveToFirst()) {
				// getColumnIndexOrThrow marks columns that must exist. getColumnIndex returns -1
				// for an absent column, and the branches below replace that case with a fixed
				// default, which matters when the table being read has fewer columns than
				// createTables defines.
				id=cursor.getColumnIndexOrThrow("id");
				
				accountName=cursor.getColumnIndex("user_google_account_name");
				taskListId=cursor.getColumnIndex("tasks_list_id");
				syncMode=cursor.getColumnIndex("sync_mode");
				syncInterval=cursor.getColumnIndex("sync_interval");
				theme=cursor.getColumnIndex("theme");
				fontSize=cursor.getColumnIndex("font_size");
				doneButtonBehavior=cursor.getColumnIndex("done_button_behavior");
				storageRingtoneUri=cursor.getColumnIndex("alarm_sound");
				defaultReportMode=cursor.getColumnIndex("report_mode");
				snoozeLength=cursor.getColumnIndexOrThrow("snooze_length");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				ledColor=cursor.getColumnIndex("led_color");
				amplitudes=cursor.getColumnIndex("led_pattern");
				weekdayVisible=cursor.getColumnIndex("is_day_name_visible");
				vibrationEnabled=cursor.getColumnIndexOrThrow("is_vibration_enabled");
				soundEnabled=cursor.getColumnIndexOrThrow("is_sound_enabled");
				doNotDisturbEnabled=cursor.getColumnIndexOrThrow("is_do_not_disturb_mode_enabled");
				taskBackupEnabled=cursor.getColumnIndexOrThrow("is_task_backup_enabled");
				trackingNotificationEnabled=cursor.getColumnIndexOrThrow("is_task_tracker_enabled");
				inDaylightSavingTime=cursor.getColumnIndex("is_in_daylight_saving_time");
				snoozeLengthPickerEnabled=cursor.getColumnIndex("is_snooze_length_picker_enabled");
				turnScreenOnEnabled=cursor.getColumnIndexOrThrow("should_turn_the_screen_on");
				undoneTasksNotificationEnabled=cursor.getColumnIndex("should_notify_about_the_undone_tasks");
				deleteDoneTasksEnabled=cursor.getColumnIndex("should_delete_done_tasks");
				markerColorUsedAsLedColor=cursor.getColumnIndex("should_use_task_marker_marker_color_as_led_color");
				
				
				// The settings object is built only once a row exists, so a null return from this
				// method always means the table was empty.
				output=new ReminderSettings(context);
				
				// updateSettings binds getId() as its WHERE id value. This value must reach the
				// update unchanged, or no row is updated.
				output.setId(cursor.getInt(id));
				output.setAccountName(accountName!=-1?(cursor.getString(accountName)):(""));
				output.setTaskListId(taskListId!=-1?(cursor.getString(taskListId)):(""));
				output.setSyncMode(syncMode!=-1?(cursor.getInt(syncMode)):(2));
				output.setSyncInterval(syncInterval!=-1?(cursor.getInt(syncInterval)):(1));
				// Only the text before the first comma of the stored theme is passed to
				// ThemeFinder. A stored value with no comma is used whole.
				output.setTheme(theme!=-1?(ThemeFinder.findByName((cursor.getString(theme)).split(",")[0])):(Themes.deepBlue));
				output.setFontSize(fontSize!=-1?(cursor.getInt(fontSize)):(16));
				// date_format, notification_sound, vibration_pattern and
				// do_not_disturb_mode_time_periods have no fallback, so a table lacking any of
				// them throws IllegalArgumentException here.
				output.setDateFormat(cursor.getString(cursor.getColumnIndexOrThrow("date_format")));
				output.setDoneButtonBehavior(doneButtonBehavior!=-1?(cursor.getInt(doneButtonBehavior)):(1));
				output.setDefaultReportMode(defaultReportMode!=-1?(cursor.getInt(defaultReportMode)):(1));
				output.setDefaultRingtoneUri(cursor.getString(cursor.getColumnIndexOrThrow("notification_sound")));
				output.setStorageRingtoneUri(storageRingtoneUri!=-1?(cursor.getString(storageRingtoneUri)):(ReminderSettings.getDefaultNotificationUri(context)));
				output.setVibrationPattern(cursor.getString(cursor.getColumnIndexOrThrow("vibration_pattern")));
				output.setAlarmTimeRange(cursor.getString(cursor.getColumnIndexOrThrow("do_not_disturb_mode_time_periods")));
				// snooze_length was looked up with getColumnIndexOrThrow above, so unlike most
				// columns it is read without a -1 check.
				output.setSnoozeLength(cursor.getInt(snoozeLength));
				output.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
				output.setLedColor(ledColor!=-1?(cursor.getInt(ledColor)):(ReminderSettings.DEFAULT_COLOR));
				
				// When led_pattern is absent, ReminderSettings.DEFAULT_AMPLITUDES is used instead
				// of a stored value.
				if(amplitudes!=-1) {
					output.setAmplitudes(cursor.getString(amplitudes));
				} else {
					output.setAmplitudes(ReminderSettings.DEFAULT_AMPLITUDES);
				}
				
				
				// Flags are stored as 0 or 1. Only the value 1 reads as true, so any other stored
				// number counts as off.
				output.setWeekdayVisible(weekdayVisible!=-1?(cursor.getInt(weekdayVisible)==1):(false));
				output.setVibrationEnabled(cursor.getInt(vibrationEnabled)==1);
				output.setSoundEnabled(cursor.getInt(soundEnabled)==1);
				output.setDoNotDisturbEnabled(cursor.getInt(doNotDisturbEnabled)==1);
				output.setTaskBackupEnabled(cursor.getInt(taskBackupEnabled)==1);
				output.setTrackingNotificationEnabled(cursor.getInt(trackingNotificationEnabled)==1);
				output.setInDaylightSavingTime(inDaylightSavingTime!=-1?(cursor.getInt(inDaylightSavingTime)==1):(false));
				output.setSnoozeLengthPickerEnabled(snoozeLengthPickerEnabled!=-1?(cursor.getInt(snoozeLengthPickerEnabled)==1):(false));
				output.setTurnScreenOnEnabled(cursor.getInt(turnScreenOnEnabled)==1);
				output.setUndoneTasksNotificationEnabled(undoneTasksNotificationEnabled!=-1?(cursor.getInt(undoneTasksNotificationEnabled)==1):(false));
				output.setDeleteDoneTasksEnabled(deleteDoneTasksEnabled!=-1?(cursor.getInt(deleteDoneTasksEnabled)==1):(false));
				output.setMarkerColorUsedAsLedColor(markerColorUsedAsLedColor!=-1?(cursor.getInt(markerColorUsedAsLedColor)==1):(false));
			}
			
			// Marked successful only after every column has been mapped, so an exception above
			// leaves the transaction unsuccessful.
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			// The cursor is closed in finally, so it is released even when a getColumnIndexOrThrow
			// call throws.
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}

	/**
	 * Adds one settings row and then reads the table back through loadSettings(), so the returned
	 * object carries the id the database assigned. A null argument returns null and writes
	 * nothing.
	 */
	public synchronized ReminderSettings insertSettings(SQLiteDatabase db,final ReminderSettings settings) {
		ReminderSettings output;
		
		if(settings==null) return null;
		
		database=db;
		database.beginTransaction();
		
		try {
			// Positions 1 to 29 match the column order in buildInsertSettingsSql one for one.
			// Adding a column means changing the SQL list, the placeholder count and these binds
			// together.
			final SQLiteStatement statement=database.compileStatement(buildInsertSettingsSql());
			
			
			// An empty string stands in for a missing account name or list id because both columns
			// are NOT NULL and bindString would reject a null.
			statement.bindString(1,settings.hasAccountName()?(settings.getAccountName()):(""));
			statement.bindString(2,settings.hasTaskListId()?(settings.getTaskListId()):(""));
			statement.bindLong(3,settings.getSyncMode());
			statement.bindLong(4,settings.getSyncInterval());
			statement.bindString(5,settings.getTheme().serialize());
			statement.bindLong(6,settings.getFontSize());
			statement.bindString(7,settings.getDateFormat());
			statement.bindLong(8,settings.getDoneButtonBehavior());
			// Position 9 feeds notification_sound and position 29 feeds alarm_sound, following the
			// column list in buildInsertSettingsSql.
			statement.bindString(9,settings.getResolvedRingtoneUri(context));
			statement.bindString(10,settings.getVibrationPatternString());
			statement.bindString(11,settings.getAlarmTimeRangeString());
			statement.bindLong(12,settings.getSnoozeLength());
			statement.bindLong(13, settings.getLastSyncTime());
			statement.bindLong(14, settings.isWeekdayVisible()?(1):(0));
			statement.bindLong(15, settings.isVibrationEnabled()?(1):(0));
			statement.bindLong(16, settings.isSoundEnabled()?(1):(0));
			statement.bindLong(17, settings.isDoNotDisturbEnabled()?(1):(0));
			statement.bindLong(18, settings.isTaskBackupEnabled()?(1):(0));
			statement.bindLong(19, settings.isTrackingNotificationEnabled()?(1):(0));
			statement.bindLong(20, settings.isInDaylightSavingTime()?(1):(0));
			statement.bindLong(21, settings.isTurnScreenOnEnabled()?(1):(0));
			statement.bindLong(22, settings.isUndoneTasksNotificationEnabled()?(1):(0));
			statement.bindLong(23, settings.isDeleteDoneTasksEnabled()?(1):(0));
			statement.bindLong(24, settings.isSnoozeLengthPickerEnabled()?(1):(0));
			statement.bindLong(25, settings.getLedColor());
			statement.bindLong(26, settings.isMarkerColorUsedAsLedColor()?(1):(0));
			statement.bindString(27, settings.getAmplitudesString());
			statement.bindLong(28, settings.getDefaultReportMode());
			statement.bindString(29, settings.getResolvedNotificationUri(context));
			
			// The row id that executeInsert returns is not kept; the id is obtained by the reload
			// below instead.
			statement.executeInsert();
			
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
		
		
		// Runs after endTransaction, so the reload sees the committed row. During onUpgrade
		// loadSettings() resolves to the callback's handle through the getter override.
		output=loadSettings();
		
		return output;
	}
	
	/**
	 * Public form that opens a writable database itself.
	 */
	public ReminderSettings insertSettings(final ReminderSettings task) {
		return insertSettings(getWritableDatabase(),task);
	}
	
	/**
	 * Rewrites all 29 settings columns of the row whose id equals settings.getId(). It returns
	 * true once the statement ran without throwing, even if no row matched that id, and false only
	 * for null input.
	 */
	public synchronized boolean updateSettings(final ReminderSettings settings) {
		boolean output=false;
		if(settings==null) return output;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			// Positions 1 to 29 follow the SET list of buildUpdateSettingsSql in order, and
			// position 30 is the WHERE id value.
			final SQLiteStatement statement=database.compileStatement(buildUpdateSettingsSql());
			
			statement.bindString(1,settings.hasAccountName()?(settings.getAccountName()):(""));
			statement.bindString(2,settings.hasTaskListId()?(settings.getTaskListId()):(""));
			statement.bindLong(3,settings.getSyncMode());
			statement.bindLong(4,settings.getSyncInterval());
			statement.bindString(5,settings.getTheme().serialize());
			statement.bindLong(6,settings.getFontSize());
			statement.bindString(7,settings.getDateFormat());
			statement.bindLong(8,settings.getDoneButtonBehavior());
			statement.bindString(9,settings.getResolvedRingtoneUri(context));
			statement.bindString(10,settings.getVibrationPatternString());
			statement.bindString(11,settings.getAlarmTimeRangeString());
			statement.bindLong(12,settings.getSnoozeLength());
			statement.bindLong(13,settings.getLastSyncTime());
			statement.bindLong(14,settings.isWeekdayVisible()?(1):(0));
			statement.bindLong(15,settings.isVibrationEnabled()?(1):(0));
			statement.bindLong(16,settings.isSoundEnabled()?(1):(0));
			statement.bindLong(17,settings.isDoNotDisturbEnabled()?(1):(0));
			statement.bindLong(18,settings.isTaskBackupEnabled()?(1):(0));
			statement.bindLong(19,settings.isTrackingNotificationEnabled()?(1):(0));
			statement.bindLong(20,settings.isInDaylightSavingTime()?(1):(0));
			statement.bindLong(21,settings.isTurnScreenOnEnabled()?(1):(0));
			statement.bindLong(22,settings.isUndoneTasksNotificationEnabled()?(1):(0));
			statement.bindLong(23,settings.isDeleteDoneTasksEnabled()?(1):(0));
			statement.bindLong(24,settings.isSnoozeLengthPickerEnabled()?(1):(0));
			statement.bindLong(25,settings.getLedColor());
			statement.bindLong(26,settings.isMarkerColorUsedAsLedColor()?(1):(0));
			statement.bindString(27,settings.getAmplitudesString());
			statement.bindLong(28, settings.getDefaultReportMode());
			statement.bindString(29, settings.getResolvedNotificationUri(context));
			statement.bindLong(30, settings.getId());
			
			statement.execute();
			
			database.setTransactionSuccessful();
			
			// Set only after the commit is marked, so an exception skips it and propagates instead
			// of returning false.
			output=true;
			
		} finally {
			database.endTransaction();
		}
		
		return output;
	}
	
	/**
	 * readTaskById returns null for ids of zero or below and when no row has the id. The true
	 * argument makes that read run in its own transaction.
	 */
	public ReminderTask loadTask(int id) {
		return readTaskById(getReadableDatabase(), id,true);
	}
	
	/**
	 * Inserts one task, then reloadTask looks it up by category, alert time and creation time to
	 * fill in the id and the stored values. A null task returns null and writes nothing.
	 */
	public synchronized ReminderTask insertTask(SQLiteDatabase db,final ReminderTask task) {
		ReminderTask output;
		
		if(task==null) return null;
		
		database=db;
		database.beginTransaction();
		
		try {
			// The 19 binds follow the column list of buildInsertTaskSql. This statement includes
			// creation_time, which the update statements never change.
			final SQLiteStatement statement=database.compileStatement(buildInsertTaskSql());
			
			statement.bindString(1, task.hasGoogleTaskId()?(task.getGoogleTaskId()):(""));
			statement.bindString(2, task.getTitle());
			statement.bindLong(3, task.getCategory());
			statement.bindLong(4, task.getRepetitionPolicy());
			statement.bindLong(5, task.getMarkerColor());
			// A task with no schedule stores an empty string in entities, because the column is
			// NOT NULL.
			statement.bindString(6, task.hasSchedule()?(task.getSchedule().serialize()):(""));
			statement.bindLong(7, task.isFavorited()?(1):(0));
			statement.bindLong(8, task.isReported()?(1):(0));
			statement.bindLong(9, task.isDone()?(1):(0));
			statement.bindLong(10, task.isSynced()?(1):(0));
			statement.bindLong(11, task.getAlertTime());
			// The value from getLocalId goes into the last_alert_time column, and the row mappers
			// read it back into setLocalId.
			statement.bindLong(12, task.getLocalId());
			statement.bindLong(13, task.getLastSyncTime());
			statement.bindLong(14, task.getEditTime());
			statement.bindLong(15, task.getCreationTime());
			statement.bindLong(16, task.getReportMode());
			statement.bindLong(17, task.getInAdvanceType());
			statement.bindLong(18, task.getReportUntilTime());
			statement.bindLong(19, task.getQuietHours());
			
			statement.executeInsert();
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
		
		
		// Runs after the commit with a fresh getReadableDatabase call. If another row shares the
		// same category, alert time and creation time, LIMIT 1 may return that other row's values
		// instead.
		output=reloadTask(task);
		
		return output;
	}
	
	public ReminderTask insertTask(final ReminderTask task) {
		return insertTask(getWritableDatabase(),task);
	}
	
	/**
	 * Matches rows by local id; updateTasksByGoogleId is the path that matches by Google id.
	 */
	public ReminderTask updateTask(final ReminderTask task) {
		return updateTask(task,FK_COLUMN_TYPE_TASK_ID);
	}
	
	/**
	 * Public form that opens a readable database; see the db overload for how catId chooses the
	 * filter.
	 */
	public ArrayList<ReminderTask> loadTasks(final int catId,final int startIndex,final int count) {
		return loadTasks(getReadableDatabase(), catId,startIndex,count);
	}
	
	/**
	 * Category handling: catId 1 gives done tasks in the range of category -1; catId 0 gives
	 * undone, favorited tasks in category 0's range; any other value gives undone tasks in that
	 * category's range. startIndex and count set the LIMIT unless either is -1.
	 */
	public synchronized ArrayList<ReminderTask> loadTasks(SQLiteDatabase db,final int catId,final int startIndex,final int count) {
		database=db;
		database.beginTransaction();
		
		ArrayList<ReminderTask> output=new ArrayList<>();
		
		Cursor cursor=null;
		
		try {
			// Example: loadTasks(db,1,0,20) builds "... WHERE (alert_time >= a AND alert_time <=
			// b)  AND is_done=1 ORDER BY alert_time ASC  LIMIT 0, 20", where a and b form the
			// range for category -1.
			if(catId==1) {
				cursor=database.rawQuery(buildDayTasksQuery(-1,startIndex,count,true,false),null);
			} else {
				cursor=database.rawQuery(buildDayTasksQuery(catId,startIndex,count,false,catId==0),null);
			}
			
			int id;
			int googleId;
			int title;
			int repetitionPolicy;
			int reportMode;
			int markerColor;
			int entities;
			int inAdvanceType;
			int quietHours;
			int isFavorited;
			int isReported;
			int isDone;
			int isSynced;
			int alertTime;
			int lastAlertTime;
			int lastSyncTime;
			int editTime;
			int creationTime;
			int reportUntilTime;
			
			// An empty result leaves output as an empty list rather than null. Column indexes are
			// looked up once and reused for every row.
			if(cursor.moveToFirst()) {
				id=cursor.getColumnIndexOrThrow("id");
				googleId=cursor.getColumnIndex("google_task_id");
				title=cursor.getColumnIndexOrThrow("title");
				repetitionPolicy=cursor.getColumnIndexOrThrow("repetition_policy");
				reportMode=cursor.getColumnIndex("report_mode");
				markerColor=cursor.getColumnIndex("marker_color");
				entities=cursor.getColumnIndex("entities");
				inAdvanceType=cursor.getColumnIndex("in_advance_amount");
				quietHours=cursor.getColumnIndex("silence_time_period");
				reportUntilTime = cursor.getColumnIndex("report_until_time");
				isFavorited=cursor.getColumnIndexOrThrow("is_favorited");
				isReported=cursor.getColumnIndexOrThrow("is_reported");
				isDone=cursor.getColumnIndexOrThrow("is_done");
				isSynced=cursor.getColumnIndex("is_synced");
				alertTime=cursor.getColumnIndexOrThrow("alert_time");
				lastAlertTime=cursor.getColumnIndexOrThrow("last_alert_time");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				editTime=cursor.getColumnIndexOrThrow("edit_time");
				creationTime=cursor.getColumnIndexOrThrow("creation_time");
				
				ReminderTask task;
				
				do {
					task=new ReminderTask();
					
					task.setTaskId(cursor.getInt(id));
					// Absent optional columns get fixed defaults: an empty Google id, report mode
					// 1, a white marker, a null schedule, in-advance type -1, and zero for quiet
					// hours, sync time and report-until time.
					task.setGoogleTaskId(googleId!=-1?(cursor.getString(googleId)):(""));
					task.setTitleOnly(cursor.getString(title));
					task.setRepetitionPolicy(cursor.getInt(repetitionPolicy));
					task.setReportMode(reportMode!=-1?(cursor.getInt(reportMode)):(1));
					task.setMarkerColor(markerColor!=-1?(cursor.getInt(markerColor)):(Color.WHITE));
					// A new ContactDetails parses the entities text, which insertTask writes as
					// the serialized schedule.
					task.setSchedule(entities!=-1?(new ContactDetails().parseString(cursor.getString(entities))):(null));
					task.setInAdvanceType(inAdvanceType!=-1?(cursor.getInt(inAdvanceType)):(-1));
					// CursorUtils supplies the default of 0 when quietHours is -1, in place of the
					// inline ternaries used for the other columns.
					task.setQuietHours(CursorUtils.getIntOrDefault(cursor,quietHours,0));
					task.setFavorited(cursor.getInt(isFavorited)==1);
					task.setReported(cursor.getInt(isReported)==1);
					task.setDone(cursor.getInt(isDone)==1);
					// The && short-circuits, so a table without is_synced yields false without
					// reading a column at index -1.
					task.setSynced(isSynced!=-1&&cursor.getInt(isSynced)==1);
					// Both the alert time and the task's category are set from the stored alert
					// time. The category column itself is never read back into the task.
					task.setAlertTimeAndCategory(context, cursor.getLong(alertTime));
					task.setLocalId(cursor.getLong(lastAlertTime));
					task.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
					task.setReportUntilTime(CursorUtils.getLongOrDefault(cursor,reportUntilTime,0L));
					task.setEditTime(cursor.getLong(editTime));
					task.setCreationTime(cursor.getLong(creationTime));
					
					output.add(task);
					
				} while(cursor.moveToNext());
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}

	/**
	 * Rewrites every column except creation_time on the row whose key matches. keyType picks
	 * whether position 19 binds the Google id as a string or the local id as a number.
	 */
	private synchronized ReminderTask updateTask(final ReminderTask task, final int keyType) {
		ReminderTask output;
		
		if(task==null) return null;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			// The SQL and the position-19 binding must agree: both test the same
			// FK_COLUMN_TYPE_GOOGLE_ID value, and any other key type falls through to id.
			final SQLiteStatement statement=database.compileStatement(buildUpdateTaskSql(keyType));
			
			statement.bindString(1, task.hasGoogleTaskId()?(task.getGoogleTaskId()):(""));
			statement.bindString(2, task.getTitle());
			statement.bindLong(3, task.getCategory());
			statement.bindLong(4, task.getRepetitionPolicy());
			statement.bindLong(5, task.getMarkerColor());
			statement.bindString(6, task.hasSchedule()?(task.getSchedule().serialize()):(""));
			statement.bindLong(7, task.isFavorited()?(1):(0));
			statement.bindLong(8, task.isReported()?(1):(0));
			statement.bindLong(9, task.isDone()?(1):(0));
			statement.bindLong(10, task.isSynced()?(1):(0));
			statement.bindLong(11, task.getAlertTime());
			statement.bindLong(12, task.getLocalId());
			statement.bindLong(13, task.getLastSyncTime());
			statement.bindLong(14, task.getEditTime());
			statement.bindLong(15, task.getReportMode());
			statement.bindLong(16, task.getInAdvanceType());
			statement.bindLong(17, task.getReportUntilTime());
			statement.bindLong(18, task.getQuietHours());
			
			if(keyType==FK_COLUMN_TYPE_GOOGLE_ID) {
				statement.bindString(19, task.getGoogleTaskId());
			} else {
				statement.bindLong(19, task.getTaskId());
			}
			
			statement.execute();
			
			// findTask uses the same handle and runs inside this transaction, so it sees the row
			// just updated. It matches on the task's current category and alert time and on the
			// unchanged creation time.
			output=findTask(database, task);
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}		
		
		return output;
	}

	/**
	 * Inserts every task in one transaction and returns the caller's own list, with each entry
	 * refreshed from its stored row. Null or empty input returns null.
	 */
	public synchronized ArrayList<ReminderTask> insertTasks(SQLiteDatabase db,final ArrayList<ReminderTask> tasks) { 
		ArrayList<ReminderTask> output;
		
		if(tasks==null || tasks.size()==0) return null;
		
		database=db;
		database.beginTransaction();
		
		try {
			// One compiled statement is reused for every row, which is why the bindings are
			// cleared at the top of each pass.
			final SQLiteStatement statement=database.compileStatement(buildInsertTaskSql());
			
			int i;
			int count = tasks.size();
			
			for(i=0;i<count;i++) {
				// Clearing makes sure no value from the previous task carries over if a position
				// were ever left unbound.
				statement.clearBindings();
				
				statement.bindString(1, tasks.get(i).hasGoogleTaskId()?(tasks.get(i).getGoogleTaskId()):(""));
				statement.bindString(2, tasks.get(i).getTitle());
				statement.bindLong(3, tasks.get(i).getCategory());
				statement.bindLong(4, tasks.get(i).getRepetitionPolicy());
				statement.bindLong(5, tasks.get(i).getMarkerColor());
				statement.bindString(6, tasks.get(i).hasSchedule()?(tasks.get(i).getSchedule().serialize()):(""));
				statement.bindLong(7, tasks.get(i).isFavorited()?(1):(0));
				statement.bindLong(8, tasks.get(i).isReported()?(1):(0));
				statement.bindLong(9, tasks.get(i).isDone()?(1):(0));
				statement.bindLong(10, tasks.get(i).isSynced()?(1):(0));
				statement.bindLong(11, tasks.get(i).getAlertTime());
				statement.bindLong(12, tasks.get(i).getLocalId());
				statement.bindLong(13, tasks.get(i).getLastSyncTime());
				statement.bindLong(14, tasks.get(i).getEditTime());
				statement.bindLong(15, tasks.get(i).getCreationTime());
				statement.bindLong(16, tasks.get(i).getReportMode());
				statement.bindLong(17, tasks.get(i).getInAdvanceType());
				statement.bindLong(18, tasks.get(i).getReportUntilTime());
				statement.bindLong(19, tasks.get(i).getQuietHours());
				
				statement.executeInsert();
				
				// findTask fills the object with the row's id and stored values and returns the
				// same object, so the list keeps the same task instances.
				tasks.set(i, findTask(database, tasks.get(i)));
			}
			
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
		
		output=tasks;
		
		return output;
	}
	
	/**
	 * Used outside callbacks; onUpgrade calls the db form directly with its own handle.
	 */
	public ArrayList<ReminderTask> insertTasks(final ArrayList<ReminderTask> tasks) {
		return insertTasks(getWritableDatabase(),tasks);
	}
	
	/**
	 * &nbsp;Deletes a task from DB.
	 * */
	public ReminderTask deleteTask(final ReminderTask task) {
		// Deletes by local id; deleteTasksByGoogleId is the Google-id path.
		return deleteTask(task,FK_COLUMN_TYPE_TASK_ID);
	}
	
	/**
	 * Looks the task up first so that the key used for the delete comes from the stored row, then
	 * deletes and returns the refreshed task. A null task returns null.
	 */
	private synchronized ReminderTask deleteTask(final ReminderTask task,int keyColType) {
		ReminderTask output;
		
		if(task==null) return null;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			
			// If no row matches the task's category, alert time and creation time, findTask leaves
			// the task unchanged and its own ids are used for the delete.
			output=findTask(database, task);
			
			final SQLiteStatement statement=database.compileStatement(buildDeleteTaskSql(keyColType));
			
			// Key choice matches buildDeleteTaskSql: Google id as a string for
			// FK_COLUMN_TYPE_GOOGLE_ID, local id as a number otherwise.
			if(keyColType==FK_COLUMN_TYPE_GOOGLE_ID) {
				statement.bindString(1, output.getGoogleTaskId());
			} else {
				statement.bindLong(1, output.getTaskId());
			}
			
			statement.execute();
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
		
		return output;
	}
	
	/**
	 * &nbsp;Deletes tasks from DB.
	 * */
	public ArrayList<ReminderTask> deleteTasks(final ArrayList<ReminderTask> tasks) {
		// Deletes by local id inside one transaction.
		return deleteTasks(tasks,FK_COLUMN_TYPE_TASK_ID);
	}
	
	/**
	 * For each task it first refreshes the object from its stored row, then deletes by the chosen
	 * key. The caller's list is changed in place and returned, and null or empty input returns
	 * null.
	 */
	private synchronized ArrayList<ReminderTask> deleteTasks(final ArrayList<ReminderTask> tasks,int keyColType) {
		ArrayList<ReminderTask> output;
		
		if(tasks==null || tasks.size()==0) return null;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			final SQLiteStatement statement=database.compileStatement(buildDeleteTaskSql(keyColType));
			
			int i;
			int count = tasks.size();
			
			for(i=0;i<count;i++) {
				// The lookup must happen before the delete, because once the row is gone findTask
				// would have nothing to copy the id from.
				tasks.set(i, findTask(database, tasks.get(i)));
				
				statement.clearBindings();
				
				if(keyColType==FK_COLUMN_TYPE_GOOGLE_ID) {
					statement.bindString(1, tasks.get(i).getGoogleTaskId());
				} else {
					statement.bindLong(1, tasks.get(i).getTaskId());
				}
				
				statement.execute();
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
		
		output=tasks;
		
		return output;
	}
	
	/**
	 * Counts tasks in the category's time range; category 1 counts done tasks and every other
	 * category counts undone ones. It returns 0 when no row comes back.
	 */
	public synchronized int countTasks(int category) {
		int output=0;
		
		database=getReadableDatabase();
		database.beginTransaction();
		
		Cursor cursor=null;
		
		try {
			cursor = database.rawQuery(buildCountTasksQuery(category),null);
			
			int count;
			
			if(cursor.moveToFirst()) {
				// TASKS_COUNT is the alias that buildCountTasksQuery gives to COUNT(*), so the two
				// must stay equal.
				count=cursor.getColumnIndexOrThrow(TASKS_COUNT);
				
				
				output=cursor.getInt(count);
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}
	
	/**
	 * Loads tasks whose alert_time lies between the two bounds, inclusive, in ascending order. The
	 * flags add is_done=0 and is_favorited=1 filters, and -1 for startIndex or count turns paging
	 * off.
	 */
	public synchronized ArrayList<ReminderTask> loadTasksInRange(long minBoundary, long maxBoundary, int startIndex, int count, boolean undoneOnly, boolean favoritedOnly) {
		database=getReadableDatabase();
		database.beginTransaction();
		
		Cursor cursor=null;
		
		ArrayList<ReminderTask> output=new ArrayList<>();
		
		try {
			// Example: bounds 100 and 200, startIndex 10, count 5, undoneOnly true gives "...
			// WHERE (alert_time >= 100 AND alert_time <= 200) AND is_done=0 ORDER BY alert_time
			// ASC LIMIT 10, 5".
			cursor = database.rawQuery(buildTasksInRangeQuery(minBoundary, maxBoundary,startIndex,count,undoneOnly,favoritedOnly),null);
			
			int id;
			int googleId;
			int title;
			int repetitionPolicy;
			int reportMode;
			int markerColor;
			int entities;
			int inAdvanceType;
			int quietHours;
			int isFavorited;
			int isReported;
			int isDone;
			int isSynced;
			int alertTime;
			int lastAlertTime;
			int lastSyncTime;
			int editTime;
			int creationTime;
			int reportUntilTime;
			
			if(cursor.moveToFirst()) {
				id=cursor.getColumnIndexOrThrow("id");
				googleId=cursor.getColumnIndex("google_task_id");
				title=cursor.getColumnIndexOrThrow("title");
				repetitionPolicy=cursor.getColumnIndexOrThrow("repetition_policy");
				reportMode=cursor.getColumnIndex("report_mode");
				markerColor=cursor.getColumnIndex("marker_color");
				entities=cursor.getColumnIndex("entities");
				inAdvanceType=cursor.getColumnIndex("in_advance_amount");
				quietHours=cursor.getColumnIndex("silence_time_period");
				reportUntilTime = cursor.getColumnIndex("report_until_time");
				isFavorited=cursor.getColumnIndexOrThrow("is_favorited");
				isReported=cursor.getColumnIndexOrThrow("is_reported");
				isDone=cursor.getColumnIndexOrThrow("is_done");
				isSynced=cursor.getColumnIndex("is_synced");
				alertTime=cursor.getColumnIndexOrThrow("alert_time");
				lastAlertTime=cursor.getColumnIndexOrThrow("last_alert_time");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				editTime=cursor.getColumnIndexOrThrow("edit_time");
				creationTime=cursor.getColumnIndexOrThrow("creation_time");
				
				ReminderTask task;
				
				do {
					task=new ReminderTask();
					
					task.setTaskId(cursor.getInt(id));
					task.setGoogleTaskId(googleId!=-1?(cursor.getString(googleId)):(""));
					task.setTitleOnly(cursor.getString(title));
					task.setRepetitionPolicy(cursor.getInt(repetitionPolicy));
					task.setReportMode(reportMode!=-1?(cursor.getInt(reportMode)):(1));
					task.setMarkerColor(markerColor!=-1?(cursor.getInt(markerColor)):(Color.WHITE));
					task.setSchedule(entities!=-1?(new ContactDetails().parseString(cursor.getString(entities))):(null));
					task.setInAdvanceType(inAdvanceType!=-1?(cursor.getInt(inAdvanceType)):(-1));
					task.setQuietHours(CursorUtils.getIntOrDefault(cursor,quietHours,0));
					task.setFavorited(cursor.getInt(isFavorited)==1);
					task.setReported(cursor.getInt(isReported)==1);
					task.setDone(cursor.getInt(isDone)==1);
					task.setSynced(isSynced!=-1&&cursor.getInt(isSynced)==1);
					task.setAlertTimeAndCategory(context, cursor.getLong(alertTime));
					task.setLocalId(cursor.getLong(lastAlertTime));
					task.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
					task.setReportUntilTime(CursorUtils.getLongOrDefault(cursor,reportUntilTime,0L));
					task.setEditTime(cursor.getLong(editTime));
					task.setCreationTime(cursor.getLong(creationTime));
					
					output.add(task);
					
				} while(cursor.moveToNext());
			}
			
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}

	public ArrayList<ReminderTask> searchTasks(String searchText,int category, int startIndex,int count) {
		// Uses the time range of the given category. Category 1 then becomes a done-only search
		// over that range in the private overload.
		return searchTasks(searchText,category,ReminderTask.getCategoryTimeRange(context,category),startIndex,count);
	}
	
	public ArrayList<ReminderTask> searchTasks(String searchText,long[] range, int startIndex,int count) {
		// Passing -1 as the category means the private overload adds no is_done filter, so done
		// and undone tasks in the range both match.
		return searchTasks(searchText,-1,range,startIndex,count);
	}
	
	/**
	 * The search text is bound as a LIKE pattern with % on both sides, so it matches anywhere in
	 * the title. The text itself is never spliced into the SQL, though any % or _ it contains
	 * still act as wildcards.
	 */
	private synchronized ArrayList<ReminderTask> searchTasks(String searchText,int category, long[] range, int startIndex,int count) {
		database=getReadableDatabase();
		database.beginTransaction();
		
		ArrayList<ReminderTask> output = new ArrayList<>();
		
		Cursor cursor=null;
		
		try {
			// Category 1 maps to -1 with includeDone, which yields "AND is_done=1"; any other
			// category other than -1 yields "AND is_done=0".
			if(category==1) {
				cursor=database.rawQuery(buildSearchTasksQuery(-1,range,startIndex,count,true),new String[]{"%"+searchText+"%"});
			} else {
				cursor=database.rawQuery(buildSearchTasksQuery(category,range,startIndex,count,false),new String[]{"%"+searchText+"%"});
			}
			
			int id;
			int googleId;
			int title;
			int repetitionPolicy;
			int reportMode;
			int markerColor;
			int entities;
			int inAdvanceType;
			int quietHours;
			int isFavorited;
			int isReported;
			int isDone;
			int isSynced;
			int alertTime;
			int lastAlertTime;
			int lastSyncTime;
			int editTime;
			int creationTime;
			int reportUntilTime;

			
			if(cursor.moveToFirst()) {
				id=cursor.getColumnIndexOrThrow("id");
				googleId=cursor.getColumnIndex("google_task_id");
				title=cursor.getColumnIndexOrThrow("title");
				repetitionPolicy=cursor.getColumnIndexOrThrow("repetition_policy");
				reportMode=cursor.getColumnIndex("report_mode");
				markerColor=cursor.getColumnIndex("marker_color");
				entities=cursor.getColumnIndex("entities");
				inAdvanceType=cursor.getColumnIndex("in_advance_amount");
				quietHours=cursor.getColumnIndex("silence_time_period");
				reportUntilTime = cursor.getColumnIndex("report_until_time");
				isFavorited=cursor.getColumnIndexOrThrow("is_favorited");
				isReported=cursor.getColumnIndexOrThrow("is_reported");
				isDone=cursor.getColumnIndexOrThrow("is_done");
				isSynced=cursor.getColumnIndex("is_synced");
				alertTime=cursor.getColumnIndexOrThrow("alert_time");
				lastAlertTime=cursor.getColumnIndexOrThrow("last_alert_time");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				editTime=cursor.getColumnIndexOrThrow("edit_time");
				creationTime=cursor.getColumnIndexOrThrow("creation_time");
				
				ReminderTask task;
				
				do {
					task=new ReminderTask();
					
					task.setTaskId(cursor.getInt(id));
					task.setGoogleTaskId(googleId!=-1?(cursor.getString(googleId)):(""));
					task.setTitleOnly(cursor.getString(title));
					task.setRepetitionPolicy(cursor.getInt(repetitionPolicy));
					task.setReportMode(reportMode!=-1?(cursor.getInt(reportMode)):(1));
					task.setMarkerColor(markerColor!=-1?(cursor.getInt(markerColor)):(Color.WHITE));
					task.setSchedule(entities!=-1?(new ContactDetails().parseString(cursor.getString(entities))):(null));
					task.setInAdvanceType(inAdvanceType!=-1?(cursor.getInt(inAdvanceType)):(-1));
					task.setQuietHours(CursorUtils.getIntOrDefault(cursor,quietHours,0));
					task.setFavorited(cursor.getInt(isFavorited)==1);
					task.setReported(cursor.getInt(isReported)==1);
					task.setDone(cursor.getInt(isDone)==1);
					task.setSynced(isSynced!=-1&&cursor.getInt(isSynced)==1);
					task.setAlertTimeAndCategory(context, cursor.getLong(alertTime));
					task.setLocalId(cursor.getLong(lastAlertTime));
					task.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
					task.setReportUntilTime(CursorUtils.getLongOrDefault(cursor,reportUntilTime,0L));
					task.setEditTime(cursor.getLong(editTime));
					task.setCreationTime(cursor.getLong(creationTime));
					
					output.add(task);
					
				} while(cursor.moveToNext());
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}
	
	/**
	 * Fills a TaskCounts from one aggregate query over the whole tasks table. The done count
	 * covers every done task, while each of the five time-range counts covers only undone tasks.
	 */
	public synchronized TaskCounts loadStatistics() {
		TaskCounts output=new TaskCounts();
		
		database=getReadableDatabase();
		database.beginTransaction();
		
		Cursor cursor=null;
		
		try {
			// Categories 2 to 6 give the ranges for the overdue, today, tomorrow, upcoming and
			// someday columns, in that order.
			final long[] overdue_range = ReminderTask.getCategoryTimeRange(context, 2);
			final long[] today_range = ReminderTask.getCategoryTimeRange(context, 3);
			final long[] tomorrow_range = ReminderTask.getCategoryTimeRange(context, 4);
			final long[] upcoming_range = ReminderTask.getCategoryTimeRange(context, 5);
			final long[] somedays_range = ReminderTask.getCategoryTimeRange(context, 6);
			
			// The ten arguments bind to buildStatisticsSql's placeholders in pairs: each range's
			// start, then its end, in the same order as the five CASE expressions.
			cursor = database.rawQuery(buildStatisticsSql(),new String[]{
																			String.valueOf(overdue_range[0]),String.valueOf(overdue_range[1]),
																			String.valueOf(today_range[0]),String.valueOf(today_range[1]),
																			String.valueOf(tomorrow_range[0]),String.valueOf(tomorrow_range[1]),
																			String.valueOf(upcoming_range[0]),String.valueOf(upcoming_range[1]),
																			String.valueOf(somedays_range[0]),String.valueOf(somedays_range[1])
																		});
			
			int done_tasks;
			int overdue_tasks;
			int todays_tasks;
			int tomorrows_tasks;
			int upcoming_tasks;
			int somedays_tasks;
			
			if(cursor.moveToFirst()) {
				// Only the six named columns are read; total_count is computed by the query but
				// not used.
				done_tasks=cursor.getColumnIndexOrThrow(DONE_TASKS);
				overdue_tasks=cursor.getColumnIndexOrThrow(OVERDUE_TASKS);
				todays_tasks=cursor.getColumnIndexOrThrow(TODAYS_TASKS);
				tomorrows_tasks=cursor.getColumnIndexOrThrow(TOMORROWS_TASKS);
				upcoming_tasks=cursor.getColumnIndexOrThrow(UPCOMING_TASKS);
				somedays_tasks=cursor.getColumnIndexOrThrow(SOMEDAYS_TASKS);
				
				output.setDoneTasks(cursor.getInt(done_tasks));
				output.setOverdueTasks(cursor.getInt(overdue_tasks));
				output.setTodayTasks(cursor.getInt(todays_tasks));
				output.setTomorrowTasks(cursor.getInt(tomorrows_tasks));
				output.setUpcomingTasks(cursor.getInt(upcoming_tasks));
				output.setSomedayTasks(cursor.getInt(somedays_tasks));
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}

	public ArrayList<ReminderTask> updateTasks(final ArrayList<ReminderTask> tasks) {
		// Matches rows by local id.
		return updateTasks(tasks,FK_COLUMN_TYPE_TASK_ID);
	}
	
	/**
	 * Batch form of the single update: one transaction, one reused statement, and each list entry
	 * replaced by its refreshed row. Null or empty input returns null.
	 */
	private synchronized ArrayList<ReminderTask> updateTasks(final ArrayList<ReminderTask> tasks,final int keyColType) {
		ArrayList<ReminderTask> output;
		
		if(tasks==null || tasks.size()==0) return null;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			final SQLiteStatement statement=database.compileStatement(buildUpdateTaskSql(keyColType));
			
			int i;
			int count = tasks.size();
			
			
			for(i=0;i<count;i++) {
				statement.clearBindings();
				
				statement.bindString(1, tasks.get(i).hasGoogleTaskId()?(tasks.get(i).getGoogleTaskId()):(""));
				statement.bindString(2, tasks.get(i).getTitle());
				statement.bindLong(3, tasks.get(i).getCategory());
				statement.bindLong(4, tasks.get(i).getRepetitionPolicy());
				statement.bindLong(5, tasks.get(i).getMarkerColor());
				statement.bindString(6, tasks.get(i).hasSchedule()?(tasks.get(i).getSchedule().serialize()):(""));
				statement.bindLong(7, tasks.get(i).isFavorited()?(1):(0));
				statement.bindLong(8, tasks.get(i).isReported()?(1):(0));
				statement.bindLong(9, tasks.get(i).isDone()?(1):(0));
				statement.bindLong(10, tasks.get(i).isSynced()?(1):(0));
				statement.bindLong(11, tasks.get(i).getAlertTime());
				statement.bindLong(12, tasks.get(i).getLocalId());
				statement.bindLong(13, tasks.get(i).getLastSyncTime());
				statement.bindLong(14, tasks.get(i).getEditTime());
				statement.bindLong(15, tasks.get(i).getReportMode());
				statement.bindLong(16, tasks.get(i).getInAdvanceType());
				statement.bindLong(17, tasks.get(i).getReportUntilTime());
				statement.bindLong(18, tasks.get(i).getQuietHours());
				
				// Position 19 is the WHERE key. With the Google-id key type every task with that
				// Google id is rewritten, while the id key targets exactly one row.
				if(keyColType==FK_COLUMN_TYPE_GOOGLE_ID) {
					statement.bindString(19, tasks.get(i).getGoogleTaskId());
				} else {
					statement.bindLong(19, tasks.get(i).getTaskId());
				}
				
				statement.execute();
				
				// Refreshing inside the same transaction returns each task as it is now stored.
				tasks.set(i, findTask(database,tasks.get(i)));
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
		
		output=tasks;
		
		return output;
	}
	
	/**
	 * Queues one Google id in pending_task_deletions. It returns false for a null or empty id, and
	 * also when any exception occurs, which the catch absorbs and then rolls the transaction back.
	 */
	public synchronized boolean insertPendingDeletion(final String googleId) {
		boolean output=false;
		if(TextUtils.isEmpty(googleId)) return false;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			// The table has no key, so the OR REPLACE clause has no conflict to act on and each
			// call adds a row.
			final SQLiteStatement statement=database.compileStatement(buildInsertPendingDeletionSql());
			
			statement.bindString(1, googleId);
			
			statement.executeInsert();
			
			database.setTransactionSuccessful();
			
			output=true;
		} catch(Exception e) {
			output=false;
			
		} finally {
			database.endTransaction();
		}
		
		return output;
	}
	
	/**
	 * Queues the Google ids of a batch in one transaction. Tasks without a Google id are skipped,
	 * and it returns true when the loop finishes even if no row was added.
	 */
	public synchronized boolean insertPendingDeletions(ArrayList<ReminderTask> tasks) {
		boolean output=false;
		if(tasks==null || tasks.size()==0) return false;
		
		database=getWritableDatabase();
		database.beginTransaction();
		
		try {
			final SQLiteStatement statement=database.compileStatement(buildInsertPendingDeletionSql());
			
			int i;
			int count = tasks.size();
			
			for(i=0;i<count;i++) {
				// Only tasks that have a Google id are queued.
				if(tasks.get(i).hasGoogleTaskId()) {
					statement.clearBindings();
					
					statement.bindString(1, tasks.get(i).getGoogleTaskId());
					
					statement.executeInsert();
				}
				
			}
			
			database.setTransactionSuccessful();
			
			output=true;
		} catch(Exception e) {
			// Any exception rolls back the whole batch, because endTransaction runs without
			// success being marked.
			output=false;
			
		} finally {
			database.endTransaction();
		}
		
		return output;
	}
	
	/**
	 * Delegates to the id form, so an empty Google id returns false; the task itself must not be
	 * null.
	 */
	public boolean insertPendingDeletion(final ReminderTask task) {
		return insertPendingDeletion(task.getGoogleTaskId());
	}
	
	/**
	 * Returns all queued Google ids and then empties the queue. The read and the clear are
	 * separate transactions, so a failed clear leaves the ids in place to be returned again on the
	 * next call.
	 */
	public synchronized ArrayList<String> takePendingDeletions() {
		Cursor cursor=null;
		database=getReadableDatabase();
		database.beginTransaction();
		
		ArrayList<String> output=new ArrayList<>();
		
		try {
			cursor=database.rawQuery(buildSelectPendingDeletionsSql(),null);
			
			int googleId;
			
			if(cursor.moveToFirst()) {
				googleId=cursor.getColumnIndexOrThrow(GOOGLE_ID);
				
				do {
					output.add(cursor.getString(googleId));
				} while(cursor.moveToNext());
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		// Runs after the read transaction has ended, and opens its own writable transaction.
		clearPendingDeletions();
		
		return output;
	}
	
	/**
	 * Removes every queued deletion. It returns false instead of throwing if the delete fails.
	 */
	public synchronized boolean clearPendingDeletions() {
		database=getWritableDatabase();
		database.beginTransaction();
		
		boolean output=false;
		
		try {
			final SQLiteStatement statement=database.compileStatement(buildDeletePendingDeletionsSql());
			
			statement.execute();
			
			database.setTransactionSuccessful();
			
			output=true;
		} catch(Exception e) {
			output=false;
			
		} finally {
			database.endTransaction();
		}
		
		return output;
	}
	
	/**
	 * Removes every row of pending_events, using the same error handling as clearPendingDeletions.
	 */
	public synchronized boolean clearPendingEvents() {
		database=getWritableDatabase();
		database.beginTransaction();
		
		boolean output=false;
		
		try {
			final SQLiteStatement statement=database.compileStatement(buildDeletePendingEventsSql());
			
			statement.execute();
			
			database.setTransactionSuccessful();
			
			output=true;
		} catch(Exception e) {
			output=false;
			
		} finally {
			database.endTransaction();
		}
		
		return output;
	}
	
	/**
	 * &nbsp;Updates tasks in DB (by google id).
	 * */
	public ArrayList<ReminderTask> updateTasksByGoogleId(final ArrayList<ReminderTask> tasks) {
		// Matches on google_task_id, so tasks without a Google id bind an empty string and match
		// every row whose Google id is empty.
		return updateTasks(tasks,FK_COLUMN_TYPE_GOOGLE_ID);
	}
	
	/**
	 * &nbsp;Deletes tasks from DB (by google id).
	 * */
	public ArrayList<ReminderTask> deleteTasksByGoogleId(final ArrayList<ReminderTask> tasks) {
		// Deletes every row whose google_task_id equals each task's stored Google id.
		return deleteTasks(tasks,FK_COLUMN_TYPE_GOOGLE_ID);
	}
	
	
	/**
	 * Builds all four tables and then the tasks indexes. The tables must exist before the indexes,
	 * which is why the execSQL calls run in that order.
	 */
	private void createTables(SQLiteDatabase db) {
		StringBuilder tasksTableQuery = new StringBuilder();
		
		// Every column is NOT NULL, which is why the writers bind empty strings for missing Google
		// ids and schedules instead of leaving them null.
		tasksTableQuery
			.append(CREATE_TABLE).append(TABLE_TASKS)
			.append(" (")
				.append("id").append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append("google_task_id").append(" VARCHAR(255) NOT NULL,")
				.append("title").append(" TEXT NOT NULL,")
				.append("category").append(" TINYINT NOT NULL,")
				.append("repetition_policy").append(" INTEGER NOT NULL,")
				.append("marker_color").append(" INT NOT NULL,")
				.append("is_favorited").append(" TINYINT NOT NULL,")
				.append("is_reported").append(" TINYINT NOT NULL,")
				.append("is_done").append(" TINYINT NOT NULL,")
				.append("is_synced").append(" TINYINT NOT NULL,")
				.append("alert_time").append(" BIGINT SIGNED NOT NULL,")
				.append("last_alert_time").append(" BIGINT SIGNED NOT NULL,")
				.append("last_sync_time").append(" BIGINT SIGNED NOT NULL,")
				.append("edit_time").append(" BIGINT SIGNED NOT NULL,")
				.append("creation_time").append(" BIGINT SIGNED NOT NULL,")
				.append("entities").append(" TEXT NOT NULL,")
				.append("report_mode").append(" TINYINT NOT NULL,")
				.append("in_advance_amount").append(" INTEGER NOT NULL,")
				.append("report_until_time").append(" BIGINT SIGNED NOT NULL,")
				.append("silence_time_period").append(" INTEGER NOT NULL)");
		
		
		// One column with no key, holding only Google ids.
		StringBuilder deletionPendingTasksTableQuery = new StringBuilder();
		
		deletionPendingTasksTableQuery
			.append(CREATE_TABLE).append(TABLE_DELETED_TASKS)
			.append(" (")
				.append(GOOGLE_ID).append(" VARCHAR(255) NOT NULL)");
		
		
		
		// Column names here must match those in buildInsertSettingsSql, buildUpdateSettingsSql and
		// the lookups in loadSettings.
		StringBuilder settingsTableQuery = new StringBuilder();
		
		settingsTableQuery
			.append(CREATE_TABLE).append(TABLE_APP_SETTINGS)
			.append(" (")
				.append("id").append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append("date_format").append(" CHAR(12) NOT NULL,")
				.append("notification_sound").append(" TEXT NOT NULL,")
				.append("vibration_pattern").append(" TEXT NOT NULL,")
				.append("do_not_disturb_mode_time_periods").append(" TEXT NOT NULL,")
				.append("is_vibration_enabled").append(" TINYINT NOT NULL,")
				.append("is_sound_enabled").append(" TINYINT NOT NULL,")
				.append("is_do_not_disturb_mode_enabled").append(" TINYINT NOT NULL,")
				.append("is_task_backup_enabled").append(" TINYINT NOT NULL,")
				.append("is_task_tracker_enabled").append(" TINYINT NOT NULL,")
				.append("should_turn_the_screen_on").append(" TINYINT NOT NULL,")
				.append("snooze_length").append(" INTEGER NOT NULL,")
				.append("theme").append(" TEXT NOT NULL,")
				.append("user_google_account_name").append(" TEXT NOT NULL,")
				.append("font_size").append(" TINYINT NOT NULL,")
				.append("last_sync_time").append(" BIGINT SIGNED NOT NULL,")
				.append("sync_mode").append(" TINYINT NOT NULL,")
				.append("sync_interval").append(" TINYINT NOT NULL,")
				.append("tasks_list_id").append(" VARCHAR(255) NOT NULL,")
				.append("is_day_name_visible").append(" TINYINT NOT NULL,")
				.append("should_notify_about_the_undone_tasks").append(" TINYINT NOT NULL,")
				.append("should_delete_done_tasks").append(" TINYINT NOT NULL,")
				.append("is_snooze_length_picker_enabled").append(" TINYINT NOT NULL,")
				.append("led_color").append(" INTEGER NOT NULL,")
				.append("should_use_task_marker_marker_color_as_led_color").append(" TINYINT NOT NULL,")
				.append("led_pattern").append(" TEXT NOT NULL,")
				.append("done_button_behavior").append(" TINYINT NOT NULL,")
				.append("is_in_daylight_saving_time").append(" TINYINT NOT NULL,")
				.append("report_mode").append(" TINYINT NOT NULL,")
				.append("alarm_sound").append(" TEXT NOT NULL)");
		
		
		// Only created here and emptied by clearPendingEvents; no other method reads or writes
		// this table.
		StringBuilder pendingEventsTableQuery = new StringBuilder();
		
		pendingEventsTableQuery
			.append(CREATE_TABLE).append(TABLE_PENDING_EVENTS)
			.append(" (")
				.append("id").append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append("type").append(" TINYINT NOT NULL,")
				.append("creation_time").append(" BIGINT SIGNED NOT NULL)");
		
		
		db.execSQL(tasksTableQuery.toString());
		db.execSQL(deletionPendingTasksTableQuery.toString());
		db.execSQL(settingsTableQuery.toString());
		db.execSQL(pendingEventsTableQuery.toString());
		
		// Example: buildCreateIndexSql("tasks","alert_time") gives "CREATE INDEX
		// tasks_alert_time_index ON tasks(alert_time)". The index on alert_time serves the range
		// filters and the ORDER BY in the task queries.
		db.execSQL(buildCreateIndexSql(TABLE_TASKS,"alert_time"));
		db.execSQL(buildCreateIndexSql(TABLE_TASKS,"creation_time"));
		db.execSQL(buildCreateIndexSql(TABLE_TASKS,"edit_time"));
		db.execSQL(buildCreateIndexSql(TABLE_TASKS,"last_alert_time"));
	}
	
	
	/**
	 * Drops the four tables, then a list of tasks index names. Only four of those names are
	 * created by createTables; IF EXISTS lets the rest pass.
	 */
	private void dropTables(SQLiteDatabase db) {
		db.execSQL(DROP_TABLE+TABLE_APP_SETTINGS);
		db.execSQL(DROP_TABLE+TABLE_TASKS);
		db.execSQL(DROP_TABLE+TABLE_DELETED_TASKS);
		db.execSQL(DROP_TABLE+TABLE_PENDING_EVENTS);


		// Dropping the tasks table already removes its indexes, so these statements succeed as
		// no-ops when those indexes no longer exist.
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"google_task_id"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"alert_time"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"creation_time"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"edit_time"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"last_alert_time"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"marker_color"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"is_done"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"is_favorited"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"is_synced"));
		db.execSQL(buildDropIndexSql(TABLE_TASKS,"is_reported"));
	}
	
	
	private String buildSelectSettingsSql() {
		// Only the first row is ever read, so a second settings row would be ignored.
		return "SELECT * FROM app_settings LIMIT 1";
	}
	
	private String buildUpdateSettingsSql() {
		// Twenty-nine SET placeholders followed by the WHERE id placeholder, which makes 30 bind
		// positions for updateSettings.
		return "UPDATE app_settings SET user_google_account_name=?, tasks_list_id=?, sync_mode=?, sync_interval=?, theme=?, font_size=?, date_format=?, done_button_behavior=?, notification_sound=?, vibration_pattern=?, do_not_disturb_mode_time_periods=?, snooze_length=?, last_sync_time=?, is_day_name_visible=?, is_vibration_enabled=?, is_sound_enabled=?, is_do_not_disturb_mode_enabled=?, is_task_backup_enabled=?, is_task_tracker_enabled=?, is_in_daylight_saving_time=?, should_turn_the_screen_on=?, should_notify_about_the_undone_tasks=?, should_delete_done_tasks=?, is_snooze_length_picker_enabled=?, led_color=?, should_use_task_marker_marker_color_as_led_color=?, led_pattern=?, report_mode=?, alarm_sound=?  WHERE id=?";
	}
	
	
	private String buildInsertSettingsSql() {
		// Columns and placeholders both number 29; the id column is left to AUTOINCREMENT.
		return "INSERT INTO app_settings (user_google_account_name, tasks_list_id, sync_mode, sync_interval, theme, font_size, date_format, done_button_behavior, notification_sound, vibration_pattern, do_not_disturb_mode_time_periods, snooze_length, last_sync_time, is_day_name_visible, is_vibration_enabled, is_sound_enabled, is_do_not_disturb_mode_enabled, is_task_backup_enabled, is_task_tracker_enabled, is_in_daylight_saving_time, should_turn_the_screen_on, should_notify_about_the_undone_tasks, should_delete_done_tasks, is_snooze_length_picker_enabled, led_color, should_use_task_marker_marker_color_as_led_color, led_pattern, report_mode, alarm_sound) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	private String buildInsertTaskSql() {
		// Nineteen columns including creation_time; id is left to AUTOINCREMENT.
		return "INSERT INTO tasks (google_task_id, title, category, repetition_policy, marker_color, entities, is_favorited, is_reported, is_done, is_synced, alert_time, last_alert_time, last_sync_time, edit_time, creation_time, report_mode, in_advance_amount, report_until_time, silence_time_period) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	
	
	private String buildInsertPendingDeletionSql() {
		// Single placeholder for the Google id.
		return "INSERT OR REPLACE INTO pending_task_deletions (google_id) VALUES (?)";
	}
	
	private String buildSelectPendingDeletionsSql() {
		return "SELECT * FROM pending_task_deletions";
	}
	
	private String buildDeletePendingDeletionsSql() {
		// No WHERE clause, so every row is deleted.
		return "DELETE FROM pending_task_deletions";
	}
	
	private String buildDeletePendingEventsSql() {
		return "DELETE FROM pending_events";
	}
	
	/**
	 * The SET list leaves out creation_time, so an update never changes it. That keeps one of the
	 * three values findTask matches on stable across updates.
	 */
	private String buildUpdateTaskSql(final int keyColType) {
		final StringBuilder builder = new StringBuilder();
		
		builder
			.append("UPDATE tasks SET google_task_id=?, title=?, category=?, repetition_policy=?, marker_color=?, entities=?, is_favorited=?, is_reported=?, is_done=?, is_synced=?, alert_time=?, last_alert_time=?, last_sync_time=?, edit_time=?, report_mode=?, in_advance_amount=?, report_until_time=?, silence_time_period=?  WHERE ")
			.append((keyColType==FK_COLUMN_TYPE_GOOGLE_ID)?("google_task_id"):("id")).append("=?");
		
		return builder.toString();
	}
	
	/**
	 * Same key choice as buildUpdateTaskSql, giving "DELETE FROM tasks WHERE google_task_id=?" or
	 * "DELETE FROM tasks WHERE id=?".
	 */
	private String buildDeleteTaskSql(final int keyColType) {
		final StringBuilder builder = new StringBuilder();
		
		builder
			.append("DELETE FROM tasks WHERE ")
			.append((keyColType==FK_COLUMN_TYPE_GOOGLE_ID)?("google_task_id"):("id")).append("=?");
		
		return builder.toString();
	}
	
	/**
	 * The name joins table, column and "_index", which is what buildDropIndexSql rebuilds for the
	 * same pair.
	 */
	private String buildCreateIndexSql(String table,String indexedCol) {
		return new StringBuilder()
						.append(CREATE_INDEX).append(table).append(UNDERLINE).append(indexedCol).append("_index")
						.append(ON).append(table).append(PARENTHESES_LEFT).append(indexedCol).append(PARENTHESES_RIGHT)
					.toString();
	}
	
	/**
	 * Static because it uses only constants; it gives the same index name as buildCreateIndexSql.
	 */
	private static String buildDropIndexSql(String table,String indexedCol) {
		return new StringBuilder()
						.append(DROP_INDEX).append(table).append(UNDERLINE).append(indexedCol).append("_index")
					.toString();
	}
	
	/**
	 * Range bounds and paging numbers are appended as literal text, while the title pattern stays
	 * a ? placeholder filled in by searchTasks. Example: category 3 with range 0..99 gives "...
	 * WHERE title LIKE ?  AND (alert_time >= 0 AND alert_time <= 99)  AND is_done=0 ORDER BY
	 * alert_time ASC ".
	 */
	private String buildSearchTasksQuery(int category, long[] range, int startIndex,int count,boolean includeDone) {
		String output;
		final StringBuilder builder = new StringBuilder();
		
		builder
			.append("SELECT * FROM ").append(TABLE_TASKS)
			.append(" WHERE title LIKE ?  AND (")
				.append("alert_time >= ").append(range[0]).append(" AND ")
				.append("alert_time <= ").append(range[1])
			.append(") ")
			.append((category==-1)?(includeDone?(" AND is_done=1"):("")):(" AND is_done=0"))
			.append(" ORDER BY alert_time ASC ").append((startIndex!=-1&&count!=-1)?(" LIMIT "+startIndex+", "+count):(""));
								
		
		output=builder.toString();
		
		return output;
	}
	
	/**
	 * Used by loadTasks. The is_done filter follows the same rule as buildSearchTasksQuery, and
	 * favoritedOnly adds "AND is_favorited=1".
	 */
	private String buildDayTasksQuery(int category,int startIndex,int count,boolean includeDone,boolean favoritedOnly) {
		String output;
		final StringBuilder builder = new StringBuilder();
		
		// The range comes from the category passed in, so loadTasks passing -1 for the done list
		// also uses the -1 range here.
		final long[] timeRange=ReminderTask.getCategoryTimeRange(context, category);
		
		builder
			.append("SELECT * FROM ").append(TABLE_TASKS)
			.append(" WHERE (")
				.append("alert_time >= ").append(timeRange[0]).append(" AND ")
				.append("alert_time <= ").append(timeRange[1])
			.append(") ")
			.append((category==-1)?(includeDone?(" AND is_done=1"):("")):(" AND is_done=0"))
			.append((favoritedOnly)?(" AND is_favorited=1"):(""))
			.append(" ORDER BY alert_time ASC ").append((startIndex!=-1&&count!=-1)?(" LIMIT "+startIndex+", "+count):(""));
						
		
		output=builder.toString();
		
		return output;
	}
	
	/**
	 * Aliases that the SQL builders give to the computed columns. countTasks and loadStatistics
	 * look the columns up by these names, so each alias and its lookup must match.
	 */
	private static final String TASKS_COUNT = "tasks_count";
	private static final String DONE_TASKS = "done_tasks_count";
	private static final String OVERDUE_TASKS = "overdue_tasks_count";
	private static final String TODAYS_TASKS = "todays_tasks_count";
	private static final String TOMORROWS_TASKS = "tomorrows_tasks_count";
	private static final String UPCOMING_TASKS = "upcoming_tasks_count";
	private static final String SOMEDAYS_TASKS = "somedays_tasks_count";
	
	/**
	 * Example: category 1 gives "SELECT COUNT(*) AS tasks_count FROM tasks WHERE (is_done = 1) AND
	 * (alert_time >= a AND alert_time <= b)", with a and b from getCategoryTimeRange; any other
	 * category uses is_done = 0.
	 */
	private String buildCountTasksQuery(int category) {
		String output;
		
		final StringBuilder builder = new StringBuilder();
		
		final long[] range = ReminderTask.getCategoryTimeRange(context,category);
		
		
		builder
			.append("SELECT COUNT(*) AS ").append(TASKS_COUNT)
			.append(" FROM ").append(TABLE_TASKS)
			.append(" WHERE (is_done = ").append((category==1)?(1):(0)).append(")")
			.append(" AND (")
				.append("alert_time >= ").append(range[0]).append(" AND ")
				.append("alert_time <= ").append(range[1])
			.append(")");
		
		
		output = builder.toString();
		
		return output;
	}
	
	/**
	 * COUNT(*) and the SUM columns always return exactly one row, even on an empty table, where
	 * the SUMs are NULL and getInt reads them as 0.
	 */
	private String buildStatisticsSql() {
		return "SELECT COUNT(*) AS total_count,  SUM(CASE WHEN is_done = 1 THEN 1 ELSE 0 END) AS done_tasks_count, SUM(CASE WHEN (alert_time >= ? AND alert_time <= ? AND is_done = 0) THEN 1 ELSE 0 END) AS overdue_tasks_count, SUM(CASE WHEN (alert_time >= ? AND alert_time <= ? AND is_done = 0) THEN 1 ELSE 0 END) AS todays_tasks_count, SUM(CASE WHEN (alert_time >= ? AND alert_time <= ? AND is_done = 0) THEN 1 ELSE 0 END) AS tomorrows_tasks_count, SUM(CASE WHEN (alert_time >= ? AND alert_time <= ? AND is_done = 0) THEN 1 ELSE 0 END) AS upcoming_tasks_count, SUM(CASE WHEN (alert_time >= ? AND alert_time <= ? AND is_done = 0) THEN 1 ELSE 0 END) AS somedays_tasks_count FROM tasks";
	}
	
	/**
	 * Identifies a task by category, alert time and creation time rather than by id, because
	 * freshly inserted tasks do not know their id yet.
	 */
	private String buildFindTaskSql() {
		return "SELECT * FROM tasks WHERE category=?  AND alert_time=?  AND creation_time=?  LIMIT 1";
	}
	
	/**
	 * Key selectors for the update and delete builders; any value other than 2 is treated as a
	 * local-id match.
	 */
	private static final int FK_COLUMN_TYPE_TASK_ID = 1;
	private static final int FK_COLUMN_TYPE_GOOGLE_ID = 2;
	
	//refreshes the sample with the stored row matching its category, alert time and creation time
	private synchronized ReminderTask findTask(final SQLiteDatabase database, final ReminderTask sample) {
		// Opens no transaction of its own and runs on the caller's handle, so it sees rows written
		// earlier in that same transaction.
		if(database==null || sample==null) return null;
		
		Cursor cursor=null;
		
		try {
			
			// All three match values are passed as strings, relying on SQLite's type affinity to
			// compare them against the integer columns.
			cursor=database.rawQuery(buildFindTaskSql(),new String[]{String.valueOf(sample.getCategory()),String.valueOf(sample.getAlertTime()),String.valueOf(sample.getCreationTime())});
			
			int id;
			int googleId;
			int title;
			int repetitionPolicy;
			int reportMode;
			int markerColor;
			int entities;
			int inAdvanceType;
			int quietHours;
			int isFavorited;
			int isReported;
			int isDone;
			int isSynced;
			int alertTime;
			int lastAlertTime;
			int lastSyncTime;
			int editTime;
			int creationTime;
			int reportUntilTime;

			
			
			// When nothing matches, the sample is returned unchanged, so callers cannot tell a
			// miss from a hit by the return value alone.
			if(cursor.moveToFirst()) {
				id=cursor.getColumnIndexOrThrow("id");
				googleId=cursor.getColumnIndex("google_task_id");
				title=cursor.getColumnIndexOrThrow("title");
				repetitionPolicy=cursor.getColumnIndexOrThrow("repetition_policy");
				reportMode=cursor.getColumnIndex("report_mode");
				markerColor=cursor.getColumnIndex("marker_color");
				entities=cursor.getColumnIndex("entities");
				inAdvanceType=cursor.getColumnIndex("in_advance_amount");
				quietHours=cursor.getColumnIndex("silence_time_period");
				reportUntilTime = cursor.getColumnIndex("report_until_time");
				isFavorited=cursor.getColumnIndexOrThrow("is_favorited");
				isReported=cursor.getColumnIndexOrThrow("is_reported");
				isDone=cursor.getColumnIndexOrThrow("is_done");
				isSynced=cursor.getColumnIndex("is_synced");
				alertTime=cursor.getColumnIndexOrThrow("alert_time");
				lastAlertTime=cursor.getColumnIndexOrThrow("last_alert_time");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				editTime=cursor.getColumnIndexOrThrow("edit_time");
				creationTime=cursor.getColumnIndexOrThrow("creation_time");
				
				sample.setTaskId(cursor.getInt(id));
				sample.setGoogleTaskId(googleId!=-1?(cursor.getString(googleId)):(""));
				sample.setTitleOnly(cursor.getString(title));
				sample.setRepetitionPolicy(cursor.getInt(repetitionPolicy));
				sample.setReportMode(reportMode!=-1?(cursor.getInt(reportMode)):(1));
				sample.setMarkerColor(markerColor!=-1?(cursor.getInt(markerColor)):(Color.WHITE));
				sample.setSchedule(entities!=-1?(new ContactDetails().parseString(cursor.getString(entities))):(null));
				sample.setInAdvanceType(inAdvanceType!=-1?(cursor.getInt(inAdvanceType)):(-1));
				sample.setQuietHours(CursorUtils.getIntOrDefault(cursor,quietHours,0));
				sample.setFavorited(cursor.getInt(isFavorited)==1);
				sample.setReported(cursor.getInt(isReported)==1);
				sample.setDone(cursor.getInt(isDone)==1);
				sample.setSynced(isSynced!=-1&&cursor.getInt(isSynced)==1);
				sample.setAlertTimeAndCategory(context, cursor.getLong(alertTime));
				sample.setLocalId(cursor.getLong(lastAlertTime));
				sample.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
				sample.setReportUntilTime(CursorUtils.getLongOrDefault(cursor,reportUntilTime,0L));
				sample.setEditTime(cursor.getLong(editTime));
				sample.setCreationTime(cursor.getLong(creationTime));
			}
			
		} finally {
			if(cursor!=null) cursor.close();
		}		
		
		// Always the same object that was passed in, now filled with the stored values when a row
		// matched.
		return sample;
	}

	/**
	 * Same lookup and mapping as findTask, but it gets its own readable handle and transaction.
	 * That is why insertTask calls it only after its insert has committed.
	 */
	private synchronized ReminderTask reloadTask(final ReminderTask sample) {
		if(sample==null) return null;
		
		database=getReadableDatabase();
		database.beginTransaction();
		
		Cursor cursor=null;
		
		try {
			
			// Uses the same three-value match as findTask, so the same duplicate rule applies:
			// LIMIT 1 takes the first matching row.
			cursor=database.rawQuery(buildFindTaskSql(),new String[]{String.valueOf(sample.getCategory()),String.valueOf(sample.getAlertTime()),String.valueOf(sample.getCreationTime())});
			
			int id;
			int googleId;
			int title;
			int repetitionPolicy;
			int reportMode;
			int markerColor;
			int entities;
			int inAdvanceType;
			int quietHours;
			int isFavorited;
			int isReported;
			int isDone;
			int isSynced;
			int alertTime;
			int lastAlertTime;
			int lastSyncTime;
			int editTime;
			int creationTime;
			int reportUntilTime;

			
			
			if(cursor.moveToFirst()) {
				id=cursor.getColumnIndexOrThrow("id");
				googleId=cursor.getColumnIndex("google_task_id");
				title=cursor.getColumnIndexOrThrow("title");
				repetitionPolicy=cursor.getColumnIndexOrThrow("repetition_policy");
				reportMode=cursor.getColumnIndex("report_mode");
				markerColor=cursor.getColumnIndex("marker_color");
				entities=cursor.getColumnIndex("entities");
				inAdvanceType=cursor.getColumnIndex("in_advance_amount");
				quietHours=cursor.getColumnIndex("silence_time_period");
				reportUntilTime = cursor.getColumnIndex("report_until_time");
				isFavorited=cursor.getColumnIndexOrThrow("is_favorited");
				isReported=cursor.getColumnIndexOrThrow("is_reported");
				isDone=cursor.getColumnIndexOrThrow("is_done");
				isSynced=cursor.getColumnIndex("is_synced");
				alertTime=cursor.getColumnIndexOrThrow("alert_time");
				lastAlertTime=cursor.getColumnIndexOrThrow("last_alert_time");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				editTime=cursor.getColumnIndexOrThrow("edit_time");
				creationTime=cursor.getColumnIndexOrThrow("creation_time");
				
				sample.setTaskId(cursor.getInt(id));
				sample.setGoogleTaskId(googleId!=-1?(cursor.getString(googleId)):(""));
				sample.setTitleOnly(cursor.getString(title));
				sample.setRepetitionPolicy(cursor.getInt(repetitionPolicy));
				sample.setReportMode(reportMode!=-1?(cursor.getInt(reportMode)):(1));
				sample.setMarkerColor(markerColor!=-1?(cursor.getInt(markerColor)):(Color.WHITE));
				sample.setSchedule(entities!=-1?(new ContactDetails().parseString(cursor.getString(entities))):(null));
				sample.setInAdvanceType(inAdvanceType!=-1?(cursor.getInt(inAdvanceType)):(-1));
				sample.setQuietHours(CursorUtils.getIntOrDefault(cursor,quietHours,0));
				sample.setFavorited(cursor.getInt(isFavorited)==1);
				sample.setReported(cursor.getInt(isReported)==1);
				sample.setDone(cursor.getInt(isDone)==1);
				sample.setSynced(isSynced!=-1&&cursor.getInt(isSynced)==1);
				sample.setAlertTimeAndCategory(context, cursor.getLong(alertTime));
				sample.setLocalId(cursor.getLong(lastAlertTime));
				sample.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
				sample.setReportUntilTime(CursorUtils.getLongOrDefault(cursor,reportUntilTime,0L));
				sample.setEditTime(cursor.getLong(editTime));
				sample.setCreationTime(cursor.getLong(creationTime));
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}		
		
		return sample;
	}
	
	/**
	 * Reads one task by primary key into a new object. It returns null for a null handle, an id of
	 * zero or below, or an id with no row.
	 */
	private synchronized ReminderTask readTaskById(final SQLiteDatabase database, int id,boolean forceTransaction) {
		ReminderTask output = null;
		if(database==null || id<=0) return null;
		
		Cursor cursor=null;
		
		// Assigns the shared field before any transaction use, as the other methods do.
		this.database=database;
		
		// With forceTransaction false, the read joins whatever transaction the caller already has
		// open on this handle.
		if(forceTransaction)
			this.database.beginTransaction();
		
		try {
			cursor=this.database.rawQuery(buildSelectTaskByIdSql(),new String[]{Integer.toString(id)});
			
			int id_column;
			int google_id_column;
			int title_column;
			int repetitionPolicy;
			int reportMode;
			int markerColor;
			int entities;
			int inAdvanceType;
			int quietHours;
			int isFavorited;
			int isReported;
			int isDone;
			int isSynced;
			int alertTime;
			int lastAlertTime;
			int lastSyncTime;
			int editTime;
			int creationTime;
			int reportUntilTime;
			
			if(cursor.moveToFirst()) {
				id_column=cursor.getColumnIndexOrThrow("id");
				google_id_column=cursor.getColumnIndex("google_task_id");
				title_column=cursor.getColumnIndexOrThrow("title");
				repetitionPolicy=cursor.getColumnIndexOrThrow("repetition_policy");
				reportMode=cursor.getColumnIndex("report_mode");
				markerColor=cursor.getColumnIndex("marker_color");
				entities=cursor.getColumnIndex("entities");
				inAdvanceType=cursor.getColumnIndex("in_advance_amount");
				quietHours=cursor.getColumnIndex("silence_time_period");
				reportUntilTime = cursor.getColumnIndex("report_until_time");
				isFavorited=cursor.getColumnIndexOrThrow("is_favorited");
				isReported=cursor.getColumnIndexOrThrow("is_reported");
				isDone=cursor.getColumnIndexOrThrow("is_done");
				isSynced=cursor.getColumnIndex("is_synced");
				alertTime=cursor.getColumnIndexOrThrow("alert_time");
				lastAlertTime=cursor.getColumnIndexOrThrow("last_alert_time");
				lastSyncTime=cursor.getColumnIndex("last_sync_time");
				editTime=cursor.getColumnIndexOrThrow("edit_time");
				creationTime=cursor.getColumnIndexOrThrow("creation_time");
				
				ReminderTask task;
				
				task=new ReminderTask();
				
				task.setTaskId(cursor.getInt(id_column));
				task.setGoogleTaskId(google_id_column!=-1?(cursor.getString(google_id_column)):(""));
				task.setTitleOnly(cursor.getString(title_column));
				task.setRepetitionPolicy(cursor.getInt(repetitionPolicy));
				task.setReportMode(reportMode!=-1?(cursor.getInt(reportMode)):(1));
				task.setMarkerColor(markerColor!=-1?(cursor.getInt(markerColor)):(Color.WHITE));
				task.setSchedule(entities!=-1?(new ContactDetails().parseString(cursor.getString(entities))):(null));
				task.setInAdvanceType(inAdvanceType!=-1?(cursor.getInt(inAdvanceType)):(-1));
				task.setQuietHours(CursorUtils.getIntOrDefault(cursor,quietHours,0));
				task.setFavorited(cursor.getInt(isFavorited)==1);
				task.setReported(cursor.getInt(isReported)==1);
				task.setDone(cursor.getInt(isDone)==1);
				task.setSynced(isSynced!=-1&&cursor.getInt(isSynced)==1);
				task.setAlertTimeAndCategory(context, cursor.getLong(alertTime));
				task.setLocalId(cursor.getLong(lastAlertTime));
				task.setLastSyncTime(lastSyncTime!=-1?(cursor.getLong(lastSyncTime)):(0));
				task.setReportUntilTime(CursorUtils.getLongOrDefault(cursor,reportUntilTime,0L));
				task.setEditTime(cursor.getLong(editTime));
				task.setCreationTime(cursor.getLong(creationTime));
				
				output=task;
			}
			
			// Begin, success and end are all guarded by the same flag, so they either all run or
			// none run.
			if(forceTransaction)
				this.database.setTransactionSuccessful();
			
		} finally {
			if(forceTransaction)
				this.database.endTransaction();
			
			if(cursor!=null) cursor.close();
		}
		
		return output;
	}
	
	private String buildSelectTaskByIdSql() {
		// Single placeholder bound to the id as a decimal string.
		return "SELECT * FROM tasks WHERE id=?"; 
	}
	
	/**
	 * Unlike the other builders, the LIMIT text has no leading space; the preceding " ORDER BY
	 * alert_time ASC " already ends with one, so the SQL stays valid.
	 */
	private String buildTasksInRangeQuery(long minBoundary,long maxBoundary, int startIndex,int count,boolean undoneOnly,boolean favoritedOnly) {
		String output;
		final StringBuilder builder = new StringBuilder();
		
		builder
			.append("SELECT * FROM ").append(TABLE_TASKS)
			.append(" WHERE (")
				.append("alert_time >= ").append(minBoundary).append(" AND ")
				.append("alert_time <= ").append(maxBoundary)
			.append(")")
			.append(undoneOnly?(" AND is_done=0"):(""))
			.append(favoritedOnly?(" AND is_favorited=1"):(""))
			.append(" ORDER BY alert_time ASC ")
			.append((startIndex!=-1&&count!=-1)?("LIMIT "+startIndex+", "+count):(""));
		
		
		output=builder.toString();
		
		return output;
	}

}
