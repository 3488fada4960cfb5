/*
 * Increments the screen's neverCount and stores it under "show_never" in the private "apprater"
 * preferences. It then dismisses the rating dialog, opens MyEffectScreen when openedFrom is
 * "adpt", and finishes the screen.
 */
package app.torreto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class NeverCountRunnable implements Runnable
{
    final PreviewImageScreen screen;
    
    NeverCountRunnable(PreviewImageScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void run()
    {
        screen.neverCount = screen.neverCount + 1;
        SharedPreferences.Editor editor = screen
            .getSharedPreferences("apprater", Context.MODE_PRIVATE)
            .edit();
        editor.putInt("show_never", screen.neverCount);
        // Only the exact value 5 writes the "shownever" flag; later counts store the number but do
        // not write the flag again.
        if (screen.neverCount == 5)
        {
            editor.putBoolean("shownever", true);
        }
        // apply saves in the background, so finishing does not wait on storage.
        editor.apply();
        screen.rateDialog.dismiss();
        String nextScreen = screen.openedFrom;
        if (nextScreen != null)
        {
            if (nextScreen.equalsIgnoreCase("adpt"))
            {
                screen.startActivity(new Intent()
                    .setClass(screen, MyEffectScreen.class));
            }
        }
        screen.finish();
    }
}
