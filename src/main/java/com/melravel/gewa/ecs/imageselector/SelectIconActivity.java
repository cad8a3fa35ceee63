package com.melravel.gewa.ecs.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseActivity;
import com.melravel.gewa.databinding.SelectImageContentBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an item's icon among the app's item icons (the drawables named icn_*). In: optional extra
 * "icon", the current one, which is marked. Out: RESULT_OK with "icon" as "resource://name".
 */
public class SelectIconActivity extends BaseActivity {
    public static final String ICON = "icon";
    private static final String RESOURCE = "resource://";
    private static final int COLUMNS = 4;
    private static final int ICON_SIZE_DP = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SelectImageContentBinding binding = SelectImageContentBinding.inflate(getLayoutInflater(),
                findViewById(R.id.display_area), true);
        final List<String> icons = new ArrayList<>();
        // Reflection over the generated R.drawable fields yields every drawable name. The grid
        // keeps whatever order getFields returns, and nothing here sorts it.
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("icn_")) {
                icons.add(RESOURCE + field.getName());
            }
        }
        // Comes from saved state or the extra. When neither has an icon, no prefixed entry equals
        // the default, so no row is marked.
        final String selected = getStateOrExtra(ICON, "");
        binding.itemsGrid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        binding.itemsGrid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                final ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (ICON_SIZE_DP * getResources().getDisplayMetrics().density)));
                view.setBackgroundResource(R.drawable.shortcut_background);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final String icon = icons.get(position);
                final ImageView view = (ImageView) holder.itemView;
                view.setImageResource(getResources().getIdentifier(icon.substring(RESOURCE.length()), "drawable", getPackageName()));
                // Set on every bind, including to false, because a recycled view would otherwise
                // keep the previous row's mark.
                view.setSelected(icon.equals(selected));
                view.setOnClickListener(v -> {
                    setResult(RESULT_OK, new Intent().putExtra(ICON, icon));
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return icons.size();
            }
        });
    }
}
