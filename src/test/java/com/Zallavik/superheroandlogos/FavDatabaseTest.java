/*
 * Checks the favourites table through the DatabaseAccess singleton. It starts from an empty list
 * and makes three inserts, two of them under the same category. The rows must survive a close and
 * reopen and be listed in insertion order, both as image URLs and as category names. Deleting by
 * image URL removes a row, and deleting an unknown URL changes nothing.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.FavModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The fav_data table of the shipped asset database, as the image and drawing screens use it. */
public class FavDatabaseTest extends AppTest {
    /**
     * Requires insertFavData to return a positive value, so a failed insert stops the test here
     * rather than at a later list comparison.
     */
    private static void insert(DatabaseAccess db, String categoryId, String categoryName, String imageUrl) {
        FavModel fav = new FavModel();
        fav.categoryId = categoryId;
        fav.categoryName = categoryName;
        fav.image_url = imageUrl;
        assertTrue(db.insertFavData(fav) > 0);
    }

    @Test
    public void favouritesAreStoredListedAndDeleted() {
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        db.open();
        assertEquals(Collections.emptyList(), db.getFavData());
        insert(db, "1", "Shapes", "circle.png");
        insert(db, "2", "Symbols", "arrow.png");
        insert(db, "1", "Shapes", "square.png");
        db.close();

        // Kept in the database copied from the assets, and listed in insertion order.
        db.open();
        assertEquals(Arrays.asList("circle.png", "arrow.png", "square.png"), db.getFavData());
        assertEquals(Arrays.asList("Shapes", "Symbols", "Shapes"), db.getFavCategory());

        db.deleteFavData("circle.png");
        // Deleting a URL that was never stored must leave both remaining rows and their order
        // untouched.
        db.deleteFavData("unknown.png");
        assertEquals(Arrays.asList("arrow.png", "square.png"), db.getFavData());
        assertEquals(Arrays.asList("Symbols", "Shapes"), db.getFavCategory());
        db.close();
    }
}
