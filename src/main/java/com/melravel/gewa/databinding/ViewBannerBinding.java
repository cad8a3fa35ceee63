/*
 * Attaches the view_banner layout's views to an existing parent instead of giving them a root of
 * their own. inflate adds the layout's views under the parent and then binds the parent, so
 * getRoot returns that parent. bind looks up the chevron, icon and text views by id below the view
 * it is given and throws, naming the first one it cannot find.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ViewBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView bannerChevron;

  @NonNull
  public final ImageView bannerIcon;

  @NonNull
  public final TextView bannerText;

  private ViewBannerBinding(@NonNull View rootView, @NonNull ImageView bannerChevron,
      @NonNull ImageView bannerIcon, @NonNull TextView bannerText) {
    this.rootView = rootView;
    this.bannerChevron = bannerChevron;
    this.bannerIcon = bannerIcon;
    this.bannerText = bannerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is checked explicitly because the layout is inflated into it and it becomes the
    // binding's root. A null parent gets a NullPointerException with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. Its return value is not
    // used, because the binding is built on parent.
    inflater.inflate(R.layout.view_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBannerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // rootView is kept as a plain View with no cast, so bind accepts whatever container the banner
    // views were inflated into. If banner_chevron and banner_icon are found but banner_text is
    // not, id stays at R.id.banner_text.
    missingId: {
      id = R.id.banner_chevron;
      ImageView bannerChevron = ViewBindings.findChildViewById(rootView, id);
      if (bannerChevron == null) {
        break missingId;
      }

      id = R.id.banner_icon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      id = R.id.banner_text;
      TextView bannerText = ViewBindings.findChildViewById(rootView, id);
      if (bannerText == null) {
        break missingId;
      }

      return new ViewBannerBinding(rootView, bannerChevron, bannerIcon, bannerText);
    }
    // The failed id's resource name is placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
