/*
 * Lists the individual microphone checks of one day, chosen by the "date" extra, newest first.
 * onCreate applies the language-wrapped context and the color theme, and sets the toolbar title to
 * AppUtils.formatDate of that day. It then queries checkMicrophoneTable for rows on that day and
 * binds them through TestDailyViewBinder, with taps going to TestDailyItemClickListener. The
 * cursor, helper and database live until onDestroy.
 */
package com.zenromex.microphoneblock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ListOfTestDailyActivity  extends Activity {

	private ListView listView;

	private View toolbar;
	SharedPreferences preferences;
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	int rowHeight;

	private String date = "";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(AppUtils.applyAppLanguage(base));
	}
	
	public void closeActivity(View view) {
		finish();
	}

	/**
	 * The NewApi lint check is suppressed because setStatusBarColor runs only behind the Lollipop
	 * version check.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra must use the digits-only year-month-day form that strftime('%Y%m%d', ...)
		// produces, because the query compares the two as strings. A value in any other form
		// matches no rows.
		date = bundle.getString("date");

		preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
		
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

		((TextView)findViewById(R.id.setListViewTitleButton)).setText(getString(R.string.listOfDailyChecksTitle));

		if (preferences.getString("colorTemplate", "white").equals("white")) {
			toolbar = findViewById(R.id.toolbarWhiteInclude);
			findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
			findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
			((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_black);
		}
		else {
			toolbar = findViewById(R.id.toolbarBlackInclude);
			findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
			findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
			((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_white);
		}
		((TextView)toolbar.findViewById(R.id.toolbarText)).setText(AppUtils.formatDate(date));
		((ImageView)toolbar.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
		((ImageView)toolbar.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);

		((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setOnClickListener(new TestDailyCloseListener(this));

		// Converts 60 dp to pixels for this screen, and the int cast truncates the result: 120 px
		// at density 2.0, 90 px at density 1.5.
		rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

		listView = (ListView) findViewById(R.id.setListView);

		dbHelper = new DatabaseHelper(this);	
		database = dbHelper.getReadableDatabase();

		// Unlike the day list, each row here is a single check, so wasMicrophoneBlocked and
		// typeOfBlock are raw per-check values. date2 repeats the day key that the WHERE clause
		// matched.
		String sql = "SELECT _id, date, wasMicrophoneBlocked, strftime('%Y%m%d', date) as date2, typeOfBlock FROM "
				+ "checkMicrophoneTable" + " WHERE strftime('%Y%m%d', date) = ? ORDER BY date DESC" ;
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(date) });

		int[] to = new int[] { R.id.list_row_title, R.id.list_row_text, R.id.textDate, R.id.list_row_icon };
		// Columns pair with the four views by position, so _id, date, wasMicrophoneBlocked and
		// date2 are the ones mapped onto views.
		String[] from = new String[] { "_id", "date","wasMicrophoneBlocked", "date2", "typeOfBlock" };

		SimpleCursorAdapter adapter;
		if (preferences.getString("colorTemplate", "white").equals("white")) {
			adapter = new SimpleCursorAdapter(this, R.layout.list_row_white, cursor, from, to );
		}
		else {
			adapter = new SimpleCursorAdapter(this, R.layout.list_row_black, cursor, from, to );
		}

		adapter.setViewBinder(new TestDailyViewBinder(this));

		// The click listener receives this activity and is attached before the adapter.
		listView.setOnItemClickListener(new TestDailyItemClickListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// The cursor stays open while the list shows it, so it is released here along with the
		// helper and the database.
		if (listView != null) ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
		if (dbHelper != null) dbHelper.close();
		if (database != null) database.close();

		super.onDestroy();
	}

}
