/*
 * Binds a title entry from a chapter's JSON to a single text view.
 */
package com.soltatec.hollybible.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonObject;

public class TitleHolder extends RecyclerView.ViewHolder {
    private TextView titleContent;

    public TitleHolder(View itemView) {
        super(itemView);
        titleContent = (TextView) itemView.findViewById(R.id.title_content);
    }

    public void bind(JsonObject titleObject) {
        // Every "+" in the title is removed before display, and a missing title field throws.
        titleContent.setText(titleObject.get(BibleUtil.VERSE_TITLE).getAsString().replace("+", ""));
    }
}
