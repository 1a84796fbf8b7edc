/*
 * Wraps the FrameLayout inflated from activity_fragment_host as a ViewBinding, so code that
 * accepts any ViewBinding can use it as content through getRoot.
 */
package lga.lib.base.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import lga.lib.base.R;

/** Written as the view-binding generator writes it for res/layout/activity_fragment_host.xml. */
public final class ActivityFragmentHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityFragmentHostBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root itself, for
    // example through setContentView.
    return new ActivityFragmentHostBinding(
        (FrameLayout) inflater.inflate(R.layout.activity_fragment_host, null, false));
  }
}
