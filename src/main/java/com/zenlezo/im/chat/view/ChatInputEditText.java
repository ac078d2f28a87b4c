/*
 * Extends the edit text with a watcher that reports single-character insertions to a listener and
 * empties the mention map when the text becomes empty. Callers add mention text and id pairs with
 * setMentionMap. getMentionList later searches the current text for each key, so a mention edited
 * out of the text is not returned but stays in the map until the field is emptied.
 */
package com.zenlezo.im.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The chat input: reports each typed character (for the @ picker) and keeps the inserted mentions until it is cleared. */
public class ChatInputEditText extends AppCompatEditText {
    /**
     * The key is the mention text as inserted and the value is the user id; adding the same text
     * again keeps the last id.
     */
    private final HashMap<String, String> mentions = new HashMap<>();
    private MentionInputListener mentionInputListener;

    public ChatInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 1 means exactly one new character starts at start, so pasting several
                // characters at once is not reported.
                if (count == 1 && mentionInputListener != null) {
                    mentionInputListener.onMentionInput(s.subSequence(start, start + 1).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mentions.clear();
                }
            }
        });
    }

    public void setOnMentionInputListener(MentionInputListener listener) {
        mentionInputListener = listener;
    }

    /** Adds mentions ("@name " to user id) to those already inserted. */
    public void setMentionMap(HashMap<String, String> textToId) {
        mentions.putAll(textToId);
    }

    /** The mentions still in the text: id, name, start and end of each. */
    public ArrayList<HashMap<String, Object>> getMentionList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        String text = getText() == null ? "" : getText().toString();
        for (Map.Entry<String, String> e : mentions.entrySet()) {
            // Only the first occurrence is found: with "@Ann " typed twice, one item is returned,
            // starting at the first index.
            int start = text.indexOf(e.getKey());
            if (start >= 0) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("id", e.getValue());
                // Drops the leading character and the surrounding spaces: "@Ann " gives "Ann".
                item.put("name", e.getKey().substring(1).trim());
                item.put("start", start);
                // The end is exclusive: "@Ann " found at 3 gives end 8.
                item.put("end", start + e.getKey().length());
                list.add(item);
            }
        }
        return list;
    }

    public interface MentionInputListener {
        void onMentionInput(String typedText);
    }
}
