/*
 * Wraps the select_image_content layout, whose root is itself a RecyclerView, so getRoot and
 * itemsGrid return the same object. Both inflate overloads end in bind, which only null-checks and
 * casts the view and makes no child lookup.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melravel.gewa.R;

public final class SelectImageContentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView itemsGrid;

  private SelectImageContentBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView itemsGrid) {
    this.rootView = rootView;
    this.itemsGrid = itemsGrid;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectImageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent but never attaches to it, so the parent's layout params
    // apply and attaching is done below. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.select_image_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectImageContentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView itemsGrid = (RecyclerView) rootView;

    return new SelectImageContentBinding((RecyclerView) rootView, itemsGrid);
  }
}
