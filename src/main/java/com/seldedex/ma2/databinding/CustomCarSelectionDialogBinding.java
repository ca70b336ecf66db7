package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

/**
 * 選択式カーコレが使用するレイアウトクラス
 */
public final class CustomCarSelectionDialogBinding implements ViewBinding {
  /**
   * The inflated layout root, also returned by getRoot. bind casts it to ConstraintLayout, so a
   * layout with another root type fails there with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  /**
   * Every view field is set only through bind and is never null, because bind throws before
   * construction if any lookup returns null.
   */
  public final AppCompatButton buttonSetting;

  public final RecyclerView recycler;

  public final AppCompatTextView textClose;

  public final AppCompatTextView textTitle;

  public final View viewBorder;

  private CustomCarSelectionDialogBinding(ConstraintLayout rootView, AppCompatButton buttonSetting,
      RecyclerView recycler, AppCompatTextView textClose, AppCompatTextView textTitle,
      View viewBorder) {
    this.rootView = rootView;
    this.buttonSetting = buttonSetting;
    this.recycler = recycler;
    this.textClose = textClose;
    this.textTitle = textTitle;
    this.viewBorder = viewBorder;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of CustomCarSelectionDialogBinding with the given inflater.
   * <p>Calls {@link #inflate(LayoutInflater, ViewGroup, boolean)} with parent=null,
   * attachToParent=false.
   * @param inflater the inflater to use
   * @return An instance of CustomCarSelectionDialogBinding.
   */
  public static CustomCarSelectionDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource and returns a CustomCarSelectionDialogBinding for it. If
   * {@code attachToParent} is {@code true}, the generated view is attached to {@code parent}.
   * Otherwise, it is returned unattached for custom configuration.
   * @param inflater the inflater to use; it must not be {@code null}
   * @param parent the parent whose layout params the resource is inflated with
   * @param attachToParent whether to attach the generated view to {@code parent}
   * @return An instance of CustomCarSelectionDialogBinding for the inflated layout.
   * @throws NullPointerException if {@code inflater} is {@code null}
   */
  public static CustomCarSelectionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params but still
    // returns the root itself, which bind needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.custom_car_selection_dialog, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code rootView} to a new instance of {@code CustomCarSelectionDialogBinding}.
   *
   * @param rootView the view to bind a CustomCarSelectionDialogBinding to
   * @return a new instance of CustomCarSelectionDialogBinding bound to the given view
   * @throws NullPointerException if {@code rootView} is {@code null} or a required view is missing
   */
  public static CustomCarSelectionDialogBinding bind(View rootView) {
    // Each lookup sets id first, so a missing view is reported by its ID.
    int id;
    // A break leaves the block with id still holding the failed lookup's ID, and only a full run
    // reaches the return. Lookups run in this fixed order, so when several views are missing, only
    // the first in this order is reported.
    missingId: {
      id = R.id.button_setting;
      AppCompatButton buttonSetting = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetting == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_close;
      AppCompatTextView textClose = ViewBindings.findChildViewById(rootView, id);
      if (textClose == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_border;
      View viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      // textClose and textTitle share a type, so swapping them here would compile but bind the
      // wrong views.
      return new CustomCarSelectionDialogBinding((ConstraintLayout) rootView, buttonSetting,
          recycler, textClose, textTitle, viewBorder);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
