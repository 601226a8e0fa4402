/*
 * Lists Symptom items in a RecyclerView, each row showing an icon, a label and a rating bar. Icons
 * and labels are resolved by resource name at bind time. A rating change is rounded into the
 * symptom's rating field in place and passed to the fragment's updateRecent or updateOtherSymptom,
 * chosen by the mIsRecent flag given at construction. The listener is detached while the stored
 * rating is applied, so only later changes reach the fragment.
 */
package com.net.my.calendar.ovulation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.fragments.NoteSymptomFragment;
import com.net.my.calendar.ovulation.model.Symptom;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SymptomAdapter extends RecyclerView.Adapter<SymptomAdapter.ViewHolder>{
    private List<Symptom> mData;
    private NoteSymptomFragment mFragment;
    /**
     * Selects the fragment callback for rating changes; fixed at construction.
     */
    private boolean mIsRecent;

    public SymptomAdapter(NoteSymptomFragment fragment, List<Symptom> data, boolean isRecent) {
        this.mData = data;
        this.mFragment = fragment;
        this.mIsRecent = isRecent;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_symptom, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Symptom symptom = mData.get(position);

        String uri = "drawable/" + symptom.image;
        // symptom.image must name a drawable; the "drawable/" prefix gives the type, so the type
        // argument is null.
        int image = mFragment.getResources().getIdentifier(uri, null, mFragment.getActivity().getPackageName());
        Picasso.with(mFragment.getContext()).load(image).into(holder.ivSymptomIcon);

        // symptom.name must name a string resource, or getIdentifier returns 0.
        int name = mFragment.getResources().getIdentifier(symptom.name, "string", mFragment.getActivity().getPackageName());
        holder.tvSymptom.setText(name);
        // A recycled row still holds the listener of the symptom it showed before; it is removed
        // so that applying this symptom's rating does not write it to that one.
        holder.rbSymptom.setOnRatingBarChangeListener(null);
        // Applied while no listener is attached, so showing the stored rating triggers no update.
        holder.rbSymptom.setRating(symptom.rating);
        holder.rbSymptom.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Math.round on a float returns an int, rounding halves up; a bar value of 2.5 is
                // stored as 3.
                symptom.rating = Math.round(rating);
                if (mIsRecent) {
                    mFragment.updateRecent(symptom);
                } else {
                    mFragment.updateOtherSymptom(symptom);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list given at construction.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_symptom_icon)
        ImageView ivSymptomIcon;
        @Bind(R.id.tv_symptom)
        TextView tvSymptom;
        @Bind(R.id.rb_symptom)
        RatingBar rbSymptom;

        /**
         * ButterKnife.bind fills the three annotated fields from itemView.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
