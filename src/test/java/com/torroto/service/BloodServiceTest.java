/*
 * Runs BloodService against the backend and checks the local blood group table afterwards: a
 * successful download fills it with the server's groups, while a failed request leaves what was
 * stored.
 */
package com.torroto.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torroto.StandIn;
import com.torroto.database.BloodGroupDatabase;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BloodServiceTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Starts the service as the system would (its work runs on its own thread) and waits until it stops itself. */
    private void runService() throws InterruptedException {
        BloodService service = Robolectric.buildIntentService(BloodService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        // Up to 400 rounds of 25 ms, about 10 seconds, idling the main looper each round; ends
        // early once the service has stopped itself.
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheServersBloodGroupsIntoTheLocalTable() throws Exception {
        Map<String, String> group = new HashMap<>();
        group.put("id", "9");
        group.put("name", "Bombay");
        // The added group with id 9 must be stored by name alongside the server's other groups,
        // nine rows in all.
        standIn.backend.store.list("blood_group").add(group);

        runService();

        BloodGroupDatabase database = MyApplication.getWritableBloodGroupDatabase();
        assertEquals(9, database.getAllBlood().size());
        assertEquals("AB-", database.getBloodName(6));
        assertEquals("Bombay", database.getBloodName(9));
    }

    @Test
    public void aServerErrorKeepsTheStoredGroups() throws Exception {
        BloodGroupDatabase database = MyApplication.getWritableBloodGroupDatabase();
        database.insertBlood(new ArrayList<>(Collections.singletonList(new BloodGroupModel(1, "A+"))), true);
        // Every request to this path now fails on the server side.
        standIn.backend.route("/api/blood_group.php", call -> {
            throw new IllegalStateException("database down");
        });

        runService();

        // The row stored before the run is still the only one, so a failed download must not clear
        // the table.
        assertEquals(1, database.getAllBlood().size());
        assertEquals("A+", database.getBloodName(1));
    }
}
