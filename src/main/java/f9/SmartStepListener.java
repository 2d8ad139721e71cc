package f9;

import e9.SmartRequestStep;

/**
 * Told by a page of the step-by-step request what it collected and which page comes next.
 */
public interface SmartStepListener {
    void onStepAction(Object data, SmartRequestStep step, SmartRequestStep nextStep);
}
