/*
 * Shows the finished picture held in AppHelp.final_image and offers three exits: share the saved
 * file through a chooser, jump to the saved-images folder, or go home. Home and back both go
 * through BackPressedAd, which shows the interstitial prepared by LoadAd when it is ready and
 * otherwise goes home at once. Closing the interstitial also leads home. Before opening the next
 * screen it finishes earlier screens of the flow through their static activity fields, and it
 * publishes itself in share_image_activity.
 */
package daltenix.bookphoto.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

public class BookFinalPage extends Activity
{
	/**
	 * Public and static, so code outside this class can reach the current instance; it is
	 * reassigned each time setview runs.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Activity share_image_activity;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdView admob_banner_view;

	FancyButton rel_share_moreoption;
	FancyButton rel_folder;
	FancyButton rel_home;
	ImageView img_final;
	Animation anim;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview()
	{
		setContentView(R.layout.book_final);
		share_image_activity = this;

		// One press animation is shared by all three buttons; each click starts it on the tapped
		// view.
		anim = AnimationUtils.loadAnimation(this,R.anim.pressss);

		// LoadAd runs before any button can be tapped, so BackPressedAd finds admob_interstitial
		// already created.
		LoadAd();
		img_final = findViewById(R.id.share_image);

		// Without a finished bitmap the image view keeps whatever the layout gives it.
		if(AppHelp.final_image != null)
		{
			img_final.setImageBitmap(AppHelp.final_image);
		}

		rel_share_moreoption = findViewById(R.id.share);
		rel_folder = findViewById(R.id.folder_folder);
		rel_home = findViewById(R.id.home);


		rel_share_moreoption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				v.startAnimation(anim);
				ShareMoreProcess();
			}
		});
		rel_folder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				v.startAnimation(anim);
				MyWorkScreen();
			}
		});
		rel_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				v.startAnimation(anim);
				BackPressedAd();
			}
		});
	}



	protected void ShareMoreProcess()
	{
		// The authority must match a FileProvider declared for the app, and the file must lie
		// under one of its configured paths, or getUriForFile throws IllegalArgumentException;
		// trim() drops whitespace around the stored path.
		Uri uri = FileProvider.getUriForFile(this, "daltenix.bookphoto.frame.provider", new File(AppHelp.saved_image_path.trim()));
		Intent localIntent = new Intent(Intent.ACTION_SEND);
		localIntent.setType("image/*");
		localIntent.putExtra(Intent.EXTRA_STREAM,uri);
		startActivity(Intent.createChooser(localIntent, "Share via"));
	}

	/**
	 * Closes the folder, frame, editor and text screens that are still open, but not the home
	 * screen, then starts a new folder screen, whose onCreate reads the folder again, and closes
	 * this one.
	 */
	protected void MyWorkScreen() 
	{
		if(BookFolderPage.my_work_activity != null)
		{
			BookFolderPage.my_work_activity.finish();
		}
		if(BookFramePage.frames_activity != null)
		{
			BookFramePage.frames_activity.finish();
		}
		if(BookEditorPage.editor_activity != null)
		{
			BookEditorPage.editor_activity.finish();	
		}
		if(BookTextPage.edit_text_activity !=null)
		{
			BookTextPage.edit_text_activity.finish();
		}

		Intent i = new Intent(BookFinalPage.this,BookFolderPage.class);
		startActivity(i);
		finish();
	}


	/**
	 * Same cleanup as MyWorkScreen plus the existing home screen, so the MainActivity started here
	 * replaces it rather than sitting on top of an older copy; the slide transition is set after
	 * finish so it applies to this exit.
	 */
	protected void HomeScreen()
	{
		if(MainActivity.home_activity!=null)
		{
			MainActivity.home_activity.finish();
		}
		if(BookFolderPage.my_work_activity != null)
		{
			BookFolderPage.my_work_activity.finish();
		}
		if(BookFramePage.frames_activity != null)
		{
			BookFramePage.frames_activity.finish();
		}
		if(BookEditorPage.editor_activity != null)
		{
			BookEditorPage.editor_activity.finish();	
		}
		if(BookTextPage.edit_text_activity !=null)
		{
			BookTextPage.edit_text_activity.finish();
		}
		Intent home = new Intent(BookFinalPage.this,MainActivity.class);
		startActivity(home);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	private void LoadAd()
	{
		admob_banner_view = findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(this);
		String interstial_ad_unit_id = getResources().getString(
				R.string.admob_interstial_ad_unit);
		admob_interstitial.setAdUnitId(interstial_ad_unit_id);

		admob_interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Closing a shown ad continues to the home screen, so the ad delays the navigation
				// rather than replacing it.
				HomeScreen();
			}
		});
		AdRequest interstital_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstital_adRequest);
	}

	public void onBackPressed()
	{
		// The default back handling runs first, then the same ad-or-home route as the home button.
		super.onBackPressed();
		BackPressedAd();
	}


	private void BackPressedAd() 
	{
		// Falls back to HomeScreen when the ad object is missing or has not finished loading, so
		// navigation does not wait for an ad.
		if (admob_interstitial!=null){
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				HomeScreen(); 
			}
		} else {
			HomeScreen(); 
		}
	}




}
