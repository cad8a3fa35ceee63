/*
 * Binds a layout with a ConstraintLayout root to its single required WebView, found under the ID
 * web_login_web_view. inflate builds the tree, and bind either finds the WebView or throws with
 * its resource name. The resulting holder keeps both views in final fields for its lifetime.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ActivityBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webLoginWebView;

  private ActivityBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webLoginWebView) {
    this.rootView = rootView;
    this.webLoginWebView = webLoginWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater give the root the parent's layout
    // params; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Holds only one lookup; if web_login_web_view is absent, the ID is stored and the block is
    // left, so the code after it builds the exception.
    missingId: {
      WebView webLoginWebView = ViewBindings.findChildViewById(rootView, R.id.web_login_web_view);
      if (webLoginWebView == null) {
        id = R.id.web_login_web_view;
        break missingId;
      }
      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ActivityBrowserBinding((ConstraintLayout) rootView, webLoginWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
