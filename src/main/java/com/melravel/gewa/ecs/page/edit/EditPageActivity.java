package com.melravel.gewa.ecs.page.edit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.ecs.page.normalmode.NormalPageFragment;

/**
 * The page in edit mode. Editing comes with its own issue: for now it shows the page as normal
 * mode does, and changing the mode goes back to normal mode.
 */
public class EditPageActivity extends BasePageActivity {

    @Override
    protected Fragment createFragment(Bundle arguments) {
        NormalPageFragment fragment = new NormalPageFragment();
        fragment.setArguments(arguments);
        fragment.setOnChangeListener(this);
        return fragment;
    }

    @Override
    public void onModeChange(int pageId, int[] parents) {
        onStartPage(NormalPageActivity.class, pageId, parents);
    }
}
