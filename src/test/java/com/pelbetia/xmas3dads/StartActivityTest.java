/*
 * Robolectric tests that build a fresh StartActivity before each test and click views inside its
 * grids through their view holders. After each click they check the stored preferences, the
 * visible check marks, and whether a running engine picked up the change. A row counts as checked
 * by the drawable resource its check ImageView was created from, not by adapter state.
 */
package com.pelbetia.xmas3dads;

import static com.pelbetia.xmas3dads.WallpaperEngineTest.settings;
import static com.pelbetia.xmas3dads.WallpaperEngineTest.startEngine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private StartActivity start;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume, so the grids are laid out
        // and their view holders exist.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private RecyclerView grid(int id) {
        return start.findViewById(id);
    }

    /** Clicks the tile image (R.id.image_view) or the check mark (R.id.image_view_check) of a row. */
    private void click(int gridId, int position, int viewId) {
        grid(gridId).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Idling the main looper runs any work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows whose check mark shows. */
    private List<Integer> checked(int gridId) {
        List<Integer> rows = new ArrayList<>();
        RecyclerView grid = grid(gridId);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            ImageView check = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_view_check);
            // A row counts as checked only when its check view was created from
            // ic_check_white_72dp.
            if (shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_white_72dp) rows.add(i);
        }
        return rows;
    }

    @Test
    public void singleChoicesStoreTheirKeysAndReachTheEngine() {
        // The engine starts before the clicks, so the test can expect it to follow the stored
        // changes: theme 4 after background tile 4, and the white lights after swatch 5.
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        assertEquals(7, grid(R.id.background_grid).getAdapter().getItemCount());
        click(R.id.background_grid, 4, R.id.image_view);
        assertEquals("4", settings().getString("timeofday", null));
        assertEquals(4, (int) ReflectionHelpers.getField(engine.scene, "themeIndex"));

        assertEquals(List.of(0), checked(R.id.light_color_grid));
        click(R.id.light_color_grid, 5, R.id.image_view);
        assertEquals(5, settings().getInt("colorTree", 0));
        assertEquals(R.raw.wtlivs, (int) ReflectionHelpers.getField(engine.scene, "currentLightsResId"));
        assertEquals(List.of(5), checked(R.id.light_color_grid));
        // Clicking the check mark itself selects the row just as clicking the image does.
        click(R.id.light_color_grid, 2, R.id.image_view_check);
        assertEquals(2, settings().getInt("colorTree", 0));
        assertEquals(List.of(2), checked(R.id.light_color_grid));

        // With nothing stored, "toyOfYear" defaults to 1, so the second tile starts checked.
        assertEquals(List.of(1), checked(R.id.toy_of_year_grid));
        click(R.id.toy_of_year_grid, 0, R.id.image_view);
        assertEquals(0, settings().getInt("toyOfYear", 1));
        assertEquals(List.of(0), checked(R.id.toy_of_year_grid));
    }

    @Test
    public void toyAndStarTilesToggleAndTheLastOneStays() {
        // Two clicks on toy tile 1 turn its key to false and then back to true.
        click(R.id.toy_color_grid, 1, R.id.image_view);
        assertFalse(settings().getBoolean("colorToyid_1", true));
        click(R.id.toy_color_grid, 1, R.id.image_view);
        assertTrue(settings().getBoolean("colorToyid_1", false));

        // Unchecking stars 0–2 leaves only 3. Clicking 3 then keeps it checked and stored true, so
        // the last enabled star stays on. Re-checking 0 gives [0, 3].
        for (int i = 0; i < 3; i++) click(R.id.star_color_grid, i, R.id.image_view_check);
        assertEquals(List.of(3), checked(R.id.star_color_grid));
        click(R.id.star_color_grid, 3, R.id.image_view_check);
        assertTrue(settings().getBoolean("colorStarToyid_3", false));
        assertFalse(settings().getBoolean("colorStarToyid_0", true));
        click(R.id.star_color_grid, 0, R.id.image_view_check);
        assertEquals(List.of(0, 3), checked(R.id.star_color_grid));

        // A new engine started afterwards reads the stored keys: stars [0, 3], and all five toy
        // colours, since tile 1 was switched back on.
        ChristmasRenderer scene = startEngine().scene;
        scene.onSurfaceCreated(null, null);
        assertEquals(List.of(0, 3), ReflectionHelpers.getField(scene, "enabledStarColors"));
        assertEquals(List.of(0, 1, 2, 3, 4), ReflectionHelpers.getField(scene, "enabledToyColors"));
    }
}
