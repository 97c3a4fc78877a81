/*
 * Lists audio tracks from both the internal and external media stores, filtered by a search box
 * and ordered by a user-chosen sort, and opens VideoConverterActivity with the tapped track's file
 * path. Each search runs in a RetreiveVideoList task: onPreExecute shows a cancellable progress
 * dialog, doInBackground builds the merged cursor into videocursor, and onPostExecute wraps it in
 * an adapter and shows the list. Typing in the filter and picking a sort order both start a new
 * task with the current filter text, so mOrderBy must be set before that task starts. onCreate
 * also creates the folder named by the "folder" setting if it is missing.
 */
package com.mp3.videoconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.mp3.audioconverter.R;

import java.io.File;

import net.video.trimmer.util.PMSharedPrefUtil;

public class VideoActivity extends BaseActivity implements TextWatcher{

	Cursor videocursor;
	GridView videolist;
	ListView videolistview;
	ListAdapter resourceCursorAdapter;
	/**
	 * Projection for the internal store; the last entry is that store's content URI in double
	 * quotes, selected as a constant column alongside the real ones.
	 */
	private static final String INTERNAL_COLUMNS[] = new String[] {
		"_id", MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC, 
		MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,  "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI
		+ "\"" 
	};

	/**
	 * Same columns in the same order as INTERNAL_COLUMNS, differing only in the quoted URI.
	 */
	private static final String EXTERNAL_COLUMNS[] = new String[] {
		"_id", MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC, 
		MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
		+ "\"" 
	};

