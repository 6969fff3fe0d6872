/*
 * Saves two ads through the manager from DataBaseFactory, and checks they come back in insertion
 * order with text containing quotes intact. Then it deletes one by id and checks that a batch
 * holding an id already stored is refused whole, leaving the table unchanged.
 */
package com.veldatia.mylockscreen.util.database;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.model.bean.ADbean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppTestRunner.class)
public class LockAdDatabaseTest {
    /**
     * The name equals the id and the image URL is built from the id, so two calls with the same
     * arguments describe the same ad for the equality check.
     */
    private static ADbean ad(String id, String left) {
        ADbean b = new ADbean();
        b.setId(id);
        b.setName(id);
        b.setLeftText(left);
        b.setImageURL("http://ads.example/" + id + ".jpg");
        return b;
    }

    @Test
    public void savesListsReadsThemBackAndDeletesByItem() {
        DataBaseApiBiz db = DataBaseFactory.createDataBaseManager();
        // The apostrophes check that text with quotes survives storage unchanged.
        db.insertlist(Arrays.asList(ad("a1", "it's 'quoted'"), ad("a2", "two")));
        List<ADbean> all = db.select();
        assertEquals(2, all.size());
        assertEquals(ad("a1", "it's 'quoted'"), all.get(0));
        assertEquals("http://ads.example/a2.jpg", all.get(1).getImageURL());

        // The ad passed has only the id in common with the stored one, since its left text is
        // empty. The test expects deletion by id.
        db.deleteAd(Arrays.asList(ad("a1", "")));
        all = db.select();
        assertEquals(1, all.size());
        assertEquals("a2", all.get(0).getId());

        // a2 is stored already, so this save fails and says so
        assertFalse(db.insertlist(Arrays.asList(ad("a3", "three"), ad("a2", "two"))));
        // Still one row: neither a3 nor a2 was added by the refused batch.
        assertEquals(1, db.select().size());
    }
}
