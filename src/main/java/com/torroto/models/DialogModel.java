/*
 * Holds one dialog row that no method changes after construction; icon is a drawable resource id,
 * and name and code are the texts shown beside it.
 */
package com.torroto.models;

/**
 * One row of the country-code dialog: flag drawable, label and dial code.
 */
public class DialogModel {

    private int icon;
    private String name;
    private String code;

    public DialogModel(int icon, String name, String code) {
        this.icon = icon;
        this.name = name;
        this.code = code;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
