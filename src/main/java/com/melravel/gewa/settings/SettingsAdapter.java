/*
 * Backs a RecyclerView with a list of Row values, each bound into one setting_row_item view. A row
 * is either a tap row or a switch row. A tap row shows a subtitle and a chevron and runs its
 * Runnable when tapped. A switch row's switch shows a boolean Setting and writes each change back
 * to it.
 */
package com.melravel.gewa.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.databinding.SettingRowItemBinding;
import com.melravel.gewa.preferences.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a settings list (setting_row_item): an icon, a title, a subtitle, and what a tap
 * does; or an icon, a title and a switch that shows and stores an on/off setting.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    /**
     * The public constructors set either mOnClick or mSetting and leave the other null; binding
     * picks the kind of row by whether mSetting is null.
     */
    public static class Row {
        final int mIcon;
        final String mTitle;
        final String mSubTitle;
        final Runnable mOnClick;
        final Setting<Boolean> mSetting;

        public Row(int icon, String title, String subTitle, Runnable onClick) {
            this(icon, title, subTitle, onClick, null);
        }

        public Row(int icon, String title, Setting<Boolean> setting) {
            this(icon, title, "", null, setting);
        }

        private Row(int icon, String title, String subTitle, Runnable onClick, Setting<Boolean> setting) {
            mIcon = icon;
            mTitle = title;
            mSubTitle = subTitle;
            mOnClick = onClick;
            mSetting = setting;
        }
    }

    private List<Row> mRows = new ArrayList<>();

    public void setRows(List<Row> rows) {
        // The caller's list is kept as given, not copied, and every row is rebound.
        mRows = rows;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(SettingRowItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Row row = mRows.get(position);
        final SettingRowItemBinding binding = holder.mBinding;
        binding.itemIcon.setImageResource(row.mIcon);
        binding.itemTitle.setText(row.mTitle);
        binding.itemSubTitle.setText(row.mSubTitle);
        // A recycled view still holds the listener of the row it showed before. Without removing
        // it, setChecked below would write this row's value into that other row's setting.
        binding.itemSwitch.setOnCheckedChangeListener(null);
        binding.itemSwitch.setVisibility(row.mSetting == null ? View.GONE : View.VISIBLE);
        binding.itemGoToView.setVisibility(row.mSetting == null ? View.VISIBLE : View.GONE);
        binding.itemGoToView.setImageResource(R.drawable.icon_chevron);
        if (row.mSetting == null) {
            // The click listener is set on every bind, replacing the recycled view's old one. A
            // tap row needs a non-null mOnClick.
            binding.getRoot().setOnClickListener(v -> row.mOnClick.run());
        } else {
            binding.itemSwitch.setChecked(row.mSetting.get());
            binding.itemSwitch.setOnCheckedChangeListener((button, checked) -> row.mSetting.set(checked));
            // Tapping anywhere on a switch row toggles the switch, which fires the listener above
            // and stores the new value.
            binding.getRoot().setOnClickListener(v -> binding.itemSwitch.toggle());
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SettingRowItemBinding mBinding;

        ViewHolder(SettingRowItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