	/**
	 * Sort clause passed to both store queries; it starts as display name descending and is
	 * replaced by the choice made in sortBy.
	 */
	private String mOrderBy = MediaStore.Audio.Media.DISPLAY_NAME+" DESC";
	final String[] parameters = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.SIZE,MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.DATE_ADDED };
	ProgressDialog  mProgressDialog;

	private TextView mFilter;
	@Override
	protected void onDestroy()
	{
		// Only the cursor from the latest search is held here; cursors from createCursor are also
		// registered with startManagingCursor.
		if (this.videocursor != null) {
			this.videocursor.close();
			this.videocursor = null;
		}
		
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.main);
		mFilter = (TextView) findViewById(R.id.search_filter);

		if (mFilter != null) {
			mFilter.addTextChangedListener(this);
		}
		// The folder comes from preferences with a default fallback, and mkdirs creates any
		// missing parents too.
		String path = PMSharedPrefUtil.getSetting(getApplicationContext(),
				"folder",
				PMSharedPrefUtil.DEFAULT_PATH);
		if(!new File(path).exists())
		{
			new File(path).mkdirs();
		}

		actionBar.setTitle("Audio List");

		// The first search uses the filter box's current text; with an empty filter createCursor
		// adds no name clause and lists every track over 1000 ms.
		new RetreiveVideoList().execute(new String[] { mFilter.getText().toString() });
	}

	/**
	 * Builds one cursor over both stores; for example, filter "rock" gives selection
	 * "_display_name LIKE ? and duration>1000" with argument "%rock%", while a null or empty
	 * filter leaves just the duration clause.
	 */
	private Cursor createCursor(final String title, final String order) {

		String selection = "";
		String[] selectionArgs = null;
		
		if (title != null && title.length() > 0) {
			selection = MediaStore.Audio.Media.DISPLAY_NAME + " LIKE ? and ";
			selectionArgs = new String[] { "%" + title + "%" };
		}

		// Only tracks longer than 1000 ms are listed; with a filter, the selection ends in "and " so
		// the duration clause completes it.
		Cursor externalCur = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS, selection + MediaStore.Audio.Media.DURATION +">1000", selectionArgs, order);
		Cursor internalCur = managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS, selection+ MediaStore.Audio.Media.DURATION +">1000", selectionArgs, order);
		// Internal rows come first in the merged list, then external rows, and each group is
		// sorted by order on its own.
		Cursor cursor = new MergeCursor(new Cursor[] {internalCur,externalCur});
		startManagingCursor(cursor);
		return cursor;
	}


	/**
	 * Opens the converter for the tapped row, passing the track's file path from the DATA column
	 * under the "vfname" extra.
	 */
	private final AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {

    	private static final String VIDEO_FILE_NAME = "vfname";

    	public void onItemClick(final AdapterView parent, final View v,
	    final int position, final long id) {
        	  	
        		final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        		cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        		int fileNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        		String filename = cursor.getString(fileNameIndex);
 	    
        		final Intent intent = new Intent(VideoActivity.this,VideoConverterActivity.class);
        		intent.putExtra(VIDEO_FILE_NAME, filename);
        		startActivity(intent);

    	}
	};
	/**
	 * Queries the internal store with the caller's selection, longest tracks first.
	 */
	private Cursor getInternalAudioCursor(Activity activity,
			String selection, String[] paramArgs) {
		Cursor cursor = activity.managedQuery(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				INTERNAL_COLUMNS, selection, paramArgs, "duration DESC");
		return cursor;
	}

	private Cursor getExternalAudioCursor(Activity activity,
			String selection, String[] paramArgs) {
		Cursor cursor = activity.managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				EXTERNAL_COLUMNS, selection, paramArgs, "duration DESC ");
		return cursor;
	}

	/**
	 * Runs one search; a new instance is started for each filter change or sort choice, and each
	 * one writes its cursor into videocursor.
	 */
	class RetreiveVideoList extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			mProgressDialog = ProgressDialog.show(VideoActivity.this,"Video Searching...", "Please Wait", true, true);

			// Cancelling the dialog cancels the task, so onPostExecute does not run and the list
			// keeps its previous adapter.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					RetreiveVideoList.this.cancel(true);
				}
			});

		}

		@Override
		protected String doInBackground(String... filters) {

			// The first argument is the filter text; the cursor is handed to the UI thread through
			// the shared field rather than through the return value.
			videocursor = createCursor(filters[0], mOrderBy );
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Views are looked up again on each search, and the new cursor gets a fresh adapter.
			mProgressDialog.cancel();
			videolist = (GridView) findViewById(R.id.PhoneVideoList);
			videolistview = (ListView) findViewById(R.id.PhoneVideoListview);
			resourceCursorAdapter = new VideoCursorAdapter(VideoActivity.this,VideoActivity.this,R.layout.video_preview, videocursor);
			showListview();

		}
	}

	private void showListview() {

		videolistview.setVisibility(View.VISIBLE);
		videolist.setVisibility(View.GONE);

		// The adapter is attached even with no rows, so an earlier search's rows leave the screen.
		videolistview.setAdapter(resourceCursorAdapter);
		// An empty result sets the no_video empty view and leaves any click listener from an
		// earlier search in place.
		if (resourceCursorAdapter.getCount() == 0) {
			videolistview.setEmptyView(findViewById(R.id.no_video));
		} else {
			videolistview.setOnItemClickListener(videogridlistener);
		}

	}

	/**
	 * Grid variant of showListview: it forces landscape and attaches the same adapter and click
	 * listener to the grid.
	 */
	private void showGalleryview() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		videolist.setVisibility(View.VISIBLE);
		videolistview.setVisibility(View.GONE);

		videolist.setAdapter(resourceCursorAdapter);
		videolist.setOnItemClickListener(videogridlistener);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Every edit starts a new search with the whole filter text; for example, typing "ab" runs two
	 * searches, one for "a" and then one for "ab".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String filterStr = mFilter.getText().toString();
		new RetreiveVideoList().execute(new String[] { filterStr });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.video_base, menu); 
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home closes the screen and the sort item opens the sort dialog; every item is still
		// passed on to the superclass.
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		else if(item.getItemId() == R.id.action_sort)
		{
			sortBy();
		}
		return super.onOptionsItemSelected(item);
	}

	private void sortBy()
	{
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(VideoActivity.this);
		builderSingle.setIcon(android.R.drawable.ic_menu_sort_by_size);
		builderSingle.setTitle("Sort By");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(VideoActivity.this,android.R.layout.select_dialog_singlechoice);
		String []sortNames = getResources().getStringArray(R.array.sort_list);
		for (String s : sortNames) {
			arrayAdapter.add(s);
		}
		builderSingle.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


						// Position in the sort_list array picks the clause: pairs for name, size,
						// duration and date added, even positions ascending and odd descending;
						// any other position keeps the current order.
						switch (which) {
						case 0:
							mOrderBy = MediaStore.Audio.Media.DISPLAY_NAME+" ASC";
							break;
						case 1:
							mOrderBy = MediaStore.Audio.Media.DISPLAY_NAME+" DESC";
							break;
						case 2:
							mOrderBy = MediaStore.Audio.Media.SIZE+" ASC";
							break;
						case 3:
							mOrderBy = MediaStore.Audio.Media.SIZE+" DESC";
							break;
						case 4:
							mOrderBy = MediaStore.Audio.Media.DURATION+" ASC";
							break;
						case 5:
							mOrderBy = MediaStore.Audio.Media.DURATION+" DESC";
							break;
						case 6:
							mOrderBy = MediaStore.Audio.Media.DATE_ADDED+" ASC";
							break;
						case 7:
							mOrderBy = MediaStore.Audio.Media.DATE_ADDED+" DESC";
							break;
					
						}// end switch

						// The list is queried again with the current filter so the new order takes
						// effect.
						String filterStr = mFilter.getText().toString();
						new RetreiveVideoList().execute(new String[] { filterStr });

					}
				});
		builderSingle.show();
	}
}
