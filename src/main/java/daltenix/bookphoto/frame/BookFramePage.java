/*
 * Shows a grid of frame pictures loaded from drawables named AppHelp.frame_prefix followed by 1 up
 * to AppHelp.total_frames, and shares that list through AppHelp.array_frames. Tapping a frame
 * stores its position and full bitmap in AppHelp, then shows the interstitial if it is loaded or
 * opens the editor at once; closing the ad also opens the editor. The screen is not finished when
 * the editor opens, so it stays beneath it, and it publishes itself in frames_activity, which the
 * final screen uses to finish it.
 */
package daltenix.bookphoto.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import daltenix.bookphoto.frame.adapter.WeddingAdapter;
import daltenix.bookphoto.frame.classes.WeddingFramesPage;

public class BookFramePage extends Activity
{
	/**
	 * Assigned in setview; static so other screens can finish this instance.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Activity frames_activity; 
	GridView frames_grid;
	ArrayList<WeddingFramesPage> array_frames = new ArrayList<WeddingFramesPage>();
	WeddingFramesPage frames_data;
	WeddingAdapter frames_adapter = null;

	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdView admob_banner_view;

	Typeface font_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() 
	{
		setContentView(R.layout.book_frame_page);
		frames_activity = this;

		font_type = Typeface.createFromAsset(getAssets(), AppHelp.app_font_path);

		TextView txt_header = findViewById(R.id.fhgdbn);
		txt_header.setTypeface(font_type);

		LoadAd();
		frames_grid = findViewById(R.id.frames_grid);
		FillFrames();
		frames_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Grid positions start at 0 but drawable numbers start at 1, so position 0 loads
				// prefix plus 1, matching the thumbnail FillFrames built for that cell.
				AppHelp.selected_frame_position = position;
				String bg_thumb_name = AppHelp.frame_prefix+(position+1);
				int bg_thumb_res_id = getResources().getIdentifier(bg_thumb_name,"drawable", getPackageName());
				AppHelp.selected_frame_bitmap = BitmapFactory.decodeResource(getResources(),bg_thumb_res_id);
				// The frame is stored in AppHelp before any ad shows, so it is already set whether
				// the editor opens now or after the ad closes.
				LoadClickAd();
			}
		});
	}

	protected void LoadClickAd() 
	{
		if (admob_interstitial!=null){
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				EditorScreen(); 
			}
		} else {
			EditorScreen(); 
		}
	}

	/**
	 * Starts the editor without finishing this screen, so back from the editor returns to the
	 * grid.
	 */
	protected void EditorScreen() 
	{
		Intent i = new Intent(BookFramePage.this,BookEditorPage.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	protected void FillFrames()
	{
		array_frames.clear();
		// Frames are numbered 1 to total_frames inclusive; getIdentifier returns 0 when no
		// drawable of that name exists.
		for(int i=1;i<=AppHelp.total_frames;i++)
		{
			frames_data = new WeddingFramesPage();
			String bg_thumb_name = AppHelp.frame_prefix+i;
			int bg_thumb_res_id = getResources().getIdentifier(bg_thumb_name,"drawable", getPackageName());
			frames_data.thumb = BitmapFactory.decodeResource(getResources(),bg_thumb_res_id);
			array_frames.add(frames_data);
		}
		// Publishes the same list object the grid shows, not a copy.
		AppHelp.array_frames = array_frames;
		frames_adapter = new WeddingAdapter(this,R.layout.select_frames_row,array_frames);
		frames_grid.setAdapter(frames_adapter);
	}
	private void LoadAd()
	{
		admob_banner_view = findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		admob_interstitial = new InterstitialAd(BookFramePage.this);
		String interstial_ad_unit_id = getResources().getString(
				R.string.admob_interstial_ad_unit);
		admob_interstitial.setAdUnitId(interstial_ad_unit_id);
		// Only the close callback is handled here; when the ad is not loaded, LoadClickAd opens
		// the editor itself.
		admob_interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				EditorScreen();
			}
		});
		AdRequest interstital_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstital_adRequest);
	}

	public void onBackPressed()
	{
		// The default back handling runs first; BackScreen then finishes and sets the slide-out
		// transition.
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen()
	{
		this.finish(); 
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
}
