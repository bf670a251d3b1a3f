/*
 * Renders each list row as a pair of images, a question and its answer, taken from two parallel
 * lists of drawable resource ids at the same position. getView inflates item_chick only when no
 * recycled row is given, caches the two ImageViews in a ViewHolder stored as the row's tag, and
 * otherwise reads that tag back before setting both images.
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

public class AdapterChicken extends ArrayAdapter<Integer> {
    ArrayList<Integer> questions;
    ArrayList<Integer> answers;
    Context context;
    ViewHolder viewHolder;

    /**
     * The row count comes from questions, which is handed to the superclass, so answers must hold
     * at least as many ids or getView fails with an index error.
     */
    public AdapterChicken(Context context, int textViewResourceId, ArrayList<Integer> questions, ArrayList<Integer> answers) {
        super(context, textViewResourceId, questions);
        this.questions = questions;
        this.answers = answers;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_chick, null);
            viewHolder = new ViewHolder();
            viewHolder.imgQuestion = (ImageView) convertView.findViewById(R.id.imCauHoi);
            viewHolder.imgAnswer = (ImageView) convertView.findViewById(R.id.imDapAn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imgQuestion.setImageResource(questions.get(position));
        viewHolder.imgAnswer.setImageResource(answers.get(position));
        return convertView;
    }

    static class ViewHolder {
        ImageView imgQuestion;
        ImageView imgAnswer;
    }
}
