/*
 * Checks the game database helper from a fresh install: the bundled file is copied and holds
 * fourteen games, a name is added only once whatever its case, cups keep the best result, and best
 * scores and daily values are stored.
 */
package com.belralix.braingames;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.database.DatabaseUtils;

import com.belralix.braingames.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void bundledDatabaseIsCopiedOnFirstStartAndNamesAreAddedOnce() {
        MenuActivity activity = start();
        assertTrue(new File(activity.getDatabasePath("db_brain.db").getPath()).exists());
        DataBaseHelper db = db(activity);
        assertEquals(1, db.getLeverByName("memory_game"));
        long rows = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tb_lever");
        assertEquals(14, rows);
        db.checkNameExistAndInsert("MATH");
        db.checkNameExistAndInsert("quiz");
        db.checkNameExistAndInsert("Quiz");
        // MATH matches the stored math and Quiz matches the quiz just added, so exactly one row is
        // added; the new game starts at level 1 with cup 0.
        assertEquals(rows + 1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tb_lever"));
        assertEquals(1, db.getLeverByName("quiz"));
        assertEquals(0, db.getCupByName("quiz"));
    }

    @Test
    public void cupsKeepTheBestLevelAndCup() {
        DataBaseHelper db = db(start());
        // {level, cup played} -> {level, cup stored}
        int[][] steps = {{1, 2, 1, 2}, {1, 1, 1, 2}, {1, 3, 1, 3}, {2, 1, 2, 1}, {1, 3, 2, 1}, {2, 0, 2, 1}, {3, 0, 3, 0}};
        // Trace: once level 2 cup 1 is stored, level 1 cup 3 changes nothing and level 2 cup 0
        // keeps cup 1, while level 3 cup 0 replaces both, because a higher level wins even with
        // cup 0.
        for (int[] step : steps) {
            db.updateCupByName("math", step[0], step[1]);
            assertEquals(Arrays.toString(step), step[2], db.getLeverByName("math"));
            assertEquals(Arrays.toString(step), step[3], db.getCupByName("math"));
        }
    }

    @Test
    public void bestScoreAndEveryDayValuesAreStored() {
        DataBaseHelper db = db(start());
        db.updateScoreByName("color", 42);
        assertEquals(42, db.getScoreByName("color"));
        assertEquals(0, db.getScoreByName("math"));
        for (int i = 1; i <= 3; i++) {
            db.insertEveryDay(i);
        }
        assertEquals(Arrays.asList(1f, 2f, 3f), db.getTop5());
        for (int i = 4; i <= 7; i++) {
            db.insertEveryDay(i);
        }
        // With 1 to 7 stored, getTop5 returns 3 to 7 as floats; with only three stored it returns
        // all three.
        assertEquals(Arrays.asList(3f, 4f, 5f, 6f, 7f), db.getTop5());
    }
}
