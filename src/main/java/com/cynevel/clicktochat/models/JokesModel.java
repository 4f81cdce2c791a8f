/*
 * Gson fills value from the JSON field of the same name in the reply.
 */
package com.cynevel.clicktochat.models;

public class JokesModel {

    private String value;

    public String getValue() {
        return value;
    }
}
