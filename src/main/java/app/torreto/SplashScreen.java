/*
 * Shows the splash GIF as a background at double speed, then posts a SplashNavigateRunnable built
 * with this activity to run after 4750 ms. If the GIF fails to load, only the stack trace is
 * printed and the delayed runnable is still posted.
 */
package app.torreto;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashScreen extends AppCompatActivity {
    GifDrawable gifDrawable;
    GifImageView gifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        gifImageView = (GifImageView) findViewById(R.id.gitimageview);

        try {
            gifDrawable = new GifDrawable(getResources(),R.drawable.splashscreennnn);
            gifDrawable.setSpeed(2.0F);
            gifImageView.setBackground(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The no-argument Handler binds to the current thread's looper, which in onCreate is the
        // main thread.
        new Handler().postDelayed(new SplashNavigateRunnable(this), 4750);
    }

}
