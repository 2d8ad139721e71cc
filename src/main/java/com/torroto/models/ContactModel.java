/*
 * Holds a contact that no method changes after construction; the three-argument constructor leaves
 * id null.
 */
package com.torroto.models;

/**
 * A phone contact of the older version's contact store.
 */
public class ContactModel {

    private String id;
    private String number;
    private String name;
    private String email;

    public ContactModel(String number, String name, String email) {
        this.number = number;
        this.name = name;
        this.email = email;
    }

    public ContactModel(String id, String number, String name, String email) {
        // Delegates to the three-argument constructor first, so the id is the only thing this one
        // adds.
        this(number, name, email);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
