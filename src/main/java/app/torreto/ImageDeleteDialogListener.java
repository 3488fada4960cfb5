/*
 * Answers a delete confirmation on the preview screen. The positive button deletes the file named
 * by the screen's "imgPath" extra and goes back, while the negative button only cancels the
 * dialog.
 */
package app.torreto;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

class ImageDeleteDialogListener implements DialogInterface.OnClickListener
{
    final PreviewImageScreen screen;
    
    ImageDeleteDialogListener(PreviewImageScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            String pathToDelete = screen.getIntent()
                .getExtras()
                .getString("imgPath");
            File targetFile = new File(pathToDelete);
            // A missing file skips both deletion and the toast, but the screen still goes back
            // below.
            if (targetFile.exists())
            {
                boolean deleted = targetFile.delete();
                if (deleted)
                {
                    Toast.makeText(screen, "Image deleted", Toast.LENGTH_SHORT)
                        .show();
                    // Reached only after a successful delete, so the screen hears of the removal
                    // only once the file is gone.
                    PreviewImageScreen.onImageDeleted(screen.currentImage, screen);
                } else
                {
                    // A failed delete is only logged; the back step below runs anyway.
                    Log.e("-->", "file not Deleted :" + pathToDelete);
                }
            }
            screen.onBackPressed();
        } else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            dialog.cancel();
        }
    }
}
