/*
 * Builds the start screen from five RecyclerView grids, each on a four-column GridLayoutManager,
 * and writes the choices into the SharedPreferences file "xmas3dsettings". The background, light
 * colour and toy-of-year grids are single choice: a click stores the clicked position, and the
 * last two also move their one check mark to that position. The toy and star colour tiles read
 * their starting checked state through tiles(), and their click handlers here only log. The
 * settings field must be assigned before any tiles() call that passes a key, because tiles() reads
 * stored booleans through it.
 */
package com.pelbetia.xmas3dads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbetia.xmas3dads.utils.AppUtils;
import com.pelbetia.xmas3dads.utils.ColorGridAdapter;
import com.pelbetia.xmas3dads.utils.ColorItem;
import com.pelbetia.xmas3dads.utils.ColorPreviewAdapter;
import com.pelbetia.xmas3dads.utils.ImageItem;
import com.pelbetia.xmas3dads.utils.OfflineGridAdapter;
import com.pelbetia.xmas3dads.utils.StarColorAdapter;
import com.pelbetia.xmas3dads.utils.ToyColorAdapter;

import java.util.ArrayList;

/**
 * The start screen. Its grids choose the background, the light colour, the toy and star colours
 * and the toy of the year, and store them in "xmas3dsettings", where the wallpaper reads them.
 */
public class StartActivity extends Activity {
    /**
     * Assigned in onCreate before the grids are built; tiles() and every click listener read it.
     */
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_layout);
        AppUtils.initialize(this);
        // Must run before tiles() is called with a key, or settings.getBoolean would be called on
        // null.
        settings = getSharedPreferences("xmas3dsettings", MODE_PRIVATE);

        // Seven background tiles, none checked. The clicked position is stored as a string, so
        // tile 4 writes "4" under "timeofday".
        OfflineGridAdapter backgroundAdapter = new OfflineGridAdapter(this, tiles(R.drawable.tiles_background, 7, null), 7, 1);
        backgroundAdapter.setOnItemClickListener((view, position) -> settings.edit().putString("timeofday", "" + position).apply());
        show(R.id.background_grid, backgroundAdapter);

        // in the order of ChristmasRenderer.setLightsResource: green, red, blue, silver, gold, white
        int[][] lights = {{40, 180, 70}, {220, 40, 50}, {50, 90, 230}, {190, 195, 205}, {220, 170, 40}, {250, 250, 245}};
        final ArrayList<ColorItem> colors = new ArrayList<ColorItem>();
        // A swatch is checked only when its index equals the stored "colorTree" (default 0). A
        // stored value outside 0–5 leaves none checked.
        for (int i = 0; i < lights.length; i++) {
            colors.add(new ColorItem(lights[i][0], lights[i][1], lights[i][2], i == settings.getInt("colorTree", 0)));
        }
        final ColorGridAdapter colorAdapter = new ColorGridAdapter(this, colors);
        // Unchecks every other swatch and checks the clicked one, then redraws the whole grid
        // before storing. Clicking swatch 5 leaves exactly {5} checked and stores 5.
        colorAdapter.setOnItemClickListener((view, position) -> {
            for (int i = 0; i < colors.size(); i++) {
                colors.get(i).setChecked(i == position);
            }
            colorAdapter.notifyDataSetChanged();
            settings.edit().putInt("colorTree", position).apply();
        });
        show(R.id.light_color_grid, colorAdapter);

        // these two grids store each tile's state themselves
        ToyColorAdapter toyColorAdapter = new ToyColorAdapter(this, tiles(R.drawable.tiles_toy_colors, 5, "colorToyid_"), 5, 1);
        toyColorAdapter.setOnItemClickListener((view, position) -> AppUtils.logMessage("toyColor:" + position));
        show(R.id.toy_color_grid, toyColorAdapter);
        StarColorAdapter starColorAdapter = new StarColorAdapter(this, tiles(R.drawable.tiles_star_colors, 4, "colorStarToyid_"), 4, 1);
        starColorAdapter.setOnItemClickListener((view, position) -> AppUtils.logMessage("starColor:" + position));
        show(R.id.star_color_grid, starColorAdapter);

        // horse 0, mouse 1
        final ArrayList<ImageItem> toys = tiles(R.drawable.tiles_toy_of_year, 2, null);
        for (int i = 0; i < toys.size(); i++) {
            toys.get(i).setSelected(i == settings.getInt("toyOfYear", 1));
        }
        final ColorPreviewAdapter toyAdapter = new ColorPreviewAdapter(this, toys, 2, 1);
        toyAdapter.setOnItemClickListener((view, position) -> {
            for (int i = 0; i < toys.size(); i++) {
                toys.get(i).setSelected(i == position);
            }
            toyAdapter.notifyDataSetChanged();
            settings.edit().putInt("toyOfYear", position).apply();
        });
        show(R.id.toy_of_year_grid, toyAdapter);
    }

    /**
     * One item per cell of the sheet, checked as stored under checkKey + index (or always, without a
     * key).
     */
    private ArrayList<ImageItem> tiles(int sheetId, int count, String checkKey) {
        // The sheet is decoded once, and that one bitmap is passed to every item together with its
        // index.
        Bitmap sheet = BitmapFactory.decodeResource(getResources(), sheetId);
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (int i = 0; i < count; i++) {
            // With a null key the || short-circuits, so settings is not read and the item is
            // checked.
            items.add(new ImageItem(i, sheet, checkKey == null || settings.getBoolean(checkKey + i, true)));
        }
        return items;
    }

    private void show(int viewId, RecyclerView.Adapter<?> adapter) {
        RecyclerView view = (RecyclerView) findViewById(viewId);
        // Every grid gets four columns, whatever its item count, so the seven background tiles
        // wrap onto a second row.
        view.setLayoutManager(new GridLayoutManager(this, 4));
        view.setAdapter(adapter);
    }
}
