/*
 * Binds the vehicle inspection QR scan layout to typed fields: a camera preview with an overlay
 * image, two groups for the scan and tutorial states, a tutorial image and text, a message text, a
 * toolbar and a list of QR slots. Callers either inflate the layout through one of the inflate
 * overloads, which end in bind, or pass an already inflated root to bind directly. bind looks up
 * each child once, so the fields stay fixed for the binding's life and none is null once bind
 * returns.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.seldedex.ma2.R;

/**
 * Holds one reference per required view, each set once in the constructor.
 */
public final class ActivityVehicleInspectionQrScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final AppCompatImageView cameraPreviewOverlay;

  @NonNull
  public final Group groupQrScan;

  @NonNull
  public final Group groupQrScanTutorial;

  @NonNull
  public final AppCompatImageView imageQrScanTutorial;

  @NonNull
  public final RecyclerView recycleViewQrSlot;

  @NonNull
  public final TextView textQrScanMessage;

  @NonNull
  public final TextView textQrScanTutorial;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private ActivityVehicleInspectionQrScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraPreview, @NonNull AppCompatImageView cameraPreviewOverlay,
      @NonNull Group groupQrScan, @NonNull Group groupQrScanTutorial,
      @NonNull AppCompatImageView imageQrScanTutorial, @NonNull RecyclerView recycleViewQrSlot,
      @NonNull TextView textQrScanMessage, @NonNull TextView textQrScanTutorial,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewOverlay = cameraPreviewOverlay;
    this.groupQrScan = groupQrScan;
    this.groupQrScanTutorial = groupQrScanTutorial;
    this.imageQrScanTutorial = imageQrScanTutorial;
    this.recycleViewQrSlot = recycleViewQrSlot;
    this.textQrScanMessage = textQrScanMessage;
    this.textQrScanTutorial = textQrScanTutorial;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleInspectionQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleInspectionQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent rather than the new root. The parent still supplies layout params, and the
    // root is added by hand just below so that bind receives the inflated view.
    View root = inflater.inflate(R.layout.activity_vehicle_inspection_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleInspectionQrScanBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's id.
    int id;
    // Each lookup stores its id before searching, and checking stops at the first absent view,
    // leaving id naming it. For example, if image_qr_scan_tutorial is absent, the first four
    // lookups succeed, the fifth breaks out, and the exception names that id.
    missingId: {
      id = R.id.camera_preview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.camera_preview_overlay;
      AppCompatImageView cameraPreviewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewOverlay == null) {
        break missingId;
      }

      id = R.id.group_qr_scan;
      Group groupQrScan = ViewBindings.findChildViewById(rootView, id);
      if (groupQrScan == null) {
        break missingId;
      }

      id = R.id.group_qr_scan_tutorial;
      Group groupQrScanTutorial = ViewBindings.findChildViewById(rootView, id);
      if (groupQrScanTutorial == null) {
        break missingId;
      }

      id = R.id.image_qr_scan_tutorial;
      AppCompatImageView imageQrScanTutorial = ViewBindings.findChildViewById(rootView, id);
      if (imageQrScanTutorial == null) {
        break missingId;
      }

      id = R.id.recycle_view_qr_slot;
      RecyclerView recycleViewQrSlot = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewQrSlot == null) {
        break missingId;
      }

      id = R.id.text_qr_scan_message;
      TextView textQrScanMessage = ViewBindings.findChildViewById(rootView, id);
      if (textQrScanMessage == null) {
        break missingId;
      }

      id = R.id.text_qr_scan_tutorial;
      TextView textQrScanTutorial = ViewBindings.findChildViewById(rootView, id);
      if (textQrScanTutorial == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups have found their views.
      return new ActivityVehicleInspectionQrScanBinding((ConstraintLayout) rootView, cameraPreview,
          cameraPreviewOverlay, groupQrScan, groupQrScanTutorial, imageQrScanTutorial,
          recycleViewQrSlot, textQrScanMessage, textQrScanTutorial, toolbar);
    }
    // Turns the numeric id into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
