/*
 * Shows a full-screen dialog whose WebView loads a Facebook page named by the hosting activity's
 * "app_url_to_like" extra. The dialog also has a close button. Cancelling, whether from that
 * button or otherwise, sends an empty result to the static share listener and finishes the hosting
 * activity.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaratix.gameframework.facebook.FacebookShare;

public class LikeFragment extends DialogFragment implements
		View.OnClickListener {
	private static LikeFragment sInstance;

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static LikeFragment getInstance() {
		if (sInstance == null) {
			sInstance = new LikeFragment();
		}
		return sInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResourceIds.Layout.dialog_like_page,
				null);
		view.findViewById(ResourceIds.Id.bt_close_dialog_like_page).setOnClickListener(this);
		// This passes the WebView itself, and setupWebView's findViewById call then finds the view
		// by its own id.
		setupWebView(view.findViewById(ResourceIds.Id.web_view_dialog_like_page));
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (FacebookShare.shareListener != null) {
			// An empty string is the result reported when the user leaves without a share result.
			FacebookShare.shareListener.onShareResult("");
		}

		getActivity().finish();
		super.onCancel(dialog);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(View rootView) 
	{
		WebView webView = (WebView) rootView.findViewById(ResourceIds.Id.web_view_dialog_like_page);
		webView.clearView();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps links followed inside this WebView, so they do not open in
				// another app.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// When the extra is missing, string concatenation appends the text "null" to the address.
		webView.loadUrl("https://www.facebook.com/"
				+ getActivity().getIntent().getStringExtra("app_url_to_like"));
	}

	@Override
	public void onClick(View view) {

		if (ResourceIds.Id.bt_close_dialog_like_page == view.getId()) {
			getDialog().cancel();
		}

	}

}
