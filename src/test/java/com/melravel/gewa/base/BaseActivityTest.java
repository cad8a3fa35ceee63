package com.melravel.gewa.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void savedStateComesBeforeTheExtraAndTheExtraBeforeTheDefault() {
        final Bundle state = new Bundle();
        state.putInt("page", 5);
        final Intent intent = new Intent().putExtra("page", 3).putExtra("parents", new int[] {2});
        final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).create(state).get();

        assertEquals(5, (int) activity.getStateOrExtra("page", 2));
        assertEquals(2, activity.getStateOrExtra("parents", new int[0])[0]);
        assertEquals(2, (int) activity.getStateOrExtra("missing", 2));
        assertNull(activity.getStateOrExtra("missing", null));
        assertTrue(activity.hasStateOrValue("parents"));
        assertFalse(activity.hasStateOrValue("missing"));
    }
}
