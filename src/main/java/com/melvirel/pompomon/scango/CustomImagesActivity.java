/*
 * Lets the user install custom map icons at 32, 40 or 48 dp, either from a chosen file or from a
 * base URL. A file picked through the chooser is resolved to a path and handed to ImageUnzipTask.
 * ImageDownloadTask enqueues one PNG request per numbered icon and, once all are queued, hands
 * progress tracking to ApplyUrlProgressRunnable. The icon size is read from the radio buttons when
 * a download task is constructed.
 */
package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CustomImagesActivity extends Activity {

	/**
	 * Identifies the file-chooser result in onActivityResult; the permission callback opens the
	 * chooser with this same code.
	 */
	final int fileRequestCode = 1568;
	
	Button setUrlButton;
	Activity activity;
	EditText urlEditText;
	RadioButton size32Button, size40Button, size48Button;
	
	/**
	 * Converts density-independent pixels with px = dp * densityDpi / 160; for example 40 dp at
	 * 480 dpi gives 120 px.
	 */
	public static float dpToPx(float dp, Activity activity) {
		float px = (dp * (activity.getResources().getDisplayMetrics().densityDpi / 160f));
		return px;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		setContentView(R.layout.custom_images);
		Button chooseFileButton = (Button) activity.findViewById(R.id.buttonChooseFile);
		setUrlButton = (Button) activity.findViewById(R.id.buttonSetUrl);
		urlEditText = (EditText) activity.findViewById(R.id.editURL);
		urlEditText.addTextChangedListener(urlWatcher);
		
	  size32Button = (RadioButton) activity.findViewById(R.id.radio32);
		size40Button = (RadioButton) activity.findViewById(R.id.radio40);
		size48Button = (RadioButton) activity.findViewById(R.id.radio48);
		
		// Initialize the segmented group
		SegmentedGroup segmented = (SegmentedGroup) activity.findViewById(R.id.segmentedImagesSize);
		// 40 dp is the preselected icon size.
		segmented.check(size40Button.getId());
		
		chooseFileButton.setOnClickListener((new CustomImagesFileChooserListener(this)));
		setUrlButton.setOnClickListener((new CustomImagesDownloadListener(this)));
	}
	
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
	    switch (requestCode) {
	      case fileRequestCode:
	        if (resultCode == Activity.RESULT_OK) {
	          final Uri uri = data.getData();
	          // Get the File path from the Uri
	          String path = FileUtils.getPath(this, uri);
	          // The chosen file path goes to ImageUnzipTask; a cancelled pick or another request
	          // code does nothing.
	          new ImageUnzipTask(path, activity).execute();
		        return;
	        }
	        break;
	    }
  }

	final static int CUSTOM_IMAGES_PERMISSION_REQUEST = 3457;
	
	@Override
	  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		Boolean startUnzip;
		Map<String, Integer> perms = new HashMap<String, Integer>();
	  switch (requestCode) {
	  case CUSTOM_IMAGES_PERMISSION_REQUEST: {
	    // Initialize some default values
	    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

	    // Fill with results
	    for (int i = 0; i < permissions.length; i++)
	      perms.put(permissions[i], grantResults[i]);
	    
	    // READ_EXTERNAL_STORAGE is pre-filled as granted, so if the result arrays omit it the
	    // picker still opens; a returned denial overrides it.
	    startUnzip = perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	    if (startUnzip) {
				// Let the user pick a file
				Intent target = FileUtils.createGetContentIntent();
	      Intent intent = Intent.createChooser(target, "Select a file");
	      startActivityForResult(intent, fileRequestCode);
	      return;
	    } else {
	    	if (!startUnzip)
	  	    Toast.makeText(activity, getString(R.string.external_storage_permission_denied), Toast.LENGTH_LONG).show();

	    	return;
	    }
	  }
	  default: {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	  }
	  }
	}
	
	final private TextWatcher urlWatcher = new InputEnableTextWatcher(this);
	
	/**
	 * Requests run asynchronously through OkHttp, so doInBackground ends once every request is
	 * queued, not when the downloads finish.
	 */
	public final class ImageDownloadTask extends AsyncTask {
		final CustomImagesActivity customImagesActivity = CustomImagesActivity.this;
	  int targetWidth, targetHeight; 
		/**
		 * Reset to zero in onPreExecute at the start of each run.
		 */
		AtomicInteger completedCount;
		String baseUrl;
	  boolean success = true, cancelled = false;
		ProgressDialog progressDialog;
	  
	  @Override
		protected final void onPreExecute() {
	    // A slash is always appended, so the folder URL is entered without a trailing one.
	    baseUrl = urlEditText.getText().toString() + "/";

	    progressDialog = new ProgressDialog(activity);
	    progressDialog.setMessage(activity.getResources().getString(R.string.progress_apply_url));
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	    
	    completedCount = new AtomicInteger();
	    completedCount.set(0);
	    
	    super.onPreExecute();
		}
	
	  @Override
	  protected final Object doInBackground(Object[] params) {
	  	return downloadImages();
	  }
	  
	  private Void downloadImages() {
	    OkHttpClient client = new OkHttpClient();
	    
	    Request req;
	    
	    for (int i = 1; i <= FilterProfileNew.POKEMON_COUNT && !cancelled; i++) {
		    // Names are zero-padded to three digits: entry 7 requests baseUrl + 007.png.
		    String pokemonFileName = String.format("%03d", i);
		    
		    try {
		    	req = new Request.Builder().url(baseUrl + pokemonFileName +".png").build();
		    } catch (IllegalArgumentException e) {
		    	success = false;
		    	cancelled = true;
		    	break;
		    }
		    
		  // Each request is queued without waiting; ImageDownloadCallback handles its response.
		  client.newCall(req).enqueue(new ImageDownloadCallback(this));
	    }
	    
	    return null;
	  }
	  
	  @Override
		protected final void onPostExecute(Object result) {
			final Handler handler = new Handler();
			// Half a second after the requests are queued, ApplyUrlProgressRunnable takes over
			// with this task and handler.
			handler.postDelayed(new ApplyUrlProgressRunnable(this, handler), 500);
			
			super.onPostExecute(result);
		}
	  
	  public ImageDownloadTask() {
			// Icon size from the selected radio button
			if (size32Button.isChecked()) {
		    targetWidth = (int)dpToPx(32.0f, activity);
		    targetHeight = (int)dpToPx(32.0f, activity);
	    } else if (size40Button.isChecked()) {
		    targetWidth = (int)dpToPx(40.0f, activity);
		    targetHeight = (int)dpToPx(40.0f, activity);
	    } else if (size48Button.isChecked()) {
		    targetWidth = (int)dpToPx(48.0f, activity);
		    targetHeight = (int)dpToPx(48.0f, activity);
	    }
	  }
	}
}
