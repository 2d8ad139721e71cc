/*
 * Shared constants: string keys for Intent extras and screen states, plus integer request codes
 * for camera, gallery and permission requests.
 */
package com.torroto.extra;

public interface InterfaceIntent {
    /**
     * Each key string differs from the others, so extras stored under different keys do not
     * overwrite one another in one Intent.
     */
    String INTENT_FOR_WEB_VIEW = "webview_intent";

    String INTENT_PROFILE = "PROFILE_MODEL";

    String INTENT_FOR_USER_ID = "intent_user_id";

    String INTENT_COME_FROM = "comefrom";

    String USER_FROM_KNOW_CENTER = "KKNOWLEDGE_intent";

    String USER_FROM_PRIVACY = "INTENT_CON";

    String USER_FROM_AMBASDOR = "USER_FROM_AMBASDOR";

    String USER_FROM_CONTACT = "USER_FROM_CONTACT";

    String USER_FROM_FORGOT = "INTENT_FROM_FORGOT";

    String USER_FROM_REG = "ComeFromReg";

    String INTENT_FOR_FORGOT_PASSWORD = "INTENT_FOR_FORGOT_PAASSWORD";

    String INTENT_FOR_USER_POINT = "for_POINT";

    String STATE_PROFILE = "PROFILE";

    String STATE_CREDIT = "CREDIT";
    String STATE_SUCCESS = "STATE_SUCCESS";

    /**
     * The request codes 120 to 125 are all distinct, so a single result callback can tell which
     * request returned; a new code must avoid these values.
     */
    int ACTION_REQUEST_CAMERA = 120;

    int ACTION_REQUEST_GALLERY = 121;

    int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 122;

    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    int MY_PERMISSIONS_REQUEST_CONTACT = 124;

    int MY_PERMISSIONS_REQUEST_FOR_CAMERA = 125;

}
