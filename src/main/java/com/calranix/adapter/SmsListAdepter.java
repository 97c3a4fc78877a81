/*
 * Binds a list of RootDataobj items to recycled row views, showing each item's name, its info text
 * and a video thumbnail made from its url. Thumbnail work depends on the inherited busy flag.
 * setScrollStatus sets that flag as scrolling changes. scrollIdle clears it and redraws the rows,
 * so rows shown with the placeholder get real thumbnails.
 */
package com.calranix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mp3.audioconverter.R;
import com.weldatec.lazylist.AbstactListAdapter;

import java.util.ArrayList;

/**
 * Rows of saved files with name, size and thumbnail; thumbnails are made only while the list is
 * not scrolling.
 */
public class SmsListAdepter extends AbstactListAdapter {

    private final ArrayList<RootDataobj> items;

    public SmsListAdepter(Context context, ArrayList<RootDataobj> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stops matching its item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse; a reused row has every field, the
        // image included, overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.saved_file_row, parent, false);
        }
        RootDataobj item = items.get(position);
        ((TextView) convertView.findViewById(R.id.row_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.row_info)).setText(item.info);

        Bitmap thumb = null;
        if (!busy) {
            try {
                // Taking a frame can be slow and gives null when no thumbnail can be made; the
                // catch covers failures that throw instead.
                thumb = ThumbnailUtils.createVideoThumbnail(item.url, MediaStore.Video.Thumbnails.MINI_KIND);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageView thumbView = (ImageView) convertView.findViewById(R.id.row_thumb);
        if (thumb != null) {
            thumbView.setImageBitmap(thumb);
        } else {
            // The placeholder also shows while busy, so a recycled row never keeps an earlier
            // item's thumbnail.
            thumbView.setImageResource(R.drawable.no_thumb);
        }
        return convertView;
    }

    @Override
    public void setScrollStatus(boolean isBusy) {
        busy = isBusy;
    }

    @Override
    public void scrollIdle(AbsListView view) {
        busy = false;
        notifyDataSetChanged();
    }
}
