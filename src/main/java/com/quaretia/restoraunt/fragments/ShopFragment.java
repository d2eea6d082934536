/*
 * Shows one of two web pages in a JavaScript-enabled WebView, chosen by a boolean argument, and
 * hands the WebView to the host Main activity. onAttach stores the activity before onCreateView
 * runs, so that hand-off can use it.
 */
package com.quaretia.restoraunt.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaretia.restoraunt.Main;
import com.quaretia.restoraunt.utils.Variables;

import mk.threep.appointment.minimaxi.R;

/**
 * A fragment that shows a web page in a WebView.
 */
public class ShopFragment extends Fragment
{
    private View mView;
    private WebView mWebView;
    private Main mActivity;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_shop, container, false);
        mWebView = mView.findViewById(R.id.weview_fragment_shop);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());

        // Reads the boolean with Variables.URL as its key: true loads Variables.URL, false loads
        // Variables.URL_FB. The arguments bundle must be set.
        if (getArguments().getBoolean(Variables.URL))
        {
            mWebView.loadUrl(Variables.URL);
        }
        else
        {
            mWebView.loadUrl(Variables.URL_FB);
        }

        mActivity.setWebView(mWebView);

		return mView;
	}

    @Override
    public void onAttach(Activity activity)
    {
        // The cast requires the host activity to be Main.
        mActivity = (Main)activity;
        super.onAttach(activity);
    }

	public class MyWebViewClient extends WebViewClient
    {
	    /**
	     * Loads every link in this same WebView instead of handing it to another app.
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
	        view.loadUrl(url);
	        return false;
	        }
	}
}
