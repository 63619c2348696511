/*
 * ButterKnife binder for IntroductionActivity. The constructor finds the three required buttons in
 * the source view, keeps each one in a field, and gives it a debounced click listener that calls
 * the matching activity method. unbind drops the activity reference and removes every listener,
 * and it throws if called a second time.
 */
package com.galtazo.freemusic.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtazo.freemusic.R;

public class IntroductionActivity_ViewBinding implements Unbinder {
    private IntroductionActivity target;

    /**
     * Each button is kept so that unbind can clear its listener; these fields are the binding's
     * only hold on the views.
     */
    private View view2131230764;
    private View view2131230763;
    private View view2131230765;

    @UiThread
    public IntroductionActivity_ViewBinding(IntroductionActivity target) {
        // Uses the window's decor view as the source, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntroductionActivity_ViewBinding(final IntroductionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The description string names the bound
        // method in that exception's message.
        view = Utils.findRequiredView(source, R.id.btnPrivacyPolicy, "method 'btnPrivacyPolicySubmit'");
        view2131230764 = view;
        // The debounced listener drops a click that arrives while an earlier debounced click is
        // still pending, so rapid taps call the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.btnPrivacyPolicySubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLicense, "method 'btnLicense'");
        view2131230763 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.btnLicense();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnStart, "method 'btnStartSubmit'");
        view2131230765 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.btnStartSubmit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled first, so a second call hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131230764.setOnClickListener(null);
        view2131230764 = null;
        view2131230763.setOnClickListener(null);
        view2131230763 = null;
        view2131230765.setOnClickListener(null);
        view2131230765 = null;
    }
}
