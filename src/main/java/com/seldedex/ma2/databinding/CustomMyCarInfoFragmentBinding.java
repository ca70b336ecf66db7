package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.seldedex.ma2.R;

/**
 * 車検証登録ベース部分に使用するレイアウトクラス
 */
public final class CustomMyCarInfoFragmentBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. bind casts it to ConstraintLayout, so a layout with
   * another root type fails with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  /**
   * Guidelines are required like any other view. If the layout drops one, bind throws instead of
   * leaving the field null.
   */
  public final Guideline guidelineEnd;

  public final Guideline guidelineStart;

  public final AppCompatImageView imageArrow;

  public final AppCompatImageView imageIconCar;

  public final ConstraintLayout layoutCarInfo;

  public final FrameLayout layoutProgress;

  public final MaterialCardView layoutSelectedCar;

  public final RecyclerView recycler;

  public final AppCompatTextView textCarInfoNotExist;

  public final AppCompatTextView textCarModelSum;

  public final AppCompatTextView textCarModelTitle;

  public final AppCompatTextView textSelectedCarName;

  public final AppCompatTextView textSelectedCarNumber;

  public final MaterialToolbar toolbar;

  /**
   * Reachable only through bind, after all fourteen lookups have returned non-null views.
   */
  private CustomMyCarInfoFragmentBinding(ConstraintLayout rootView, Guideline guidelineEnd,
      Guideline guidelineStart, AppCompatImageView imageArrow, AppCompatImageView imageIconCar,
      ConstraintLayout layoutCarInfo, FrameLayout layoutProgress,
      MaterialCardView layoutSelectedCar, RecyclerView recycler,
      AppCompatTextView textCarInfoNotExist, AppCompatTextView textCarModelSum,
      AppCompatTextView textCarModelTitle, AppCompatTextView textSelectedCarName,
      AppCompatTextView textSelectedCarNumber, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageArrow = imageArrow;
    this.imageIconCar = imageIconCar;
    this.layoutCarInfo = layoutCarInfo;
    this.layoutProgress = layoutProgress;
    this.layoutSelectedCar = layoutSelectedCar;
    this.recycler = recycler;
    this.textCarInfoNotExist = textCarInfoNotExist;
    this.textCarModelSum = textCarModelSum;
    this.textCarModelTitle = textCarModelTitle;
    this.textSelectedCarName = textSelectedCarName;
    this.textSelectedCarNumber = textSelectedCarNumber;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of CustomMyCarInfoFragmentBinding with the given inflater.
   * <p>Calls {@link #inflate(LayoutInflater, ViewGroup, boolean)} with parent=null,
   * attachToParent=false.
   * @param inflater the inflater to use
   * @return An instance of CustomMyCarInfoFragmentBinding.
   */
  public static CustomMyCarInfoFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource and returns a CustomMyCarInfoFragmentBinding for it. If
   * {@code attachToParent} is {@code true}, the generated view is attached to {@code parent}.
   * Otherwise, it is returned unattached for custom configuration.
   * @param inflater the inflater to use; it must not be {@code null}
   * @param parent the parent whose layout params the resource is inflated with
   * @param attachToParent whether to attach the generated view to {@code parent}
   * @return An instance of CustomMyCarInfoFragmentBinding for the inflated layout.
   * @throws NullPointerException if {@code inflater} is {@code null}
   */
  public static CustomMyCarInfoFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent gives correct layout params, and passing false keeps the return
    // value the inflated root for bind.
    View root = inflater.inflate(R.layout.custom_my_car_info_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code rootView} to a new instance of {@code CustomMyCarInfoFragmentBinding}.
   *
   * @param rootView the view to bind a CustomMyCarInfoFragmentBinding to
   * @return a new instance of CustomMyCarInfoFragmentBinding bound to the given view
   * @throws NullPointerException if {@code rootView} is {@code null} or a required view is missing
   */
  public static CustomMyCarInfoFragmentBinding bind(View rootView) {
    // Each lookup sets id first, so a missing view is reported by its ID.
    int id;
    // Every lookup stores its ID in id before searching. A break exits with that ID, and the
    // return is reached only if no view is missing.
    missingId: {
      // The lookup order decides which ID is reported when several views are missing; only the
      // first failure is named.
      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      AppCompatImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.image_icon_car;
      AppCompatImageView imageIconCar = ViewBindings.findChildViewById(rootView, id);
      if (imageIconCar == null) {
        break missingId;
      }

      id = R.id.layout_car_info;
      ConstraintLayout layoutCarInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarInfo == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_selected_car;
      MaterialCardView layoutSelectedCar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedCar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_car_info_not_exist;
      AppCompatTextView textCarInfoNotExist = ViewBindings.findChildViewById(rootView, id);
      if (textCarInfoNotExist == null) {
        break missingId;
      }

      id = R.id.text_car_model_sum;
      AppCompatTextView textCarModelSum = ViewBindings.findChildViewById(rootView, id);
      if (textCarModelSum == null) {
        break missingId;
      }

      id = R.id.text_car_model_title;
      AppCompatTextView textCarModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCarModelTitle == null) {
        break missingId;
      }

      id = R.id.text_selected_car_name;
      AppCompatTextView textSelectedCarName = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedCarName == null) {
        break missingId;
      }

      id = R.id.text_selected_car_number;
      AppCompatTextView textSelectedCarNumber = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedCarNumber == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Several arguments share a type: two Guidelines, two AppCompatImageViews and five
      // AppCompatTextViews. A reordering would compile yet bind the wrong views, so this order
      // must match the constructor's parameters.
      return new CustomMyCarInfoFragmentBinding((ConstraintLayout) rootView, guidelineEnd,
          guidelineStart, imageArrow, imageIconCar, layoutCarInfo, layoutProgress,
          layoutSelectedCar, recycler, textCarInfoNotExist, textCarModelSum, textCarModelTitle,
          textSelectedCarName, textSelectedCarNumber, toolbar);
    }
    // Converts the numeric ID to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
