/*
 * Presenter for plain items. Data counts as valid when a type is set and either a title or an icon
 * is present; for example, an icon with an empty title passes.
 */
package com.melravel.gewa.ecs.newitem.iritem;

import android.text.TextUtils;

import com.melravel.gewa.data.Repository;

public class AddItemPresenter extends BaseAddItemPresenter<AddItem.View> {

    public AddItemPresenter(Repository repository) {
        super(repository);
    }

    @Override
    protected boolean containsValidData() {
        return (!TextUtils.isEmpty(getTitle()) || !TextUtils.isEmpty(getIcon())) && !TextUtils.isEmpty(getType());
    }
}
