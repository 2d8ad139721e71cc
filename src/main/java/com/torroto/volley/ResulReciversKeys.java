/*
 * Defines the finished and error status codes, plus two shared string tag names.
 */
package com.torroto.volley;

public interface ResulReciversKeys {
    int STATUS_ERROR = 2;
    int STATUS_FINISHED = 1;
    String TAG_RECEIVER ="RECEIVER";
    String RESULT = "RESULT";

}
