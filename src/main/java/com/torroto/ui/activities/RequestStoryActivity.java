/*
 * Builds a screen that shows a blood request's requester and either lets the user write a story
 * for it (title, message, images, an optional URL snippet) or shows an existing story read-only
 * with an image slider. onCreate hands off to initFromIntent, which reads the RequestModel, picks
 * owner mode when the request has no story yet, sets the layout, and then, in owner mode only,
 * wires clicks, the message watcher and the view model. setupFragments and populateViews then fill
 * the screen. In owner mode, images from the camera or picker come back through onActivityResult
 * into addFiles and the AddImagesFragment. Listener callbacks keep the shared storyModel and the
 * submit button's enabled state in step, and submitStory sends the story and returns it as the
 * activity result.
 */
package com.torroto.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.jetpack.entities.FileModel;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestStoryModel;
import com.torroto.jetpack.entities.SnippetModel;
import com.torroto.utils.custom.CameraActivity;

import helpers.ActivityHelper;

import toast.ToastHelper;

import utils.AlertDialogBuilder;
import utils.ContactHelper;
import utils.PermissionUtils;
import utils.ValidationUtils;

import com.torroto.extra.CheckConnection;

import java.io.File;
import java.util.ArrayList;

import callbacks.ItemActionListener;
import callbacks.RequestCallback;

import actions.ItemAction;

import m8.RequestViewModel;

import s8.FileSlideAdapter;

import tk.zalmelix.elements.circularimageview.CircularImageView;
import tk.zalmelix.utils.customs.StepperViewPager;

import u8.AddImagesFragment;
import u8.FilePreviewFragment;
import u8.UrlSnippetFragment;

import v8.UrlInputDialog;

import base.BaseActivity;

import common.AvatarLoader;
import common.BloodGroupNames;

import files.ImageSaver;

public class RequestStoryActivity extends BaseActivity {

    /**
     * Assigned only in read-only mode inside populateViews, where the arrows, the thumbnail strip
     * and the page listener all drive it.
     */
    private StepperViewPager viewPager;
    /**
     * This field and messageEdit are set only by setupMessageWatcher, which runs in owner mode, so
     * updateSubmitState needs that setup to have run first.
     */
    private CustomEditText titleEdit;
    private CustomEditText messageEdit;
    private RequestModel requestModel;
    /**
     * True when the incoming request carries no story, meaning a new one is being written; false
     * means an existing story is shown read-only.
     */
    private boolean isOwner;
    /**
     * Created only in owner mode, which is why releaseResources checks it for null.
     */
    private RequestViewModel viewModel;
    private UrlSnippetFragment urlFragment;
    /**
     * Exists only in owner mode; it holds the picked files and reports add, delete and status
     * changes through imageListener.
     */
    private AddImagesFragment imageFragment;
    private ActivityHelper storyHelper;
    private RequestStoryModel storyModel;
    /**
     * Index of the slide last selected, starting at 0; onPageSelected uses it to clear the old
     * file's selected flag before it moves on.
     */
    private int currentPage;

    /**
     * Looks the fields up by id and stops at the first one storyHelper reports as empty, leaving
     * storyModel unchanged; title and description are copied only when both pass.
     */
    private boolean fillStoryFromForm() {
        CustomEditText titleEdit = findViewById(R.id.id_edit_title);

        if (storyHelper.isFieldEmpty(titleEdit)) return false;

        CustomEditText messageEdit = findViewById(R.id.id_edit_message);

        if (storyHelper.isFieldEmpty(messageEdit)) return false;

        storyModel.setTitle(String.valueOf(titleEdit.getText()));
        storyModel.setDescription(String.valueOf(messageEdit.getText()));
        return true;
    }

    private void initFromIntent() {
        // If the permission check fails, nothing is set up, not even the layout;
        // onRequestPermissionsResult calls this method again once every permission is granted for
        // any request code other than 126.
        if (!PermissionUtils.checkPermission(this, 122)) return;
        // The same "13" key carries the finished story back in submitStory's result.
        requestModel = getIntent().getParcelableExtra("13");

        // Without a request there is nothing to show, so the activity closes at once.
        if (requestModel == null) {
            finish();
            return;
        }

        boolean isEmpty = ValidationUtils.isNull(requestModel.getRequestStoryModel());

        if (isEmpty) {
            isOwner = true;
            storyModel = new RequestStoryModel();
        } else {
            isOwner = false;
            storyModel = requestModel.getRequestStoryModel();
        }
        storyHelper = new ActivityHelper(this);
        // The layout must be set before any of the findViewById calls in the setup methods below.
        setContentView(R.layout.activity_request_story);

        // Only owners get click handlers, the text watcher and a view model; the viewer never
        // needs them, since populateViews hides the submit button and icons.
        if (isOwner) {
            bindClickListeners();
            setupMessageWatcher();
            setupViewModel();
        }

        setupFragments();
        populateViews();
    }

