/*
 * Click handler for one font entry. It records the position as the selected font, loads the
 * typeface from the asset path effectNames holds at that position onto the last text view, and
 * asks the adapter to rebind its rows.
 */
package app.torreto;

import android.graphics.Typeface;
import android.view.View;

class FontClickListener
    implements View.OnClickListener
{

    FontClickListener(MirrorScreen.FontAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view)
    {
        adapter.screen.selectedFont = position;
        if(MirrorScreen.lastTextView != null)
            MirrorScreen.lastTextView.textView.setTypeface(Typeface.createFromAsset(adapter.screen.getAssets(), adapter.screen.effectNames.get(position)));
        adapter.notifyDataSetChanged();
    }

    final MirrorScreen.FontAdapter adapter;
    final int position;
}
