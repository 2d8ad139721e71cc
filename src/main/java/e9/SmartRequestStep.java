package e9;

/**
 * The pages of the step-by-step blood request, in the order they are shown.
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
    SMART_REQUEST_FINISH
}
