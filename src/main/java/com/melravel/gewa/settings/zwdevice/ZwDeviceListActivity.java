/*
 * Lists the stored Z-Wave devices by title in a RecyclerView, with a text that shows only while
 * there are none. onResume reloads the list from ZwDeviceHandler each time the screen returns, so
 * devices added through ZwNodeActivity or changed on a device screen appear. A row opens
 * ZwShowDeviceActivity with the device's id, and the single menu item starts adding a new device.
 */
package com.melravel.gewa.settings.zwdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.databinding.SettingZwItemListBinding;
import com.melravel.gewa.settings.zwdevice.setup.show.ZwShowDeviceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Z-Wave devices the user has set up; a row opens its device screen, the menu adds a device.
 */
public class ZwDeviceListActivity extends AppCompatActivity {

    private SettingZwItemListBinding mBinding;
    /**
     * A copy filled in onResume; the adapter reads it by position.
     */
    private final List<ZwDevice> mDevices = new ArrayList<>();

    public static Intent createZwDeviceListIntent(Context context) {
        return new Intent(context, ZwDeviceListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = SettingZwItemListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.informationText.setText(R.string.zw_no_devices);
        mBinding.list.setLayoutManager(new LinearLayoutManager(this));
        mBinding.list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The root of simple_list_item_1 is a TextView, which both this cast and
                // onBindViewHolder rely on.
                final TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final ZwDevice device = mDevices.get(position);
                ((TextView) holder.itemView).setText(device.getTitle());
                // The click carries the device's id rather than its position, so the device screen
                // looks the device up itself.
                holder.itemView.setOnClickListener(v -> startActivity(
                        ZwShowDeviceActivity.createIntent(ZwDeviceListActivity.this, device.getId())));
            }

            @Override
            public int getItemCount() {
                return mDevices.size();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDevices.clear();
        mDevices.addAll(ZwDeviceHandler.INSTANCE.getDevices());
        mBinding.list.getAdapter().notifyDataSetChanged();
        // The empty text shows only when the reload found no device.
        mBinding.informationText.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected checks.
        menu.add(0, 1, 0, R.string.zw_add_device);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Device id 0 makes a new device. Stored ids start at 1, because getNextId returns the
            // highest id plus one, so no device made there has id 0.
            startActivity(ZwNodeActivity.createAddIntent(this, 0));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
