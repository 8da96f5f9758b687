/*
 * Shows one search match in a list row. Book, chapter and verse are parsed from a comma-separated
 * string, the verse is loaded through BibleUtil.readVerse, and the text is styled as a favorite or
 * not. Favorite state is looked up on each bind, so rebinding reflects changes made since.
 */
package com.soltatec.hollybible.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonObject;

public class SearchHolder extends RecyclerView.ViewHolder {
    private TextView searchViewTitle;
    private TextView searchViewContent;

    public SearchHolder(View itemView) {
        super(itemView);
        searchViewTitle = (TextView) itemView.findViewById(R.id.search_view_title);
        searchViewContent = (TextView) itemView.findViewById(R.id.search_view_content);
    }

    public void bind(String match) {
        int book = Integer.valueOf(match.split(",")[0]);
        int chapter = Integer.valueOf(match.split(",")[1]);
        String verse = match.split(",")[2];
        JsonObject verseObject = BibleUtil.readVerse(searchViewContent.getContext(), book, chapter, verse);
        if (verseObject != null) {
            String verseContent = verseObject.get(BibleUtil.VERSE_CONTENT).getAsString();
            String[] bookArray = searchViewContent.getContext().getResources().getStringArray(R.array.book_array);
            // Book numbers start at 1, so book 1 reads book_array[0]; only the text before "=" is
            // used as the name.
            searchViewTitle.setText(bookArray[book - 1].split("=")[0] + " " + chapter + ":" + verse);
            searchViewContent.setText(verseContent);
        }
        // Styling runs even when the verse was not found, so a recycled row may keep old text with
        // new styling.
        String favorite = BibleUtil.buildFavorite(book, chapter, verse);
        if (BibleUtil.isFavorite(searchViewContent.getContext(), favorite)) {
            searchViewContent.setPaintFlags(searchViewContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            searchViewContent.setTextColor(ContextCompat.getColor(searchViewContent.getContext(), R.color.colorPrimary));
            searchViewContent.setTypeface(Typeface.SERIF, Typeface.BOLD);
        } else {
            // The title is never underlined, so copying its paint flags clears the underline a
            // favorite set.
            searchViewContent.setPaintFlags(searchViewTitle.getPaintFlags());
            searchViewContent.setTextColor(Color.BLACK);
            searchViewContent.setTypeface(Typeface.SERIF, Typeface.NORMAL);
        }
    }
}
