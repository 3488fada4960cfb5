/*
 * Home screen with a navigation drawer and a banner ad. Its seven clickable views share one
 * onClick switch. On API 23 and up, the start and creation buttons first go through
 * checkStoragePermission. A refused check asks for permission with code 1 or 3, and
 * onRequestPermissionsResult resumes that action once it is granted. The picker result comes back
 * with code 5 to onActivityResult, which turns the image URI into a file path and starts
 * MirrorScreen with it under "fc_isFromMain". Back closes an open drawer before offering the exit
 * dialog.
 */
package app.torreto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class StartingScreen extends AppCompatActivity implements View.OnClickListener {

    DrawerLayout drawerLayout;
    ImageView startButton, creationButton, drawerIcon;
    LinearLayout moreAppsLayout, rateUsLayout, shareAppLayout, privacyPolicyLayout;

    private AdView adView;

    /**
     * Fallback lookup that asks only for the _data column. A null cursor, an empty result or a
     * missing column throws, and onActivityResult catches it.
     */
    public static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }

        return path;
    }

    /**
     * First path lookup: with no cursor at all it uses the URI's own path, for example a file
     * URI's path component. getColumnIndex gives -1 when there is no _data column, unlike
     * getColumnIndexOrThrow in queryDataColumn.
     */
    public static String resolvePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("_data"));
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * "No" is the positive button and "Yes" the negative one, and both share one
     * ExitDialogListener, so that listener must tell them apart by the button constant it
     * receives.
     */
    private void showExitDialog() {

        ExitDialogListener listener = new ExitDialogListener(this);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("Are you sure to exit ?").setPositiveButton("No", listener).setNegativeButton("Yes", listener).show();


        // The message view and buttons are looked up after show(), because an AlertDialog creates
        // them only once it is shown.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView noButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView yesButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);


        Typeface font = Typeface.createFromAsset(getAssets(), "appfont.ttf");
        messageText.setTypeface(font);
        noButton.setTypeface(font);
        yesButton.setTypeface(font);

        messageText.setTextSize(18);
        yesButton.setTextSize(16);
        noButton.setTextSize(16);

        noButton.setTextColor(Color.parseColor("#000000"));
        yesButton.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Returns true when the permission is already held. Otherwise it requests the permission with
     * requestCode and returns false, and the caller's action waits for onRequestPermissionsResult.
     */
    boolean checkStoragePermission(int requestCode) {

        int storagePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);

            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 5 matches every picker started in this class; a cancelled pick or missing data does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 5 && data != null) {
            Uri selectedImage = data.getData();
            // If both path lookups fail, the toast shows and the editor does not open.
            String filePath = null;
            try {
                // Only an exception, not a null result, sends the lookup to queryDataColumn; a
                // null path is passed on as it is.
                filePath = resolvePath(getApplicationContext(), selectedImage);
            } catch (Exception ex) {

                try {
                    filePath = queryDataColumn(getApplicationContext(), selectedImage);
                } catch (Exception exc) {
                    Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                Intent intent = new Intent(this, MirrorScreen.class);
                intent.putExtra("fc_isFromMain", filePath);
                startActivity(intent);
            } catch (Exception ex) {
                Log.e("err1", ex.getMessage() + "-");
            }
        }
    }


    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.btnstart:
                // Runtime permission checks exist only from API 23; below that the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Code 1, once granted, opens the picker in onRequestPermissionsResult.
                    if (checkStoragePermission(1)) {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 5);
                    }
                } else {

                    Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent2.setType("image/*");
                    startActivityForResult(intent2, 5);
                }
                break;
            case R.id.btncreation:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Code 3, once granted, opens MyEffectScreen in onRequestPermissionsResult.
                    if(checkStoragePermission(3))
                    {
                        Intent creationIntent = new Intent(this,MyEffectScreen.class);
                        startActivity(creationIntent);
                    }

                }
                else
                {
                    Intent creationIntent = new Intent(this,MyEffectScreen.class);
                    startActivity(creationIntent);
                }


                break;
            // Opening the drawer is the only case that returns; the others break, which has the
            // same effect here.
            case R.id.draweriv:
                drawerLayout.openDrawer(GravityCompat.START);
                return;

            // Opens the publisher's page in the Play Store and then closes the drawer.
            case R.id.moreapps_ly:


                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Developer"));
                startActivity(intent);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            case R.id.privacypolicy_ly:

                intent = new Intent(StartingScreen.this, PrivacyScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;


            case R.id.rateus_ly:

                // Opens this app's own store listing, built from the package name.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            case R.id.shareapp_ly:

                // Shares plain text with the app name and its store link through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + StartingScreen.this.getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + StartingScreen.this.getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                drawerLayout.closeDrawer(GravityCompat.START);

                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerpage);

        // Mobile Ads is initialized with the app id from resources before the banner's first
        // request.
        MobileAds.initialize(this,getString(R.string.app_id));

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        startButton = (ImageView) findViewById(R.id.btnstart);
        creationButton = (ImageView) findViewById(R.id.btncreation);
        drawerIcon = (ImageView) findViewById(R.id.draweriv);
        // drawerLayout is used by onClick and onBackPressed, so it must be found here before any
        // click or back press.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        moreAppsLayout = (LinearLayout) findViewById(R.id.moreapps_ly);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus_ly);
        shareAppLayout = (LinearLayout) findViewById(R.id.shareapp_ly);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.privacypolicy_ly);

        startButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        drawerIcon.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // A denied or cancelled request opens nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        // Only grantResults[0] is checked because each request holds a single permission. Code 1
        // reopens the picker, code 3 opens MyEffectScreen, and any other code is ignored.
        switch (requestCode) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 5);
                break;
            case 3:
                Intent creationIntent = new Intent(this,MyEffectScreen.class);
                startActivity(creationIntent);
                break;
        }
    }



}
