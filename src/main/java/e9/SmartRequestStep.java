/*
 * Names each wizard page and each non-page action. SMART_REQUEST_TYPE is the first page and
 * SMART_REQUEST_FINISH the last, so a new page belongs before SMART_REQUEST_PANEL to keep the
 * pages together.
 */
package e9;

/**
 * The steps of the request wizard: the eleven pages in pager order, then the actions that are not
 * pages (PANEL, FORM to switch to the full form, HOME to leave with the request made, BACK).
 */
public enum SmartRequestStep {
    SMART_REQUEST_TYPE,
    SMART_REQUEST_COVID,
    SMART_REQUEST_HOURS,
    SMART_REQUEST_REPLACEMENT,
    SMART_REQUEST_BLOOD,
    SMART_REQUEST_DETAILS,
    SMART_REQUEST_UPTO,
    SMART_REQUEST_ATTENDANT,
    SMART_REQUEST_HOSPITAL,
    SMART_REQUEST_OTP,
    SMART_REQUEST_FINISH,
    SMART_REQUEST_PANEL,
    SMART_REQUEST_FORM,
    SMART_REQUEST_HOME,
    SMART_REQUEST_BACK
}
