/*
 * Checks BloodGroupDatabase's table: inserting a list, reading a name by id, clearing on replace,
 * and committing a batch that holds a null name. Each test opens its own instance on the test
 * application.
 */
package com.torroto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torroto.jetpack.entities.BloodGroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BloodGroupDatabaseTest {

    /**
     * Sets only id and name through the setters; every other field keeps its default.
     */
    private static BloodGroupModel group(int id, String name) {
        BloodGroupModel model = new BloodGroupModel();
        model.setId(id);
        model.setName(name);
        return model;
    }

    @Test
    public void storesGroupsAndNamesThemById() {
        BloodGroupDatabase database = new BloodGroupDatabase(RuntimeEnvironment.getApplication());
        assertTrue(database.IsEmpty());

        // With false the old rows stay; the two rows for id 2 leave one holding the later name
        // "B-", so three inputs give two rows.
        database.insertBlood(new ArrayList<>(Arrays.asList(group(1, "A+"), group(2, "B+"), group(2, "B-"))), false);

        assertFalse(database.IsEmpty());
        assertEquals("B-", database.getBloodName(2));
        // An unknown id reads back as "N/A" rather than null.
        assertEquals("N/A", database.getBloodName(9));
        assertEquals(2, database.getAllBlood().size());
    }

    @Test
    public void replacingClearsTheOldList() {
        BloodGroupDatabase database = new BloodGroupDatabase(RuntimeEnvironment.getApplication());
        database.insertBlood(new ArrayList<>(Arrays.asList(group(1, "A+"), group(2, "B+"))), false);

        // With true the table is emptied first, so only the single new row remains.
        database.insertBlood(new ArrayList<>(Arrays.asList(group(3, "O-"))), true);

        ArrayList<BloodGroupModel> all = database.getAllBlood();
        assertEquals(1, all.size());
        assertEquals("O-", all.get(0).getName());
    }

    @Test
    public void aGroupWithoutANameIsStoredAndCommitted() {
        // A null name must not stop the batch; a second instance reading both rows shows it was
        // committed.
        new BloodGroupDatabase(RuntimeEnvironment.getApplication())
                .insertBlood(new ArrayList<>(Arrays.asList(group(1, "A+"), group(2, null))), true);

        // Another connection sees only what was committed.
        BloodGroupDatabase other = new BloodGroupDatabase(RuntimeEnvironment.getApplication());
        assertEquals(2, other.getAllBlood().size());
        assertEquals("A+", other.getBloodName(1));
    }
}
