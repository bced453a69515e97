/*
 * Reads the first item of the primary clip each time onPrimaryClipChanged is called and keeps its
 * text for getClipString. Nothing is read at construction, so the value stays "" until the first
 * change.
 */
package org.obsaza.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Keeps the text of the primary clip, "" when there is none.
 */
public class AppClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private final ClipboardManager clipboard;
    private String clipString = "";

    public AppClipChangedListener(Activity activity) {
        clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clip, or an item with no text such as a URI-only item, gives null, which
        // becomes "".
        CharSequence text = (clip != null && clip.getItemCount() > 0) ? clip.getItemAt(0).getText() : null;
        clipString = text == null ? "" : text.toString();
    }

    public String getClipString() {
        return clipString;
    }
}
