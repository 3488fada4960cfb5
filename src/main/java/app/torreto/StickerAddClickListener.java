/*
 * Click handler for one sticker entry. It opens the asset named at that position and decodes it
 * into a bitmap. The bitmap is then added as a drawable sticker to the shared sticker view, which
 * is recorded in the screen's list and brought to the front.
 */
package app.torreto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import cah.pht.photomirroreffectmaker.add_Sticker.DrawableSticker;

class StickerAddClickListener implements View.OnClickListener
{
    final MirrorScreen.StickerAdapter adapter;

    final int position;

    StickerAddClickListener(MirrorScreen.StickerAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view)
    {
        // The sticker position is stored in selectedEffect, the same field the effect list writes.
        adapter.screen.selectedEffect = position;
        try {
            adapter.screen.inputStream = adapter.screen.assetManager.open(adapter.screen.effectNames.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(adapter.screen.inputStream);
            // The stream is kept on the screen and closed right after decoding, before the sticker
            // is added.
            adapter.screen.inputStream.close();
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            MirrorScreen.stickerView.addSticker(new DrawableSticker(drawable));
            // The same static view is appended on each click, so the list gains one reference per
            // sticker added.
            adapter.screen.stickerViews.add(MirrorScreen.stickerView);
            MirrorScreen.stickerView.bringToFront();
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
            Log.e("Stickerview", "add " + exception.getMessage());
        }
        adapter.notifyDataSetChanged();
    }
}
