package com.soltatec.hollybible.callback;

/**
 * Interface to notify that search processing is cancelled.
 */
public interface SearchBarCallback {
    void onSearchingCanceled();
}
