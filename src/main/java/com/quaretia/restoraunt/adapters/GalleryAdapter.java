/*
 * Feeds a gallery list in which each GalleryItem is one row of four square thumbnails. The first
 * getView for a row whose drawables are all null starts that row's own download task. The task
 * loads each thumbnail from the app files directory or downloads it and saves it there as PNG,
 * writes the drawables back into the item, and messages the handler so the list redraws. A tap on
 * a loaded thumbnail asks GalleryFragment to open the large images, passing every non-null large
 * URL and the index position*4 plus the slot.
 */
package com.quaretia.restoraunt.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaretia.restoraunt.Main;
import com.quaretia.restoraunt.fragments.GalleryFragment;
import com.quaretia.restoraunt.utils.GalleryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import mk.threep.appointment.minimaxi.R;

public class GalleryAdapter extends BaseAdapter {

	private ArrayList<GalleryItem> mList;
	private Context mContext;
	private GalleryFragment mFragment;

	private int mImageHeight;

	/**
	 * Holds one task per row, created in the constructor; getView looks it up by row position, so
	 * only rows present at construction have a task.
	 */
	private ArrayList<GetFromServer> mTasks;

	/**
	 * The handler is bound to the looper of the thread that builds the adapter, so messages sent
	 * by background tasks run notifyDataSetChanged on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GalleryAdapter.this.notifyDataSetChanged();
		}
	};

	public GalleryAdapter(Context context, GalleryFragment fragment,
			ArrayList<GalleryItem> list) {
		this.mContext = context;
		this.mList = list;
		this.mFragment = fragment;

		mTasks = new ArrayList<GetFromServer>();

		for (int i = 0; i < mList.size(); i++) {
			mTasks.add(new GetFromServer());
		}

		// Fits four squares and five small margins across the screen: for a width of 1080 and a
		// margin of 8, (1080 − 40) / 4 = 260 px. The context has to be a Main.
		mImageHeight = (((Main) mContext).getScreenWidth() - mContext
				.getResources().getDimensionPixelSize(R.dimen.margin_small) * 5) / 4;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GalleryItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryItem entry = mList.get(position);

		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_gallery, null);
		}

		// A row's task starts only while all four drawables are null and the task has never run,
		// so a row whose task failed is never retried.
		if (entry.areAllDrawablesNull()) {

			GetFromServer task = mTasks.get(position);

			// an AsyncTask can only be executed once
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.setCurrentViewPosition(position);
				task.execute(entry.getAllThumbUrls());
			}
		}

		// Each slot is resized to the computed square on every bind, because recycled row views
		// may come from another layout pass.
		convertView.findViewById(R.id.img_fragment_list_gallery_1)
				.getLayoutParams().height = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_1)
				.getLayoutParams().width = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_1)
				.requestLayout();
		((ImageView) convertView
				.findViewById(R.id.img_fragment_list_gallery_1))
				.setImageDrawable(entry.getDrawable1());

		// A recycled view may still hold a listener from another row, so the listener is replaced
		// when there is an image and cleared when there is none.
		if (entry.getDrawable1() != null) {
			convertView.findViewById(R.id.img_fragment_list_gallery_1)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mFragment.openLargeImage(getAllLargeImages(),
									position*4 + 0);
						}
					});
		} else {
			convertView.findViewById(R.id.img_fragment_list_gallery_1)
					.setOnClickListener(null);
		}

		convertView.findViewById(R.id.img_fragment_list_gallery_2)
				.getLayoutParams().height = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_2)
				.getLayoutParams().width = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_2)
				.requestLayout();
		((ImageView) convertView
				.findViewById(R.id.img_fragment_list_gallery_2))
				.setImageDrawable(entry.getDrawable2());

		if (entry.getDrawable2() != null) {

			convertView.findViewById(R.id.img_fragment_list_gallery_2)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mFragment.openLargeImage(getAllLargeImages(),
									position*4 +1);
						}
					});
		} else {

			convertView.findViewById(R.id.img_fragment_list_gallery_2)
					.setOnClickListener(null);
		}

		convertView.findViewById(R.id.img_fragment_list_gallery_3)
				.getLayoutParams().height = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_3)
				.getLayoutParams().width = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_3)
				.requestLayout();
		((ImageView) convertView
				.findViewById(R.id.img_fragment_list_gallery_3))
				.setImageDrawable(entry.getDrawable3());

		if (entry.getDrawable3() != null) {
			convertView.findViewById(R.id.img_fragment_list_gallery_3)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mFragment.openLargeImage(getAllLargeImages(),
									position*4 +2);
						}
					});
		} else {

			convertView.findViewById(R.id.img_fragment_list_gallery_3)
					.setOnClickListener(null);
		}

		convertView.findViewById(R.id.img_fragment_list_gallery_4)
				.getLayoutParams().height = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_4)
				.getLayoutParams().width = mImageHeight;
		convertView.findViewById(R.id.img_fragment_list_gallery_4)
				.requestLayout();
		((ImageView) convertView
				.findViewById(R.id.img_fragment_list_gallery_4))
				.setImageDrawable(entry.getDrawable4());

		if (entry.getDrawable4() != null) {

			convertView.findViewById(R.id.img_fragment_list_gallery_4)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mFragment.openLargeImage(getAllLargeImages(),
									position*4 +3);
						}
					});
		} else {
			convertView.findViewById(R.id.img_fragment_list_gallery_4)
					.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Flattens the large URLs in row order, slots 1 to 4, and skips any that are null.
	 */
	private ArrayList<String> getAllLargeImages() {

		ArrayList<String> urls = new ArrayList<String>();

		for (GalleryItem entry : mList) {

			if (entry.getLargeUrl1() != null)
				urls.add(entry.getLargeUrl1());
			if (entry.getLargeUrl2() != null)
				urls.add(entry.getLargeUrl2());
			if (entry.getLargeUrl3() != null)
				urls.add(entry.getLargeUrl3());
			if (entry.getLargeUrl4() != null)
				urls.add(entry.getLargeUrl4());
		}

		return urls;
	}

