/*
 * Binds MainMenu items to rows of the item_player layout, showing each item's name, day text and
 * image resource. New rows are inflated once and their views cached in a ViewHolder set as the
 * row's tag. A recycled row has its holder read back from the tag, and every row then gets all
 * three values set.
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

public class MenuAdapter extends ArrayAdapter<MainMenu> {
    Context mContext;
    /**
     * This empty list is replaced by the constructor argument before any use, and getView indexes
     * that argument directly.
     */
    List<MainMenu> menus = new ArrayList<>();

    public MenuAdapter(Context context, int textViewResourceId, List<MainMenu> menus) {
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
            convertView = inflater.inflate(R.layout.item_player, null);
            mHolder = new ViewHolder();
            mHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            mHolder.txtBirthday = (TextView) convertView.findViewById(R.id.txtBirthday);
            mHolder.imgAva = (ImageView) convertView.findViewById(R.id.imgAva);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // position must lie below the list's size, which is also the row count the superclass
        // reports.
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
