package com.melravel.gewa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the steps a user takes to reach a state.
 */
public final class TestHarness {

    private TestHarness() {
    }

    /** Opens the settings hub and sets the switch of the row with this title, as a user taps it. */
    public static void switchInHub(int title, boolean on) {
        final ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
        final RecyclerView list = (RecyclerView) ((ViewGroup) hub.get().findViewById(R.id.nav_view).getParent()).getChildAt(0);
        final String text = RuntimeEnvironment.getApplication().getString(title);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (text.equals(((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString())) {
                if (((Switch) row.itemView.findViewById(R.id.item_switch)).isChecked() != on) {
                    row.itemView.findViewById(R.id.item_switch).performClick();
                }
                hub.pause().stop().destroy();
                return;
            }
        }
        throw new AssertionError("No row " + text);
    }
}
