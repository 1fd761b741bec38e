/*
 * Manages stored spawn records on one screen: it shows how many are stored against a cap of 2500,
 * lets the user set date-time ranges for export and deletion, imports records from a JSON file,
 * and writes export JSON into a chosen directory. Click listeners built in onCreate start the
 * work, and a range is edited through the four calendars that selectedField picks between.
 * showDatePicker opens a date picker; its onDateSet callback opens a time picker, whose onTimeSet
 * finishes the edit. Answers to permission codes 3456 and 3457 lead to the directory chooser
 * (6874) or the file picker (fileRequestCode), and both report back in onActivityResult. Imports
 * run in SpawnImportTask off the UI thread and refresh the count when they finish.
 */
package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class SpawnActivity extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

	ScanDatabase spawnDatabase;

	Calendar exportFromDate;
	Calendar exportToDate;
	Calendar deleteFromDate;
	Calendar deleteToDate;
    /**
     * Shared cache whose spawns map, keyed by spawnpoint id, the import reads for both the 2500
     * limit and the duplicate check.
     */
    ScanCache spawnCache;
    Activity activity;
    /**
     * Selects the calendar the pickers edit: 10 is export-from, 11 export-to, 12 delete-from and
     * 13 delete-to. The -1 set in onCreate matches none, so the pickers then start at the current
     * time and the picked values change no range.
     */
    int selectedField;
	/**
	 * Text written verbatim to the export file when the directory chooser returns; it starts
	 * empty.
	 */
	String exportJson = "";
    /**
     * Request code for the file picker, matched in onActivityResult to start an import.
     */
    final int fileRequestCode = 1571;

	TextView spawnsNumberView;
	Button exportFromButton;
	Button exportToButton;
	Button exportButton;
	Button exportAllButton;
	Button importButton;

	TextView exportFromDaysView;
	TextView exportFromTimeView;
	TextView exportToDaysView;
	TextView exportToTimeView;

	Button deleteFromButton;
	Button deleteToButton;
	Button deleteButton;
	Button deleteAllButton;

	TextView deleteFromDaysView;
	TextView deleteFromTimeView;
	TextView deleteToDaysView;
	TextView deleteToTimeView;

	// Requests any missing storage permission; true only if read and write are both granted
	final boolean checkStoragePermissions() {
		// granted becomes true only in the else branch, when write is held and read was not found
		// missing.
		boolean granted = false;
		List<String> missingPermissions = new ArrayList<>();
		boolean readGranted = true;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			readGranted = false;
		}
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} else {
			granted = readGranted;
		}
		if (!missingPermissions.isEmpty()) {
			String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
			// Below API 23 nothing is requested, so a false result there brings no callback.
			// Otherwise the answer arrives in onRequestPermissionsResult under 3456, which opens
			// the directory chooser.
			if (Build.VERSION.SDK_INT >= 23) {
				activity.requestPermissions(permissions, 3456);
			}
		}
		return granted;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spawns_activity);
        // activity aliases this, so the inner task and the dialog helpers reach the screen through
        // one field.
        activity = this;
		spawnDatabase = new ScanDatabase(activity);
        spawnCache = ScanCache.getInstance(activity);
        selectedField = -1;

		spawnsNumberView = (TextView) activity.findViewById(R.id.textSpawnsNumberEdit);

		exportFromButton = (Button) activity.findViewById(R.id.buttonExportFrom);
		exportToButton = (Button) activity.findViewById(R.id.buttonExportTo);
		exportButton = (Button) activity.findViewById(R.id.buttonExport);
		exportAllButton = (Button) activity.findViewById(R.id.buttonSpawnsExportAll);
		exportFromDaysView = (TextView) activity.findViewById(R.id.textExportFromDays);
		exportFromTimeView = (TextView) activity.findViewById(R.id.textExportFromTime);
		exportToDaysView = (TextView) activity.findViewById(R.id.textExportToDays);
		exportToTimeView = (TextView) activity.findViewById(R.id.textExportToTime);
		importButton = (Button) activity.findViewById(R.id.buttonSpawnsImport);

		deleteFromButton = (Button) activity.findViewById(R.id.buttonDeleteFrom);
		deleteToButton = (Button) activity.findViewById(R.id.buttonDeleteTo);
		deleteButton = (Button) activity.findViewById(R.id.buttonDelete);
		deleteAllButton = (Button) activity.findViewById(R.id.buttonSpawnsDeleteAll);
		deleteFromDaysView = (TextView) activity.findViewById(R.id.textDeleteFromDays);
		deleteFromTimeView = (TextView) activity.findViewById(R.id.textDeleteFromTime);
		deleteToDaysView = (TextView) activity.findViewById(R.id.textDeleteToDays);
		deleteToTimeView = (TextView) activity.findViewById(R.id.textDeleteToTime);

		// By default both ranges run from this moment one day ago to now, and the export and
		// delete pairs start out identical.
		exportToDate = Calendar.getInstance();
		exportToDate.add(Calendar.DATE, 0);
		deleteToDate = Calendar.getInstance();
		deleteToDate.add(Calendar.DATE, 0);

		exportFromDate = Calendar.getInstance();
		exportFromDate.add(Calendar.DATE, -1);
		deleteFromDate = Calendar.getInstance();
		deleteFromDate.add(Calendar.DATE, -1);

		// These are the locale's default formats, so the day and time text follow the device
		// settings.
		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		exportFromDaysView.setText(dateFormat.format(exportFromDate.getTime()));
		exportToDaysView.setText(dateFormat.format(exportToDate.getTime()));
		deleteFromDaysView.setText(dateFormat.format(deleteFromDate.getTime()));
		deleteToDaysView.setText(dateFormat.format(deleteToDate.getTime()));

		DateFormat timeFormat = SimpleDateFormat.getTimeInstance();
		exportFromTimeView.setText(timeFormat.format(exportFromDate.getTime()));
		exportToTimeView.setText(timeFormat.format(exportToDate.getTime()));
		deleteFromTimeView.setText(timeFormat.format(deleteFromDate.getTime()));
		deleteToTimeView.setText(timeFormat.format(deleteToDate.getTime()));

		updateSpawnCount();

		exportFromButton.setOnClickListener(new ExportFromDateClickListener(this));
		exportToButton.setOnClickListener(new ExportToDateClickListener(this));
		deleteFromButton.setOnClickListener(new DeleteFromDateClickListener(this));
		deleteToButton.setOnClickListener(new DeleteToDateClickListener(this));
		exportButton.setOnClickListener(new SearchSpawnsClickListener(this));
		exportAllButton.setOnClickListener(new SearchAllSpawnsClickListener(this));
		importButton.setOnClickListener(new SpawnFileChooserClickListener(this));
		deleteButton.setOnClickListener(new SpawnTimeRangeClickListener(this));
		deleteAllButton.setOnClickListener(new SpawnNowClickListener(this));
	}

	/**
	 * Shows the stored count over the fixed cap, e.g. 120 stored gives "120/2500". It runs at
	 * start and after each import.
	 */
	final void updateSpawnCount() {
		int spawnCount = spawnDatabase.countSpawns();
		String spawnCountMessage = spawnCount + "/" + 2500;
		spawnsNumberView.setText(spawnCountMessage);
	}

	final void showDateRangeError() {
		android.support.v7.app.AlertDialog.Builder dateRangeErrorDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);

		dateRangeErrorDialogBuilder.setTitle(activity.getResources().getString(R.string.error)).setMessage(activity.getResources().getString(R.string.date_range_error)).setPositiveButton("OK", new NoOpDialogClickListener(this));

		dateRangeErrorDialogBuilder.show();
	}

	/**
	 * The message is the two resource strings with the count between them, e.g. msg0 + 7 + msg1.
	 */
	final void showDeletedDialog(int count) {
		String msg = activity.getResources().getString(R.string.deleted_spawn_msg0) + count + activity.getResources().getString(R.string.deleted_spawn_msg1);
		android.support.v7.app.AlertDialog.Builder deletedDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);

		deletedDialogBuilder.setTitle(activity.getResources().getString(R.string.deleted_spawn_title)).setMessage(msg).setPositiveButton("OK", new NoOpDialogClickListener(this));

		deletedDialogBuilder.show();
	}

    /**
     * Opens the directory picker under request code 6874; onActivityResult then writes exportJson
     * into the directory it returns. New directory names may be edited, and read-only directories
     * may be picked.
     */
    final void openDirectoryChooser() {
        final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);

        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(activity.getResources().getString(R.string.choose_directory))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra("config", config);

        startActivityForResult(chooserIntent, 6874);
    }

	/**
	 * Sends a broadcast action with no extras, so it carries no count or ids.
	 */
	final void notifySpawnsDeleted() {
		Intent intent = new Intent("update.spawn.pokescanner.DELETESPAWN");
		this.sendBroadcast(intent);
	}

	/**
	 * Seeds the date picker from the calendar that selectedField names, or from today when it
	 * names none, so reopening a field shows its last picked value.
	 */
	final void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		switch (selectedField) {
		case 10:
			calendar = exportFromDate;
			break;
		case 11:
			calendar = exportToDate;
			break;
		case 12:
			calendar = deleteFromDate;
			break;
		case 13:
			calendar = deleteToDate;
			break;
		default:
			break;
		}
		// Calendar.MONTH is zero-based, and onDateSet passes the picker's month straight back into
		// Calendar.set, so both sides use the same numbering.
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.a = false;
		datePickerDialog.b = true;
		datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

	}
	/**
	 * Date from the last onDateSet call. onTimeSet reads it to build the calendar whose time it
	 * formats, so a date must be picked before a time.
	 */
	int year;
	int month;
	int day;
	@Override
	public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// The picked date is kept so that onTimeSet can format its time text against the same day.
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		Calendar calendar = Calendar.getInstance();
		// This midnight calendar is used only to format the date text; the stored calendars keep
		// their own time of day.
		calendar.set(year, monthOfYear, dayOfMonth, 0, 0);

		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		String dateString = dateFormat.format(calendar.getTime());
		switch (selectedField) {
		case 10:
			exportFromDaysView.setText(dateString);
			// Only the date parts change: e.g. exportFromDate at 14:30:05 moved to another day
			// stays at 14:30:05.
			exportFromDate.set(year, monthOfYear, dayOfMonth, exportFromDate.get(Calendar.HOUR_OF_DAY), exportFromDate.get(Calendar.MINUTE), exportFromDate.get(Calendar.SECOND));
			break;
		case 11:
			exportToDaysView.setText(dateString);
			exportToDate.set(year, monthOfYear, dayOfMonth, exportToDate.get(Calendar.HOUR_OF_DAY), exportToDate.get(Calendar.MINUTE), exportToDate.get(Calendar.SECOND));
			break;
		case 12:
			deleteFromDaysView.setText(dateString);
			deleteFromDate.set(year, monthOfYear, dayOfMonth, deleteFromDate.get(Calendar.HOUR_OF_DAY), deleteFromDate.get(Calendar.MINUTE), deleteFromDate.get(Calendar.SECOND));
			break;
		case 13:
			deleteToDaysView.setText(dateString);
			deleteToDate.set(year, monthOfYear, dayOfMonth, deleteToDate.get(Calendar.HOUR_OF_DAY), deleteToDate.get(Calendar.MINUTE), deleteToDate.get(Calendar.SECOND));
			break;
		default:
			break;
		}
		// The time picker opens from the calendar just updated, so the date and time form one
		// edit. With no field matched, it shows the current time.
		Calendar cTimePicker = Calendar.getInstance();
		switch (selectedField) {
		case 10:
			cTimePicker = exportFromDate;
			break;
		case 11:
			cTimePicker = exportToDate;
			break;
		case 12:
			cTimePicker = deleteFromDate;
			break;
		case 13:
			cTimePicker = deleteToDate;
			break;
		default:
			break;
		}

		final TimePickerDialog tpd = TimePickerDialog.newInstance(this, cTimePicker.get(Calendar.HOUR_OF_DAY), cTimePicker.get(Calendar.MINUTE), cTimePicker.get(Calendar.SECOND));

		tpd.c = false;
		tpd.d_3 = true;
		tpd.f_2 = true;
		tpd.e_3 = true;
		tpd.f_2 = true;

		tpd.show(getFragmentManager(), "Timepickerdialog");
	}



	/**
	 * Last picked time. onTimeSet fills these fields but reads them only for the calendar used to
	 * format the text.
	 */
	int hour;
	int minute;
	int second;
	@Override
	public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
		this.hour = hourOfDay;
		this.minute = minute;
		this.second = second;


		Calendar calendar = Calendar.getInstance();
		// hour needs no this, because the parameter is named hourOfDay; minute and second are
		// shadowed by their parameters and need it.
		calendar.set(year, month, day, hour, this.minute, this.second);

		DateFormat timeFormat = SimpleDateFormat.getTimeInstance();
		String timeString = timeFormat.format(calendar.getTime());
		switch (selectedField) {
		case 10:
			exportFromTimeView.setText(timeString);
			// Keeps the calendar's own date and replaces its hour, minute and second.
			exportFromDate.set(exportFromDate.get(Calendar.YEAR), exportFromDate.get(Calendar.MONTH), exportFromDate.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
			break;
		case 11:
			exportToTimeView.setText(timeString);
			exportToDate.set(exportToDate.get(Calendar.YEAR), exportToDate.get(Calendar.MONTH), exportToDate.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
			break;
		case 12:
			deleteFromTimeView.setText(timeString);
			deleteFromDate.set(deleteFromDate.get(Calendar.YEAR), deleteFromDate.get(Calendar.MONTH), deleteFromDate.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
			break;
		case 13:
			deleteToTimeView.setText(timeString);
			deleteToDate.set(deleteToDate.get(Calendar.YEAR), deleteToDate.get(Calendar.MONTH), deleteToDate.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
			break;
		default:
			break;
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 3456: {
				// Both permissions start as granted, so one left out of the request counts as
				// held. E.g. a request for read alone that is denied leaves write granted and read
				// denied, and the chooser stays closed.
				Map<String, Integer> perms = new HashMap<>();
				// Initial
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				Boolean permissionWrite = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
				Boolean permissionRead = perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
				if (permissionWrite && permissionRead) {
					openDirectoryChooser();
				}
			}
			// return skips the super call at the end, while case 3457 breaks and reaches it.
			return;
			case 3457: {
				// Only read is needed to pick a file to import. If it is granted, a chooser opens
				// over FileUtils' get-content intent; if it is denied, a toast explains why.
				Map<String, Integer> perms = new HashMap<>();
				// Initial
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				Boolean permissionRead = perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
				if (permissionRead) {
					Intent target = FileUtils.createGetContentIntent();
					Intent intent = Intent.createChooser(target, "Select a file");
					startActivityForResult(intent, fileRequestCode);
				} else {
					if (!permissionRead) {
						Toast externalStorageToast =  Toast.makeText(activity, activity.getResources().getString(R.string.external_storage_permission_denied), Toast.LENGTH_LONG);
						externalStorageToast.show();
					}

				}
			}
			break;

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The picked URI is turned into a file system path, which SpawnImportTask then opens
            // with a FileReader.
            case fileRequestCode:
                if (resultCode == RESULT_OK) {
                    Uri file = data.getData();
                    String realPath = FileUtils.getPath(this, file);
                    new SpawnImportTask(realPath).execute();
                }
                break;
            case 6874:
                // The directory chooser's result: code 1 carries the path in the "selected_dir"
                // extra, and other codes write nothing.
                if (resultCode == 1) {
                    final String path = data.getStringExtra("selected_dir");
                    try {
                        long mTimestamp = System.currentTimeMillis();
                        // Hyphens replace colons in the time part, so the name stays usable as a
                        // file name, giving <exported_filename>-yyyy-MM-ddTHH-mm-ss.json.
                        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss");
                        Date mDate = new Date(mTimestamp);
                        String exportedFilename = activity.getResources().getString(R.string.exported_filename);
                        String exportedFullFilename = exportedFilename + "-" + mDateFormat.format(mDate) + ".json";


                        File file = new File(path + "/" + exportedFullFilename);
                        // createNewFile leaves an existing file in place, and the output stream
                        // then overwrites its contents.
                        file.createNewFile();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        OutputStreamWriter out = new OutputStreamWriter(outputStream);

                        out.append(exportJson);
                        out.close();
                        outputStream.close();

                        String exportedString = exportedFullFilename + activity.getResources().getString(R.string.exported);
                        Toast exportedToast = Toast.makeText(activity, exportedString, Toast.LENGTH_LONG);
                        exportedToast.show();

                    } catch (Exception e) {
                        // Any failure, such as a missing directory or a denied write, is shown as
                        // the exception's message in a toast.
                        Toast exportedToast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG);
                        exportedToast.show();
                    }
                }
                break;
            default:
                break;
        }
	}

	/**
	 * One import run: it shows a blocking progress dialog, parses and inserts in the background,
	 * then reports the counts. The counters are written by the worker and read in onPostExecute,
	 * which AsyncTask runs after doInBackground returns.
	 */
	public final class SpawnImportTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		int importedCount = 0;
		int duplicateCount = 0;
		int badFormatCount = 0;
		/**
		 * Set when the cap stops the loop early; entries after that point are not counted as
		 * imported, duplicate or bad.
		 */
		boolean limitReached = false;
		boolean importSucceeded = true;

		String filePath;



		/**
		 * Each task starts from zeroed counters. An AsyncTask instance runs only once, so every
		 * import needs a new task.
		 */
		public SpawnImportTask(String filePath) {
			this.filePath = filePath;
			this.importedCount = 0;
			this.duplicateCount = 0;
			this.badFormatCount = 0;
			this.importSucceeded = true;
			this.limitReached = false;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getResources().getString(R.string.spawns_import_progress));
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		private Void loadSpawns()
		{
			// try-with-resources closes the reader on every exit, including the early return for
			// an empty file.
			try (JsonReader reader = new JsonReader(new FileReader(filePath))) {
				Type listType = new TypeToken<List<DBSpawn>>(){}.getType();

				// The whole file is parsed at once into DBSpawn objects, and malformed JSON throws
				// JsonParseException.
				List<DBSpawn> spawns = new Gson().fromJson(
						reader,
						listType
				);
				// An empty file holds no list: it fails like a parse error
				if (spawns == null) {
					importSucceeded = false;
					return null;
				}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

				// With "show_spawns" on (it defaults to off), each imported spawn is also
				// broadcast with its id.
				boolean notify = prefs.getBoolean("show_spawns", false);

				for (DBSpawn spawn : spawns) {
					// The cap is checked before each entry against the cache's size at that
					// moment.
					if (spawnCache.spawns.size() >= 2500) {
						limitReached = true;
						break;
					}
					// Checks run in order: a null id counts as bad format before it could be used
					// as a cache key, and a known id counts as a duplicate even with zero
					// coordinates. E.g. entries (null id), (id already cached), (lat 0) and
					// (valid) give 1 imported, 1 duplicate and 2 bad format.
					if (spawn.getSpawnpoint_id() == null) {
						badFormatCount++;
					} else if (spawnCache.spawns.get(spawn.getSpawnpoint_id()) != null) {
						duplicateCount++;
					} else if (spawn.getLat() == 0 || spawn.getLng() == 0 || spawn.getTime() == 0) {
						badFormatCount++;
					} else {
						// Imported spawns are stamped with the import time, replacing any
						// time_added read from the file.
						spawn.setTime_added(System.currentTimeMillis());
						spawnDatabase.insertSpawn(spawn, true);
						if (notify) {
							Intent intent = new Intent("update.spawn.pokescanner.NEWSPAWN");
							intent.putExtra("spawn_id", spawn.getSpawnpoint_id());
							activity.sendBroadcast(intent);
						}
						importedCount++;
					}
				}
				// Only parse errors, an empty file and a file that can't be read mark the import
				// as failed; the counters keep whatever was reached before the exception.
				importSucceeded = true;
			} catch (JsonParseException e) {
				e.printStackTrace();
				importSucceeded = false;
			} catch (IOException e) {
				e.printStackTrace();
				importSucceeded = false;
			}
			return null;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			return loadSpawns();
		}

		@Override
		protected void onPostExecute(Void result) {
			String spawnImportResult;
			progressDialog.dismiss();

			// A failed import shows only the failure text, with no partial counts. Otherwise the
			// imported count comes first, plus one line per nonzero extra counter, e.g. 5 imported
			// and 2 duplicates gives "5 <good>\n2 <duplicates>".
			if (!importSucceeded) {
				spawnImportResult = activity.getResources().getString(R.string.result_spawns_import_fail);
			} else {
				spawnImportResult = importedCount + " " + activity.getResources().getString(R.string.result_spawns_import_good);
				if (duplicateCount > 0) {
					spawnImportResult += "\n" + duplicateCount + " " + activity.getResources().getString(R.string.result_spawns_import_duplicates);
				}
				if (badFormatCount > 0) {
					spawnImportResult += "\n" + badFormatCount + " " + activity.getResources().getString(R.string.result_spawns_import_bad_format);
				}
				if (limitReached) {
					spawnImportResult += "\n" + activity.getResources().getString(R.string.result_spawns_import_limit_reached);
				}
			}

			AlertDialog spawnImportResultDialog = new AlertDialog.Builder(activity).create();
			spawnImportResultDialog.setTitle(activity.getResources().getString(R.string.spawns_import));
			spawnImportResultDialog.setMessage(spawnImportResult);
			spawnImportResultDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new SpawnDialogDismissListener(this));
			spawnImportResultDialog.show();
			// The count is refreshed even after a failure, because entries inserted before the
			// exception stay in the database.
			updateSpawnCount();
			super.onPostExecute(result);
		}
	}

}
