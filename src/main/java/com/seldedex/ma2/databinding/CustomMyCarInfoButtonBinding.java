package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

/**
 * 車検証登録のボタングリッド表示に使用するレイアウトクラス
 */
public final class CustomMyCarInfoButtonBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. bind casts it to ConstraintLayout and fails with a
   * ClassCastException for any other root type.
   */
  private final ConstraintLayout rootView;

  /**
   * Assigned only after a successful lookup in bind, so it is never null.
   */
  public final AppCompatButton button;

  private CustomMyCarInfoButtonBinding(ConstraintLayout rootView, AppCompatButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of CustomMyCarInfoButtonBinding with the given inflater.
   * <p>Calls {@link #inflate(LayoutInflater, ViewGroup, boolean)} with parent=null,
   * attachToParent=false.
   * @param inflater the inflater to use
   * @return An instance of CustomMyCarInfoButtonBinding.
   */
  public static CustomMyCarInfoButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource and returns a CustomMyCarInfoButtonBinding for it. If
   * {@code attachToParent} is {@code true}, the generated view is attached to {@code parent}.
   * Otherwise, it is returned unattached for custom configuration.
   * @param inflater the inflater to use; it must not be {@code null}
   * @param parent the parent whose layout params the resource is inflated with
   * @param attachToParent whether to attach the generated view to {@code parent}
   * @return An instance of CustomMyCarInfoButtonBinding for the inflated layout.
   * @throws NullPointerException if {@code inflater} is {@code null}
   */
  public static CustomMyCarInfoButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. The inflated root itself is returned, not the
    // parent, so bind receives the layout root.
    View root = inflater.inflate(R.layout.custom_my_car_info_button, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code rootView} to a new instance of {@code CustomMyCarInfoButtonBinding}.
   *
   * @param rootView the view to bind a CustomMyCarInfoButtonBinding to
   * @return a new instance of CustomMyCarInfoButtonBinding bound to the given view
   * @throws NullPointerException if {@code rootView} is {@code null} or a required view is missing
   */
  public static CustomMyCarInfoButtonBinding bind(View rootView) {
    // Each lookup sets id first, so a missing view is reported by its ID.
    int id;
    // If the single lookup fails, the break skips the return and falls through to the exception
    // below with id still set.
    missingId: {
      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new CustomMyCarInfoButtonBinding((ConstraintLayout) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
