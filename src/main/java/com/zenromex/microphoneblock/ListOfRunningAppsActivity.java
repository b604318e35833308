/*
 * Shows the apps recorded in runningAppsTable for the single check identified by the "date" extra.
 * onCreate picks the white or black layout, status bar color and toolbar from the "colorTemplate"
 * preference, and writes the check time into the list title. It then opens a readable database and
 * binds a cursor of the matching rows to the list through RunningAppsViewBinder. The cursor, the
 * helper and the database stay open for the life of the activity and are closed together in
 * onDestroy.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListOfRunningAppsActivity extends Activity {

	private ListView listView;
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private View toolbar;
	private SharedPreferences preferences;

	private String date = "";
	
	/**
	 * Its public (View) signature is the form a layout's onClick attribute requires; it simply
	 * ends this screen.
	 */
	public void closeActivity(View view) {
		finish();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras holding a "date" string. That same string is
		// parsed for the title and also matched exactly against runningAppsTable.date.
		date = bundle.getString("date");

		preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
		
		// Only tablets get sensor-driven rotation; on other devices the requested orientation is
		// left unchanged.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// A missing key counts as "white"; any other stored value selects the black layout and
		// status bar.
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

		// AppUtils.parseDateTime turns the stored string into epoch milliseconds. The title then
		// shows it as day, full month name, year and 24-hour time in the default locale.
		Long dateInMillis = AppUtils.parseDateTime(date);
		Date checkDate = new Date(dateInMillis);
		SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy, HH:mm");
		((TextView)findViewById(R.id.setListViewTitleButton)).setText(getString(R.string.listRunningAppsTitle)+" "+dateFormat.format(checkDate) + getString(R.string.listRunningAppsTitle2));
		((TextView)findViewById(R.id.setListViewTitleButton)).setTextSize(14);

		// The layout includes both toolbars. The theme decides which one is visible and gives its
		// back arrow a color that contrasts with it.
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
		((TextView)toolbar.findViewById(R.id.toolbarText)).setText("(Beta) List of running apps");
		((ImageView)toolbar.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
		((ImageView)toolbar.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);
		((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setOnClickListener(new ListOfRunningAppsCloseListener(this));

		listView = (ListView) findViewById(R.id.setListView);

		dbHelper = new DatabaseHelper(this);	
		database = dbHelper.getReadableDatabase();

		String sql = "SELECT _id, date, application_id, application_name, hasInternet FROM "
				+ "runningAppsTable" + " WHERE date = ? ORDER BY _id DESC" ;

		// The date goes in as a bound argument rather than being spliced into the SQL, and the
		// rows come out newest first by _id.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(date) });

		// Columns pair with views by position: _id with the title, hasInternet with the text,
		// application_id with textDate, and application_name with the icon. RunningAppsViewBinder
		// decides how each value is rendered.
		int[] to = new int[] { R.id.list_row_title, R.id.list_row_text, R.id.textDate, R.id.list_row_icon };
		String[] from = new String[] { "_id", "hasInternet","application_id", "application_name" };

		SimpleCursorAdapter adapter;
		if (preferences.getString("colorTemplate", "white").equals("white")) {
			// A cursor adapter needs a column named "_id", which is why the query selects it.
			adapter = new SimpleCursorAdapter(this, R.layout.list_row_white, cursor, from, to );
		}
		else {
			adapter = new SimpleCursorAdapter(this, R.layout.list_row_black, cursor, from, to );
		}

		adapter.setViewBinder(new RunningAppsViewBinder(this));

		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// The cursor stays open while the list uses it, so it and the database are released only
		// when the activity is destroyed.
		if (listView != null) ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
		if (dbHelper != null) dbHelper.close();
		if (database != null) database.close();

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();	
	}

}
