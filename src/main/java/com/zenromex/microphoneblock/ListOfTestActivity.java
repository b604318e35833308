/*
 * Lists one row per day of microphone checks from checkMicrophoneTable, each with the number of
 * that day's checks that had the microphone blocked. onCreate swaps in the language-wrapped
 * context, applies the color theme and toolbar, groups the table by day, and binds the result
 * through TestListViewBinder. Tapping a row is handled by TestListItemClickListener. The cursor
 * and database are opened in onCreate and closed only in onDestroy.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


public class ListOfTestActivity  extends Activity {
	
	private ListView listView;
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private View toolbar;
	SharedPreferences preferences;

	@Override
	protected void attachBaseContext(Context base) {
		// Wrapping the base context here, before onCreate runs, means every string and layout this
		// activity loads resolves through the context returned by AppUtils.applyAppLanguage.
		super.attachBaseContext(AppUtils.applyAppLanguage(base));
	}
	
	public void closeActivity(View view) {
		finish();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
		
		// Rotation follows the sensor only on tablets.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		if (preferences.getString("colorTemplate", "white").equals("white")) {
			setContentView(R.layout.activity_list_of_apps_white);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.greenTop));
			}
		}
		else {
			setContentView(R.layout.activity_list_of_apps_black);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.black));
			}
		}

		((TextView)findViewById(R.id.setListViewTitleButton)).setText(getString(R.string.listOfChecksTitle));

		if (preferences.getString("colorTemplate", "white").equals("white")) {
			toolbar = findViewById(R.id.toolbarWhiteInclude);
			findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
			findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
			((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_black);		}
		else {
			toolbar = findViewById(R.id.toolbarBlackInclude);
			findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
			findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
			((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_white);		
		}
		((TextView)toolbar.findViewById(R.id.toolbarText)).setText(getString(R.string.spyingAppCatcherResults));
		((ImageView)toolbar.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
		((ImageView)toolbar.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);

		((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setOnClickListener(new ListOfTestCloseListener(this));

		
		listView = (ListView) findViewById(R.id.setListView);

		dbHelper = new DatabaseHelper(this);	
		database = dbHelper.getReadableDatabase();
		// Rows are grouped by the year-month-day part of date. If the flag is 0 or 1, the sum
		// counts blocked checks: a day with three checks, two of them blocked, gives sum 2 and
		// count 3. The bare _id and date come from one row of each group, as SQLite does for
		// non-aggregated columns. Rows whose date strftime cannot parse yield NULL and end up in
		// one shared group.
		String sql = "SELECT _id, date, sum(wasMicrophoneBlocked), count(*) as count, strftime('%Y%m%d', date) as date_short FROM "
				+ "checkMicrophoneTable" + " GROUP BY strftime('%Y%m%d', date) ORDER BY date DESC" ;
		Cursor cursor = database.rawQuery(sql, null);

		// With no checks, the empty-state text becomes visible, and the list is still bound with
		// zero rows.
		if (cursor.getCount() == 0) {
			((TextView)findViewById(R.id.noRecordTexView)).setVisibility(View.VISIBLE);
		}

		int[] to = new int[] { R.id.list_row_title, R.id.list_row_text, R.id.textDate, R.id.list_row_icon };
		// The sum has no alias, so its cursor column name is the expression text itself. It feeds
		// both textDate and the icon, and TestListViewBinder decides how each of those views shows
		// it.
		String[] from = new String[] { "_id", "date","sum(wasMicrophoneBlocked)", "sum(wasMicrophoneBlocked)" };

		SimpleCursorAdapter adapter;
		if (preferences.getString("colorTemplate", "white").equals("white")) {
			adapter = new SimpleCursorAdapter(this, R.layout.list_row_white, cursor, from, to );
		}
		else {
			adapter = new SimpleCursorAdapter(this, R.layout.list_row_black, cursor, from, to );
		}

		adapter.setViewBinder(new TestListViewBinder(this));

		listView.setOnItemClickListener(new TestListItemClickListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// The adapter's cursor is closed first, then the helper and the database, matching the
		// other list screens.
		if (listView != null) ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
		if (dbHelper != null) dbHelper.close();
		if (database != null) database.close();

		super.onDestroy();
	}

}
