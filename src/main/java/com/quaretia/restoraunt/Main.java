/*
 * Builds the main screen: an eight-page ViewPager kept in step with a horizontally scrolling strip
 * of tabs, where tapping a tab selects its page and selecting a page moves the highlight and
 * scrolls the strip. onCreate also starts a chain of two background tasks. GetInfoFromServer fills
 * contact fields in Variables from a JSON service, then its onPostExecute starts MapTask, which
 * geocodes Variables.ADDRESS into Variables.LAT and LON. A ShopFragment page hands its WebView in
 * through setWebView so that Back can step through that page's history while one of the last two
 * pages is showing.
 */
package com.quaretia.restoraunt;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.quaretia.restoraunt.fragments.GalleryFragment;
import com.quaretia.restoraunt.fragments.HomeFragment;
import com.quaretia.restoraunt.fragments.InformationFragment;
import com.quaretia.restoraunt.fragments.LocationFragment;
import com.quaretia.restoraunt.fragments.MakeAppointmentFragment;
import com.quaretia.restoraunt.fragments.MyAppointmentsFragment;
import com.quaretia.restoraunt.fragments.ShopFragment;
import com.quaretia.restoraunt.utils.Variables;

import java.io.IOException;
import java.util.List;

import mk.threep.appointment.minimaxi.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Main extends FragmentActivity {

	private ViewPager mViewPager;
	private HorizontalScrollView mScrollTabs;
	/**
	 * Child i of this layout is the tab for page i; the page listener and the click listeners both
	 * rely on that index match.
	 */
	private LinearLayout mLinearTabContent;

	/**
	 * Display width in pixels, set in onCreate; used for the tab scroll thresholds and exposed
	 * through getScreenWidth.
	 */
	private int screenWidth = 0;
	/**
	 * Stays 0 until the first layout pass measures a tab, so scrolls asked for before that move
	 * nothing.
	 */
	private int scrollOffset = 0;

	/**
	 * Index of the tab that now carries the highlight; it starts at 0 to match the pager's first
	 * page.
	 */
	private int previousTab = 0;

	/**
	 * Null until setWebView is called; onBackPressed checks for that.
	 */
	private WebView mShopWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AppointmentPagerAdapter adapter = new AppointmentPagerAdapter(
				getSupportFragmentManager(), this);

		mViewPager = findViewById(R.id.pager);
		// Keeps up to five pages on each side of the current one alive instead of destroying them.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(adapter);
		// The listener reads mLinearTabContent and mScrollTabs, which are only assigned further
		// down in onCreate, so it relies on no page being selected before then.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int currentTab) {

				int[] coordinates = new int[2];

				// The x coordinate on screen of the newly selected tab decides whether the strip
				// must scroll.
				mLinearTabContent.getChildAt(currentTab).getLocationOnScreen(
						coordinates);

				// With screenWidth 1080, a forward move whose tab starts at x ≥ 648 scrolls the
				// strip one tab to the right, and a backward move whose tab starts at x < 432
				// scrolls it one tab to the left.
				if (previousTab < currentTab
						&& coordinates[0] >= screenWidth * 3 / 5) {
					mScrollTabs.smoothScrollBy(scrollOffset, 0);
				} else if (previousTab > currentTab
						&& coordinates[0] < screenWidth * 2 / 5) {
					mScrollTabs.smoothScrollBy(-scrollOffset, 0);
				}

				// The old highlight is cleared before the new one is set, so only one tab shows as
				// selected.
				mLinearTabContent.getChildAt(previousTab).setBackgroundDrawable(
						null);
				mLinearTabContent.getChildAt(currentTab).setBackgroundResource(
						R.drawable.tab_selected);

				// Saving the index lets the next selection tell whether it moved forward or
				// backward.
				previousTab = currentTab;
			}
		});

		mScrollTabs = findViewById(R.id.scroll_tab);
		mScrollTabs.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself so the offset is measured only once, on the
						// first layout.
						mScrollTabs.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// One step is the width of the first view with id txt_tab plus
						// margin_small, for example 200 + 8 = 208 px.
						scrollOffset = mScrollTabs
								.findViewById(R.id.txt_tab)
								.getWidth()
								+ getResources().getDimensionPixelSize(
										R.dimen.margin_small);
					}
				});

		mLinearTabContent = findViewById(R.id.linear_tab_content);

		for (int i = 0; i < mLinearTabContent.getChildCount(); i++) {

			// Each click listener captures its own final copy of the index.
			final int pos = i;

			mLinearTabContent.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mViewPager.setCurrentItem(pos);
						}
					});
		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		try {
			// If Play services are missing, the error is only logged and onCreate goes on.
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		
		// Only the first task is started here; the second one is started from its onPostExecute.
		GetInfoFromServer task = new GetInfoFromServer();
		task.execute();
	}

	public void navigateHome() {
		mViewPager.setCurrentItem(0);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setWebView(WebView webView) {
		this.mShopWebView = webView;
	}

	@Override
	public void onBackPressed() {

		// Back steps through the web view's history only while page 6 or 7 is showing (count 8
		// minus 1 or 2) and the view has history; otherwise the normal back behaviour runs.
		if (mShopWebView != null
				&& mShopWebView.canGoBack()
				&& (mViewPager.getCurrentItem() == mViewPager.getAdapter()
						.getCount() - 1
				|| mViewPager.getCurrentItem() == mViewPager.getAdapter()
						.getCount() - 2))

			mShopWebView.goBack();
		
		else
			
			super.onBackPressed();
	}

	/**
	 * Creates a new fragment for each index from 0 to 7; any other index returns null.
	 */
	private static class AppointmentPagerAdapter extends FragmentPagerAdapter {

		private Context mContext;

		public AppointmentPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;

			Bundle args = new Bundle();

			switch (index) {

			case 0:
				fragment = new HomeFragment();
				break;

			case 1:
				fragment = new MakeAppointmentFragment();
				break;

			case 2:
				fragment = new MyAppointmentsFragment();
				break;

			case 3:
				fragment = new InformationFragment();
				break;

			case 4:
				fragment = new LocationFragment();
				break;

			case 5:
				fragment = new GalleryFragment();
				break;

			case 6:
				fragment = new ShopFragment();
				// The boolean under Variables.URL is the only difference between the two
				// ShopFragment pages: true on page 6, false on page 7.
				args.putBoolean(Variables.URL, true);
				fragment.setArguments(args);
				break;

			case 7:
				fragment = new ShopFragment();
				args.putBoolean(Variables.URL, false);
				fragment.setArguments(args);
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// This count must match the cases in getItem, since any index beyond them yields a
			// null fragment.
			return 8;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Pages 6 and 7 fall to the default branch and get an empty title.
			String title = "";

			switch (position) {

			case 0:
				title = mContext.getString(R.string.tab_home);
				break;

			case 1:
				title = mContext.getString(R.string.tab_make_appointment);
				break;

			case 2:
				title = mContext.getString(R.string.tab_my_appointments);
				break;

			case 3:
				title = mContext.getString(R.string.tab_information);
				break;

			case 4:
				title = mContext.getString(R.string.tab_location);
				break;

			case 5:
				title = mContext.getString(R.string.tab_gallery);
				break;

			default:
				break;
			}

			return title;
		}
	}
	
	/**
	 * Runs the info request off the UI thread and always starts MapTask when it finishes.
	 */
	private class GetInfoFromServer extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				
				// The request URL is SERVICE_URI_INFO formatted with Variables.ID.
				HttpGet httpGet = new HttpGet(String.format(Variables.SERVICE_URI_INFO, Variables.ID));
		         
			     httpGet.setHeader("Accept", "application/json");
			     httpGet.setHeader("Content-type", "application/json");
			     
			     DefaultHttpClient httpclient = new DefaultHttpClient(); 
				     
				 HttpResponse response = httpclient.execute(httpGet); 

				 HttpEntity entityResponse = response.getEntity(); 
				 String jsonResult = EntityUtils.toString(entityResponse); 

				 // The response must be an object holding "getInfoResult" with the keys email,
				 // phone and about; a missing key throws, and fields assigned before it keep their
				 // new values.
				 JSONObject json = new JSONObject(jsonResult);
				 
				 json = json.getJSONObject("getInfoResult");
					
				 Variables.EMAIL = json.getString("email");
				 Variables.PHONE = json.getString("phone");
				 Variables.ABOUT = json.getString("about");
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network, HTTP body or JSON, is logged and reported as
				// false.
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// onPostExecute runs on the UI thread and starts geocoding whether or not the info
			// request succeeded.
			MapTask task = new MapTask();
			task.execute();
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Geocodes the shared address in the background and publishes the coordinates on the UI
	 * thread.
	 */
	private class MapTask extends AsyncTask<Void, Void, LatLng>{
		
		@Override
		protected LatLng doInBackground(Void... params) {
				Geocoder geocoder = new Geocoder(Main.this);
				
				List<Address> location = null;
				
				try {
					
					// Drops everything up to and including the first comma, so "Name, Street 5,
					// City" becomes " Street 5, City"; with no comma, indexOf gives -1 and the
					// whole string is kept.
					String address = Variables.ADDRESS.substring(Variables.ADDRESS.indexOf(",") + 1);
					
					location = geocoder.getFromLocationName(address, 1);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				LatLng result = null;
				
				// The result stays null when the lookup threw or found nothing.
				if (location != null && location.size() > 0 && location.get(0) != null) {
					result = new LatLng(location.get(0).getLatitude(), location.get(0).getLongitude());
				}
				
				return result;
		}
		
		@Override
		protected void onPostExecute(LatLng result) {
			
			// On failure the previous LAT and LON values are left unchanged.
			if (result != null) {
				Variables.LAT = result.latitude;
				Variables.LON = result.longitude;
			}
			
			super.onPostExecute(result);
		}
	}
}
