/*
 * Leaves the splash screen: it starts StartingScreen, then finishes the splash so Back does not
 * return to it.
 */
package app.torreto;

import android.content.Intent;

class SplashNavigateRunnable implements Runnable
{
    final SplashScreen screen;
    
    SplashNavigateRunnable(SplashScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(screen, StartingScreen.class);
        screen.startActivity(intent);
        screen.finish();
    }
}
