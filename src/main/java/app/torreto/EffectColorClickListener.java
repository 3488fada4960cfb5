/*
 * Click handler for one color swatch. It stores the swatch index as the selected color, applies
 * that color code to the last text view if one exists, and asks the adapter to rebind its rows.
 */
package app.torreto;

import android.view.View;

class EffectColorClickListener implements View.OnClickListener
{
    final MirrorScreen.ColorAdapter colorAdapter;

    final int index;

    EffectColorClickListener(MirrorScreen.ColorAdapter colorAdapter, int index)
    {
        this.colorAdapter = colorAdapter;
        this.index = index;
    }

    public void onClick(View view) {
        MirrorScreen screen = colorAdapter.screen;

        screen.selectedColor = index;
        MirrorScreen.TextArtView textArtView = MirrorScreen.lastTextView;
        if (textArtView != null) {
            textArtView.setColorText(screen.colorCodes[index]);
        }
        colorAdapter.notifyDataSetChanged();
    }

}
