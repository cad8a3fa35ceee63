/*
 * Holds the value type of sync reports. An info names a collection and, optionally, a stage, and
 * only toString reads them.
 */
package com.melravel.gewa.whale2.sync;

/**
 * What the sync service reports to its listeners.
 */
public class WhaleSyncStatus {

    /**
     * A sync client, by its collection, and the stage it has just done (null: the client as a whole).
     */
    public static class WhaleSyncClientInfo {
        private final String mCollectionId;
        private final String mStage;

        WhaleSyncClientInfo(String collectionId, String stage) {
            mCollectionId = collectionId;
            mStage = stage;
        }

        @Override
        public String toString() {
            // Example: id c with stage "download" prints "c download"; with a null stage it prints
            // just "c".
            return mStage == null ? mCollectionId : mCollectionId + " " + mStage;
        }
    }
}
