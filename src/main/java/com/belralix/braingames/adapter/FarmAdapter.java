package com.belralix.braingames.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The farm grid's cells, bound as AwakeAdapter binds its own.
 */
public class FarmAdapter extends AwakeAdapter {

    /**
     * Adds nothing: layout and binding are AwakeAdapter's.
     */
    public FarmAdapter(Context context, int resource, ArrayList<Integer> images) {
        super(context, resource, images);
    }
}
