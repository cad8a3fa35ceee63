package com.melravel.gewa.ecs.zwitem;

import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.model.ZwItem;

/**
 * Sets up the Z-Wave item of the page and stores it.
 */
public class AddZwDevicePresenterNormalMode extends AddZwDevicePresenter {

    private final Repository mRepository = EcsDataHandlerFactory.getRepository();

    public AddZwDevicePresenterNormalMode(int id) {
        super(id);
    }

    /**
     * The item's own set-up comes first; a saved state (after a rotation) then overrides it.
     */
    @Override
    public void setView(AddZw.View view, AddZw.State state) {
        setItem((ZwItem) mRepository.getItem(getItemId()).blockingGet());
        initZwItem();
        super.setView(view, state);
        configureStep();
    }

    @Override
    protected void saveZwItemAndClose() {
        updateZwItem();
        mRepository.update(getItem()).subscribe(stored -> getView().closeView(true),
                e -> com.melravel.gewa.Exception.recordException(e, "AddZwDevicePresenter: Error when storing item " + getItemId() + ": "));
    }
}
