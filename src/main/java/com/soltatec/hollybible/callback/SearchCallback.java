/*
 * Callbacks a search reports through: its start, primary and secondary progress values, each
 * matched keyword, and its finish.
 */
package com.soltatec.hollybible.callback;

/**
 * Interface to notify ongoing search processing.
 */
public interface SearchCallback {
    void onSearchingStarted();

    void onPrimarySearchingProgressed(int progress);

    void onSecondarySearchingProgressed(int progress);

    void onKeywordSearchingMatched(String matched);

    void onSearchingFinished();
}
