/*
 * Calls the presenter makes back into MainActivity: load jokes, show the name dialog and translate
 * the message.
 */
package com.cynevel.clicktochat.mvp.view;

public interface ChatView {

    void loadJokes();

    void showNameDialog(Boolean loadJokesAfter);

    void translateMessage(String lang);
}
