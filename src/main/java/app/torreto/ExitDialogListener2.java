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
     * Negative finishes the screen, positive only cancels the dialog, and any other button does
     * nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.cancel();
            }
        } else {
            screen.finish();
        }
    }
}
