/*
 * Lists Mood items as icon-and-label rows in a RecyclerView. Tapping a row flips the mood's status
 * between 0 and 1, loads the plain or highlighted drawable to match, and passes the mood to the
 * fragment's updateRecent or updateOtherMood, chosen by the mIsRecent flag given at construction.
 * The Mood objects are changed in place in the list passed in, and every row is then rebound from
 * those statuses.
 */
package com.net.my.calendar.ovulation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.fragments.NoteMoodFragment;
import com.net.my.calendar.ovulation.model.Mood;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoodAdapter extends RecyclerView.Adapter<MoodAdapter.ViewHolder> {
    private List<Mood> mData;
    private NoteMoodFragment mFragment;
    /**
     * Picks which fragment callback receives toggled moods; fixed for the adapter's lifetime.
     */
    private boolean mIsRecent;

    public MoodAdapter(NoteMoodFragment fragment, List<Mood> data, boolean isRecent) {
        this.mData = data;
        this.mFragment = fragment;
        this.mIsRecent = isRecent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mood, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Mood mood = mData.get(position);

        // mood.name must be the name of a string resource; getIdentifier returns 0 when nothing
        // matches.
        int name = mFragment.getResources().getIdentifier(mood.name, "string", mFragment.getActivity().getPackageName());
        holder.tvMoodName.setText(name);

        String uri = "drawable/" + mood.image;
        // The "drawable/" prefix supplies the resource type, so the type argument is null. Both
        // ids are resolved up front and captured for the click listener.
        final int image = mFragment.getResources().getIdentifier(uri, null, mFragment.getActivity().getPackageName());

        String uriHighlight = "drawable/" + mood.image_hl;
        final int imageHighlight = mFragment.getResources().getIdentifier(uriHighlight, null, mFragment.getActivity().getPackageName());

        // Status 0 shows the plain icon; any other value shows the highlighted one.
        if (mood.status == 0) {
            Picasso.with(mFragment.getContext()).load(image).into(holder.ivMoodImg);
        } else {
            Picasso.with(mFragment.getContext()).load(imageHighlight).into(holder.ivMoodImg);
        }

        holder.rlMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the selection and swap the icon accordingly
                if (mood.status == 0) {
                    Picasso.with(mFragment.getContext()).load(imageHighlight).into(holder.ivMoodImg);
                    mood.status = 1;
                } else {
                    Picasso.with(mFragment.getContext()).load(image).into(holder.ivMoodImg);
                    mood.status = 0;
                }
                if (mIsRecent) {
                    // The mood passed on already carries its new status.
                    mFragment.updateRecent(mood);
                } else {
                    mFragment.updateOtherMood(mood);
                }
                // Rebinds every row, so every row redraws its icon from the current statuses.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list passed in at construction.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rl_mood)
        RelativeLayout rlMood;
        @Bind(R.id.iv_mood_img)
        ImageView ivMoodImg;
        @Bind(R.id.tv_mood_name)
        TextView tvMoodName;

        /**
         * ButterKnife.bind fills the annotated fields through the generated binder for this
         * holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
