/*
 * Sets up the image loader, its display options and a listener that fades each image in the first
 * time it is shown, then reloads fourteen boolean preferences into static flags on every create.
 * Subclasses call super.onCreate first and can then use mContext, imageLoader, options and
 * listener, which are all assigned there. Each flag is read from the APPSPREF preference file
 * under its own constant key.
 */
package com.welnetra.apps.flirtyemojis;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import utils.Constants;
import utils.PrefrencesClass;

public class BaseActivity extends FragmentActivity {
	/**
	 * Static, so one set of values is shared by every BaseActivity subclass and is overwritten
	 * each time any of them runs onCreate.
	 */
	public static boolean isAction=false,isAdult=false,isCartoon=false,isCrazy=false,isDirty=false,
			isEmojiland=false,isExpression=false,isFootball=false,isHalloween=false,
			isHappy=false,isSad=false,isSexy=false,
			isSpecial=false,isFirstTime=false;
	public Context mContext;
	public String TAG;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	/**
	 * Created per activity, but the record of shown images it keeps is static, so it lasts across
	 * activities.
	 */
	public ImageLoadingListener listener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any subclass calls setContentView, which is why subclasses call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TAG = "EmojiSticker";
		mContext = this;
		imageLoader = ImageLoader.getInstance();
		// Called on each activity create, always against the one instance that getInstance
		// returns.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Every state uses the same gallery_thumb placeholder: while loading, for an empty URI and
		// after a failure. Images are cached in memory and on disk and EXIF orientation is
		// applied. The displayer adds no animation, so any fade comes only from the listener.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.drawable.gallery_thumb)
				.showImageForEmptyUri(android.R.drawable.gallery_thumb)
				.showImageOnFail(android.R.drawable.gallery_thumb)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		isFirstTime = PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.FIRSTTIME);
		isAction= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.ACTION);
		isAdult= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.ADULT);
		isCartoon= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.CARTOON);
		isCrazy= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.CRAZY);
		isDirty= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.DIRTY);
		isEmojiland= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.EMOJILAND);
		isExpression= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.EXPRESSION);
		isFootball= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.FOOTBALL);
		isHalloween= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.HALLOWEEN);
		isHappy= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.HAPPY);
		isSad= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.SAD);
		isSexy= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.SEXY);
		isSpecial= PrefrencesClass.getBoolPreference(mContext,Constants.APPSPREF, Constants.SPECIAL);
	}

	/* Fades images in only the first time they are shown; clears caches when out of memory. */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized on each call, so a URI faded once stays recorded for the life of
		 * the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first time a URI completes it is not in the list, so the view fades
				// in over 500 ms and the URI is added. Later loads of that URI, even from cache,
				// appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			switch (failReason.getType()) {
			case OUT_OF_MEMORY:
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				break;

			default:
				break;
			}
		}
	}
}
