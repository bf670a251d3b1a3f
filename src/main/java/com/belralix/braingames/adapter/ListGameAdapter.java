/*
 * Lists SingleTest entries, showing name, category, mode text, three images and a progress bar
 * derived from the test's mode and cup image. getView inflates item_single only for new rows and
 * caches its seven views in a ViewHolder kept as the row's tag. Progress is built from two inputs:
 * the mode picks a base of 0, 33 or 66, and the cup drawable id adds 0, 11, 22 or 33.
 */
package com.belralix.braingames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belralix.braingames.R;
import com.belralix.braingames.model.SingleTest;

import java.util.ArrayList;

public class ListGameAdapter extends ArrayAdapter<SingleTest> {
    private ArrayList<SingleTest> tests;
    private Context context;

    public ListGameAdapter(Context context, int resource, ArrayList<SingleTest> objects) {
        super(context, resource, objects);
        this.context = context;
        tests = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_single, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtnName);
            holder.txtMode = (TextView) convertView.findViewById(R.id.txtMode);
            holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.imCup = (ImageView) convertView.findViewById(R.id.imCup);
            holder.imAward = (ImageView) convertView.findViewById(R.id.imAward);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.proPercent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // set all data
        SingleTest test = tests.get(position);
        holder.txtName.setText(test.getName());
        holder.txtCategory.setText(test.getCategory());
        holder.txtMode.setText(test.getMode());
        holder.img.setImageResource(test.getImg());
        holder.imCup.setImageResource(test.getImCup());
        holder.imAward.setImageResource(test.getImAward());
        // Modes are matched case-insensitively against the tv_base, tv_master and tv_genius string
        // resources. Within each mode, ic_brain_none gives the base, ic_brain_dong adds 11,
        // ic_brain_bac adds 22 and ic_brain_vang adds 33; for example a master test with
        // ic_brain_bac gets 33 + 22 = 55.
        if (test.getMode().equalsIgnoreCase(context.getString(R.string.tv_base))) {
            if (test.getImCup() == R.drawable.ic_brain_dong) {
                holder.progressBar.setProgress(11);
            } else if (test.getImCup() == R.drawable.ic_brain_bac) {
                holder.progressBar.setProgress(22);
            } else if (test.getImCup() == R.drawable.ic_brain_vang) {
                holder.progressBar.setProgress(33);
            } else if (test.getImCup() == R.drawable.ic_brain_none) {
                holder.progressBar.setProgress(0);
            }
        } else if (test.getMode().equalsIgnoreCase(context.getString(R.string.tv_master))) {
            if (test.getImCup() == R.drawable.ic_brain_dong) {
                holder.progressBar.setProgress(44);
            } else if (test.getImCup() == R.drawable.ic_brain_bac) {
                holder.progressBar.setProgress(55);
            } else if (test.getImCup() == R.drawable.ic_brain_vang) {
                holder.progressBar.setProgress(66);
            } else if (test.getImCup() == R.drawable.ic_brain_none) {
                // Master with no cup starts at 33, the same value as a base test with
                // ic_brain_vang, so the values form one rising scale from 0 to 99 across all three
                // modes.
                holder.progressBar.setProgress(33);
            }
        } else if (test.getMode().equalsIgnoreCase(context.getString(R.string.tv_genius))) {
            if (test.getImCup() == R.drawable.ic_brain_dong) {
                holder.progressBar.setProgress(77);
            } else if (test.getImCup() == R.drawable.ic_brain_bac) {
                holder.progressBar.setProgress(88);
            } else if (test.getImCup() == R.drawable.ic_brain_vang) {
                holder.progressBar.setProgress(99);
            } else if (test.getImCup() == R.drawable.ic_brain_none) {
                holder.progressBar.setProgress(66);
            }
        }
        // When the mode matches none of the three strings, or the cup is some other drawable,
        // setProgress is not called and the bar keeps whatever value the view already had.
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtMode;
        TextView txtCategory;
        ImageView img;
        ImageView imCup;
        ImageView imAward;
        ProgressBar progressBar;
    }
}
