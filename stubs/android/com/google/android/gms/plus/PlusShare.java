package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google+ PlusShare, a discontinued library that no registry serves. Only the
 * members the app calls: the builder makes a plain share intent with the text and the link.
 */
public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private String text = "";
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = String.valueOf(text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        public Intent getIntent() {
            // The link is appended to the text and no target app is set; the library aimed at
            // Google+ and put the URL in a separate extra.
            String body = contentUrl == null ? text : text + "\n" + contentUrl;
            intent.putExtra(Intent.EXTRA_TEXT, body);
            return intent;
        }
    }
}
