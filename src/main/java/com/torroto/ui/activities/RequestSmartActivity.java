/*
 * Runs an eleven-page request wizard in which each page is a fragment built once and held in a
 * field. A page reports through onStepAction, which stores the RequestModel it sends in the shared
 * requestModel, turns the pager to that step's page and binds the model to that page's fragment
 * 100 ms later. The form step opens RequestFormActivity with request code 4, and its result is
 * bound to most pages before the pager jumps to the OTP page. onCreate must seed the model and
 * call initFragments before setupViews, because the adapter hands out the fragment fields. Back
 * never closes the screen directly: it either returns to page 0 or, from page 0, discards and
 * finishes.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestModel;

import e9.SmartRequestStep;

import f9.SmartStepListener;

import utils.AlertDialogBuilder;
import utils.ValidationUtils;

import session.SessionManager;

import tk.zalmelix.utils.customs.StopViewPager;

import u8.RequestBloodFragment;
import u8.RequestCovidFragment;
import u8.RequestDetailsFragment;
import u8.RequestFinishFragment;
import u8.RequestHoursFragment;
import u8.RequestHospitalFragment;
import u8.RequestOtpFragment;
import u8.RequestAttendantFragment;
import u8.RequestReplacementFragment;
import u8.RequestTypeFragment;
import u8.RequestUptoFragment;

import base.BaseActivity;

import common.BloodGroupNames;

public class RequestSmartActivity extends BaseActivity implements SmartStepListener {

    static {
        // Runs once when the class loads and affects vector drawable handling for the whole
        // process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The model shared by every page; valid step actions, the form result and onCreate all replace
     * it.
     */
    private RequestModel requestModel;
    private RequestTypeFragment typeFragment;
    private RequestBloodFragment bloodFragment;
    private RequestDetailsFragment detailsFragment;
    private RequestReplacementFragment replacementFragment;
    private RequestCovidFragment covidFragment;
    private RequestHoursFragment hoursFragment;
    private RequestUptoFragment uptoFragment;
    private RequestAttendantFragment attendantFragment;
    private RequestHospitalFragment hospitalFragment;
    private RequestOtpFragment otpFragment;
    private RequestFinishFragment finishFragment;
    /**
     * Set in setupViews; onStepAction, onActivityResult and onBackPressed all depend on it being
     * non-null.
     */
    private StopViewPager stepPager;

    /**
     * Maps a pager position to its page step. Positions 0 to 9 are listed, and every other value,
     * including 10 and any negative number, gives the finish step.
     */
    private SmartRequestStep stepForIndex(int pos) {

        switch (pos) {

            case 0:
                return SmartRequestStep.SMART_REQUEST_TYPE;
            case 1:
                return SmartRequestStep.SMART_REQUEST_COVID;
            case 2:
                return SmartRequestStep.SMART_REQUEST_HOURS;
            case 3:
                return SmartRequestStep.SMART_REQUEST_REPLACEMENT;
            case 4:
                return SmartRequestStep.SMART_REQUEST_BLOOD;
            case 5:
                return SmartRequestStep.SMART_REQUEST_DETAILS;
            case 6:
                return SmartRequestStep.SMART_REQUEST_UPTO;
            case 7:
                return SmartRequestStep.SMART_REQUEST_ATTENDANT;
            case 8:
                return SmartRequestStep.SMART_REQUEST_HOSPITAL;
            case 9:
                return SmartRequestStep.SMART_REQUEST_OTP;
            default:
                return SmartRequestStep.SMART_REQUEST_FINISH;

        }

    }

    /**
     * Inverse of stepForIndex for the eleven page steps, so indexOfStep(SMART_REQUEST_BLOOD) is 4
     * and stepForIndex(4) is blood again. The type step and every non-page step, such as panel,
     * form, home or back, fall into the default and give 0.
     */
    private int indexOfStep(SmartRequestStep step) {

        switch (step) {

            case SMART_REQUEST_COVID:
                return 1;
            case SMART_REQUEST_HOURS:
                return 2;
            case SMART_REQUEST_REPLACEMENT:
                return 3;
            case SMART_REQUEST_BLOOD:
                return 4;
            case SMART_REQUEST_DETAILS:
                return 5;
            case SMART_REQUEST_UPTO:
                return 6;
            case SMART_REQUEST_ATTENDANT:
                return 7;
            case SMART_REQUEST_HOSPITAL:
                return 8;
            case SMART_REQUEST_OTP:
                return 9;
            case SMART_REQUEST_FINISH:
                return 10;
            default:
                return 0;

        }

    }

    @Override
    public void setupViews() {

        stepPager = findViewById(R.id.id_view_pager);
        stepPager.setAdapter(new SmartPagerAdapter(getSupportFragmentManager()));
        stepPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }

        });
        // With 11 pages, a limit of 10 on each side keeps every page instantiated wherever the
        // pager stands, so each fragment stays available for bindRequest.
        stepPager.setOffscreenPageLimit(10);

    }

    @Override
    public void onStepAction(Object data, SmartRequestStep step, SmartRequestStep nextStep) {

        // Java matches case labels wherever they sit, so form, home and back reach their own cases
        // below even though default comes first.
        switch (step) {

            case SMART_REQUEST_PANEL:
                break;
            default:
                // The cast and assignment happen inside the check, so data must be a RequestModel
                // here and the field holds it whether or not it proves valid.
                if (ValidationUtils.isValid(requestModel = (RequestModel) data)) {

                    // The pager turns to the page of the reporting step itself; for the type step
                    // and any unlisted step this is page 0.
                    stepPager.setCurrentItem(indexOfStep(step));
                    // Binding waits 100 ms after the page change. The runnable reads the
                    // requestModel field when it runs, so it binds whatever the field holds at
                    // that moment.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            switch (step) {

                                case SMART_REQUEST_TYPE:
                                    typeFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_BLOOD:
                                    bloodFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_DETAILS:
                                    detailsFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_COVID:
                                    covidFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_REPLACEMENT:
                                    replacementFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_HOURS:
                                    hoursFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_UPTO:
                                    uptoFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_ATTENDANT:
                                    attendantFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_HOSPITAL:
                                    hospitalFragment.bindRequest(requestModel);
                                    break;
                                case SMART_REQUEST_OTP:
                                    otpFragment.bindRequest(requestModel);
                                    // Reaching the OTP step already marks the result OK, so the
                                    // caller sees success even if the user leaves afterwards.
                                    setResult(RESULT_OK);
                                    break;
                                case SMART_REQUEST_FINISH:
                                    finishFragment.bindRequest(requestModel);
                                    break;

                            }

                        }

                    }, 100);

                }
                break;
            case SMART_REQUEST_FORM:
                // Sends the current model under extra "13". Request code 4 is the one
                // onActivityResult checks for.
                startActivityForResult(new Intent(this, RequestFormActivity.class)
                        .putExtra("13", requestModel), 4);
                break;
            case SMART_REQUEST_HOME:
                // Home is the only step that finishes at once, and it sets the result to OK before
                // doing so.
                setResult(RESULT_OK);
                finish();
                break;
            case SMART_REQUEST_BACK:
                onBackPressed();
                break;

        }

    }

    @Override
    public void initFragments() {

        typeFragment = new RequestTypeFragment();
        hoursFragment = new RequestHoursFragment();
        bloodFragment = new RequestBloodFragment();
        detailsFragment = new RequestDetailsFragment();
        covidFragment = new RequestCovidFragment();
        replacementFragment = new RequestReplacementFragment();
        uptoFragment = new RequestUptoFragment();
        attendantFragment = new RequestAttendantFragment();
        hospitalFragment = new RequestHospitalFragment();
        otpFragment = new RequestOtpFragment();
        finishFragment = new RequestFinishFragment();

    }

    /**
     * The form returns the edited request under extra "1". Type 2 binds the hours step
     * only. Other types bind details and replacement, and type 3 with plasma flag 0 is switched to
     * 1 before binding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The form returned an edited request: push it to every step and jump to the OTP step.
        if (requestCode == 4 && resultCode == RESULT_OK && ValidationUtils.isValid(data)) {

            requestModel = data.getParcelableExtra("1");
            // After a recreation the result arrives before the pager's first layout, while the fields
            // still hold the unattached instances, so the steps are bound once the pager has laid out.
            stepPager.post(() -> {

                // The COVID and finish pages are not rebound on this path.
                typeFragment.bindRequest(requestModel);
                bloodFragment.bindRequest(requestModel);

                if (requestModel.getType() == 2) {

                    hoursFragment.bindRequest(requestModel);

                } else {

                    if (requestModel.getType() == 3 &&
                            requestModel.getIsPlasmaForCovidPatient() == 0) {

                        requestModel.setIsPlasmaForCovidPatient(1);

                    }

                    detailsFragment.bindRequest(requestModel);
                    replacementFragment.bindRequest(requestModel);

                }

                uptoFragment.bindRequest(requestModel);
                attendantFragment.bindRequest(requestModel);
                hospitalFragment.bindRequest(requestModel);
                otpFragment.bindRequest(requestModel);

            });
            // This runs right away, while the binds wait for the posted block, so the pager is
            // already on page 9 when they run.
            stepPager.setCurrentItem(indexOfStep(SmartRequestStep.SMART_REQUEST_OTP));
            setResult(RESULT_OK);

        }

    }

    @Override
    public void onBackPressed() {

        // Every back path, including the back step and any menu item, ends here. Beyond page 0 a
        // confirmation offers a return to the start; on page 0 it offers to discard the request.
        if (stepPager.getCurrentItem() > 0) {

            new AlertDialogBuilder(this).prepare().setMessage(R.string.string_message_alert_are_you_sure_go_start)
                    .setPositiveButton(R.string.string_button_name_yes_want, dialog -> onStayChosen(dialog))
                    .setNegativeButton(R.string.string_button_name_no_by_mistake).show();

        } else {

            new AlertDialogBuilder(this).prepare().setMessage(R.string.string_message_alert_are_you_sure_discard_changes)
                    .setPositiveButton(R.string.string_button_name_yes_want, dialog -> onDiscardChosen(dialog))
                    .setNegativeButton(R.string.string_button_name_no_by_mistake).show();

        }

    }

    /**
     * Returns the pager to page 0 but keeps requestModel, so the entered data stays bound.
     */
    private void onStayChosen(AlertDialogBuilder dialog) {

        dialog.dismiss();
        stepPager.setCurrentItem(0);

    }

    /**
     * stopAll runs here and again from onDestroy once finish takes effect. The 100 ms delay lets
     * the dialog close before the activity finishes.
     */
    private void onDiscardChosen(AlertDialogBuilder dialog) {

        dialog.dismiss();
        stopAll();
        new Handler().postDelayed(this::finish, 100);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart);
        // A fresh model starts each creation, carrying the session's blood group id and the name
        // BloodGroupNames gives for that id.
        requestModel = new RequestModel();
        requestModel.setBloodGroup(BloodGroupNames.getInstance()
                .getBloodGroupName(SessionManager.getInstance().getBloodGroupId()));
        requestModel.setBloodGroupId(SessionManager.getInstance().getBloodGroupId());
        // Order matters: the fragments must exist before setupViews gives the adapter to the
        // pager.
        initFragments();
        setupViews();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        stopAll();

    }

    /**
     * Returns the prebuilt instances. After a recreation the pager hands back its restored
     * fragments without calling getItem, so instantiateItem points the fields at the fragments the
     * pager shows. stepForIndex yields only page steps, so the null branch is not reached for
     * positions 0 to 10.
     */
    private class SmartPagerAdapter extends FragmentStatePagerAdapter {

        private SmartPagerAdapter(FragmentManager fm) {

            // The single-argument constructor keeps the adapter's default behavior, which uses
            // user-visible hints rather than limiting the resumed state.
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            SmartRequestStep step = stepForIndex(position);

            switch (step) {

                case SMART_REQUEST_TYPE:
                    return typeFragment;
                case SMART_REQUEST_BLOOD:
                    return bloodFragment;
                case SMART_REQUEST_DETAILS:
                    return detailsFragment;
                case SMART_REQUEST_COVID:
                    return covidFragment;
                case SMART_REQUEST_REPLACEMENT:
                    return replacementFragment;
                case SMART_REQUEST_HOURS:
                    return hoursFragment;
                case SMART_REQUEST_UPTO:
                    return uptoFragment;
                case SMART_REQUEST_ATTENDANT:
                    return attendantFragment;
                case SMART_REQUEST_HOSPITAL:
                    return hospitalFragment;
                case SMART_REQUEST_OTP:
                    return otpFragment;
                case SMART_REQUEST_FINISH:
                    return finishFragment;
                default:
                    return null;

            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The superclass returns either a fragment it restored or the one getItem supplies,
            // and the switch then stores it in the matching field.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            // Each cast matches the type getItem returns for the same position, since both switch
            // on stepForIndex.
            switch (stepForIndex(position)) {

                case SMART_REQUEST_TYPE:
                    typeFragment = (RequestTypeFragment) fragment;
                    break;
                case SMART_REQUEST_BLOOD:
                    bloodFragment = (RequestBloodFragment) fragment;
                    break;
                case SMART_REQUEST_DETAILS:
                    detailsFragment = (RequestDetailsFragment) fragment;
                    break;
                case SMART_REQUEST_COVID:
                    covidFragment = (RequestCovidFragment) fragment;
                    break;
                case SMART_REQUEST_REPLACEMENT:
                    replacementFragment = (RequestReplacementFragment) fragment;
                    break;
                case SMART_REQUEST_HOURS:
                    hoursFragment = (RequestHoursFragment) fragment;
                    break;
                case SMART_REQUEST_UPTO:
                    uptoFragment = (RequestUptoFragment) fragment;
                    break;
                case SMART_REQUEST_ATTENDANT:
                    attendantFragment = (RequestAttendantFragment) fragment;
                    break;
                case SMART_REQUEST_HOSPITAL:
                    hospitalFragment = (RequestHospitalFragment) fragment;
                    break;
                case SMART_REQUEST_OTP:
                    otpFragment = (RequestOtpFragment) fragment;
                    break;
                case SMART_REQUEST_FINISH:
                    finishFragment = (RequestFinishFragment) fragment;
                    break;

            }

            return fragment;

        }

        @Override
        public int getCount() {

            // Must stay in step with stepForIndex, where positions 0 to 10 are the eleven pages,
            // and with the offscreen limit of 10.
            return 11;

        }

    }

}
