/*
 * Binds SignupAccountInfoFragment to an inflated view. It assigns the title, the description, four
 * option labels and four switches, attaches checked-change listeners to the switches and a click
 * listener to the next button, and detaches all of them in unbind. Every lookup is required, so
 * the layout must contain each id with a matching view type, or the constructor throws. The five
 * views with listeners are kept in fields because unbind clears the fragment's fields first and
 * still needs these views to remove the listeners.
 */
package com.drameza.quavevan.onboarding;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SignupAccountInfoFragment_ViewBinding implements Unbinder {
  private SignupAccountInfoFragment target;

  /**
   * The views with listeners, in binding order: option1 to option4, then the next button.
   */
  private View view2131231065;

  private View view2131231066;

  private View view2131231067;

  private View view2131231068;

  private View view2131230961;

  /**
   * There is no window-based constructor, so the caller passes the inflated root, as onCreateView
   * does.
   */
  public SignupAccountInfoFragment_ViewBinding(final SignupAccountInfoFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.option1Text = Utils.findRequiredViewAsType(source, R.id.option1_text, "field 'option1Text'", TextView.class);
    target.option2Text = Utils.findRequiredViewAsType(source, R.id.option2_text, "field 'option2Text'", TextView.class);
    target.option3Text = Utils.findRequiredViewAsType(source, R.id.option3_text, "field 'option3Text'", TextView.class);
    target.option4Text = Utils.findRequiredViewAsType(source, R.id.option4_text, "field 'option4Text'", TextView.class);
    // Each switch is fetched once as a View, cast for the field, stored here, and then given its
    // listener.
    view = Utils.findRequiredView(source, R.id.option1, "field 'option1' and method 'onToggleChanged'");
    target.option1 = Utils.castView(view, R.id.option1, "field 'option1'", SwitchCompat.class);
    // Every checked change, including setChecked calls from setUserVisibleHint, runs
    // onToggleChanged. The new checked state is not passed on.
    view2131231065 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.option2, "field 'option2' and method 'onToggleChanged'");
    target.option2 = Utils.castView(view, R.id.option2, "field 'option2'", SwitchCompat.class);
    view2131231066 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.option3, "field 'option3' and method 'onToggleChanged'");
    target.option3 = Utils.castView(view, R.id.option3, "field 'option3'", SwitchCompat.class);
    view2131231067 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.option4, "field 'option4' and method 'onToggleChanged'");
    target.option4 = Utils.castView(view, R.id.option4, "field 'option4'", SwitchCompat.class);
    view2131231068 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged();
      }
    });
    // The next button gets no field, only a click handler, because the fragment declares no field
    // for it.
    view = Utils.findRequiredView(source, R.id.next, "method 'onNext'");
    view2131230961 = view;
    // Debounced, so repeated taps before the main thread's next pass run onNext only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override
  public void unbind() {
    SignupAccountInfoFragment target = this.target;
    // Throws on a second call, when the stored views would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.option1Text = null;
    target.option2Text = null;
    target.option3Text = null;
    target.option4Text = null;
    target.option1 = null;
    target.option2 = null;
    target.option3 = null;
    target.option4 = null;

    ((CompoundButton) view2131231065).setOnCheckedChangeListener(null);
    view2131231065 = null;
    ((CompoundButton) view2131231066).setOnCheckedChangeListener(null);
    view2131231066 = null;
    ((CompoundButton) view2131231067).setOnCheckedChangeListener(null);
    view2131231067 = null;
    ((CompoundButton) view2131231068).setOnCheckedChangeListener(null);
    view2131231068 = null;
    // Removing the listeners drops the anonymous listeners that reference the fragment.
    view2131230961.setOnClickListener(null);
    view2131230961 = null;
  }
}