    /**
     * Reacts to the image fragment: a plain click opens the picker, and item actions keep
     * storyModel and the buttons in step with the fragment's list.
     */
    ItemActionListener imageListener = new ItemActionListener() {
        @Override
        public void onItemClick(Object object) {
            super.onItemClick(object);
            openFilePicker();
        }

        @Override
        public void onItemActionAt(Object object, ItemAction action, int position) {
            super.onItemActionAt(object, action, position);

            switch (action) {
                case ACTION_ADD:
                    // Copies the fragment's current list into storyModel so the model matches what
                    // is shown.
                    storyModel.setFileModelList(imageFragment.getFiles());
                    break;

                case ACTION_DELETE:
                    // After a delete the count may drop below eight, so the camera and gallery
                    // buttons can reappear, and submit is checked again.
                    updateImageButtons();
                    updateSubmitState();
                    break;

                case ACTION_UPDATE_STATUS:
                    updateSubmitState();
                    break;
            }
        }
    };

    /**
     * Gets results from UrlInputDialog and the URL fragment. A SnippetModel shows the preview and
     * stores it, and any other object, null included, hides the preview and clears the stored
     * snippet.
     */
    ItemActionListener snippetListener = new ItemActionListener() {
        @Override
        public void onItemClick(Object object) {
            super.onItemClick(object);

            if (object instanceof SnippetModel) {
                SnippetModel snippetModel = (SnippetModel) object;
                urlFragment.setSnippet(snippetModel);
                findViewById(R.id.id_frag_url).setVisibility(View.VISIBLE);
                storyModel.setSnippetModel(snippetModel);
            } else {
                findViewById(R.id.id_frag_url).setVisibility(View.GONE);
                storyModel.setSnippetModel(null);
            }
            updateImageButtons();
        }

        @Override
        public void onItemAction(Object object, ItemAction action) {
            super.onItemAction(object, action);
            ContactHelper contactHelper = new ContactHelper(RequestStoryActivity.this);
            // Opens the snippet held in storyModel, so it relies on a snippet having been set by
            // onItemClick.
            contactHelper.openUrl(RequestStoryActivity.this, storyModel.getSnippetModel().getUrl());
        }
    };

    /**
     * Submit is enabled only when both fields have text and the image fragment reports ready. The
     * more-than-ten-character rule for the message is applied separately by the text watcher.
     */
    private void updateSubmitState() {
        if (String.valueOf(messageEdit.getText()).length() > 0 && String.valueOf(titleEdit.getText()).length() > 0 && imageFragment.isReady()) {
            findViewById(R.id.id_button_submit).setEnabled(true);
        } else {
            findViewById(R.id.id_button_submit).setEnabled(false);
        }
    }

    /**
     * Posted on a delay from populateViews so that it runs after the fragment from setupFragments'
     * asynchronous commit has been attached.
     */
    private void loadSnippetPreview() {
        urlFragment.setSnippet(storyModel.getSnippetModel());
    }

    private void onPreviousClicked(View v) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    private void onNextClicked(View v) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    private void onUrlClicked(View v) {
        openUrlInput();
    }

    private void onCameraClicked(View v) {
        openCamera();
    }

    private void onGalleryClicked(View v) {
        openFilePicker();
    }

