/*
 * Builds a folder-grouped list of the device's images and videos from the media store, shows one
 * folder at a time in a grid, and returns the checked paths to the caller. scan must run before
 * the grid adapter is made, because the adapter starts on dirs entry 0. The adapter's handler
 * message recounts the done label after each change to the checked items. A tap on grid cell 0
 * starts the camera instead while room is left, and a photo taken is returned at once together
 * with the checked paths.
 */
package com.dradalin.fighting.activity.exercise;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.PhotoAdapter;
import com.dradalin.fighting.adapter.PhotoDirAdapter;
import com.dradalin.fighting.bean.ImageFloder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks local images and videos (MediaStore, newest first, by folder) or takes a photo; extra
 * "size" is how many the caller already has (9 in all). Returns "photoFileList", an ArrayList of paths.
 */
public class SelectPhotoActivity extends BaseActivity {
	private PhotoAdapter adapter;
	private List<ImageFloder> floders = new ArrayList<ImageFloder>();
	/** Paths of each entry of floders, same order; entry 0 is every path. */
	private List<List<String>> dirs = new ArrayList<List<String>>();
	private ListView dirList;
	private TextView dirName;
	/**
	 * This is the count the caller already holds. It is added to the checked count, so the label
	 * and the camera check both measure against a total of 9.
	 */
	private int size;
	/**
	 * This is the file handed to the camera. It is kept as a field because onActivityResult needs
	 * its path after the camera returns.
	 */
	private File shot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		initTitle();
		title.setText("选择图片");
		size = getIntent().getIntExtra("size", 0);
		// scan must come first, since dirs.get(0) below exists only after scan adds the all-paths
		// list. scan adds that list even when the query finds nothing.
		scan();
		// The size passed is a third of the screen width in pixels, so a width of 1080 gives 360.
		adapter = new PhotoAdapter(this, dirs.get(0), getResources().getDisplayMetrics().widthPixels / 3f, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				count();
			}
		}, size);
		count();
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result(adapter.getCheckedList());
			}
		});
		GridView grid = (GridView) findViewById(R.id.photo_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The camera starts only while the total is below 9. For example, 2 from the
				// caller plus 6 checked makes 8 and allows it. At 9 the tap does nothing here.
				if (position == 0 && adapter.getCheckedList().size() + size < 9) {
					// A millisecond timestamp names the shot, so each capture gets its own file.
					shot = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shot));
					startActivityForResult(intent, 1);
				}
			}
		});
		dirName = (TextView) findViewById(R.id.photo_dir_name);
		dirList = (ListView) findViewById(R.id.photo_dir_list);
		dirList.setAdapter(new PhotoDirAdapter(this, floders));
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dirs and floders share indexes, so row n of the folder list shows dirs entry n.
				// Row 0 brings back every path.
				adapter.setPicPaths(dirs.get(position));
				adapter.notifyDataSetChanged();
				dirName.setText(floders.get(position).getName());
				dirList.setVisibility(View.GONE);
			}
		});
		dirName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dirList.setVisibility(dirList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void scan() {
		List<String> all = new ArrayList<String>();
		Map<String, List<String>> byDir = new LinkedHashMap<String, List<String>>();
		// The query reads only the path column, keeps rows whose media type is image or video, and
		// sorts the newest modification first.
		Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"),
				new String[] { MediaStore.Files.FileColumns.DATA },
				MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
						+ MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")",
				null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(0);
				String dir = new File(path).getParent();
				// The LinkedHashMap keeps folders in the order of their first item, which is their
				// newest. That item becomes the folder's cover.
				if (!byDir.containsKey(dir)) {
					byDir.put(dir, new ArrayList<String>());
				}
				byDir.get(dir).add(path);
				all.add(path);
			}
			c.close();
		}
		// Entry 0 is added even when no media was found, and its cover is then null.
		dirs.add(all);
		floders.add(new ImageFloder("所有图片", all.isEmpty() ? null : all.get(0), all.size()));
		for (Map.Entry<String, List<String>> e : byDir.entrySet()) {
			dirs.add(e.getValue());
			// Each folder list holds at least one path, because a folder is created only when a
			// path is added to it. So get(0) always exists.
			floders.add(new ImageFloder(new File(e.getKey()).getName(), e.getValue().get(0), e.getValue().size()));
		}
	}

	private void count() {
		// For example, 3 from the caller and 2 checked shows 完成(5/9).
		more.setText("完成(" + (adapter.getCheckedList().size() + size) + "/9)");
	}

	private void result(List<String> paths) {
		Intent data = new Intent();
		// The paths are wrapped in an ArrayList so they go into the intent as a serializable
		// extra.
		data.putExtra("photoFileList", new ArrayList<String>(paths));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The paths go into a new list, so adding the shot does not touch the list the adapter
			// returns.
			List<String> paths = new ArrayList<String>(adapter.getCheckedList());
			paths.add(shot.getAbsolutePath());
			result(paths);
		}
	}

	/**
	 * No request is sent from this screen. The empty body only meets BaseActivity's abstract
	 * method.
	 */
	@Override
	public void onResponse(String response, String url) {
	}
}
