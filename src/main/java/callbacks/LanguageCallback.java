/*
 * Abstract with only empty methods, so a subclass overrides only the result it needs.
 */
package callbacks;

import java.util.ArrayList;

import models.Language;

/**
 * Told what the tk language picker picked: a tapped language or, in select mode, the selection.
 */
public abstract class LanguageCallback {
    public void onLanguageSelected(Language language) {
    }

    public void onLanguagesSelected(ArrayList<Language> languages) {
    }
}
