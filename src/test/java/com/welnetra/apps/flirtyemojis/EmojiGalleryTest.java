/*
 * Robolectric tests of the emoji gallery screen. They check each category's title and its two
 * emojis, the images the grid loads from assets, the back button, and the tap-to-share flow with
 * its file cleanup. Each test opens the gallery through open, which sets the shared category
 * first. The image loader singleton is torn down after every test.
 */
package com.welnetra.apps.flirtyemojis;

import static com.welnetra.apps.flirtyemojis.MainActivityTest.NAMES;
import static com.welnetra.apps.flirtyemojis.MainActivityTest.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import dto.Emoji;
import utils.ClassGetSet;

@RunWith(RobolectricTestRunner.class)
public class EmojiGalleryTest {
    /** The database's key for each category that the main screen sets, in NAMES' order. */
    static final String[] KEYS = {"basic", "love", "activity", "family", "action", "adult",
            "cartoons", "crazy", "dirty", "emojiland", "expressions", "football", "halloween",
            "happy", "sad", "sexy", "special"};

    /** Opens the gallery as the main screen does. */
    static ActivityController<EmojiGallery> open(String category) {
        // The category goes through this static holder, not the intent, so it must be set before
        // setup runs create and resume.
        ClassGetSet.setmCategory(category);
        return Robolectric.buildActivity(EmojiGallery.class,
                new Intent(RuntimeEnvironment.getApplication(), EmojiGallery.class)).setup();
    }

    @After
    public void resetImageLoader() {
        // ImageLoader is a process-wide singleton that outlives each test's activity, so
        // destroying it lets the next gallery set it up again. The check skips tests that never
        // set it up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void everyCategoryShowsItsTitleAndItsOwnEmojis() {
        for (int i = 0; i < NAMES.length; i++) {
            EmojiGallery gallery = open(NAMES[i].toLowerCase()).get();
            assertEquals(NAMES[i],
                    ((TextView) gallery.findViewById(R.id.tv_category)).getText().toString());
            GridView grid = (GridView) gallery.findViewById(R.id.gv_photoItems);
            assertEquals(2, grid.getAdapter().getCount());
            for (int j = 0; j < 2; j++) {
                String url = ((Emoji) grid.getAdapter().getItem(j)).getUrl();
                assertEquals("assets://emojis/" + KEYS[i] + "_" + (j + 1) + ".png", url);
            }
        }
    }

    @Test
    public void gridShowsEachEmojiImage() throws Exception {
        GridView grid = (GridView) open("cartoon").get().findViewById(R.id.gv_photoItems);
        for (int j = 0; j < 2; j++) {
            final ImageView cell = (ImageView) grid.getChildAt(j);
            Bitmap expected = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication()
                    .getAssets().open("emojis/cartoons_" + (j + 1) + ".png"));
            // Images arrive asynchronously, so this polls until a bitmap 48 pixels wide is in the
            // cell. Its centre pixel at 24,24 is then compared with the asset decoded directly.
            assertTrue(idleUntil(() -> cell.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 48));
            assertEquals(expected.getPixel(24, 24),
                    ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(24, 24));
        }
    }

    @Test
    public void backClosesGallery() {
        EmojiGallery gallery = open("love").get();
        gallery.findViewById(R.id.ll_back).performClick();

        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tappedEmojiIsSavedSharedAndRemovedOnClose() throws Exception {
        ActivityController<EmojiGallery> controller = open("happy");
        final EmojiGallery gallery = controller.get();
        GridView grid = (GridView) gallery.findViewById(R.id.gv_photoItems);
        // Taps the second emoji, passing position 1 as the id too, since the adapter's ids equal
        // positions.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        // A one-element array lets the lambda store the intent it found.
        final Intent[] chooser = new Intent[1];
        assertTrue(idleUntil(() -> (chooser[0] = shadowOf(gallery).getNextStartedActivity()) != null));
        File png = new File(Environment.getExternalStorageDirectory(), "EmojiLife/emojilife.png");
        // By the time the chooser is started, the tapped image has been written to this fixed path
        // with some content.
        assertTrue(png.length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(png), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Destroying the gallery deletes the shared file.
        controller.pause().stop().destroy();
        assertFalse(png.exists());
    }
}
