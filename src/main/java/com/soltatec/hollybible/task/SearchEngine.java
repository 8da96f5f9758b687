/*
 * Runs a case-insensitive keyword search off the main thread over the text read through
 * BibleUtil.readBook, reporting to a SearchCallback. onPreExecute signals the start.
 * doInBackground scans either one book or every book in book_array, publishing a Bundle for each
 * progress step or match. onProgressUpdate turns each Bundle into the matching callback on the
 * main thread, and onPostExecute signals the end. Primary and secondary progress mean chapters and
 * verses when searching one book, but books and chapters when searching all books.
 */
package com.soltatec.hollybible.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.callback.SearchCallback;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SearchEngine extends AsyncTask<Bundle, Bundle, Void> {
    /**
     * Held for the whole task to read resources and book data in the background.
     */
    private Context context;
    private SearchCallback searchCallback;

    public SearchEngine(Context context, SearchCallback searchCallback) {
        this.context = context;
        this.searchCallback = searchCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        searchCallback.onSearchingStarted();
    }

    @Override
    protected Void doInBackground(Bundle... params) {
        // Only the first Bundle is read. It must hold SEARCH_KEYWORD and may hold
        // SEARCH_TARGET_BOOK to restrict the search to one book.
        Bundle param = params[0];
        String keyWord = param.getString(BibleUtil.SEARCH_KEYWORD);
        String[] bookArray = context.getResources().getStringArray(R.array.book_array);
        if (param.containsKey(BibleUtil.SEARCH_TARGET_BOOK)) {
            int book = param.getInt(BibleUtil.SEARCH_TARGET_BOOK);
            // In this mode any exception, including one from a null keyword, ends the whole
            // search. It is only logged, and doInBackground still returns normally.
            try {
                JsonArray chapterArray = BibleUtil.readBook(context, book);
                if (chapterArray != null) {
                    for (int i = 1; i <= chapterArray.size(); i++) {
                        JsonObject chapterObject = chapterArray.get(i - 1).getAsJsonObject();
                        JsonArray verseArray = chapterObject.get(BibleUtil.VERSE_ARRAY).getAsJsonArray();
                        Bundle bundle = new Bundle();
                        // Chapter progress is a rounded percentage: chapter 3 of 8 gives 3/8*100 =
                        // 37.5, rounded to 38.
                        bundle.putInt(BibleUtil.SEARCH_PRIMARY_PROGRESS, Math.round((float) i / chapterArray.size() * 100));
                        publishProgress(bundle);
                        for (int j = 1; j <= verseArray.size(); j++) {
                            JsonObject verseObject = verseArray.get(j - 1).getAsJsonObject();
                            if (verseObject.has(BibleUtil.VERSE_NUMBER) && verseObject.has(BibleUtil.VERSE_CONTENT)) {
                                String verseContent = verseObject.get(BibleUtil.VERSE_CONTENT).getAsString();
                                if (verseContent.toLowerCase().contains(keyWord.toLowerCase())) {
                                    // A fresh Bundle is used per publish, since each is handed to
                                    // the main thread later and must not change meanwhile.
                                    bundle = new Bundle();
                                    bundle.putInt(BibleUtil.SEARCH_MATCH_BOOK, book);
                                    // The chapter reported is its 1-based position in the array,
                                    // not a field read from the JSON.
                                    bundle.putInt(BibleUtil.SEARCH_MATCH_CHAPTER, i);
                                    bundle.putString(BibleUtil.SEARCH_MATCH_VERSE, verseObject.get(BibleUtil.VERSE_NUMBER).getAsString());
                                    publishProgress(bundle);
                                }
                                bundle = new Bundle();
                                // Verse progress is published only for entries with both number
                                // and content, so the value can stay below 100 when the last
                                // entries lack them.
                                bundle.putInt(BibleUtil.SEARCH_SECONDARY_PROGRESS, Math.round((float) j / verseArray.size() * 100));
                                publishProgress(bundle);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error while reading raw bible file", e);
            }
        } else {
            for (int i = 1; i <= bookArray.length; i++) {
                // Each book has its own try, so a failure in one book is logged and the search
                // moves on to the next.
                try {
                    JsonArray chapterArray = BibleUtil.readBook(context, i);
                    Bundle bundle = new Bundle();
                    // Book progress is published before the null check, so books for which
                    // readBook returns null still advance it.
                    bundle.putInt(BibleUtil.SEARCH_PRIMARY_PROGRESS, Math.round((float) i / bookArray.length * 100));
                    publishProgress(bundle);
                    if (chapterArray != null) {
                        for (int j = 1; j <= chapterArray.size(); j++) {
                            JsonObject chapterObject = chapterArray.get(j - 1).getAsJsonObject();
                            JsonArray verseArray = chapterObject.get(BibleUtil.VERSE_ARRAY).getAsJsonArray();
                            bundle = new Bundle();
                            // Here secondary progress tracks chapters, so verse progress is not
                            // reported in this mode.
                            bundle.putInt(BibleUtil.SEARCH_SECONDARY_PROGRESS, Math.round((float) j / chapterArray.size() * 100));
                            publishProgress(bundle);
                            for (int k = 1; k <= verseArray.size(); k++) {
                                JsonObject verseObject = verseArray.get(k - 1).getAsJsonObject();
                                if (verseObject.has(BibleUtil.VERSE_NUMBER) && verseObject.has(BibleUtil.VERSE_CONTENT)) {
                                    String verseContent = verseObject.get(BibleUtil.VERSE_CONTENT).getAsString();
                                    if (verseContent.toLowerCase().contains(keyWord.toLowerCase())) {
                                        bundle = new Bundle();
                                        bundle.putInt(BibleUtil.SEARCH_MATCH_BOOK, i);
                                        bundle.putInt(BibleUtil.SEARCH_MATCH_CHAPTER, j);
                                        bundle.putString(BibleUtil.SEARCH_MATCH_VERSE, verseObject.get(BibleUtil.VERSE_NUMBER).getAsString());
                                        publishProgress(bundle);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Error while reading raw bible file", e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Bundle... values) {
        Bundle value = values[0];
        // Each published Bundle carries one kind of data, tested in this order: match, then
        // secondary progress, then primary progress.
        if (value.containsKey(BibleUtil.SEARCH_MATCH_BOOK) && value.containsKey(BibleUtil.SEARCH_MATCH_CHAPTER) && value.containsKey(BibleUtil.SEARCH_MATCH_VERSE)) {
            searchCallback.onKeywordSearchingMatched(BibleUtil.buildFavorite(value.getInt(BibleUtil.SEARCH_MATCH_BOOK), value.getInt(BibleUtil.SEARCH_MATCH_CHAPTER), value.getString(BibleUtil.SEARCH_MATCH_VERSE)));
        } else if (value.containsKey(BibleUtil.SEARCH_SECONDARY_PROGRESS)) {
            searchCallback.onSecondarySearchingProgressed(value.getInt(BibleUtil.SEARCH_SECONDARY_PROGRESS));
        } else if (value.containsKey(BibleUtil.SEARCH_PRIMARY_PROGRESS)) {
            searchCallback.onPrimarySearchingProgressed(value.getInt(BibleUtil.SEARCH_PRIMARY_PROGRESS));
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs after doInBackground returns, which it also does when reading failed.
        searchCallback.onSearchingFinished();
    }

}
