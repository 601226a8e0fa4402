/*
 * Connects the settings screen's views to SettingFragment once its layout is inflated. bind looks
 * up each view by resource id in the inflated source. It stores three of those views in the
 * fragment's package-private fields and gives the other rows click listeners that call the
 * fragment's matching handler. unbind clears only those three fields. The click listeners stay on
 * the views and keep a reference to the fragment until the views themselves are released.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

/**
 * The generic bound lets the binder write to SettingFragment's package-private fields and call its
 * protected click handlers from this package.
 */
public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Must run after the layout is inflated, because each lookup searches source for the id. A
     * single local view is reused for every lookup, since each listener captures target rather
     * than the view.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the inflated layout, rather than
        // returning null. The quoted text only names the field and method in that error message.
        view = finder.findRequiredView(source, R.id.ll_remove_ads,
                "field 'mllRemoveAds' and method 'clickRemoveAds'");
        // castView converts the found view to the field's declared type. For this field that type
        // is LinearLayout.
        target.mllRemoveAds = finder.castView(view, R.id.ll_remove_ads, "field 'mllRemoveAds'");
        // DebouncingOnClickListener drops a click that arrives right after another one. A double
        // tap therefore opens the purchase dialog once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRemoveAds();
            }
        });
        // The field is declared as a plain View, so it is assigned directly with no cast.
        view = finder.findRequiredView(source, R.id.line_remove_ads, "field 'mLiView'");
        target.mLiView = view;
        view = finder.findRequiredView(source, R.id.ads_layout, "field 'mrlAds'");
        target.mrlAds = finder.castView(view, R.id.ads_layout, "field 'mrlAds'");

        // From here on, each row is only looked up to attach a listener. No field keeps it, so
        // unbind has nothing to clear for these rows.
        view = finder.findRequiredView(source, R.id.layoutCyclePredict,
                "method 'clickLayoutCyclePredict'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutCyclePredict();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutOvulation, "method 'clickLayoutOvulation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutOvulation();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutMaternity, "method 'clickLayoutMaternity'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutMaternity();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutRemind, "method 'clickLayoutRemind'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutRemind();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutTheme, "method 'clickLayoutTheme'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutTheme();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutCalendar, "method 'clickLayoutCalendar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutCalendar();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutSymptom, "method 'clickLayoutSymptom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutSymptom();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutMood, "method 'clickLayoutMood'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutMood();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutBackup, "method 'clickLayoutBackup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutBackup();
            }
        });
        // Each handler is called on the fragment with no argument, so the clicked view p0 is never
        // forwarded.
        view = finder.findRequiredView(source, R.id.layoutPassword, "method 'clickLayoutPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutPassword();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutAccount, "method 'clickLayoutAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutAccount();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutLanguage, "method 'clickLayoutLanguage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutLanguage();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutMetricUnit, "method 'clickLayoutMetricUnit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutMetricUnit();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutDocumentExport, "method 'clickLayoutDocumentExport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutDocumentExport();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutFeedback, "method 'clickLayoutFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutFeedback();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutRequestNewFeature, "method 'clickLayoutRequestNewFeature'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutRequestNewFeature();
            }
        });
        // The view id and the handler name differ here, so renaming either side means editing this
        // lookup and its listener together.
        view = finder.findRequiredView(source, R.id.layoutRateGooglePlay, "method 'clickLayoutRate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutRate();
            }
        });
        // The last binding. If any id above were missing, findRequiredView would have thrown
        // before reaching this one.
        view = finder.findRequiredView(source, R.id.layoutShare, "method 'clickLayoutShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLayoutShare();
            }
        });
    }

    /**
     * Sets exactly the three bound fields back to null. SettingFragment.onDestroy reaches this
     * through ButterKnife.unbind.
     */
    @Override
    public void unbind(T target) {
        target.mllRemoveAds = null;
        target.mLiView = null;
        target.mrlAds = null;
    }
}