    private void onSubmitClicked(View v) {
        submitStory();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Runs from the confirm dialog's positive button: it closes the dialog, releases resources,
     * then finishes 100 ms later on the main-thread Handler.
     */
    private void finishAfterConfirm(AlertDialogBuilder builder) {
        builder.dismiss();
        releaseResources();
        new Handler().postDelayed(this::finish, 100);
    }

    private void submitStory() {
        // Sending needs a filled form and a working connection; if either check fails, nothing
        // happens and no message is shown here.
        if (fillStoryFromForm() && CheckConnection.checkConnection(this)) {
            storyHelper.hideKeyboard();
            storyHelper.showProgress();
            // Takes the files from the fragment again just before sending, so the story holds
            // exactly what is on screen.
            storyModel.setFileModelList(imageFragment.getFiles());
            viewModel.sendStory(requestModel, storyModel, new RequestCallback() {
                private void finishScreen() {
                    finish();
                }

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    ToastHelper.getInstance().show(RequestStoryActivity.this, R.string.string_success_story_sent, Toast.LENGTH_LONG);
                    storyHelper.hideProgress();
                    // The caller receives the sent story under the same "13" key that brought the
                    // request in, and the activity closes 100 ms later.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("13", storyModel));
                    new Handler().postDelayed(this::finishScreen, 100);
                }

                @Override
                public void onFailure(Object tag, String message) {
                    super.onFailure(tag, message);
                    // On failure the screen stays open with its input intact, so the user can
                    // retry.
                    storyHelper.hideProgress();
                    ToastHelper.getInstance().showError(RequestStoryActivity.this, message);
                }
            });
        }
    }

    /**
     * Eight files is the cap. With 7 files both add buttons stay visible, and at exactly 8 both
     * are hidden. Only equality is tested.
     */
    private void updateImageButtons() {
        if (imageFragment.getFiles().size() == 8) {
            findViewById(R.id.id_image_camera).setVisibility(View.GONE);
            findViewById(R.id.id_image_manager).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_image_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.id_image_manager).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the image container, adds the files and refreshes the add buttons, then enables submit
     * directly without running updateSubmitState.
     */
    private void addFiles(FileModel... fileModels) {
        findViewById(R.id.id_frag_add_images).setVisibility(View.VISIBLE);
        imageFragment.addFiles(fileModels);
        updateImageButtons();
        findViewById(R.id.id_button_submit).setEnabled(true);
    }

    /**
     * Owner-only wiring. Each view's click is routed to a small handler method.
     */
    public void bindClickListeners() {
        findViewById(R.id.id_image_url).setOnClickListener(this::onUrlClicked);
        findViewById(R.id.id_image_camera).setOnClickListener(this::onCameraClicked);
        findViewById(R.id.id_image_manager).setOnClickListener(this::onGalleryClicked);
        findViewById(R.id.id_button_submit).setOnClickListener(this::onSubmitClicked);
        findViewById(R.id.id_image_back).setOnClickListener(this::onBackClicked);
    }

    /**
     * With 7 characters the message shows "<hint> : 7/10" and submit is disabled. Only at 11 or
     * more characters does updateSubmitState decide and the counter hides. The title has no
     * watcher, so editing it alone does not re-check submit.
     */
    public void setupMessageWatcher() {
        TextView remainText = findViewById(R.id.id_text_remain);
        messageEdit = findViewById(R.id.id_edit_message);
        titleEdit = findViewById(R.id.id_edit_title);

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 10) {
                    updateSubmitState();
                    remainText.setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.id_button_submit).setEnabled(false);
                    String remain = getString(R.string.string_edit_hint_minimum) + " : " + editable.length() + "/" + "10";
                    remainText.setText(remain);
                    remainText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Run after the listeners are attached, as part of the same owner-only setup.
        storyHelper.initKeyboard();
    }

    public void setupViewModel() {
        viewModel = new ViewModelProvider(this).get(RequestViewModel.class);
    }

    public void openCamera() {
        // Request code 121 is matched in onActivityResult, which reads the photo's path from the
        // "imagePath" extra.
        startActivityForResult(new Intent(this, CameraActivity.class), 121);
    }

