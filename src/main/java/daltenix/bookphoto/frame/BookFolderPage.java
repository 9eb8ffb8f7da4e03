/*
 * Lists the images kept in a folder named after the app on external storage, newest first, in a
 * grid backed by the parallel arrays FilePath and FileName. Tapping a cell opens a full-screen
 * dialog with a downsampled copy of that file plus share, delete and home buttons. Delete asks for
 * confirmation, removes the file, then restarts the activity so onCreate reads the folder again.
 * Home and back go through BackPressedAd, which shows the interstitial from LoadAd if it is ready
 * and otherwise finishes; closing the ad also finishes.
 */
package daltenix.bookphoto.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import mehdi.sakout.fancybuttons.FancyButton;

@SuppressLint("NewApi")
public class BookFolderPage extends AppCompatActivity
{
    /**
     * Public and static so code elsewhere can finish the current instance; assigned in onCreate.
     */
    public static Activity my_work_activity;
    /**
     * Static so SetTEXTNOFAV can be static; it holds the view found by the most recent onCreate
     * and is null before that.
     */
    static LinearLayout txt_nofav;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;

    File destination;
    /**
     * Starts as an empty array so the emptiness check below works when storage is not mounted and
     * the folder is never read.
     */
    private File[] listFile = new File[0];
    PreeAdapter preeAdapter;

    /**
     * FilePath and FileName share their index with listFile and with the grid position, so
     * FilePath[position] in the dialogs names the tapped file; both start empty for the same
     * reason as listFile.
     */
    private String[] FilePath = new String[0];
    private String[] FileName = new String[0];

    GridView gvimage;
    Animation objAnimation;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Any exception during setup is caught and dropped, leaving the screen partly built
        // instead of crashing.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.book_folder);
            objAnimation = AnimationUtils.loadAnimation(this, R.anim.pressss);
            LoadAd();
            my_work_activity = this;
            txt_nofav = findViewById(R.id.ll_nofav);
            // Storage is read only when mounted; otherwise destination stays null and the list
            // stays empty.
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED))
            {
                destination = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/"
                                + getResources().getString(R.string.app_name));
                // Creates the folder and any parents if missing; the result is ignored, since an
                // existing folder also returns false.
                destination.mkdirs();
            }
            else
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            if (destination != null && destination.isDirectory()) {
                listFile = destination.listFiles();
                // listFiles returns null on an I/O error, so an empty array keeps the later length
                // checks from failing.
                if (listFile == null)
                    listFile = new File[0];
                // Sorts newest first: a file with a later lastModified compares as smaller.
                // Comparing the long values directly keeps the sign right where a subtraction cast
                // to int could overflow.
                Arrays.sort(listFile, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                FilePath = new String[listFile.length];
                FileName = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {
                    FilePath[i] = listFile[i].getAbsolutePath();
                    FileName[i] = listFile[i].getName();
                }
            }
            // An empty folder shows the no-images view; txt_nofav was found above, so it is set
            // before SetTEXTNOFAV uses it.
            if (listFile.length == 0) {
                SetTEXTNOFAV();
            }
            gvimage = findViewById(R.id.gridviewimage);
            // The adapter receives the same arrays the dialogs index, so grid positions line up
            // with file paths.
            preeAdapter = new PreeAdapter(this, FilePath, FileName);
            gvimage.setAdapter(preeAdapter);
            gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    zoomImage(position);
                }
            });
        } catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes at the chosen power-of-two sample size. Returns null if
     * opening or reading the file throws IOException, or if BitmapFactory cannot decode it.
     */
    public Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            // Halve the sample size until either side would drop below 390 px
            int scale = 1;
            // Example: a 2000x1500 image gives 1000x750 at scale 1, so scale becomes 2; at scale 2
            // the height term is 375, below 390, so it decodes at about 1000x750. An undecodable
            // file leaves outWidth at -1, so the loop never runs.
            while (o.outWidth / scale / 2 >= 390 && o.outHeight / scale / 2 >= 390) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (IOException e) {
            e.toString();
        }
        return b;
    }

    /**
     * Builds the preview dialog for the tapped grid position; the share, delete and home handlers
     * capture position and look up FilePath with it.
     */
    private void zoomImage(final int position) {
        try {
            final Dialog dialog = new Dialog(this);
            // The no-title feature must be requested before setContentView, or the dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.wedding_zoom);
            ImageView imageview = dialog.findViewById(R.id.imageView1);
            Bitmap bmp = decodeFile(new File(FilePath[position]));
            // This banner lives in the dialog layout and is a separate view from the activity
            // banner loaded in LoadAd.
            AdView admob_banner_view = dialog.findViewById(R.id.banner_ad2);
            AdRequest banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view.loadAd(banner_adRequest);
            imageview.setImageBitmap(bmp);
            FancyButton share = dialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        v.startAnimation(objAnimation);
                        // A path outside the provider's configured paths makes getUriForFile
                        // throw, which the catch below drops, so nothing is shared.
                        Uri uri = FileProvider.getUriForFile(BookFolderPage.this, "daltenix.bookphoto.frame.provider", new File(FilePath[position]));
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("image/jpeg");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(sharingIntent,
                                "Share image using"));

                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });
            FancyButton delete = dialog
                    .findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    // The preview dialog stays open while the confirmation is shown.
                    showAlertDialog(position);
                }
            });
            FancyButton home = dialog.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    v.startAnimation(objAnimation);
                    dialog.dismiss();
                    // Dismisses the preview first, then shows the interstitial or finishes the
                    // activity.
                    BackPressedAd();
                }
            });

            dialog.show();
            // MATCH_PARENT both ways, so the dialog fills the screen. It is applied after show()
            // so the dialog window already exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.toString();
        }
    }
    private void showAlertDialog(final int position) {

        try {

            final Dialog localDialog = new Dialog(this);
            localDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            localDialog.setContentView(R.layout.popup_dailog);
            TextView txtmsg = localDialog.findViewById(R.id.txtmsg);
            txtmsg.setText("Do you want to delete image?");
            Button btn_yes = localDialog.findViewById(R.id.btyesss);

            btn_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    localDialog.dismiss();
                    // Deletes by the stored path; the result of delete is ignored.
                    File file = new File(FilePath[position]);
                    file.delete();

                    // FilePath and FileName are not changed here; finishing and starting the same
                    // intent runs onCreate again, which rebuilds them from the folder.
                    preeAdapter.notifyDataSetChanged();
                    gvimage.setAdapter(preeAdapter);
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            });
            Button btn_no = localDialog.findViewById(R.id.btnooo);

            btn_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    localDialog.dismiss();
                }
            });
            localDialog.show();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Loads the activity banner and prepares one interstitial whose close callback finishes the
     * screen; BackPressedAd reads it later.
     */
    private void LoadAd()
    {
        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(BookFolderPage.this);
        String interstial_ad_unit_id = getResources().getString(
                R.string.admob_interstial_ad_unit);
        admob_interstitial.setAdUnitId(interstial_ad_unit_id);

        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                BackScreen();
            }
        });
        AdRequest interstital_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstital_adRequest);
    }

    /**
     * Shows the interstitial only when it has finished loading; otherwise finishes straight away.
     */
    private void BackPressedAd()
    {
        if (admob_interstitial!=null){
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    protected void BackScreen()
    {
        finish();
    }



    /**
     * Works on the view saved by the latest onCreate; before any onCreate txt_nofav is null.
     */
    public static void SetTEXTNOFAV() {

        txt_nofav.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the ad-or-finish route before the default back handling.
     */
    public void onBackPressed()
    {
        BackPressedAd();
        super.onBackPressed();
    }
}
