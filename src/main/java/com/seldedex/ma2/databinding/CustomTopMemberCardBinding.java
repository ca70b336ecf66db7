/*
 * Defines the view references and bindable state for the custom_top_member_card layout, along with
 * the same inflate and bind factories as the other layout bindings. It exposes fourteen views and
 * ten nullable variables, including a card image resource id, a barcode bitmap and number, point
 * texts, a shop name, a date with its expired flag, a text-colour switch and a HasBatkanri flag.
 * The setters are abstract, so the subclass can mark its dirty bits and schedule a rebind whenever
 * a value changes. The getters return the stored object exactly as it was last set, which is not
 * necessarily what the views currently show.
 */
package com.seldedex.ma2.databinding;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

public abstract class CustomTopMemberCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView annotationTitleTextView;

  @NonNull
  public final ConstraintLayout annotationView;

  @NonNull
  public final ImageView barcodeImageView;

  @NonNull
  public final TextView barcodeNumberTextView;

  @NonNull
  public final ImageView cardImageView;

  @NonNull
  public final ConstraintLayout layoutCard;

  @NonNull
  public final ImageView maintenanceImageView;

  @NonNull
  public final TextView maintenanceMessage;

  @NonNull
  public final CardView memberCardView;

  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final ConstraintLayout registerdShopView;

  @NonNull
  public final TextView registeredShopTitleView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * May be null; the subclass turns null into 0 through safeUnbox before passing it to
   * setImageResource.
   */
  @Bindable
  protected Integer mCardImageResourceId;

  /**
   * A null value is treated as false, which means the brown accent, the within-period annotation
   * text and a GONE maintenance image.
   */
  @Bindable
  protected Boolean mIsExpiredOliroDate;

  /**
   * Shown as the text of an inner TextView that has no public field.
   */
  @Bindable
  protected String mRegisteredShop;

  /**
   * Passed directly to barcodeImageView on each rebind that includes it.
   */
  @Bindable
  protected Bitmap mBarcodeBitmap;

  /**
   * When null, annotationView is GONE; any non-null value, including an empty string, makes it
   * VISIBLE and is shown as text.
   */
  @Bindable
  protected String mOliroDate;

  /**
   * Shown in pointTextView, whose visibility is driven separately by mHasBatkanri.
   */
  @Bindable
  protected String mPoint;

  /**
   * Shown in textView3.
   */
  @Bindable
  protected String mLostPointMessage;

  /**
   * Shown in barcodeNumberTextView.
   */
  @Bindable
  protected String mBarcodeNumber;

  /**
   * Null or false picks the black colour resource for four text views; true picks white.
   */
  @Bindable
  protected Boolean mCardTextColorWhite;

  /**
   * True shows maintenanceMessage and hides pointTextView, textView2 and textView3 with INVISIBLE;
   * false or null does the opposite.
   */
  @Bindable
  protected Boolean mHasBatkanri;

  /**
   * Views arrive in this parameter order from the subclass, which pulls them from fixed slots of
   * its bindings array.
   */
  protected CustomTopMemberCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView annotationTitleTextView, ConstraintLayout annotationView,
      ImageView barcodeImageView, TextView barcodeNumberTextView, ImageView cardImageView,
      ConstraintLayout layoutCard, ImageView maintenanceImageView, TextView maintenanceMessage,
      CardView memberCardView, TextView pointTextView, ConstraintLayout registerdShopView,
      TextView registeredShopTitleView, TextView textView2, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.annotationTitleTextView = annotationTitleTextView;
    this.annotationView = annotationView;
    this.barcodeImageView = barcodeImageView;
    this.barcodeNumberTextView = barcodeNumberTextView;
    this.cardImageView = cardImageView;
    this.layoutCard = layoutCard;
    this.maintenanceImageView = maintenanceImageView;
    this.maintenanceMessage = maintenanceMessage;
    this.memberCardView = memberCardView;
    this.pointTextView = pointTextView;
    this.registerdShopView = registerdShopView;
    this.registeredShopTitleView = registeredShopTitleView;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  /**
   * An override must store the value in the protected field, mark its dirty bit and request a
   * rebind, or the views will not update.
   */
  public abstract void setCardImageResourceId(@Nullable Integer cardImageResourceId);

  @Nullable
  public Integer getCardImageResourceId() {
    // Returns the value as last set, before any unboxing, so it can be null.
    return mCardImageResourceId;
  }

  public abstract void setIsExpiredOliroDate(@Nullable Boolean isExpiredOliroDate);

  @Nullable
  public Boolean getIsExpiredOliroDate() {
    return mIsExpiredOliroDate;
  }

  public abstract void setRegisteredShop(@Nullable String registeredShop);

  @Nullable
  public String getRegisteredShop() {
    return mRegisteredShop;
  }

  public abstract void setBarcodeBitmap(@Nullable Bitmap barcodeBitmap);

  @Nullable
  public Bitmap getBarcodeBitmap() {
    return mBarcodeBitmap;
  }

  public abstract void setOliroDate(@Nullable String oliroDate);

  @Nullable
  public String getOliroDate() {
    return mOliroDate;
  }

  public abstract void setPoint(@Nullable String point);

  @Nullable
  public String getPoint() {
    return mPoint;
  }

  public abstract void setLostPointMessage(@Nullable String lostPointMessage);

  @Nullable
  public String getLostPointMessage() {
    return mLostPointMessage;
  }

  public abstract void setBarcodeNumber(@Nullable String barcodeNumber);

  @Nullable
  public String getBarcodeNumber() {
    return mBarcodeNumber;
  }

  public abstract void setCardTextColorWhite(@Nullable Boolean cardTextColorWhite);

  @Nullable
  public Boolean getCardTextColorWhite() {
    return mCardTextColorWhite;
  }

  public abstract void setHasBatkanri(@Nullable Boolean hasBatkanri);

  @Nullable
  public Boolean getHasBatkanri() {
    return mHasBatkanri;
  }

  @NonNull
  public static CustomTopMemberCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is fetched for each call and passed to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTopMemberCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters.
    return ViewDataBinding.<CustomTopMemberCardBinding>inflateInternal(inflater, R.layout.custom_top_member_card, root, attachToRoot, component);
  }

  @NonNull
  public static CustomTopMemberCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTopMemberCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<CustomTopMemberCardBinding>inflateInternal(inflater, R.layout.custom_top_member_card, null, false, component);
  }

  public static CustomTopMemberCardBinding bind(@NonNull View view) {
    // Binds to an existing tree that was inflated from custom_top_member_card.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomTopMemberCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses R.layout.custom_top_member_card, and the result is cast to this binding
    // type.
    return (CustomTopMemberCardBinding)bind(component, view, R.layout.custom_top_member_card);
  }
}
