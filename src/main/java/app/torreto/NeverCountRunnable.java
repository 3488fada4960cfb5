package app.torreto;

import android.content.Intent;
import android.content.SharedPreferences;

class NeverCountRunnable implements Runnable
{
    final PreviewImageScreen screen;
    
    NeverCountRunnable(PreviewImageScreen screen)
    {
        super();
        this.screen = screen;
    }

    @Override
    public void run()
    {
        screen.neverCount = screen.neverCount + 1;
        SharedPreferences.Editor editor = screen
            .getSharedPreferences("apprater", 0)
            .edit();
        editor.putInt("show_never", screen.neverCount);
        if (screen.neverCount == 5)
        {
            editor.putBoolean("shownever", (boolean) true);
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
    }
}
