/*
 * Gson fills the nested classes by field name to match the reply's nesting; a field missing from a
 * reply stays null, so getData or getTranslations can return null.
 */
package com.cynevel.clicktochat.models;

import java.util.List;

/**
 * Shape of the translation API's reply: {"data":{"translations":[{"translatedText":"..."}]}}.
 */
public class TranslationModel {

    public static class TMain {
        private TData data;

        public TData getData() {
            return data;
        }
    }

    public static class TData {
        private List<TTranslate> translations;

        public List<TTranslate> getTranslations() {
            return translations;
        }
    }

    public static class TTranslate {
        private String translatedText;

        public String getTranslatedText() {
            return translatedText;
        }
    }
}
