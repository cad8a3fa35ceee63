/*
 * Hosts a normal-mode page in a fragment and opens the edit page when the user asks for it. The
 * edit-mode setting is read once when the activity is built. When the setting differs on resume or
 * in settingsChanged, the activity restarts itself with the same intent. That rebuilds the
 * fragment, which also reads the setting only once.
 */
package com.melravel.gewa.ecs.page.normalmode;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.ecs.page.edit.EditPageActivity;
import com.melravel.gewa.preferences.GewaSettings;

import java.util.HashMap;

public class NormalPageActivity extends BasePageActivity {

    private boolean mEditModeEnabled;

    public NormalPageActivity() {
        super();
        // Snapshot compared against the live setting later; a new instance created by a restart
        // reads the fresh value here.
        mEditModeEnabled = GewaSettings.ENABLE_ECS_EDIT_MODE.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views built there use it.
        setTheme(R.style.AppThemeNoAnim);
        super.onCreate(savedInstanceState);
        getShortcutsHolder().setMode(7);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches changes made while the activity was in the background; the field is not updated
        // because the restarted instance reads the setting again.
        if(mEditModeEnabled != GewaSettings.ENABLE_ECS_EDIT_MODE.get()) {
            restartNormalPageActivity();
        }
    }

    @Override
    protected Fragment createFragment(Bundle arguments) {
        NormalPageFragment fragment = new NormalPageFragment();
        fragment.setArguments(arguments);
        fragment.setOnChangeListener(this);
        return fragment;
    }

    @Override
    protected void settingsChanged() {
        boolean newMode = GewaSettings.ENABLE_ECS_EDIT_MODE.get();
        if(mEditModeEnabled != newMode) {
            // Updated before restarting, so a repeated callback with the same value does not
            // restart twice.
            mEditModeEnabled = newMode;
            restartNormalPageActivity();
        }
    }

    private void restartNormalPageActivity() {
        // Zero transitions around both finish and start hide the close and open animations.
        // Reusing getIntent keeps whatever extras opened this page.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onModeChange(int pageId, int[] parents) {
        // The runtime class name is recorded, so a subclass reports its own name rather than this
        // one.
        final String activityClass = this.getClass().getSimpleName();
        App.getMixpanel().trackMap("Edit Mode Opened", new HashMap<String, Object>() {{
            put("From", activityClass);
        }});
        // Opens the edit page on the same page id and parents that the presenter passed in.
        onStartPage(EditPageActivity.class, pageId, parents);

    }
}
