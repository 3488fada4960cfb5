/*
 * Increments the screen's rateCount and stores it under "show_rate" in the "apprater" preferences.
 * It then dismisses the dialog, opens MyEffectScreen when openedFrom is "adpt", finishes the
 * screen, and calls onRateSelected.
 */
package app.torreto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class RateCountRunnable implements Runnable
{
    final PreviewImageScreen screen;
    
    RateCountRunnable(PreviewImageScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void run()
    {
        screen.rateCount = screen.rateCount + 1;
        SharedPreferences.Editor editor = screen
            .getSharedPreferences("apprater", Context.MODE_PRIVATE)
            .edit();
        editor.putInt("show_rate", screen.rateCount);
        // Only a count of exactly 2 sets "shownever"; higher counts leave it as already stored.
        if (screen.rateCount == 2)
        {
            editor.putBoolean("shownever", true);
        }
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
        // finish does not destroy the activity at once, so this call still runs on the same screen
        // object.
        screen.onRateSelected();
    }
}
