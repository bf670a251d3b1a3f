/*
 * Fills rows of the item_daily layout from a list of MainMenu items, showing each item's name, its
 * day text and an image resource. getView inflates a row only when none is recycled and keeps its
 * two TextViews and ImageView in a ViewHolder set as the row's tag. On recycled rows it reads that
 * holder back, and then sets all three values so no earlier content remains.
 */
package com.belralix.braingames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralix.braingames.R;
import com.belralix.braingames.model.MainMenu;

import java.util.ArrayList;
import java.util.List;

public class DailyAdapter extends ArrayAdapter<MainMenu> {
    Context mContext;
    /**
     * The empty list set here is replaced in the constructor before any use, and getView indexes
     * the constructor's list directly.
     */
    List<MainMenu> menus = new ArrayList<>();

    public DailyAdapter(Context context, int textViewResourceId, List<MainMenu> menus) {
        super(context, textViewResourceId, menus);
        this.mContext = context;
        this.menus = menus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_daily, null);
            mHolder = new ViewHolder();
            mHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            mHolder.txtBirthday = (TextView) convertView.findViewById(R.id.txtBirthday);
            mHolder.imgAva = (ImageView) convertView.findViewById(R.id.imgAva);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // position must lie below the list's size, which is also the row count the superclass
        // reports from the same list.
        MainMenu item = menus.get(position);
        mHolder.txtName.setText(item.getName());
        mHolder.txtBirthday.setText(item.getDay());
        mHolder.imgAva.setImageResource(item.getImg());
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtBirthday;
        ImageView imgAva;
    }
}
