package com.braririx.companion.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.billing.util.IabResult;
import com.braririx.companion.billing.util.PregnancyCompanionBillingUtils;
import com.braririx.companion.billing.util.Purchase;

/**
 * Offers the full version and buys it through Google Play in-app billing (SKU "full_version").
 * A finished purchase opens MainGrid16 on a fresh task; a refused one shows the store's answer.
 */
public class GetFullVersion extends AbstractPregComp {

	private TextView mStatus;
	private Button mBuyButton;

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
			case R.id.button_buy:
				buy();
				break;
		}
	}

	private void buy() {
		// billingHelper is made by AbstractPregComp only where Google Play services exist.
		if (billingHelper == null || !billingHelper.hasSetupFinished()) {
			mStatus.setText(R.string.full_version_unavailable);
			return;
		}
		mStatus.setText("");
		FlurryAgent.logEvent("Get Full Version: Buy");
		billingHelper.launchPurchaseFlow(this, PregnancyCompanionBillingUtils.COMPLETE_VERSION_SKU,
				PregnancyCompanionBillingUtils.COMPLETE_RC_REQUEST, purchaseFinishedListener, "");
	}

	private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure() || purchase == null
					|| !PregnancyCompanionBillingUtils.COMPLETE_VERSION_SKU.equals(purchase.getSku())) {
				mStatus.setText(getString(R.string.full_version_failed, result.getMessage()));
				return;
			}

			setCachedIsCompleteApplication(true);

			// A fresh task, so Back cannot return to the free grid left under this screen.
			Intent intent = new Intent(GetFullVersion.this, MainGrid16.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase screen of Google Play answers here; the helper takes its result.
		if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Called after the billing query of AbstractPregComp: a user who already owns the full version
	 * is told so instead of being offered it again.
	 */
	@Override
	public void updateUiAfterBillingQuery() {
		if (getCachedIsCompleteApplication()) {
			mStatus.setText(R.string.full_version_owned);
			mBuyButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean customTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.get_full_version);
		if (customTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(R.string.full_version_title);
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.icon_pink);
		}
		setGradientBackground();

		mStatus = (TextView) findViewById(R.id.purchase_status);
		mBuyButton = (Button) findViewById(R.id.button_buy);
		mBuyButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Get Full Version", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Get Full Version");
		FlurryAgent.onEndSession(this);
	}
}
