/*
 * Holds the typed contact and password in a mutable bean; both are null until set.
 */
package com.torroto.models;

/**
 * The credentials typed on the login screen.
 */
public class LoginModels {

    private String contact;
    private String password;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
