/*
 * Lists the JPEG files found in a folder named after the app on external storage as a two-column
 * grid, newest first, under a banner ad. onCreate loads the ad, collects the files once through
 * savedPictures and hands the list to EffectAdapter. The adapter decodes each picture at reduced
 * size only when its cell is bound, and gives each image a click listener carrying the adapter and
 * that cell's position.
 */
package app.torreto;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * My Creations: the pictures saved into the app's folder, newest first; a tap opens one in
 * PreviewImageScreen.
 */
public class MyEffectScreen extends AppCompatActivity {

    static boolean previewOpened = false;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myeffectscreen);

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new MyEffectAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());

        RecyclerView creationList = (RecyclerView) findViewById(R.id.creation_list);
        creationList.setLayoutManager(new GridLayoutManager(this, 2));
        creationList.setAdapter(new EffectAdapter(this, savedPictures()));
    }

    /** The JPEGs in the folder MirrorScreen saves into, named app_name on external storage. */
    private List<File> savedPictures() {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // listFiles returns null when the folder is missing or cannot be read; the filter
        // lowercases the name first, so "A.JPG" is listed but "a.jpeg" is not.
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
        List<File> pictures = new ArrayList<File>();
        // A missing folder therefore gives an empty grid rather than a NullPointerException.
        if (files != null) {
            pictures.addAll(Arrays.asList(files));
        }
        // Comparing b before a sorts by descending modification time: files stamped 100, 300 and
        // 200 come out as 300, 200, 100.
        Collections.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return pictures;
    }

    static class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.PictureHolder> {
        final Context context;
        /**
         * The list is fixed at onCreate, so a picture saved later shows only after the screen is
         * created again.
         */
        final List<File> paths;

        static class PictureHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            PictureHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.creation_image);
            }
        }

        EffectAdapter(Context context, List<File> paths) {
            this.context = context;
            this.paths = paths;
        }

        @Override
        public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.creation_item, parent, false);
            return new PictureHolder(view);
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            // a quarter of each side is plenty for a grid cell
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each side is divided by 4: a 4000x3000 photo decodes to 1000x750, a sixteenth of the
            // pixels.
            options.inSampleSize = 4;
            holder.image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position).getPath(), options));
            // A fresh listener is set on every bind, so a recycled holder always carries the
            // position it now shows rather than an old one.
            holder.image.setOnClickListener(new ImagePreviewClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
