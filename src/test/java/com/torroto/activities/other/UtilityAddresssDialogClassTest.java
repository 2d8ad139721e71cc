package com.torroto.activities.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.activities.profile.AboutUsActivity;
import com.torroto.extra.UtilityClass;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.models.FindDonerModels;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class UtilityAddresssDialogClassTest {

    private BackendServer backend;
    private AboutUsActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
        Store.User user = backend.store.newUser();
        user.token = "token-1";
        Map<String, String> address = new ConcurrentHashMap<>();
        for (String[] field : new String[][]{{"id", "700"}, {"address", "5 Lake Road"}, {"city", "Pune"}, {"state", "Maharashtra"},
                {"country", "India"}, {"pincode", "411001"}}) {
            address.put(field[0], field[1]);
        }
        backend.store.list("address").add(address);
        MyApplication.getWritableBloodGroupDatabase().insertBlood(new ArrayList<>(Collections.singletonList(new BloodGroupModel(3, "B+"))), true);
        activity = Robolectric.setupActivity(AboutUsActivity.class);
        new AppLoginSession(activity).createUserIdSession(user.id, user.token, "secret1");
    }

    @After
    public void tearDown() {
        System.clearProperty("torroto.backend");
        backend.stop();
    }

    private View show(String addressId) throws InterruptedException {
        new UtilityAddresssDialogClass(activity, new UtilityClass(activity))
                .startMethodToGetMore(new FindDonerModels(3, "2", "Meena", "+919812345678", addressId, "2026-12-01 10:30:00"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View progress = dialog.findViewById(R.id.progress_bar);
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog.findViewById(R.id.id_dialog_linear);
    }

    @Test
    public void showsTheDonorWithTheFetchedAddress() throws Exception {
        View details = show("700");

        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Blood Group : B+", ((TextView) details.findViewById(R.id.id_dialog_blood_group)).getText().toString());
        assertEquals("5 Lake Road ", ((TextView) details.findViewById(R.id.id_dialog_street)).getText().toString());
        assertEquals("2026-12-01 ", ((TextView) details.findViewById(R.id.id_dialog_posted_date)).getText().toString());
    }

    @Test
    public void anUnknownAddressLeavesTheDetailsHidden() throws Exception {
        assertEquals(View.GONE, show("999").getVisibility());
    }
}
