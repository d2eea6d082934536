/*
 * Shows a swipeable set of images, one ViewerFragment per URL. The URL list and the starting page
 * come from the intent extras EXTRA_URL and EXTRA_VIEW_PAGER_POS.
 */
package com.quaretia.restoraunt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quaretia.restoraunt.fragments.ViewerFragment;
import com.quaretia.restoraunt.utils.TouchImageView;
import com.quaretia.restoraunt.utils.Variables;

import java.util.ArrayList;

import mk.threep.appointment.minimaxi.R;

public class Viewer extends FragmentActivity {
	
	TouchImageView mImage;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewer);
		
		mImage = findViewById(R.id.img_viewer);
		
		// The URL list extra has to be present, because its size is read at once to build the
		// adapter.
		ArrayList<String> urls = getIntent().getStringArrayListExtra(Variables.EXTRA_URL);
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(
				getSupportFragmentManager(), this, urls.size(), urls);
		
		mViewPager = findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		// The starting page defaults to 0 when the caller sends no position.
		mViewPager.setCurrentItem(getIntent()
				.getIntExtra(Variables.EXTRA_VIEW_PAGER_POS, 0));
	}

	/**
	 * Creates one ViewerFragment per index and hands it the URL at that position.
	 */
	private static class ImagePagerAdapter extends FragmentPagerAdapter {

		private Context mContext;
		private int mCount;
		private ArrayList<String> mUrls;

		public ImagePagerAdapter(FragmentManager fm, Context context, int count, ArrayList<String> urls) {
			super(fm);
			this.mContext = context;
			// The count is given separately from the list; the caller passes urls.size(), so the
			// two agree.
			this.mCount = count;
			this.mUrls = urls;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = new ViewerFragment();
			Bundle args = new Bundle();
			// Each fragment gets only its own URL, stored under the same EXTRA_URL key.
			args.putString(Variables.EXTRA_URL, mUrls.get(index));
			fragment.setArguments(args);
			
			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}
	}
	
}
