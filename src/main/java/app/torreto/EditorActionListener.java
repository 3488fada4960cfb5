/*
 * Keeps a text art view and its screen for an editor-action callback that returns false on every
 * action, so the platform's default handling of that action still runs.
 */
package app.torreto;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener
    implements TextView.OnEditorActionListener
{

    EditorActionListener(MirrorScreen.TextArtView textArtView, MirrorScreen screen)
    {
        this.textArtView = textArtView;
        this.screen = screen;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        return false;
    }

    final MirrorScreen.TextArtView textArtView;

    final MirrorScreen screen;
}
