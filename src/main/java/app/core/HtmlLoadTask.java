/*
 * Shows a centered spinner overlay on the activity while HTML is loaded into a transparent WebView
 * that is handed to the host, then removes the overlay. onPreExecute builds both views on the UI
 * thread, doInBackground does no work, and onPostExecute detaches the overlay from the parent that
 * addContentView gave it.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class HtmlLoadTask extends AsyncTask<Void, ProgressBar, Void> {

	private WebHost host;
	private Context context;
	private String html;
	private WebView webView;
	private RelativeLayout container;

	public HtmlLoadTask(WebHost host, Context ctx, String html) {
		this.host = host;
		this.context = ctx;
		this.html = html;
	}

	/**
	 * The context must be a FragmentActivity, because the overlay is added through that cast.
	 */
	protected void onPreExecute() {
		container = new RelativeLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ProgressBar bar = new ProgressBar(context);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		container.addView(bar, rp);

		((FragmentActivity) context).addContentView(container, lp);
		// web view
		webView = new WebView(context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		host.attachWebView(webView);

	}

	protected Void doInBackground(Void... params) {
		return null;
	}

	/**
	 * doInBackground returns at once, so the overlay is removed without waiting for the WebView to
	 * finish loading.
	 */
	protected void onPostExecute(Void result) {
		ViewGroup parent = (ViewGroup)container.getParent();
		parent.removeView(container);
	}

}
