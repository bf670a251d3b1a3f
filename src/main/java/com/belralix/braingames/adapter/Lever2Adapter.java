/*
 * Shows a list of strings, sizing each cell as a square whose side comes from a dimension resource
 * chosen by the mode string given at construction. The size is applied only when getView inflates
 * a new item_lever2 row. Recycled rows keep the params set at that time and only get their text
 * replaced, which is consistent because the mode is fixed once the adapter is built.
 */
package com.belralix.braingames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralix.braingames.R;

import java.util.ArrayList;

public class Lever2Adapter extends ArrayAdapter<String> {
    Context mContext;
    String LEVER_MODE;
    ArrayList<String> items;

    /**
     * mode must not be null, since getView calls equals on it; values other than "1", "2" or "3"
     * leave the cell at the size the layout gives it.
     */
    public Lever2Adapter(Context context, int textViewResourceId, ArrayList<String> items, String mode) {
        super(context, textViewResourceId, items);
        this.LEVER_MODE = "";
        this.LEVER_MODE = mode;
        this.items = items;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_lever2, null);
            mHolder = new ViewHolder();
            mHolder.txtName = (TextView) convertView.findViewById(R.id.textView);
            mHolder.llItemSize = (RelativeLayout) convertView.findViewById(R.id.llItemSize);

            // getDimension returns pixels as a float, cast here to int; for example mode "2" sets
            // both width and height to item_lever2_size2, so the cell stays square.
            ViewGroup.LayoutParams params = mHolder.llItemSize.getLayoutParams();
            if (LEVER_MODE.equals("1")) {
                params.height = (int) mContext.getResources().getDimension(R.dimen.item_lever2_size1);
                params.width = (int) mContext.getResources().getDimension(R.dimen.item_lever2_size1);
            } else if (LEVER_MODE.equals("2")) {
                params.height = (int) mContext.getResources().getDimension(R.dimen.item_lever2_size2);
                params.width = (int) mContext.getResources().getDimension(R.dimen.item_lever2_size2);
            }
            if (LEVER_MODE.equals("3")) {
                params.height = (int) mContext.getResources().getDimension(R.dimen.item_lever2_size3);
                params.width = (int) mContext.getResources().getDimension(R.dimen.item_lever2_size3);
            }
            mHolder.llItemSize.setLayoutParams(params);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.txtName.setText(items.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        RelativeLayout llItemSize;
    }
}
