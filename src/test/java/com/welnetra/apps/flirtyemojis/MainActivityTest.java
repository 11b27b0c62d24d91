/*
 * Robolectric tests of the main screen: row labels, lock icons driven by stored pack flags, the
 * buy dialog for locked packs, the billing callbacks that unlock packs, and navigation to the
 * gallery and about screens. Pack flags live in the app's preferences under APPSPREF. unlock
 * writes them before a test starts the screen, and unlockedPacks counts them afterwards. Most
 * tests call start, which waits until the activity reports billing ready. Some tests swap the
 * Billing subclass into the activity's bp field to record purchase requests and fake owned
 * products.
 */
package com.welnetra.apps.flirtyemojis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import utils.ClassGetSet;
import utils.Constants;
import utils.PrefrencesClass;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String[] NAMES = {"Basic", "Love", "Activity", "Family", "Action", "Adult",
            "Cartoon", "Crazy", "Dirty", "Emojiland", "Expression", "Football", "Halloween",
            "Happy", "Sad", "Sexy", "Special"};
    static final int[] ROWS = {R.id.rl_basic, R.id.rl_love, R.id.rl_activity, R.id.rl_family,
            R.id.rl_action, R.id.rl_adult, R.id.rl_cartoon, R.id.rl_crazy, R.id.rl_dirty,
            R.id.rl_emojiland, R.id.rl_expression, R.id.rl_football, R.id.rl_halloween,
            R.id.rl_happy, R.id.rl_sad, R.id.rl_sexy, R.id.rl_special};
    /**
     * NAMES and ROWS cover all 17 rows, while LOCKS and PACKS cover only the last 13. So LOCKS[i]
     * and PACKS[i] belong to ROWS[i + 4]; for example, index 0 is Action.
     */
    static final int[] LOCKS = {R.id.img_action_lock, R.id.img_adult_lock, R.id.img_cartoon_lock,
            R.id.img_crazy_lock, R.id.img_dirty_lock, R.id.img_emojiland_lock,
            R.id.img_expression_lock, R.id.img_football_lock, R.id.img_halloween_lock,
            R.id.img_happy_lock, R.id.img_sad_lock, R.id.img_sexy_lock, R.id.img_special_lock};
    static final String[] PACKS = {Constants.ACTION, Constants.ADULT, Constants.CARTOON,
            Constants.CRAZY, Constants.DIRTY, Constants.EMOJILAND, Constants.EXPRESSION,
            Constants.FOOTBALL, Constants.HALLOWEEN, Constants.HAPPY, Constants.SAD,
            Constants.SEXY, Constants.SPECIAL};

    /**
     * Kept so a test can later drive the same activity through pause, stop and restart.
     */
    ActivityController<MainActivity> controller;

    /** The billing library answers on the main looper from a background task. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of a looper drain plus a 10 ms sleep, at least five seconds in
        // all, then returns false so callers can assert. The condition is checked before the first
        // drain, so one already met returns at once.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return false;
    }

    MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Waits by reflection until the activity's readyToPurchase flag is true, so later clicks
        // are not turned away as uninitialized. The checked IllegalAccessException cannot leave
        // the lambda, so it is rethrown as an AssertionError.
        final Field ready = MainActivity.class.getDeclaredField("readyToPurchase");
        ready.setAccessible(true);
        assertTrue(idleUntil(() -> {
            try {
                return ready.getBoolean(activity);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        return activity;
    }

    static void unlock(String pack) {
        // Sets the same flag the screen reads for a pack, so calling this before start makes that
        // pack count as bought.
        PrefrencesClass.setBoolPreference(RuntimeEnvironment.getApplication(),
                Constants.APPSPREF, pack, true);
    }

    static int unlockedPacks() {
        // Counts only the 13 paid packs, so the result runs from 0 to PACKS.length.
        int count = 0;
        for (String pack : PACKS) {
            if (PrefrencesClass.getBoolPreference(RuntimeEnvironment.getApplication(),
                    Constants.APPSPREF, pack)) {
                count++;
            }
        }
        return count;
    }

    static void assertOpened(Activity activity, Class<?> screen) {
        // Takes the next recorded start off the shadow's queue, so a second call sees the start
        // after this one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** The test's own billing: records what is asked for, owns what the test says. */
    static class Billing extends BillingProcessor {
        /**
         * Product ids in the order purchase was called, including requests that never complete.
         */
        final List<String> asked = new ArrayList<String>();
        /**
         * Only ids added here count as purchased; isPurchased ignores the library's own records.
         */
        final List<String> owned = new ArrayList<String>();

        Billing(MainActivity activity) {
            super(activity, "test", activity);
        }

        @Override
        public boolean purchase(Activity activity, String productId) {
            asked.add(productId);
            return super.purchase(activity, productId);
        }

        @Override
        public boolean isPurchased(String productId) {
            return owned.contains(productId);
        }
    }

    @After
    public void resetImageLoader() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void mainScreenShowsEveryRowAndLocksOnlyLockedPacks() throws Exception {
        unlock(Constants.ACTION);
        MainActivity activity = start();

        for (int i = 0; i < ROWS.length; i++) {
            ViewGroup row = (ViewGroup) activity.findViewById(ROWS[i]);
            assertEquals(NAMES[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
        // Only Action was unlocked, so its lock is hidden while every lock from index 1 on stays
        // visible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_action_lock).getVisibility());
        for (int i = 1; i < LOCKS.length; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(LOCKS[i]).getVisibility());
        }
        // This is the latest toast after start, since no billing service runs under Robolectric.
        assertEquals("In-app billing service is unavailable, please upgrade Android Market/Play",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapBeforeBillingIsInitializedOpensNothing() {
        // Only create runs and nothing waits for billing, so even a free row shows a toast and
        // starts nothing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.findViewById(R.id.rl_basic).performClick();

        assertEquals("Billing is Not Initialized", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void freeCategoryOpensGallery() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.rl_family).performClick();

        assertOpened(activity, EmojiGallery.class);
        // A free row opens the gallery directly with its lowercased name as the category.
        assertEquals("family", ClassGetSet.getmCategory());
    }

    @Test
    public void lockedPackShowsBuyDialogAndStaysLockedUnpaid() throws Exception {
        MainActivity activity = start();
        Billing billing = new Billing(activity);
        activity.bp = billing;

        activity.findViewById(R.id.rl_cartoon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cartoon Is Locked",
                ((TextView) dialog.findViewById(R.id.tv_category)).getText().toString());
        dialog.findViewById(R.id.ll_unlockpack).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.rl_cartoon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_unlockall).performClick();

        activity.findViewById(R.id.rl_cartoon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Unlock-pack asked for the row's product, and unlock-all asked for product_alls; cancel
        // asked for nothing. No purchase callback arrived, so no flag was set, no gallery opened
        // and the lock stays shown.
        assertEquals("[product_cartoon, product_alls]", billing.asked.toString());
        assertEquals(0, unlockedPacks());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_cartoon_lock).getVisibility());
    }

    @Test
    public void restoreWithNothingOwnedUnlocksNothing() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.rl_sexy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_restorepurchase).performClick();

        // With nothing owned, restore closes the dialog, shows its toast and sets no flag.
        assertFalse(dialog.isShowing());
        assertEquals("Getting Old Packs", ShadowToast.getTextOfLatestToast());
        assertEquals(0, unlockedPacks());
    }

    @Test
    public void unlockedPackOpensGallery() throws Exception {
        unlock(Constants.CRAZY);
        MainActivity activity = start();
        activity.findViewById(R.id.rl_crazy).performClick();

        assertNull(ShadowDialog.getLatestDialog());
        assertOpened(activity, EmojiGallery.class);
        assertEquals("crazy", ClassGetSet.getmCategory());
    }

    @Test
    public void purchaseUnlocksPackOpensGalleryAndHidesLockOnReturn() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.rl_sad).performClick();
        // The purchase callback is invoked directly, as the library would call it after payment.
        activity.onProductPurchased("product_sad", null);

        assertEquals(1, unlockedPacks());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiGallery.class.getName(), next.getComponent().getClassName());
        // Leaves for the gallery the intent named and comes back, so the locks are refreshed on
        // return: Sad's is hidden and Happy's is still shown.
        controller.pause().stop();
        Robolectric.buildActivity(EmojiGallery.class, next).setup();
        controller.restart().start().resume();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_sad_lock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_happy_lock).getVisibility());

        // product_alls sets all 13 pack flags and also opens the gallery.
        activity.onProductPurchased("product_alls", null);
        assertEquals(PACKS.length, unlockedPacks());
        assertOpened(activity, EmojiGallery.class);
    }

    @Test
    public void restoredHistoryUnlocksOwnedPack() throws Exception {
        MainActivity activity = start();
        Billing billing = new Billing(activity);
        billing.owned.add("product_happy");
        activity.bp = billing;
        // The processor reports only product_happy as owned, so just the Happy flag is set, yet
        // the toast still reads All Packs Restored.
        activity.onPurchaseHistoryRestored();

        assertTrue(PrefrencesClass.getBoolPreference(activity, Constants.APPSPREF, Constants.HAPPY));
        assertEquals(1, unlockedPacks());
        assertEquals("All Packs Restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensAbout() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.ll_settings).performClick();

        assertOpened(activity, AboutActivity.class);
    }
}
