/*
 * Wraps the verification layout: its root ConstraintLayout also serves as confirmRegister, and
 * bind looks up the one required child, the progress bar, and fails at once if it is absent.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class FragmentVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout confirmRegister;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout confirmRegister, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.confirmRegister = confirmRegister;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards only on request. attachToParent true
    // with a null parent fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the return and reaches the throw, while id still
    // holds the view that was not found.
    missingId: {
      // The root is cast directly, so a root of another type fails with a ClassCastException.
      // rootView and confirmRegister end up as the same object.
      ConstraintLayout confirmRegister = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentVerificationBinding((ConstraintLayout) rootView, confirmRegister,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
