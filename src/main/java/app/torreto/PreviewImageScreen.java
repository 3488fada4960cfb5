/*
 * Shows one saved picture, decoded at full size from the path in the extra "imgPath", with a
 * delete button and a banner ad. Delete asks for confirmation in an AlertDialog whose buttons both
 * go to ImageDeleteDialogListener, and onImageDeleted has the media scanner look at the path
 * again. Back shows a rate dialog for as long as the "shownever" flag in the "apprater"
 * preferences is false; the dialog's three buttons come back through the same onClick. Once the
 * flag is true, back finishes the screen, first reopening MyEffectScreen when the extra "from" is
 * "adpt".
 */
package app.torreto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows a saved picture (extra imgPath) with a delete button. Back asks for a rating until the
 * user has rated or said never.
 */
public class PreviewImageScreen extends AppCompatActivity implements View.OnClickListener {

    Dialog rateDialog;
    String openedFrom;
    String currentImage;
    /**
     * Read from "show_rate" and "show_never" in the "apprater" preferences, defaulting to 0 when
     * never written.
     */
    int rateCount, neverCount;
    AdView adView;

    /** The file is gone: a scan of its path drops it from the media store. */
    static void onImageDeleted(String imagePath, Context context) {
        // The two nulls pass no MIME types and no completion callback, so the scan runs without
        // reporting back.
        MediaScannerConnection.scanFile(context, new String[] { imagePath }, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewscreen);

        currentImage = getIntent().getStringExtra("imgPath");
        openedFrom = getIntent().getStringExtra("from");
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        rateCount = prefs.getInt("show_rate", 0);
        neverCount = prefs.getInt("show_never", 0);

        ((ImageView) findViewById(R.id.preview_image)).setImageBitmap(BitmapFactory.decodeFile(currentImage));
        findViewById(R.id.btn_delete).setOnClickListener(this);

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new PreviewAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the screen's delete button and the three rate dialog buttons
        // registered in onBackPressed; the view id tells them apart.
        switch (view.getId()) {
            case R.id.btn_delete:
                ImageDeleteDialogListener listener = new ImageDeleteDialogListener(this);
                new AlertDialog.Builder(this).setMessage("Delete this image ?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
                break;
            case R.id.rate_now:
                new RateCountRunnable(this).run();
                break;
            case R.id.rate_never:
                new NeverCountRunnable(this).run();
                break;
            case R.id.rate_later:
                new DismissAndFinishRunnable(this).run();
                break;
        }
    }

    /** Opens this app's page in the store. */
    void onRateSelected() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    @Override
    public void onBackPressed() {
        // The flag is read again on every back press, so a value written while the rate dialog was
        // open takes effect on the next press; each press builds a new dialog into rateDialog.
        if (!getSharedPreferences("apprater", MODE_PRIVATE).getBoolean("shownever", false)) {
            rateDialog = new Dialog(this);
            rateDialog.setContentView(R.layout.ratedialog);
            rateDialog.findViewById(R.id.rate_now).setOnClickListener(this);
            rateDialog.findViewById(R.id.rate_never).setOnClickListener(this);
            rateDialog.findViewById(R.id.rate_later).setOnClickListener(this);
            rateDialog.show();
        } else {
            // Calling equalsIgnoreCase on the literal makes a missing "from" extra compare false
            // instead of throwing, so the screen simply finishes.
            if ("adpt".equalsIgnoreCase(openedFrom)) {
                startActivity(new Intent(this, MyEffectScreen.class));
            }
            finish();
        }
    }
}
