/*
 * Declares one shared placeholder string constant, "N/A", for other code to reference.
 */
package com.torroto.volley;

public interface Constants {
    String NA="N/A";
}
