/*
 * Generic add-item fragment. It hides both extras views with INVISIBLE, which keeps their layout
 * space, and attaches an AddItemPresenter.
 */
package com.melravel.gewa.ecs.newitem.iritem;

import android.view.View;

import com.melravel.gewa.R;

public class AddItemFragment extends BaseAddItemFragment {

    @Override
    protected void initViews(final View view) {
        super.initViews(view);

        view.findViewById(R.id.add_item_extras_spinner_button).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.add_item_extras_text_input).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initPresenter() {
        // Set before the base initialisation runs, in the same order as the communication
        // fragment.
        final AddItemPresenter presenter = new AddItemPresenter(getRepository());
        setPresenter(presenter);
        super.initPresenter();
        getActivity().invalidateOptionsMenu();
    }
}
