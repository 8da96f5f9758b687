/*
 * Shows a saved favorite verse in a list row. The comma-separated favorite string is parsed into
 * book, chapter and verse, and the verse text is loaded through BibleUtil.readVerse. The row then
 * shows a "Book chapter:verse" title above underlined verse text.
 */
package com.soltatec.hollybible.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonObject;

public class FavoriteHolder extends RecyclerView.ViewHolder {
    private TextView favoriteViewTitle;
    private TextView favoriteViewContent;

    public FavoriteHolder(View itemView) {
        super(itemView);
        favoriteViewTitle = (TextView) itemView.findViewById(R.id.favorite_view_title);
        favoriteViewContent = (TextView) itemView.findViewById(R.id.favorite_view_content);
    }

    public void bind(String favorite) {
        // Fields 0, 1 and 2 must exist and the first two must be integers, or split and valueOf
        // throw.
        int book = Integer.valueOf(favorite.split(",")[0]);
        int chapter = Integer.valueOf(favorite.split(",")[1]);
        String verse = favorite.split(",")[2];
        JsonObject verseObject = BibleUtil.readVerse(favoriteViewContent.getContext(), book, chapter, verse);
        // When the verse is not found, the row keeps whatever text it was last bound with.
        if (verseObject != null) {
            String verseContent = verseObject.get(BibleUtil.VERSE_CONTENT).getAsString();
            String[] bookArray = favoriteViewContent.getContext().getResources().getStringArray(R.array.book_array);
            favoriteViewTitle.setText(bookArray[book - 1].split("=")[0] + " " + chapter + ":" + verse);
            favoriteViewContent.setText(verseContent);
            favoriteViewContent.setPaintFlags(favoriteViewContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
