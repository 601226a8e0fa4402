/*
 * Binds the three view fields of a MoodAdapter row holder by resource id and clears them again.
 * bind does a required lookup of each view through the finder and casts it to the field's widget
 * type. unbind nulls the same three fields so the holder releases the row's views.
 */
package com.net.my.calendar.ovulation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class MoodAdapter$ViewHolder$$ViewBinder<T extends MoodAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rl_mood, "field 'rlMood'");
        // A missing id or a view of a different type makes binding fail, naming the field from the
        // quoted text.
        target.rlMood = (RelativeLayout) finder.castView(view, R.id.rl_mood, "field 'rlMood'");

        view = (View) finder.findRequiredView(source, R.id.iv_mood_img, "field 'ivMoodImg'");
        target.ivMoodImg = (ImageView) finder.castView(view, R.id.iv_mood_img, "field 'ivMoodImg'");

        view = (View) finder.findRequiredView(source, R.id.tv_mood_name, "field 'tvMoodName'");
        target.tvMoodName = (TextView) finder.castView(view, R.id.tv_mood_name, "field 'tvMoodName'");
    }

    @Override
    public void unbind(T target) {
        // Must clear exactly the fields bind assigns.
        target.rlMood = null;
        target.ivMoodImg = null;
        target.tvMoodName = null;

    }

}
