/*
 * Shows a full-screen splash while an interstitial loads, then opens MainActivity. Three paths
 * lead there: the shown ad being closed, a load failure followed by 3 s, or a 5 s timer; the
 * Ad_Show flag lets only the first of them act. For example, an ad that loads after 2 s is shown
 * and clears the flag, so the 5 s timer then does nothing.
 */
package daltenix.bookphoto.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BookSplashPage extends Activity {

	private InterstitialAd interstitialAd;
	/**
	 * True while the splash is still waiting. HomeScreen and onDestroy clear it, so the timer and
	 * the failure path never start MainActivity twice, nor after back has closed the splash.
	 */
	boolean Ad_Show = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// No-title and fullscreen are applied before setContentView, since window features must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wedding_splash);

		// Fallback: after 5 s the splash moves on if no ad has been shown and nothing else has
		// left the screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Ad_Show)
				{
					HomeScreen();
				}
			}
		},5000);

		LoadAd();
	}

	private void LoadAd() 
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		// Set here rather than at the field, arming both the timer posted earlier and the listener
		// callbacks.
		Ad_Show = true;
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded())
				{
					if (Ad_Show)
					{
						// Clearing the flag before show stops the timer and the failure delay from
						// opening MainActivity over the ad; an ad that loads after the timer fired
						// finds the flag false and is not shown.
						Ad_Show = false;
						interstitialAd.show();
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				// Waits 3 s after a failure before moving on, unless the timer has already done
				// so.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Ad_Show)
						{
							HomeScreen();
						}
					}
				},3000);
			}

			@Override
			public void onAdClosed() {
				HomeScreen();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
	}

	@Override
	protected void onDestroy() {
		Ad_Show = false;
		super.onDestroy();
	}

	private void HomeScreen() 
	{
		Ad_Show = false;
		Intent i = new Intent(BookSplashPage.this, MainActivity.class);
		startActivity(i);
		finish();
	}
}
