/*
 * Purchase screen for the one managed product, "atc_propack", built on the BillingActivity base
 * class. onCreate lays out the buy and cancel buttons. loadPurchases registers the product in
 * PurchaseInventory, and createObserver supplies the listener that receives billing results.
 * Buying uses the inherited billingService: if billing is unsupported, the screen closes;
 * otherwise a purchase is requested and the listener handles the outcome. A PURCHASED result for
 * that product marks the user as purchased in GamePrefs, and the other screens check
 * GamePrefs.isPurchased before showing interstitials. Back is ignored, so the screen closes only
 * through a button or a listener callback.
 */
package com.elbelix.airtrafficcontrol_30951887;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaratix.vending.billing.BillingActivity;
import com.elbelix.airtrafficcontrol.R;
import com.flurry.android.FlurryAgent;

import java.util.List;

import app.core.BillingListener;
import app.core.Billing.ProductType;
import app.core.Billing.PurchaseReceipt;
import app.core.Billing.ResponseCode;
import app.core.BillingResponse;
import app.core.BitmapUtils;
import app.core.GamePrefs;
import app.core.PurchaseData;
import app.core.PurchaseInventory;
import app.core.ScreenConfig;
import app.core.SkuDetails;
import app.core.SoundPlayer;

public class MyBillingActivity extends BillingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_billing);
		// add background
		RelativeLayout billing = (RelativeLayout) findViewById(R.id.billing);
		billing.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(this, R.drawable.bg_inapp, true)));
		// add buy button
		Button btnBuy = (Button) findViewById(R.id.btnBuy);
		btnBuy.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_popup, R.drawable.button_nonfocus_popup, this));
		btnBuy.setPadding(0, 0, 0, 0);
		// The buy and cancel buttons have the same size and swapped side margins (371/718 against
		// 712/377), so they sit side by side as mirror images.
		setLayoutBounds(btnBuy, 371, 550, 718, 135, 191, 69);
		// add cancel button
		Button btnCancel = (Button) findViewById(R.id.btnCancelBilling);
		btnCancel.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_popup, R.drawable.button_nonfocus_popup,
				this));
		btnCancel.setPadding(0, 0, 0, 0);
		setLayoutBounds(btnCancel, 712, 550, 377, 135, 191, 69);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_billing, menu);
		return true;
	}

	@Override
	protected BillingListener createObserver() {
		// new Handler() binds to the looper of the thread calling createObserver, so callbacks
		// posted through it run on that thread.
		BillingListener m = new BillingListener(this, new Handler()) {

			@Override
			public void onBillingSupported(boolean supported) {
			}

			@Override
			public void onPurchaseStateChanged(PurchaseReceipt purchaseState, String itemId, int quantity, long purchaseTime,
					String developerPayload) {
				// check that the pro pack was purchased
				if (purchaseState == PurchaseReceipt.PURCHASED && itemId.equals("atc_propack")) {
					// mark user a premium customer
					GamePrefs.getInstance(MyBillingActivity.this.getApplicationContext()).markPurchased();
					FlurryAgent.logEvent("remove_ads_transaction_cancel");
				}

				// finish the activity
				MyBillingActivity.this.finish();
			}

			@Override
			public void onResponse(BillingResponse response, ResponseCode responseCode) {

			}

			@Override
			public void onPurchaseError(PurchaseData data, ResponseCode error) {
				// finish when the user canceled the purchase
				if (error == ResponseCode.RESULT_USER_CANCELED) {
					MyBillingActivity.this.finish();
				}
			}

		};
		return m;
	}

	@Override
	protected String getPublicKey() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}

	@Override
	protected void onProductsQueried(List<String> productIds) {

	}

	@Override
	protected void loadPurchases() {
		// initialize in app products
		PurchaseInventory.addSku(new SkuDetails(PurchaseReceipt.AVAILABLE, ProductType.MANAGED, "atc_propack", "$0.99",
				"Buy Pro", "Unrestricted game play"));

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBuy:
			FlurryAgent.logEvent("remove_ads_on_buy");
			SoundPlayer.getInstance(this).playMenuOption();
			// start billing steps
			if (!billingService.isBillingSupported()) {
				Toast.makeText(this, "Billing Service not supported.", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// initiate purchase
				String developerPayload = null;
				// purchase product
				billingService.requestPurchase("atc_propack", developerPayload);
				FlurryAgent.logEvent("remove_ads_on_buy");
			}
			break;

		case R.id.btnCancelBilling:
			SoundPlayer.getInstance(this).playMenuOption();
			// just cancel
			FlurryAgent.logEvent("remove_ads_transaction_cancel");
			finish();
			break;

		default:

		}
	}

	/**
	 * Back is swallowed, so the only ways out are the cancel button or a billing callback that
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		// do nothing

	}

	/**
	 * Same placement rule as in HighScore: widths and horizontal margins use scaleWidth, heights
	 * and vertical margins use scaleHeight, and each result is truncated to int.
	 */
	private void setLayoutBounds(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenConfig.scaleWidth(width),
				(int) ScreenConfig.scaleHeight(height));
		params.setMargins((int) ScreenConfig.scaleWidth(leftMargin), (int) ScreenConfig.scaleHeight(topMargin),
				(int) ScreenConfig.scaleWidth(rightMargin), (int) ScreenConfig.scaleHeight(bottomMargin));
		view.setLayoutParams(params);
	}
}
