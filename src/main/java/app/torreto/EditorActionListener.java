package app.torreto;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    EditorActionListener(MirrorScreen.TextArtView textartview, MirrorScreen mirrorscreen)
    {
        textArtView = textartview;
        screen = mirrorscreen;
    }

    /**
     * Returning false leaves the action unhandled, so the keyboard's default handling still runs.
     */
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        return false;
    }

    final MirrorScreen.TextArtView textArtView;

    final MirrorScreen screen;
}
