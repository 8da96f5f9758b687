/*
 * Binds one book entry string to a list row's title view.
 */
package com.soltatec.hollybible.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltatec.hollybible.R;

public class BookHolder extends RecyclerView.ViewHolder {
    private TextView bookViewTitle;

    public BookHolder(View itemView) {
        super(itemView);
        bookViewTitle = (TextView) itemView.findViewById(R.id.book_view_title);
    }

    public void bind(String book) {
        // Only the part before the first "=" is shown, and an entry without "=" is shown whole.
        bookViewTitle.setText(book.split("=")[0]);
    }
}
