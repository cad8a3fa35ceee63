/*
 * Hands out one shared Repository, built over the database's items DAO on the first call and
 * returned unchanged on every later call.
 */
package com.melravel.gewa.ecs;

import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.data.items.ItemsRepository;

/**
 * The app's one repository of items.
 */
public final class EcsDataHandlerFactory {
    private static Repository sRepository;

    private EcsDataHandlerFactory() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a repository.
     */
    public static synchronized Repository getRepository() {
        if (sRepository == null) {
            sRepository = new ItemsRepository(GewaDatabase.Companion.getInstance().itemsDao());
        }
        return sRepository;
    }
}
