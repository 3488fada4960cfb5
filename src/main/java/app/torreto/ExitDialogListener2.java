package app.torreto;

import android.content.DialogInterface;

class ExitDialogListener2 implements DialogInterface.OnClickListener
{
    final MirrorScreen screen;

    ExitDialogListener2(MirrorScreen screen)
    {
        this.screen = screen;
    }

    /**
     * Positive ("YES") finishes the screen, negative ("No") only cancels the dialog, and any other
     * button does nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.cancel();
            }
        } else {
            screen.finish();
        }
    }
}
