/*
 * Shows a grid of emoji for the category held in ClassGetSet and shares the one the user taps.
 * initLayout picks the title and the database key, queries DataBaseHelper, and gives the result to
 * ContactImageAdapter along with the loader, options and listener set up by BaseActivity. A tap
 * loads that emoji's bitmap through the same loader, writes it to a single fixed PNG on external
 * storage, and opens an ACTION_SEND chooser that points at the file. saveToSDcard, shareImage and
 * deleteFile each rebuild the same path, and onDestroy removes the file.
 */
package com.welnetra.apps.flirtyemojis;

import adapter.ContactImageAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import database.DataBaseHelper;

import dto.Emoji;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import utils.ClassDataManager;
import utils.ClassGetSet;

public class EmojiGallery extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	LinearLayout ll_back;
	TextView tv_category;
	/**
	 * Starts empty and is replaced by the query result. The adapter gets this same list object, so
	 * grid position n maps to arrayList.get(n) in onItemClick.
	 */
	private ArrayList<Emoji> arrayList;
	GridView gv_photoItems;
	String mCategory;
	ContactImageAdapter contactImageAdapter;
	DataBaseHelper sqlhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoji_gallery);
		// A SQLException from a query is only logged. The grid setup that follows the query is
		// then skipped.
		try {
			initLayout();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initLayout() throws SQLException {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		arrayList = new ArrayList<Emoji>();
		mCategory = ClassGetSet.getmCategory();
		tv_category = (TextView) findViewById(R.id.tv_category);
		try {
			sqlhelper = new DataBaseHelper(this);
		} catch (IOException e) {
			// Without its database the screen has nothing to show, so it closes.
			e.printStackTrace();
			ClassDataManager.ShowToast(mContext, "Emojis could not be loaded");
			finish();
			return;
		}

		// Matching ignores case. The query key is usually the lower-case category, except that
		// cartoon queries "cartoons" and expression queries "expressions". If no branch matches,
		// the title keeps its layout text and the list stays empty, so the grid shows nothing.
		if (mCategory.equalsIgnoreCase("basic")) {
			tv_category.setText("Basic");
			arrayList = sqlhelper.getEmoji("basic");
		} else if (mCategory.equalsIgnoreCase("love")) {
			tv_category.setText("Love");
			arrayList = sqlhelper.getEmoji("love");
		} else if (mCategory.equalsIgnoreCase("activity")) {
			tv_category.setText("Activity");
			arrayList = sqlhelper.getEmoji("activity");
		} else if (mCategory.equalsIgnoreCase("family")) {
			tv_category.setText("Family");
			arrayList = sqlhelper.getEmoji("family");
		} else if (mCategory.equalsIgnoreCase("action")) {
			tv_category.setText("Action");
			arrayList = sqlhelper.getEmoji("action");
		} else if (mCategory.equalsIgnoreCase("adult")) {
			tv_category.setText("Adult");
			arrayList = sqlhelper.getEmoji("adult");
		} else if (mCategory.equalsIgnoreCase("cartoon")) {
			tv_category.setText("Cartoon");
			arrayList = sqlhelper.getEmoji("cartoons");
		} else if (mCategory.equalsIgnoreCase("crazy")) {
			tv_category.setText("Crazy");
			arrayList = sqlhelper.getEmoji("crazy");
		} else if (mCategory.equalsIgnoreCase("dirty")) {
			tv_category.setText("Dirty");
			arrayList = sqlhelper.getEmoji("dirty");
		} else if (mCategory.equalsIgnoreCase("emojiland")) {
			tv_category.setText("Emojiland");
			arrayList = sqlhelper.getEmoji("emojiland");
		} else if (mCategory.equalsIgnoreCase("expression")) {
			tv_category.setText("Expression");
			arrayList = sqlhelper.getEmoji("expressions");
		} else if (mCategory.equalsIgnoreCase("football")) {
			tv_category.setText("Football");
			arrayList = sqlhelper.getEmoji("football");
		} else if (mCategory.equalsIgnoreCase("halloween")) {
			tv_category.setText("Halloween");
			arrayList = sqlhelper.getEmoji("halloween");
		} else if (mCategory.equalsIgnoreCase("happy")) {
			tv_category.setText("Happy");
			arrayList = sqlhelper.getEmoji("happy");
		} else if (mCategory.equalsIgnoreCase("sad")) {
			tv_category.setText("Sad");
			arrayList = sqlhelper.getEmoji("sad");
		} else if (mCategory.equalsIgnoreCase("sexy")) {
			tv_category.setText("Sexy");
			arrayList = sqlhelper.getEmoji("sexy");
		} else if (mCategory.equalsIgnoreCase("special")) {
			tv_category.setText("Special");
			arrayList = sqlhelper.getEmoji("special");
		}

		gv_photoItems = (GridView) findViewById(R.id.gv_photoItems);
		contactImageAdapter = new ContactImageAdapter(mContext, arrayList,
				imageLoader, options, listener);
		gv_photoItems.setAdapter(contactImageAdapter);
		contactImageAdapter.notifyDataSetChanged();
		gv_photoItems.setOnItemClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Load the selected emoji, store it on external storage, then share it
		imageLoader.loadImage(arrayList.get(position).getUrl(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View loadedView) {}

			@Override
			public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {}

			@Override
			public void onLoadingComplete(String imageUri, View loadedView,
					Bitmap loadedImage) {

				// Sharing waits for a successful write, because shareImage sends the file's URI
				// without checking that the file exists.
				if (saveToSDcard(loadedImage)) {
					shareImage();
				} else {
					ClassDataManager.ShowToast(mContext, "Emoji could not be saved");
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View loadedView) {}
		});
	}

	/**
	 * Writes to EmojiLife/emojilife.png on external storage, replacing any earlier copy; returns
	 * false, after printing the error, when the image could not be written.
	 */
	private boolean saveToSDcard(Bitmap bitmapImage) {
		String myPath = Environment.getExternalStorageDirectory().toString()
				+ "/EmojiLife";

		File directory = new File(myPath);
		// mkdir creates only the last folder, and its result is not checked. If the folder is
		// still missing, the FileOutputStream constructor throws, the catch runs, and the method
		// returns false.
		if (!directory.isDirectory()) {
			directory.mkdir();
		}

		File imageFile = new File(myPath, "emojilife.png");
		if (imageFile.isFile()) {
			if (imageFile.exists()) {
				imageFile.delete();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			try {
				// The finally block closes the stream whether compress returns or throws. If close
				// throws after compress returned true, that exception replaces the true result and
				// the method returns false. The quality value of 100 has no effect on lossless
				// PNG.
				return bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the same path as saveToSDcard and removes only emojilife.png. It still creates the
	 * EmojiLife folder if the folder is missing.
	 */
	private void deleteFile() {
		String myPath = Environment.getExternalStorageDirectory().toString()
				+ "/EmojiLife";

		File directory = new File(myPath);
		if (!directory.isDirectory()) {
			directory.mkdir();
		}

		File imageFile = new File(myPath, "emojilife.png");
		if (imageFile.isFile()) {
			if (imageFile.exists()) {
				imageFile.delete();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteFile();
	}

	private void shareImage() {
		String myPath = Environment.getExternalStorageDirectory().toString()
				+ "/EmojiLife";

		File directory = new File(myPath);
		if (!directory.isDirectory()) {
			directory.mkdir();
		}

		// No existence check here; this relies on saveToSDcard having just written the file.
		File imageFile = new File(myPath, "emojilife.png");

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
		startActivity(Intent.createChooser(share,
				"Emoji Stickers Dirty And Funny Emoji Collection"));
	}
}
