package com.melravel.gewa.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.databinding.SettingRowItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a settings list (setting_row_item): an icon, a title, a subtitle, and what a tap
 * does.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    public static class Row {
        final int mIcon;
        final String mTitle;
        final String mSubTitle;
        final Runnable mOnClick;

        public Row(int icon, String title, String subTitle, Runnable onClick) {
            mIcon = icon;
            mTitle = title;
            mSubTitle = subTitle;
            mOnClick = onClick;
        }
    }

    private List<Row> mRows = new ArrayList<>();

    public void setRows(List<Row> rows) {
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
        binding.itemSwitch.setVisibility(View.GONE);
        binding.itemGoToView.setImageResource(R.drawable.icon_chevron);
        binding.getRoot().setOnClickListener(v -> row.mOnClick.run());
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
