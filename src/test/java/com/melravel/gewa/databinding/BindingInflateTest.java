package com.melravel.gewa.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melravel.gewa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    private final LayoutInflater mInflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void callLayoutBindsItsFourIncludedLayouts() {
        ActivityCallBinding binding = ActivityCallBinding.inflate(mInflater);

        assertSame(binding.getRoot(), binding.buttons.getRoot().getParent());
        assertEquals(R.id.buttons, binding.buttons.getRoot().getId());
        assertEquals(R.id.incoming_call, binding.incomingCall.getRoot().getId());
        assertEquals(View.GONE, binding.dtmf.getRoot().getVisibility());
        assertSame(binding.dtmf.getRoot(), binding.dtmf.dtmfRecyclerview.getParent());
        assertSame(binding.contact.getRoot(), binding.contact.photo.getParent());
        binding.buttons.mute.setChecked(true);
        assertEquals(true, binding.buttons.mute.isChecked());
    }

    @Test
    public void mergeLayoutInflatesIntoItsParent() {
        FrameLayout parent = new FrameLayout(mInflater.getContext());

        ViewBannerBinding binding = ViewBannerBinding.inflate(mInflater, parent);

        assertSame(parent, binding.getRoot());
        assertSame(parent, binding.bannerText.getParent());
        assertEquals(3, parent.getChildCount());
    }
}
