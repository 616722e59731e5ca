/*
 * Robolectric tests cover separate start-screen pieces: AdListAdapter inside a RecyclerView laid
 * out at 1000 by 3000, AppUtils.getDeviceName and isTablet, SquareFrameLayout measuring and
 * TileDrawable cell cutting. Picasso's process-wide singleton gets a request transformer that
 * copies every image request into a static list, so the test sees what the adapter asked to load.
 * Build fields are rewritten by reflection and screen qualifiers switched at run time to reach the
 * device cases.
 */
package com.pelbetia.xmas3dads.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbetia.xmas3dads.R;
import com.pelbetia.xmas3dads.StartActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenPartsTest {
    /**
     * Static because the Picasso singleton, and the transformer that fills this list, outlive a
     * single test.
     */
    private static final List<Request> imageRequests = new ArrayList<>();

    @Test
    public void moreAppsListShowsEntriesAProgressRowAndReportsClicks() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A second setSingletonInstance in one process throws, so the transformer set first stays
        // in use and the list is cleared below instead.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(start).requestTransformer(request -> {
                imageRequests.add(request);
                return request;
            }).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per process
        }
        imageRequests.clear();
        ArrayList<AppEntry> entries = new ArrayList<>();
        // Only the first entry has an image to load and the only markup in a title; the last, with
        // no rank or author, is the row expected to show the progress bar.
        entries.add(new AppEntry("https://api.example/i1.png", "<b>Snow Globe</b>", "https://api.example/a.png", "", "Top 1", "api.example/a"));
        entries.add(new AppEntry("", "Lanterns", "", "", "Top 2", "api.example/b"));
        entries.add(new AppEntry("", "More", "", "", "", ""));
        AdListAdapter adapter = new AdListAdapter(start, entries, R.layout.ad_list_item, true);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicks.add(position));
        RecyclerView list = new RecyclerView(start);
        list.setLayoutManager(new LinearLayoutManager(start));
        list.setAdapter(adapter);
        // The list is not attached to a window, so it is measured and laid out by hand; 3000 px
        // tall is enough for all three rows to get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The title's bold tags are rendered, not shown as text.
        assertEquals("Snow Globe", ((TextView) first.findViewById(R.id.text_view_title)).getText().toString());
        assertEquals("api.example/a", ((TextView) first.findViewById(R.id.text_view_author)).getText().toString());
        assertEquals("Top 1", ((TextView) first.findViewById(R.id.text_view_rank)).getText().toString());
        ProgressBar progress = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.progressBarConnection);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Clicks on the rank text and on the image both reach the listener with the row's
        // position, giving 1 then 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_view_rank).performClick();
        first.findViewById(R.id.image_view).performClick();
        assertEquals(List.of(1, 0), clicks);

        // One request in all, so entries with an empty image field ask for nothing.
        assertEquals(1, imageRequests.size());
        Request image = imageRequests.get(0);
        assertEquals("https://api.example/a.png", image.uri.toString());
        // Each image is resized to 192 px wide and centre-cropped.
        assertEquals(192, image.targetWidth);
        assertTrue(image.centerCrop);

        // a recycled row whose entry has no image shows none, not the previous entry's
        ImageView firstImage = first.findViewById(R.id.image_view);
        firstImage.setImageDrawable(new ColorDrawable(Color.RED));
        // Rebinds row 0 with entry 1, which has no image, to check the old drawable is cleared.
        adapter.bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertNull(firstImage.getDrawable());
    }

    @Test
    public void deviceNameCapitalisesWords() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-G960F");
        // The manufacturer gets a capital first letter and the model is appended unchanged.
        assertEquals("Samsung SM-G960F", AppUtils.getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "motorola");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "motorola moto (g)");
        // A model that already starts with the manufacturer is not doubled, and each word is
        // capitalised, so "(g)" becomes "(G)".
        assertEquals("Motorola Moto (G)", AppUtils.getDeviceName());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletIsALargeScreenInLandscape() {
        // Both a large screen and landscape are needed: large portrait and normal landscape each
        // fail.
        assertTrue(AppUtils.isTablet(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("large-port");
        assertFalse(AppUtils.isTablet(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("normal-land");
        assertFalse(AppUtils.isTablet(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void squareFrameMeasuresSquare() {
        SquareFrameLayout frame = new SquareFrameLayout(RuntimeEnvironment.getApplication());
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        // Width exactly 400, height at most 300: the frame takes the smaller, 300, for both sides.
        assertEquals(300, frame.getMeasuredWidth());
        assertEquals(300, frame.getMeasuredHeight());
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An unspecified height is ignored, so the 400 width sets the height.
        assertEquals(400, frame.getMeasuredHeight());
    }

    @Test
    public void tileDrawableCutsTheCellOfItsId() {
        Bitmap sheet = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.tiles_toy_colors);
        // Tile 3 of five columns and one row: on a 500 px wide sheet the cell runs from x 300 to
        // 400 at full height.
        TileDrawable tile = new TileDrawable(sheet, 3, 5, 1);
        assertEquals(sheet.getWidth() / 5, tile.getIntrinsicWidth());
        assertEquals(sheet.getHeight(), tile.getIntrinsicHeight());
        Rect cell = ReflectionHelpers.getField(tile, "srcRect");
        assertEquals(new Rect(3 * sheet.getWidth() / 5, 0, 4 * sheet.getWidth() / 5, sheet.getHeight()), cell);
        // three columns and two rows: tile 4 is the middle cell of the second row
        cell = ReflectionHelpers.getField(new TileDrawable(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 4, 3, 2), "srcRect");
        // Cells are 100 by 100; tile 4 sits in column 4 % 3 = 1 and row 4 / 3 = 1.
        assertEquals(new Rect(100, 100, 200, 200), cell);
    }
}
