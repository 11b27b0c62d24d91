/*
 * Main category screen of an emoji app. It shows seventeen tappable category tiles: four open the
 * gallery directly, and thirteen are guarded by lock icons and an in-app purchase dialog. A
 * BillingProcessor is built in onCreate, and its callbacks arrive in this class. Purchase and
 * restore callbacks write per-pack boolean preferences, and purchases also open EmojiGallery.
 * onBillingInitialized sets readyToPurchase, which every tile click checks before doing anything.
 * The chosen category reaches the gallery only through ClassGetSet's stored value. Lock visibility
 * is derived from the inherited isX flags and is redrawn in initLayout, in onResume and after a
 * restore.
 */
package com.welnetra.apps.flirtyemojis;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import utils.ClassDataManager;
import utils.ClassGetSet;
import utils.Constants;
import utils.PrefrencesClass;

/**
 * Acts as both the billing callback target and the single click listener for every tile, so both
 * purchase results and taps are handled by methods of this one instance.
 */
public class MainActivity extends BaseActivity implements
		BillingProcessor.IBillingHandler, OnClickListener {
	/**
	 * Self reference used by the anonymous listeners in showBuyDialog, where a bare this would
	 * mean the listener rather than the Activity that bp.purchase needs.
	 */
	MainActivity activity;
	LinearLayout ll_settings;
	/**
	 * One lock icon per paid category. It is set INVISIBLE rather than GONE when the pack is
	 * owned, so the tile layout keeps the icon's space either way.
	 */
	ImageView img_action_lock, img_adult_lock, img_cartoon_lock,
			img_crazy_lock, img_dirty_lock, img_emojiland_lock,
			img_expression_lock, img_football_lock, img_halloween_lock,
			img_happy_lock, img_sad_lock, img_sexy_lock, img_special_lock;
	
	/**
	 * Tile containers. The first four (basic, love, activity, family) have no lock icon and no
	 * purchase check in onClick.
	 */
	RelativeLayout rl_basic, rl_love, rl_activity, rl_family, rl_action,
			rl_adult, rl_cartoon, rl_crazy, rl_dirty, rl_emojiland,
			rl_expression, rl_football, rl_halloween, rl_happy, rl_sad,
			rl_sexy, rl_special;

	/**
	 * Created in onCreate and released in onDestroy. onActivityResult calls it directly, so it
	 * must already exist when any activity result is delivered.
	 */
	BillingProcessor bp;
	private static final String LICENSE = "YOUR_LICENSE_KEY";
	private static final String MERCHANT = "YOUR_MERCHANT_ID";
	/**
	 * Stays false until onBillingInitialized runs, and onClick refuses every tap while it is
	 * false.
	 */
	private boolean readyToPurchase = false;
	/**
	 * Product IDs sent to bp.purchase and checked by bp.isPurchased. onProductPurchased matches
	 * them case-insensitively, and each one maps to exactly one Constants preference key.
	 */
	private static String PRODUCT_ACTION = "product_action";
	private static String PRODUCT_ADULT = "product_adult";
	private static String PRODUCT_CARTOON = "product_cartoon";
	private static String PRODUCT_CRAZY = "product_crazy";
	private static String PRODUCT_DIRTY = "product_dirty";
	private static String PRODUCT_EMOJILAND = "product_emojiland";
	private static String PRODUCT_EXPRESSION = "product_expression";
	private static String PRODUCT_FOOTBALL = "product_football";
	private static String PRODUCT_HALLOWEEN = "product_halloween";
	private static String PRODUCT_HAPPY = "product_happy";
	private static String PRODUCT_SAD = "product_sad";
	private static String PRODUCT_SEXY = "product_sexy";
	private static String PRODUCT_SPECIAL = "product_special";
	/**
	 * The bundle product. Both purchase and restore handle it by writing all thirteen pack keys
	 * instead of one.
	 */
	private static String PRODUCT_ALL = "product_alls";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initLayout, because every findViewById there would
		// return null otherwise.
		setContentView(R.layout.activity_main);
		activity = this;
		initLayout();

		// The availability check only warns with a toast. The processor below is constructed
		// whether or not the service is available.
		if (!BillingProcessor.isIabServiceAvailable(this)) {
			ClassDataManager.ShowToast(mContext,
					"In-app billing service is unavailable, please upgrade Android Market/Play");
		}
		// Passing this as the handler routes onBillingInitialized, onProductPurchased,
		// onPurchaseHistoryRestored and onBillingError to the methods below.
		bp = new BillingProcessor(this, LICENSE, MERCHANT,
				MainActivity.this);
	}

	/**
	 * Binds every view, makes this the click listener for all of them, then sets the first lock
	 * state from the inherited flags.
	 */
	private void initLayout() {
		ll_settings = (LinearLayout) findViewById(R.id.ll_settings);

		img_action_lock = (ImageView) findViewById(R.id.img_action_lock);
		img_adult_lock = (ImageView) findViewById(R.id.img_adult_lock);
		img_cartoon_lock = (ImageView) findViewById(R.id.img_cartoon_lock);
		img_crazy_lock = (ImageView) findViewById(R.id.img_crazy_lock);
		img_dirty_lock = (ImageView) findViewById(R.id.img_dirty_lock);
		img_emojiland_lock = (ImageView) findViewById(R.id.img_emojiland_lock);
		img_expression_lock = (ImageView) findViewById(R.id.img_expression_lock);
		img_football_lock = (ImageView) findViewById(R.id.img_football_lock);
		img_halloween_lock = (ImageView) findViewById(R.id.img_halloween_lock);
		img_happy_lock = (ImageView) findViewById(R.id.img_happy_lock);
		img_sad_lock = (ImageView) findViewById(R.id.img_sad_lock);
		img_sexy_lock = (ImageView) findViewById(R.id.img_sexy_lock);
		img_special_lock = (ImageView) findViewById(R.id.img_special_lock);

		rl_basic = (RelativeLayout) findViewById(R.id.rl_basic);
		rl_love = (RelativeLayout) findViewById(R.id.rl_love);
		rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
		rl_family = (RelativeLayout) findViewById(R.id.rl_family);
		rl_action = (RelativeLayout) findViewById(R.id.rl_action);
		rl_adult = (RelativeLayout) findViewById(R.id.rl_adult);
		rl_cartoon = (RelativeLayout) findViewById(R.id.rl_cartoon);
		rl_crazy = (RelativeLayout) findViewById(R.id.rl_crazy);
		rl_dirty = (RelativeLayout) findViewById(R.id.rl_dirty);
		rl_emojiland = (RelativeLayout) findViewById(R.id.rl_emojiland);
		rl_expression = (RelativeLayout) findViewById(R.id.rl_expression);
		rl_football = (RelativeLayout) findViewById(R.id.rl_football);
		rl_halloween = (RelativeLayout) findViewById(R.id.rl_halloween);
		rl_happy = (RelativeLayout) findViewById(R.id.rl_happy);
		rl_sad = (RelativeLayout) findViewById(R.id.rl_sad);
		rl_sexy = (RelativeLayout) findViewById(R.id.rl_sexy);
		rl_special = (RelativeLayout) findViewById(R.id.rl_special);

		// All eighteen views share one listener. onClick below tells them apart by view id, so a
		// new tile needs both a registration here and a case there.
		ll_settings.setOnClickListener(this);
		rl_basic.setOnClickListener(this);
		rl_love.setOnClickListener(this);
		rl_activity.setOnClickListener(this);
		rl_family.setOnClickListener(this);
		rl_action.setOnClickListener(this);
		rl_adult.setOnClickListener(this);
		rl_cartoon.setOnClickListener(this);
		rl_crazy.setOnClickListener(this);
		rl_dirty.setOnClickListener(this);
		rl_emojiland.setOnClickListener(this);
		rl_expression.setOnClickListener(this);
		rl_football.setOnClickListener(this);
		rl_halloween.setOnClickListener(this);
		rl_happy.setOnClickListener(this);
		rl_sad.setOnClickListener(this);
		rl_sexy.setOnClickListener(this);
		rl_special.setOnClickListener(this);
		
		// Flag true means the pack is owned, so the lock is hidden. For example, isAction true
		// makes img_action_lock INVISIBLE, and false makes it VISIBLE.
		if (isAction) {
			img_action_lock.setVisibility(View.INVISIBLE);
		} else {
			img_action_lock.setVisibility(View.VISIBLE);
		}
		if (isAdult) {
			img_adult_lock.setVisibility(View.INVISIBLE);
		} else {
			img_adult_lock.setVisibility(View.VISIBLE);
		}
		if (isCartoon) {
			img_cartoon_lock.setVisibility(View.INVISIBLE);
		} else {
			img_cartoon_lock.setVisibility(View.VISIBLE);
		}
		if (isCrazy) {
			img_crazy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_crazy_lock.setVisibility(View.VISIBLE);
		}
		if (isDirty) {
			img_dirty_lock.setVisibility(View.INVISIBLE);
		} else {
			img_dirty_lock.setVisibility(View.VISIBLE);
		}
		if (isEmojiland) {
			img_emojiland_lock.setVisibility(View.INVISIBLE);
		} else {
			img_emojiland_lock.setVisibility(View.VISIBLE);
		}
		if (isExpression) {
			img_expression_lock.setVisibility(View.INVISIBLE);
		} else {
			img_expression_lock.setVisibility(View.VISIBLE);
		}
		if (isFootball) {
			img_football_lock.setVisibility(View.INVISIBLE);
		} else {
			img_football_lock.setVisibility(View.VISIBLE);
		}
		if (isHalloween) {
			img_halloween_lock.setVisibility(View.INVISIBLE);
		} else {
			img_halloween_lock.setVisibility(View.VISIBLE);
		}
		if (isHappy) {
			img_happy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_happy_lock.setVisibility(View.VISIBLE);
		}
		if (isSad) {
			img_sad_lock.setVisibility(View.INVISIBLE);
		} else {
			img_sad_lock.setVisibility(View.VISIBLE);
		}
		if (isSexy) {
			img_sexy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_sexy_lock.setVisibility(View.VISIBLE);
		}
		if (isSpecial) {
			img_special_lock.setVisibility(View.INVISIBLE);
		} else {
			img_special_lock.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reapplies the same flag-to-visibility mapping each time the screen returns to the
	 * foreground, such as after the gallery or the purchase flow closes. It uses whatever values
	 * the inherited flags hold at that moment.
	 */
	@Override
	protected void onResume() {
		if (isAction) {
			img_action_lock.setVisibility(View.INVISIBLE);
		} else {
			img_action_lock.setVisibility(View.VISIBLE);
		}
		if (isAdult) {
			img_adult_lock.setVisibility(View.INVISIBLE);
		} else {
			img_adult_lock.setVisibility(View.VISIBLE);
		}
		if (isCartoon) {
			img_cartoon_lock.setVisibility(View.INVISIBLE);
		} else {
			img_cartoon_lock.setVisibility(View.VISIBLE);
		}
		if (isCrazy) {
			img_crazy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_crazy_lock.setVisibility(View.VISIBLE);
		}
		if (isDirty) {
			img_dirty_lock.setVisibility(View.INVISIBLE);
		} else {
			img_dirty_lock.setVisibility(View.VISIBLE);
		}
		if (isEmojiland) {
			img_emojiland_lock.setVisibility(View.INVISIBLE);
		} else {
			img_emojiland_lock.setVisibility(View.VISIBLE);
		}
		if (isExpression) {
			img_expression_lock.setVisibility(View.INVISIBLE);
		} else {
			img_expression_lock.setVisibility(View.VISIBLE);
		}
		if (isFootball) {
			img_football_lock.setVisibility(View.INVISIBLE);
		} else {
			img_football_lock.setVisibility(View.VISIBLE);
		}
		if (isHalloween) {
			img_halloween_lock.setVisibility(View.INVISIBLE);
		} else {
			img_halloween_lock.setVisibility(View.VISIBLE);
		}
		if (isHappy) {
			img_happy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_happy_lock.setVisibility(View.VISIBLE);
		}
		if (isSad) {
			img_sad_lock.setVisibility(View.INVISIBLE);
		} else {
			img_sad_lock.setVisibility(View.VISIBLE);
		}
		if (isSexy) {
			img_sexy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_sexy_lock.setVisibility(View.VISIBLE);
		}
		if (isSpecial) {
			img_special_lock.setVisibility(View.INVISIBLE);
		} else {
			img_special_lock.setVisibility(View.VISIBLE);
		}
		// The superclass resume runs only after the locks are redrawn.
		super.onResume();
	}

	/**
	 * Releases the billing connection before the Activity is torn down. The null check covers a
	 * destroy that happens before onCreate reached the constructor.
	 */
	@Override
	public void onDestroy() {
		if (bp != null)
			bp.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase flow returns through this method. bp gets the first chance to consume the
		// result, and only a result it returns false for is passed to the superclass.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	// IBillingHandler implementation

	@Override
	public void onProductPurchased(String productId,
			TransactionDetails details) {
		// Logs the purchased ID, with TAG coming from the superclass.
		Log.d(TAG, "ProductPuchased: id=" + productId);

		// The ID is compared case-insensitively against each pack in turn. An ID that matches none
		// of the branches writes nothing and opens nothing.
		if (productId.equalsIgnoreCase(PRODUCT_ACTION)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ACTION, true);
			// Opens the gallery right after unlocking. The category shown is whatever the tile tap
			// that opened the buy dialog stored in ClassGetSet.
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_ADULT)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ADULT, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_CARTOON)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CARTOON, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_CRAZY)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CRAZY, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_EMOJILAND)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EMOJILAND, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_EXPRESSION)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EXPRESSION, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_FOOTBALL)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.FOOTBALL, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_HALLOWEEN)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HALLOWEEN, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_HAPPY)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HAPPY, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_SAD)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SAD, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_SEXY)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SEXY, true);
			startActivityNext();
		} 
		else if (productId.equalsIgnoreCase(PRODUCT_SPECIAL)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SPECIAL, true);
			startActivityNext();
		}
		else if (productId.equalsIgnoreCase(PRODUCT_DIRTY)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.DIRTY, true);
			startActivityNext();
		}
		else if (productId.equalsIgnoreCase(PRODUCT_ALL)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ACTION, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ADULT, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CARTOON, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CRAZY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.DIRTY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EMOJILAND, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EXPRESSION, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.FOOTBALL, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HALLOWEEN, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HAPPY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SAD, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SEXY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SPECIAL, true);
			startActivityNext();
		}
	}

	/**
	 * Invoked both by the billing library and directly by the dialog's restore button. Because the
	 * checks form an else-if chain, at most one branch runs, tested in order action, adult,
	 * cartoon, crazy, dirty, emojiland, expression, football, halloween, happy, sad, sexy,
	 * special, then the bundle. Example: if both sad and the bundle are purchased, only the SAD
	 * key is written, because sad is checked first.
	 */
	@Override
	public void onPurchaseHistoryRestored() {
		if (bp.isPurchased(PRODUCT_ACTION)) {
			// Each single-pack branch shows the same "All Packs Restored" toast. When nothing is
			// purchased, no toast appears and no key is written.
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ACTION, true);
		}
		else if (bp.isPurchased(PRODUCT_ADULT)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ADULT, true);
		}
		else if (bp.isPurchased(PRODUCT_CARTOON)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CARTOON, true);
		}
		else if (bp.isPurchased(PRODUCT_CRAZY)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CRAZY, true);
		}
		else if (bp.isPurchased(PRODUCT_DIRTY)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.DIRTY, true);
		}
		else if (bp.isPurchased(PRODUCT_EMOJILAND)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EMOJILAND, true);
		}
		else if (bp.isPurchased(PRODUCT_EXPRESSION)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EXPRESSION, true);
		}
		else if (bp.isPurchased(PRODUCT_FOOTBALL)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.FOOTBALL, true);
		}
		else if (bp.isPurchased(PRODUCT_HALLOWEEN)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HALLOWEEN, true);
		}
		else if (bp.isPurchased(PRODUCT_HAPPY)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HAPPY, true);
		}
		else if (bp.isPurchased(PRODUCT_SAD)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SAD, true);
		}
		else if (bp.isPurchased(PRODUCT_SEXY)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SEXY, true);
		}
		else if (bp.isPurchased(PRODUCT_SPECIAL)) {
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SPECIAL, true);
		}
		else if (bp.isPurchased(PRODUCT_ALL)) {
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ACTION, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.ADULT, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CARTOON, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.CRAZY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.DIRTY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EMOJILAND, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.EXPRESSION, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.FOOTBALL, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HALLOWEEN, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.HAPPY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SAD, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SEXY, true);
			PrefrencesClass.setBoolPreference(mContext, Constants.APPSPREF,
					Constants.SPECIAL, true);
			ClassDataManager.ShowToast(mContext, "All Packs Restored");
		}
		// The lock refresh runs whether or not any branch matched. It reads the inherited flags,
		// which this method does not reassign.
		if (isAction) {
			img_action_lock.setVisibility(View.INVISIBLE);
		} else {
			img_action_lock.setVisibility(View.VISIBLE);
		}
		if (isAdult) {
			img_adult_lock.setVisibility(View.INVISIBLE);
		} else {
			img_adult_lock.setVisibility(View.VISIBLE);
		}
		if (isCartoon) {
			img_cartoon_lock.setVisibility(View.INVISIBLE);
		} else {
			img_cartoon_lock.setVisibility(View.VISIBLE);
		}
		if (isCrazy) {
			img_crazy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_crazy_lock.setVisibility(View.VISIBLE);
		}
		if (isDirty) {
			img_dirty_lock.setVisibility(View.INVISIBLE);
		} else {
			img_dirty_lock.setVisibility(View.VISIBLE);
		}
		if (isEmojiland) {
			img_emojiland_lock.setVisibility(View.INVISIBLE);
		} else {
			img_emojiland_lock.setVisibility(View.VISIBLE);
		}
		if (isExpression) {
			img_expression_lock.setVisibility(View.INVISIBLE);
		} else {
			img_expression_lock.setVisibility(View.VISIBLE);
		}
		if (isFootball) {
			img_football_lock.setVisibility(View.INVISIBLE);
		} else {
			img_football_lock.setVisibility(View.VISIBLE);
		}
		if (isHalloween) {
			img_halloween_lock.setVisibility(View.INVISIBLE);
		} else {
			img_halloween_lock.setVisibility(View.VISIBLE);
		}
		if (isHappy) {
			img_happy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_happy_lock.setVisibility(View.VISIBLE);
		}
		if (isSad) {
			img_sad_lock.setVisibility(View.INVISIBLE);
		} else {
			img_sad_lock.setVisibility(View.VISIBLE);
		}
		if (isSexy) {
			img_sexy_lock.setVisibility(View.INVISIBLE);
		} else {
			img_sexy_lock.setVisibility(View.VISIBLE);
		}
		if (isSpecial) {
			img_special_lock.setVisibility(View.INVISIBLE);
		} else {
			img_special_lock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Billing errors are only logged. The user sees nothing and readyToPurchase is left as it was.
	 */
	@Override
	public void onBillingError(int errorCode, Throwable error) {
		Log.d(TAG, "Billing Error, Code: " + errorCode);
	}

	@Override
	public void onBillingInitialized() {
		Log.d(TAG, "Billing Initialized");
		// This is the only place that opens the gate in onClick. Until the processor reports
		// ready, every tile shows the "not initialized" toast.
		readyToPurchase = true;
	}

	/**
	 * item is one of the lowercase category names stored by onClick, and it is compared
	 * case-insensitively. The dialog cannot be dismissed by back press or an outside touch, so it
	 * closes only through its four buttons.
	 */
	private void showBuyDialog(final String item) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// A transparent window background lets the locked_dialog layout's own background show
		// without the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.locked_dialog);
		TextView txt_locked = (TextView) dialog.findViewById(R.id.tv_category);
		// A category with no matching branch leaves tv_category showing the layout's own text.
		if (item.equalsIgnoreCase("action")) {
			txt_locked.setText("Action Is Locked");
		}
		else if (item.equalsIgnoreCase("adult")) {
			txt_locked.setText("Adult Is Locked");
		}
		else if (item.equalsIgnoreCase("cartoon")) {
			txt_locked.setText("Cartoon Is Locked");
		}
		else if (item.equalsIgnoreCase("crazy")) {
			txt_locked.setText("Crazy Is Locked");
		}
		else if (item.equalsIgnoreCase("dirty")) {
			txt_locked.setText("Dirty Is Locked");
		}
		else if (item.equalsIgnoreCase("emojiland")) {
			txt_locked.setText("Emojiland Is Locked");
		}
		else if (item.equalsIgnoreCase("expression")) {
			txt_locked.setText("Expression Is Locked");
		}
		else if (item.equalsIgnoreCase("football")) {
			txt_locked.setText("Football Is Locked");
		}
		else if (item.equalsIgnoreCase("halloween")) {
			txt_locked.setText("Halloween Is Locked");
		}
		else if (item.equalsIgnoreCase("happy")) {
			txt_locked.setText("Happy Is Locked");
		}
		else if (item.equalsIgnoreCase("sad")) {
			txt_locked.setText("Sad Is Locked");
		}
		else if (item.equalsIgnoreCase("sexy")) {
			txt_locked.setText("Sexy Is Locked");
		}
		else if (item.equalsIgnoreCase("special")) {
			txt_locked.setText("Special Is Locked");
		}
		
		// Each of these ids must exist in locked_dialog, because the listeners below are attached
		// to the returned views without checks.
		LinearLayout ll_cancel = (LinearLayout) dialog
				.findViewById(R.id.ll_cancel);
		LinearLayout ll_unlockthis = (LinearLayout) dialog
				.findViewById(R.id.ll_unlockpack);
		LinearLayout ll_restorepurchase = (LinearLayout) dialog
				.findViewById(R.id.ll_restorepurchase);
		LinearLayout ll_all = (LinearLayout) dialog
				.findViewById(R.id.ll_unlockall);

		ll_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Maps the category name to its product ID and starts the purchase. The result comes back
		// later through onActivityResult and then onProductPurchased.
		ll_unlockthis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.equalsIgnoreCase("action")) {
					bp.purchase(activity, PRODUCT_ACTION);
				} 
				else if (item.equalsIgnoreCase("adult")) {
					bp.purchase(activity, PRODUCT_ADULT);
				} 
				else if (item.equalsIgnoreCase("cartoon")) {
					bp.purchase(activity, PRODUCT_CARTOON);
				} 
				else if (item.equalsIgnoreCase("crazy")) {
					bp.purchase(activity, PRODUCT_CRAZY);
				} 
				else if (item.equalsIgnoreCase("dirty")) {
					bp.purchase(activity, PRODUCT_DIRTY);
				} 
				else if (item.equalsIgnoreCase("emojiland")) {
					bp.purchase(activity, PRODUCT_EMOJILAND);
				} 
				else if (item.equalsIgnoreCase("expression")) {
					bp.purchase(activity, PRODUCT_EXPRESSION);
				} 
				else if (item.equalsIgnoreCase("football")) {
					bp.purchase(activity, PRODUCT_FOOTBALL);
				} 
				else if (item.equalsIgnoreCase("halloween")) {
					bp.purchase(activity, PRODUCT_HALLOWEEN);
				} 
				else if (item.equalsIgnoreCase("happy")) {
					bp.purchase(activity, PRODUCT_HAPPY);
				} 
				else if (item.equalsIgnoreCase("sad")) {
					bp.purchase(activity, PRODUCT_SAD);
				} 
				else if (item.equalsIgnoreCase("sexy")) {
					bp.purchase(activity, PRODUCT_SEXY);
				} 
				else if (item.equalsIgnoreCase("special")) {
					bp.purchase(activity, PRODUCT_SPECIAL);
				}
				// The dialog closes right after the purchase flow is launched, whether or not the
				// item matched a product.
				dialog.cancel();
			}
		});
		
		// Buys the bundle regardless of which locked tile opened the dialog.
		ll_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bp.purchase(activity, PRODUCT_ALL);
				dialog.cancel();
			}
		});

		ll_restorepurchase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the restore handler directly on the library's current purchase state,
				// without asking the library to reload it. The "Getting Old Packs" toast appears
				// after the dialog closes.
				onPurchaseHistoryRestored();
				dialog.cancel();
				ClassDataManager.ShowToast(mContext, "Getting Old Packs");
			}
		});

		dialog.show();
	}

	/**
	 * The intent carries no extras. EmojiGallery gets the category only through ClassGetSet, so
	 * the category must be set before this is called.
	 */
	private void startActivityNext() {
		Intent intent = new Intent(mContext, EmojiGallery.class);
		startActivity(intent);
	}

	private void startAbout() {
		Intent intent = new Intent(mContext, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * The billing gate covers every view, including settings and the four free tiles. For example,
	 * tapping rl_basic before billing initializes shows the toast and opens nothing.
	 */
	@Override
	public void onClick(View v) {
		if (!readyToPurchase) {
			ClassDataManager.ShowToast(mContext, "Billing is Not Initialized");
		} else {
			switch (v.getId()) {
			case R.id.ll_settings:
				startAbout();
				break;
			// Free categories store their name and go straight to the gallery without any
			// ownership check.
			case R.id.rl_basic:
				ClassGetSet.setmCategory("basic");
				startActivityNext();
				break;
			case R.id.rl_love:
				ClassGetSet.setmCategory("love");
				startActivityNext();
				break;
			case R.id.rl_activity:
				ClassGetSet.setmCategory("activity");
				startActivityNext();
				break;
			case R.id.rl_family:
				ClassGetSet.setmCategory("family");
				startActivityNext();
				break;
			// Paid categories store their name first, so that the dialog, a later purchase
			// callback and the gallery all see the same category. The owned flag then decides
			// between the buy dialog and the gallery.
			case R.id.rl_action:
				ClassGetSet.setmCategory("action");
				if (!isAction) {
					// The dialog receives the value read back from ClassGetSet, which matches the
					// name just stored only if the setter and getter share one field.
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_adult:
				ClassGetSet.setmCategory("adult");
				if (!isAdult) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_cartoon:
				ClassGetSet.setmCategory("cartoon");
				if (!isCartoon) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_crazy:
				ClassGetSet.setmCategory("crazy");
				if (!isCrazy) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_dirty:
				ClassGetSet.setmCategory("dirty");
				if (!isDirty) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_emojiland:
				ClassGetSet.setmCategory("emojiland");
				if (!isEmojiland) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_expression:
				ClassGetSet.setmCategory("expression");
				if (!isExpression) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_football:
				ClassGetSet.setmCategory("football");
				if (!isFootball) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_halloween:
				ClassGetSet.setmCategory("halloween");
				if (!isHalloween) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_happy:
				ClassGetSet.setmCategory("happy");
				if (!isHappy) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_sad:
				ClassGetSet.setmCategory("sad");
				if (!isSad) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_sexy:
				ClassGetSet.setmCategory("sexy");
				if (!isSexy) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			case R.id.rl_special:
				ClassGetSet.setmCategory("special");
				if (!isSpecial) {
					showBuyDialog(ClassGetSet.getmCategory());
				} else {
					startActivityNext();
				}
				break;
			// Clicks from unrecognized ids do nothing.
			default:
				break;
			}

		}

	}

}
