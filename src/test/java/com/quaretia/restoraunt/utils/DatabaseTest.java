package com.quaretia.restoraunt.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void keepsTheNewestTenAndDeletesByIdOrAll() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++)
            db.insertInto("name" + i, "phone", "email", "time", "2", "notes", "promo");

        ArrayList<String[]> latest = db.getLatestEntries();
        assertEquals(10, latest.size());
        assertArrayEquals(new String[] {"12", "name12", "phone", "email", "time", "2", "notes", "promo"}, latest.get(0));
        assertEquals("name3", latest.get(9)[1]);

        db.deleteEntryByID("12");
        assertEquals("name11", db.getLatestEntries().get(0)[1]);

        db.deleteAll();
        assertTrue(db.getLatestEntries().isEmpty());
    }
}