    public void openFilePicker() {
        if (!PermissionUtils.checkPermission(this, 122)) return;
        // Asks ImageSaver for a picker intent filtered to image MIME types. Its result comes back
        // under request code 3.
        Intent intent = ImageSaver.getInstance().createPickerIntent(this, "image/*", true);

        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException ex) {
            ToastHelper.getInstance().show(this, "No suitable File Manager was found.");
        }
    }

    /**
     * The dialog opens with the current snippet, and its result comes back through snippetListener
     * like a fragment click.
     */
    public void openUrlInput() {
        new UrlInputDialog()
                .setSnippet(urlFragment.getSnippet())
                .setListener(snippetListener)
                .show(getSupportFragmentManager());
    }

    /**
     * The null checks let this run in read-only mode, where neither object exists. It can run more
     * than once, from back, confirm and onDestroy.
     */
    @Override
    public void releaseResources() {
        if (ValidationUtils.isNotNull(imageFragment))
            imageFragment.release();

        if (ValidationUtils.isNotNull(viewModel))
            viewModel.release();
    }

    /**
     * Used by both modes. The header always shows the requester's name and avatar, and the rest
     * depends on isOwner.
     */
    @Override
    public void populateViews() {
        TextView textTitle = findViewById(R.id.id_text_title);
        TextView textDescription = findViewById(R.id.id_text_description);
        CircularImageView profileImage = findViewById(R.id.id_image);
        TextView initialView = findViewById(R.id.id_text_image);

        // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY requires API 24, so older
        // devices take the single-argument path. Both read only the first blood group, so the
        // array must not be empty.
        if (PermissionUtils.isNougatOrAbove()) {
            String message = "Requested <font color=" + getResources().getColor(R.color.colorPrimaryDark, null) +
                    "><b>" + BloodGroupNames.getInstance().getDisplayName(requestModel.getBloodGroups()[0]) + "</b></font>";
            textDescription.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            String message = "Requested <font color=" + getResources().getColor(R.color.colorPrimaryDark) +
                    "><b>" + BloodGroupNames.getInstance().getDisplayName(requestModel.getBloodGroups()[0]) + "</b></font>";
            textDescription.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
        }

        textTitle.setText(requestModel.getFirstName() + " " + requestModel.getLastName());
        AvatarLoader.load(requestModel.getImage(), profileImage, initialView, requestModel.getFirstName());

        // Read-only mode hides the editing area, submit and icons, then fills the data views from
        // the stored story.
        if (!isOwner) {
            findViewById(R.id.id_parent).setVisibility(View.GONE);
            findViewById(R.id.id_button_submit).setVisibility(View.GONE);
            findViewById(R.id.id_parent_icons).setVisibility(View.GONE);
            TextView textDataTitle = findViewById(R.id.id_text_data_title);
            TextView textDataDescription = findViewById(R.id.id_text_data_description);
            textDataTitle.setText(storyModel.getTitle());
            textDataDescription.setText(storyModel.getDescription());

            if (ValidationUtils.isNotNull(storyModel.getSnippetModel())) {
                findViewById(R.id.id_frag_url_data).setVisibility(View.VISIBLE);
                new Handler().postDelayed(this::loadSnippetPreview, 100);
            }

            viewPager = findViewById(R.id.id_view_pager);

            // The slider is built only when the story has files. Otherwise it stays hidden.
            if (!ValidationUtils.isEmpty(storyModel.getFileModelList())) {
                RecyclerView fileListView = findViewById(R.id.id_recycler_view_slide);
                fileListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                fileListView.setItemAnimator(new DefaultItemAnimator());

                final FileSlideAdapter imageAdapter = new FileSlideAdapter(
                        storyModel.getFileModelList(),
                        new ItemActionListener() {
                            @Override
                            public void onItemClick(Object object) {
                                super.onItemClick(object);
                                // The thumbnail adapter passes the tapped position as a boxed int,
                                // which moves the pager to that page.
                                int position = (int) object;
                                viewPager.setCurrentItem(position);
                            }
                        }
                );

                fileListView.setAdapter(imageAdapter);

                final FloatingActionButton previous = findViewById(R.id.id_frame_float_left);
                final FloatingActionButton next = findViewById(R.id.id_frame_float_right);

                // The pager starts on page 0, so there is nothing before it.
                previous.hide();

                previous.setOnClickListener(this::onPreviousClicked);
                next.setOnClickListener(this::onNextClicked);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        previous.show();
                        next.show();

                        // Both buttons are shown first, then only the one at an end is hidden:
                        // position 0 affects previous, the last index affects next. With a single
                        // file only the position 0 branch runs.
                        if (position == 0)
                            previous.hide();
                        else if (position == storyModel.getFileModelList().size() - 1)
                            next.hide();

                        // Order matters here: the old file at currentPage is deselected before
                        // currentPage is overwritten, and then the strip scrolls to keep the new
                        // thumbnail in view.
                        FileModel newPageFile = storyModel.getFileModelList().get(position);
                        storyModel.getFileModelList().get(currentPage).setSelected(false);
                        newPageFile.setSelected(true);
                        imageAdapter.selectPosition(position);
                        currentPage = position;
                        fileListView.smoothScrollToPosition(currentPage);
                    }
                });

                // The adapter is set after the listener is attached. Both share storyModel's list,
                // so pages and thumbnails line up by index.
                viewPager.setAdapter(new FileSlidePagerAdapter(getSupportFragmentManager(), storyModel.getFileModelList()));
                fileListView.setVisibility(View.VISIBLE);
                findViewById(R.id.id_parent_slider).setVisibility(View.VISIBLE);
            }
            
            findViewById(R.id.id_scroll_view_data).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Owners get an AddImagesFragment in the add-images container, and both modes get a
     * UrlSnippetFragment, in mode 1 for owners and mode 2 for viewers, each in its own container.
     */
    @Override
    public void setupFragments() {
        if (isOwner) {
            imageFragment = new AddImagesFragment();
            imageFragment.setRequestId(requestModel.getRequestId());

            if (!imageFragment.isAdded())
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.id_frag_add_images, imageFragment)
                        .commit();

            // The listener is attached after commit; the fragment keeps the reference until it
            // reports events.
            imageFragment.setListener(imageListener);
        }
        // In read-only mode this fragment goes into the data container, and populateViews makes
        // that container visible only when a snippet exists.
        urlFragment = UrlSnippetFragment.newInstance(isOwner ? 1 : 2, isOwner);
        if (!urlFragment.isAdded())
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(isOwner ? R.id.id_frag_url : R.id.id_frag_url_data, urlFragment)
                    .commit();
        urlFragment.setListener(snippetListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without an Intent are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || !ValidationUtils.isNotNull(data)) return;

        switch (requestCode) {
            case 3:
                // A single pick arrives as getData, and a multi-pick arrives as ClipData when
                // PermissionUtils says the device supports it.
                if (ValidationUtils.isNotNull(data.getData())) {
                    FileModel fileModel = storyHelper.fileModelFromUri(data.getData());
                    if (ValidationUtils.isNotNull(fileModel))
                        addFiles(fileModel);
                } else if (PermissionUtils.supportsClipData()) {
                    ArrayList<FileModel> fileModelList = new ArrayList<>();
                    if (ValidationUtils.isNotNull(data.getClipData())) {
                        ClipData clipData = data.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            FileModel fileModel = storyHelper.fileModelFromUri(item.getUri());
                            // URIs that storyHelper cannot turn into a FileModel are skipped, so
                            // fewer files than picked may be added.
                            if (ValidationUtils.isNotNull(fileModel))
                                fileModelList.add(fileModel);
                            try {
                                // Waits 100 ms after each item on the calling thread, so 5 picked
                                // images add about half a second before addFiles runs.
                                Thread.sleep(100);
                            }catch (Exception ignore){

                            }
                        }
                        // All picked files are added in one call, so the add buttons are refreshed
                        // once.
                        addFiles(fileModelList.toArray(new FileModel[0]));
                    }
                }
                break;

            case 121:
                // Builds the file from the path the camera screen returned. The request code must
                // match the one used in openCamera.
                addFiles(storyHelper.fileModelFromFile(new File(data.getStringExtra("imagePath"))));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The viewer leaves at once. The owner must confirm through a dialog that cannot be
        // dismissed by tapping outside, and only its yes button runs finishAfterConfirm.
        if (!isOwner) {
            releaseResources();
            super.onBackPressed();
        } else
            new AlertDialogBuilder(this)
                    .setMessage(R.string.string_message_alert_are_you_sure_go_back)
                    .setNotCancelable()
                    .setNegativeButton(R.string.string_button_name_no)
                    .setPositiveButton(R.string.string_button_name_yes_want, this::finishAfterConfirm)
                    .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super, as the last release point when back or confirm did not already run
        // it.
        releaseResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied permission ends here with no further action.
        if (!PermissionUtils.allGranted(grantResults))
            return;

        // Code 126 resumes the camera, and any other granted code re-runs initFromIntent, the
        // setup that stopped on its own permission check.
        if (requestCode == 126)
            openCamera();
        else
            initFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both methods read the same list that feeds the thumbnail strip. getCount returns its size, and
     * getItem builds a preview fragment for the file at that index.
     */
    private class FileSlidePagerAdapter extends FragmentPagerAdapter {
        /**
         * The same list object held by storyModel, so the page count follows any change to it.
         */
        private ArrayList<FileModel> files;

        private FileSlidePagerAdapter(FragmentManager fm, ArrayList<FileModel> fileModels) {
            super(fm);
            this.files = fileModels;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Fragment getItem(int i) {
            return FilePreviewFragment.newInstance(files.get(i));
        }
    }
}
