/*
 * Shows one entry of a chapter's verse list. The text is always shown; numbered verses also show
 * their number and get favorite styling. Entries without a verse number get the plain style and a
 * hidden number.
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

public class VerseHolder extends RecyclerView.ViewHolder {
    private TextView verseViewNumber;
    private TextView verseViewContent;

    public VerseHolder(View itemView) {
        super(itemView);
        verseViewNumber = (TextView) itemView.findViewById(R.id.verse_number);
        verseViewContent = (TextView) itemView.findViewById(R.id.verse_content);
    }

    public void bind(JsonObject verseObject) {
        verseViewContent.setText(verseObject.get(BibleUtil.VERSE_CONTENT).getAsString());
        // Only numbered entries are read for book and chapter numbers, which form the favorite key
        // together with the verse.
        if (verseObject.has(BibleUtil.VERSE_NUMBER)) {
            int book = verseObject.get(BibleUtil.BOOK_NUMBER).getAsInt();
            int chapter = verseObject.get(BibleUtil.CHAPTER_NUMBER).getAsInt();
            String verse = verseObject.get(BibleUtil.VERSE_NUMBER).getAsString();
            verseViewNumber.setText(verse);
            // Visibility is restored here because a recycled holder may have hidden the number for
            // an unnumbered entry.
            verseViewNumber.setVisibility(View.VISIBLE);
            String favorite = BibleUtil.buildFavorite(book, chapter, verse);
            if (BibleUtil.isFavorite(verseViewContent.getContext(), favorite)) {
                verseViewContent.setPaintFlags(verseViewContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                verseViewContent.setTextColor(ContextCompat.getColor(verseViewContent.getContext(), R.color.colorPrimary));
                verseViewContent.setTypeface(Typeface.SERIF, Typeface.BOLD);
            } else {
                // The number view is never underlined, so its paint flags serve as a baseline that
                // drops the favorite underline.
                verseViewContent.setPaintFlags(verseViewNumber.getPaintFlags());
                verseViewContent.setTextColor(Color.BLACK);
                verseViewContent.setTypeface(Typeface.SERIF, Typeface.NORMAL);
            }
        } else {
            // INVISIBLE rather than GONE keeps the number's space, so unnumbered text stays
            // aligned with numbered verses.
            verseViewNumber.setVisibility(View.INVISIBLE);
            // A recycled holder may still carry a favorite's styling.
            verseViewContent.setPaintFlags(verseViewNumber.getPaintFlags());
            verseViewContent.setTextColor(Color.BLACK);
            verseViewContent.setTypeface(Typeface.SERIF, Typeface.NORMAL);
        }
    }
}
