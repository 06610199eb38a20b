/*
 * Builds an express ad's dislike dialog in code: one padded TextView per FilterWord stacked
 * vertically, each click passing its word to a listener that can be set after construction.
 */
package com.zalsaRex.mz.minigame.sdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * The dislike dialog of an express ad: it lists the filter words by name, and picking one tells
 * the listener.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    /**
     * Read at click time, so setting it after the constructor still takes effect; while it is
     * null, clicks do nothing.
     */
    private OnDislikeItemClick m_onDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // An empty list gives an empty layout; each listener captures its own final word.
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_onDislikeItemClick != null) {
                        m_onDislikeItemClick.onItemClick(word);
                    }
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick listener) {
        m_onDislikeItemClick = listener;
    }
}
