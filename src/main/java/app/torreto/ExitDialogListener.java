/*
 * Handles a dialog's buttons for the starting screen. The positive button only cancels the dialog,
 * the negative one finishes the screen, and any other button does nothing.
 */
package app.torreto;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener
{
    final StartingScreen screen;
    
    ExitDialogListener(StartingScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            dialog.cancel();
        } else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            screen.finish();
        }
    }
}
