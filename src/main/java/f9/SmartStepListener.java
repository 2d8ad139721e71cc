/*
 * The one callback wizard steps use to move the flow; nextStep may be absent when none is known.
 */
package f9;

import e9.SmartRequestStep;

/**
 * Told by a wizard step where to go: data is the request being made, step the page or action to
 * go to, nextStep the step after it when the caller knows one.
 */
public interface SmartStepListener {

    void onStepAction(Object data, SmartRequestStep step, SmartRequestStep nextStep);
}
