package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

/**
 * 選択式カーコレクション表示の各車種選択ボタン用レイアウトクラス
 */
public final class CustomCarSelectionHolderBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot. bind casts it to ConstraintLayout, so a
   * different root type fails with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  /**
   * The three view fields are assigned only by bind, after each lookup has returned a non-null
   * view.
   */
  public final AppCompatImageView imageCheck;

  public final AppCompatTextView textCarName;

  public final AppCompatTextView textNumber;

  private CustomCarSelectionHolderBinding(ConstraintLayout rootView,
      AppCompatImageView imageCheck, AppCompatTextView textCarName, AppCompatTextView textNumber) {
    this.rootView = rootView;
    this.imageCheck = imageCheck;
    this.textCarName = textCarName;
    this.textNumber = textNumber;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of CustomCarSelectionHolderBinding with the given inflater.
   * <p>Calls {@link #inflate(LayoutInflater, ViewGroup, boolean)} with parent=null,
   * attachToParent=false.
   * @param inflater the inflater to use
   * @return An instance of CustomCarSelectionHolderBinding.
   */
  public static CustomCarSelectionHolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource and returns a CustomCarSelectionHolderBinding for it. If
   * {@code attachToParent} is {@code true}, the generated view is attached to {@code parent}.
   * Otherwise, it is returned unattached for custom configuration.
   * @param inflater the inflater to use; it must not be {@code null}
   * @param parent the parent whose layout params the resource is inflated with
   * @param attachToParent whether to attach the generated view to {@code parent}
   * @return An instance of CustomCarSelectionHolderBinding for the inflated layout.
   * @throws NullPointerException if {@code inflater} is {@code null}
   */
  public static CustomCarSelectionHolderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. The root is returned unattached so it can be
    // handed to bind.
    View root = inflater.inflate(R.layout.custom_car_selection_holder, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code rootView} to a new instance of {@code CustomCarSelectionHolderBinding}.
   *
   * @param rootView the view to bind a CustomCarSelectionHolderBinding to
   * @return a new instance of CustomCarSelectionHolderBinding bound to the given view
   * @throws NullPointerException if {@code rootView} is {@code null} or a required view is missing
   */
  public static CustomCarSelectionHolderBinding bind(View rootView) {
    // Each lookup sets id first, so a missing view is reported by its ID.
    int id;
    // Each failed lookup breaks out with id set to the view it was looking for. When several are
    // missing, only the first in this order is named.
    missingId: {
      id = R.id.image_check;
      AppCompatImageView imageCheck = ViewBindings.findChildViewById(rootView, id);
      if (imageCheck == null) {
        break missingId;
      }

      id = R.id.text_car_name;
      AppCompatTextView textCarName = ViewBindings.findChildViewById(rootView, id);
      if (textCarName == null) {
        break missingId;
      }

      id = R.id.text_number;
      AppCompatTextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      // textCarName and textNumber are both AppCompatTextView, so argument order matters and a
      // swap would still compile.
      return new CustomCarSelectionHolderBinding((ConstraintLayout) rootView, imageCheck,
          textCarName, textNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
