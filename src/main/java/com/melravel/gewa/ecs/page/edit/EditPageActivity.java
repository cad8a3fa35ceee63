/*
 * Hosts an EditPageFragment and acts as its OnChangeListener. A mode change opens the same page,
 * with the same parents, in NormalPageActivity.
 */
package com.melravel.gewa.ecs.page.edit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;

/**
 * The page in edit mode; changing the mode goes back to normal mode.
 */
public class EditPageActivity extends BasePageActivity {

    @Override
    protected Fragment createFragment(Bundle arguments) {
        EditPageFragment fragment = new EditPageFragment();
        fragment.setArguments(arguments);
        // Set here explicitly; onAttach only fills in a listener that is still missing.
        fragment.setOnChangeListener(this);
        return fragment;
    }

    @Override
    public void onModeChange(int pageId, int[] parents) {
        onStartPage(NormalPageActivity.class, pageId, parents);
    }
}
