/*
 * Holds one list entry in a mutable bean. An entry normally fills just one of the three name
 * fields and leaves the others null; id is 0 until set.
 */
package com.torroto.models;

/**
 * One entry of the country, state or city lists that the address spinners show: its id in the
 * geo lookup and its name under the matching field.
 */
public class UtilityModels {

    /**
     * Read with getId when a selected entry's children or address are looked up.
     */
    private int id;
    private String country;
    private String state;
    private String city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
