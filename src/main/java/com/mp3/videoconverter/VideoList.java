/*
 * Lists the plain files in the output folder stored under the "folder" preference, falling back to
 * PMSharedPrefUtil.DEFAULT_PATH, in a ListView backed by SmsListAdepter. Tapping a row opens a
 * dialog with a video thumbnail that offers Cancel, Delete or Play. Delete removes the file and
 * rebuilds the whole list from disk, replacing allData and the adapter, so rows and click
 * positions always match the same snapshot.
 */
package com.mp3.videoconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calranix.adapter.RootDataobj;
import com.calranix.adapter.SmsListAdepter;
import com.mp3.audioconverter.R;
import com.weldatec.lazylist.ListAdapterScrollListener;

import java.io.File;
import java.util.ArrayList;

import net.video.trimmer.util.FileSizeFormatter;
import net.video.trimmer.util.PMSharedPrefUtil;

public class VideoList extends BaseActivity {

    /**
     * Replaced on every refresh; the item click listener reads it by position, so it must stay the
     * same list the adapter was built from.
     */
    ArrayList<RootDataobj> allData = new ArrayList<RootDataobj>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.gallery_list);
        actionBar.setTitle("Audio List");
        refreshListViewDownLoadList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void refreshListViewDownLoadList() {
        allData = getListFiles();
        ListView listView = (ListView) findViewById(R.id.listView_gallery_list);

        // The empty view is attached only when the folder yields no files.
        if (allData == null || allData.size() == 0)
            listView.setEmptyView(findViewById(R.id.no_data));
        SmsListAdepter adapter = new SmsListAdepter(getApplicationContext(), allData);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListAdapterScrollListener(adapter));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                showUpdateDialog(allData.get(pos).name, allData.get(pos).url, pos);
            }
        });
    }

    private ArrayList<RootDataobj> getListFiles() {
        // A "/" is appended to the folder, and each entry's path is rebuilt as the folder's
        // absolute path plus "/" plus the file name.
        File parentDir = new File(PMSharedPrefUtil.getSetting(this, "folder", PMSharedPrefUtil.DEFAULT_PATH) + "/");
        ArrayList<RootDataobj> allData = new ArrayList<RootDataobj>();
        File[] files = parentDir.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        if (files != null)
            for (File file : files) {
                // Directories are skipped; each file is stored with its name, full path, true and
                // its size formatted for display.
                if (!file.isDirectory())
                    allData.add(new RootDataobj(file.getName(), parentDir.getAbsolutePath() + "/" + file.getName(), true, FileSizeFormatter.formatFileSize(file.length())));
            }
        return allData;
    }

    private void showUpdateDialog(final String name, final String path, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(name);
        try {
            // allData.get(pos).url is the same path passed in as the path argument.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(allData.get(pos).url, MediaStore.Video.Thumbnails.MINI_KIND);
            builder.setIcon(new BitmapDrawable(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setMessage("Delete or play.\nVideo File Will Be Deleted from your Device permenently.\nAre you sure want to delete?");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(path);
                // The list is rebuilt from disk whether or not the delete succeeded, so the rows
                // show what is actually left in the folder.
                if (file.exists())
                    file.delete();
                refreshListViewDownLoadList();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                    intentToPlayVideo.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                    startActivity(intentToPlayVideo);
                } catch (Exception e) {
                    Toast.makeText(VideoList.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
