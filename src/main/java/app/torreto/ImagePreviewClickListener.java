/*
 * Opens PreviewImageScreen for the adapter's path at position, then finishes the adapter's
 * context.
 */
package app.torreto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ImagePreviewClickListener implements View.OnClickListener {
	final MyEffectScreen.EffectAdapter adapter;
	final int position;

	ImagePreviewClickListener(MyEffectScreen.EffectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, PreviewImageScreen.class);
		// The extras carry a source tag and the chosen path as a string.
		intent.putExtra("from", "adpt");
		intent.putExtra("imgPath", adapter.paths.get(position).toString());
		adapter.context.startActivity(intent);
		// Set before finish; adapter.context must be an Activity or the cast below fails.
		MyEffectScreen.previewOpened = true;
		((Activity) adapter.context).finish();
	}
	
}