	private class GetFromServer extends AsyncTask<String, Integer, Void> {

		/**
		 * Stays -1 until getView sets the row, which it always does before execute.
		 */
		private int mCurrentViewPosition = -1;

		public void setCurrentViewPosition(int pos) {
			mCurrentViewPosition = pos;
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				for (int i = 0; i < params.length; i++) {

					// The cache file is named after the last path segment, so ".../photos/a.jpg"
					// is stored as "a.jpg" in the files directory, and two URLs ending in the same
					// name share one file.
					String[] fileName = new URL(params[i]).getPath().split("/");
					File file = new File(mContext.getFilesDir().getPath(),
							fileName[fileName.length - 1]);

					// A file that already exists is loaded straight from disk with no network
					// access.
					if (file.isFile()) {

						Drawable d = Drawable.createFromPath(file.getPath());

						// Parameter i fills slot i + 1; any parameter past the fourth is loaded
						// but not stored.
						switch (i) {

						case 0:
							mList.get(mCurrentViewPosition).setDrawable1(d);
							break;

						case 1:
							mList.get(mCurrentViewPosition).setDrawable2(d);
							break;

						case 2:
							mList.get(mCurrentViewPosition).setDrawable3(d);
							break;

						case 3:
							mList.get(mCurrentViewPosition).setDrawable4(d);
							break;

						default:
							break;
						}

						// One message per image lets the list redraw as each thumbnail arrives
						// instead of only once the row is done.
						mHandler.sendEmptyMessage(0);

					} else {

						InputStream is = (InputStream) new URL(params[i])
								.getContent();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						// Nothing is cached for an answer that is no image.
						if (bitmap == null)
							throw new IOException("Not an image: " + params[i]);

						// openFileOutput writes into the same files directory that the earlier
						// File path points to, so the next bind finds the file there.
						FileOutputStream out = mContext.openFileOutput(
								file.getName(), Context.MODE_PRIVATE);
						// PNG is lossless, so the quality value 90 has no effect on the saved
						// file.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.close();

						switch (i) {

						case 0:
							// The drawable is read back from the saved file rather than built from
							// the decoded bitmap.
							mList.get(mCurrentViewPosition).setDrawable1(
									Drawable.createFromPath(file.getPath()));
							break;

						case 1:
							mList.get(mCurrentViewPosition).setDrawable2(
									Drawable.createFromPath(file.getPath()));
							break;

						case 2:
							mList.get(mCurrentViewPosition).setDrawable3(
									Drawable.createFromPath(file.getPath()));
							break;

						case 3:
							mList.get(mCurrentViewPosition).setDrawable4(
									Drawable.createFromPath(file.getPath()));
							break;

						default:
							break;
						}

						mHandler.sendEmptyMessage(0);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}
}
