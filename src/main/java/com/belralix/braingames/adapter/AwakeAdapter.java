/*
 * Binds a list of drawable ids to grid cells, one image per cell, through an ArrayAdapter.
 */
package com.belralix.braingames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belralix.braingames.R;

import java.util.ArrayList;

/**
 * Grid cells that each show the drawable id at their position, in the layout given as resource
 * (an ImageView with id imageView).
 */
public class AwakeAdapter extends ArrayAdapter<Integer> {
    ArrayList<Integer> images;
    Context context;
    int resource;

    /**
     * getView reads from images, the list the caller passed, so the caller's later changes to it
     * appear after notifyDataSetChanged.
     */
    public AwakeAdapter(Context context, int resource, ArrayList<Integer> images) {
        super(context, resource, images);
        this.context = context;
        this.resource = resource;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only its image is replaced; a new cell is
        // inflated without attaching it to parent, since the grid adds it itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(images.get(position));
        return convertView;
    }
}
