/*
 * Collects the contact form's four text values in a mutable bean; each one is null until its
 * setter runs.
 */
package com.torroto.models;

/**
 * What the contact form sends: name, phone number with its dial code, email and message.
 */
public class ContactUsModel {

    private String name;
    private String contact;
    private String email;
    private String message;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    /**
     * Takes the number and its dial code together as one string, so this class does no splitting
     * or joining of them.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
