/*
 * Lets the user pick background and foreground colours from two popup lists and previews them on
 * the item's title and icon. The two colours live in fields. They start from saved state or the
 * extras, are saved on recreation, are repainted by showColors() after every pick, and are
 * returned when the user leaves with Back.
 */
package com.melravel.gewa.ecs.newitem.colorsselector;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseActivity;
import com.melravel.gewa.databinding.ActivityAddColorsBinding;
import com.melravel.gewa.ecs.newitem.AddItemActivity;
import com.melravel.gewa.extensions.ImageViewKt;
import com.melravel.gewa.util.ECSColorsUtil;

/**
 * Picks an item's background and foreground colours, shown on the item's title and icon. Back
 * returns RESULT_OK with AddItemActivity.BACKGROUND_COLOR and FOREGROUND_COLOR.
 */
public class AddColorsActivity extends BaseActivity {
    private ActivityAddColorsBinding mBinding;
    private int mBackgroundColor;
    private int mForegroundColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityAddColorsBinding.inflate(getLayoutInflater(), findViewById(R.id.display_area), true);
        // White and gray are used when neither saved state nor extra holds a colour; these are the
        // same defaults EcsItem uses.
        mBackgroundColor = getStateOrExtra(AddItemActivity.BACKGROUND_COLOR, ECSColorsUtil.WHITE);
        mForegroundColor = getStateOrExtra(AddItemActivity.FOREGROUND_COLOR, ECSColorsUtil.GRAY);
        // The title and icon are only shown for the preview; they come in through the extras and
        // are not returned.
        mBinding.itemTitle.setText(getStateOrExtra(AddItemActivity.ITEM_TITLE, ""));
        ImageViewKt.setIcon(mBinding.icon, getStateOrExtra(AddItemActivity.ITEM_ICON, ""), R.drawable.icon_add_photo, R.color.melravel_black_90);
        // The layout's type button is hidden, so only the two colour buttons respond.
        mBinding.addItemTypeSpinnerButton.setVisibility(View.GONE);
        mBinding.spinnerBackgroundColorButton.setOnClickListener(v -> showColors(mBinding.spinnerBackgroundColorButton, true));
        mBinding.spinnerForegroundColorButton.setOnClickListener(v -> showColors(mBinding.spinnerForegroundColorButton, false));
        // Paints the starting colours before any pick.
        showColors();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the extras use, so getStateOrExtra finds them again after
        // recreation.
        outState.putInt(AddItemActivity.BACKGROUND_COLOR, mBackgroundColor);
        outState.putInt(AddItemActivity.FOREGROUND_COLOR, mForegroundColor);
    }

    private void showColors(Button anchor, boolean background) {
        final String[] names = getResources().getStringArray(R.array.ItemColorNames);
        // Names and colours are read by the same index, so both arrays must have the same order
        // and length.
        final TypedArray colors = getResources().obtainTypedArray(R.array.ItemColors);
        final ListPopupWindow window = new ListPopupWindow(this);
        window.setAdapter(new ArrayAdapter<>(this, R.layout.popup_item, names));
        window.setAnchorView(anchor);
        // The popup takes the width of the tapped button, read at the moment the popup opens, so
        // the list lines up under it.
        window.setWidth(anchor.getWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setModal(true);
        window.setOnItemClickListener((adapterView, itemView, position, id) -> {
            if (background) {
                // The tapped row's position picks the colour; white, or gray for the foreground,
                // is used if that entry holds no colour.
                mBackgroundColor = colors.getColor(position, ECSColorsUtil.WHITE);
            } else {
                mForegroundColor = colors.getColor(position, ECSColorsUtil.GRAY);
            }
            showColors();
            window.dismiss();
        });
        window.show();
    }

    private void showColors() {
        mBinding.textAndImageContainer.setBackgroundColor(mBackgroundColor);
        mBinding.itemTitle.setTextColor(mForegroundColor);
        mBinding.icon.setColorFilter(mForegroundColor);
        mBinding.spinnerBackgroundColorButton.setBackgroundColor(mBackgroundColor);
        mBinding.spinnerForegroundColorButton.setBackgroundColor(mForegroundColor);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent()
                .putExtra(AddItemActivity.BACKGROUND_COLOR, mBackgroundColor)
                .putExtra(AddItemActivity.FOREGROUND_COLOR, mForegroundColor));
        // The result is set before super, because the default back handling finishes the activity.
        super.onBackPressed();
    }
}
