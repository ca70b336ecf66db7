package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

/**
 * 車検証登録でのメッセージ関連に使用するテキスト表示用レイアウトクラス
 */
public final class CustomMyCarInfoTextBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. bind casts it to ConstraintLayout, which throws
   * ClassCastException for any other root type.
   */
  private final ConstraintLayout rootView;

  /**
   * Assigned only after bind's lookup succeeds, so it is never null on a constructed binding.
   */
  public final AppCompatTextView textBottomNotice;

  private CustomMyCarInfoTextBinding(ConstraintLayout rootView,
      AppCompatTextView textBottomNotice) {
    this.rootView = rootView;
    this.textBottomNotice = textBottomNotice;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of CustomMyCarInfoTextBinding with the given inflater.
   * <p>Calls {@link #inflate(LayoutInflater, ViewGroup, boolean)} with parent=null,
   * attachToParent=false.
   * @param inflater the inflater to use
   * @return An instance of CustomMyCarInfoTextBinding.
   */
  public static CustomMyCarInfoTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource and returns a CustomMyCarInfoTextBinding for it. If
   * {@code attachToParent} is {@code true}, the generated view is attached to {@code parent}.
   * Otherwise, it is returned unattached for custom configuration.
   * @param inflater the inflater to use; it must not be {@code null}
   * @param parent the parent whose layout params the resource is inflated with
   * @param attachToParent whether to attach the generated view to {@code parent}
   * @return An instance of CustomMyCarInfoTextBinding for the inflated layout.
   * @throws NullPointerException if {@code inflater} is {@code null}
   */
  public static CustomMyCarInfoTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent supplies layout params, while passing false returns the inflated root
    // itself for bind to use.
    View root = inflater.inflate(R.layout.custom_my_car_info_text, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code rootView} to a new instance of {@code CustomMyCarInfoTextBinding}.
   *
   * @param rootView the view to bind a CustomMyCarInfoTextBinding to
   * @return a new instance of CustomMyCarInfoTextBinding bound to the given view
   * @throws NullPointerException if {@code rootView} is {@code null} or a required view is missing
   */
  public static CustomMyCarInfoTextBinding bind(View rootView) {
    // Each lookup sets id first, so a missing view is reported by its ID.
    int id;
    // A failed lookup breaks out of the block with id still set, skipping the return and reaching
    // the exception below.
    missingId: {
      id = R.id.text_bottom_notice;
      AppCompatTextView textBottomNotice = ViewBindings.findChildViewById(rootView, id);
      if (textBottomNotice == null) {
        break missingId;
      }

      // Only reached when the lookup found the text view.
      return new CustomMyCarInfoTextBinding((ConstraintLayout) rootView, textBottomNotice);
    }
    // getResourceName gives the readable resource name of the missing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
