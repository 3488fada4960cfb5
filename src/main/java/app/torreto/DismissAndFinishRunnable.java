/*
 * Closes the preview screen's rating dialog and finishes the screen. Before finishing, it opens
 * MyEffectScreen when the screen's openedFrom is "adpt", compared without regard to case.
 */
package app.torreto;

import android.content.Intent;

class DismissAndFinishRunnable implements Runnable
{
    final PreviewImageScreen screen;
    
    DismissAndFinishRunnable(PreviewImageScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void run()
    {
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
