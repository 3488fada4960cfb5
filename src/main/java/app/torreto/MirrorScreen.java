/*
 * Runs a photo-editing screen that puts a mirror effect, stickers and movable text boxes over a
 * picture. onCreate decodes the image path passed in the launching intent into the static
 * sourceBitmap, then sets up four horizontal lists: effects, stickers, fonts and colors. The lists
 * are filled from asset folders and a color array. effectPaths and effectNames are shared state:
 * loadEffectAssets refills them for whichever panel opens, and the effect and sticker adapters
 * both hold effectPaths itself. The flags show_text, stickerShown and effectShown track which
 * panel is open; onClick and onBackPressed keep them in step with each panel's visibility. Saving
 * hides the text controls and blanks placeholder text, then saveBitmap writes a snapshot of
 * main_lay as JPEG and the preview screen opens with that path.
 */
package app.torreto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cah.pht.photomirroreffectmaker.add_Sticker.StickerView;
import cah.pht.photomirroreffectmaker.add_text.AutoResizeTextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MirrorScreen extends Activity implements View.OnClickListener
{
	/**
	 * Set only in onCreate from loadScaledBitmap's result; static, so any class can read the
	 * loaded picture without a reference to this activity.
	 */
	public static Bitmap sourceBitmap;	

	ImageView mirrorButton,btnflip,btntext,btnsave,mirrorback,stickerButton;
	ImageLoader imageLoader;
	ArrayList<String> effectPaths = new ArrayList<String>();

	InterstitialAd interstitialAd;

	/**
	 * Static so other classes can reach the text panel and the active sticker view.
	 */
	public static LinearLayout textLayout;
	LinearLayout stickerLayout;
	
	public static StickerView stickerView;
	ArrayList<StickerView> stickerViews;
	
	private ArrayList<TextArtView> textViews;
	
	/**
	 * The text box most recently made by addTextView; it is static and is replaced on each add.
	 */
	public static TextArtView lastTextView;
		
	RelativeLayout main_lay,mainLayout;
	private int screenwidth, screenheight;
	/**
	 * Starts at -1 so the first text box gets id 0; resetTextViews looks boxes up again by these
	 * ids.
	 */
	private int textId = -1;

	AssetManager assetManager;
	InputStream inputStream;

	/**
	 * Loaded from R.array.colorcode; ColorAdapter draws one swatch per entry.
	 */
	int[] colorCodes;
	RecyclerView recycler,color_recyl,sticker_recycler,fontRecycler;
	LinearLayout effectLayout;

	boolean effectShown = true;
	/**
	 * Asset-relative paths ("folder/file") for the same files as effectPaths at the same index;
	 * FontAdapter passes them to Typeface.createFromAsset.
	 */
	ArrayList<String> effectNames = new ArrayList<String>();

	EffectChangeAdapter adapter;
	StickerAdapter stickeradapter;
	FontAdapter fontAdapter;

	/**
	 * Selected adapter positions; -1 means no color or font is highlighted, while effect 0 starts
	 * highlighted.
	 */
	int selectedEffect = 0, selectedColor = -1, selectedFont = -1;
	ColorAdapter coloradapter;
	File SAVE_DIRECTORY;

	boolean show_text = false, stickerShown = false;

	/**
	 * Tracks whether mainLayout is turned 180 degrees about its Y axis, so btnflip alternates
	 * between the two states.
	 */
	boolean flipped = false;
	Uri uri;
	String imgpath;
	
	/**
	 * Picks a decode sample size from the bounds in options, which must come from an
	 * inJustDecodeBounds pass. For a 3000x4000 file with a 1080x1440 request, both ratios round to
	 * 3, and 12,000,000 / 9 is below the cap of 3,110,400, so 3 is returned. A file no larger than
	 * the request keeps 1 unless its pixel count still exceeds the cap.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int w, int h) 
	{
		final int originalHeight = options.outHeight;
		final int originalWidth = options.outWidth;
		int inSampleSize = 1;
		
		if (originalHeight > h || originalWidth > w)
		{
			final int heightRatio = Math.round((float) originalHeight / (float) h);
			final int widthRatio = Math.round((float) originalWidth / (float) w);			
			// Takes the smaller ratio, so the decoded image stays at least as large as the request
			// on one axis.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		
		final float totalPixels = originalWidth * originalHeight;
		final float totalReqPixelsCap = w * h * 2;
		
		// grow the sample size until the decoded image holds at most twice the requested pixels
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) 
		{
			inSampleSize++;
		}
		return inSampleSize;
	}
	
	/**
	 * Hides the soft keyboard. With no focused view, getCurrentFocus returns null and the catch
	 * swallows the resulting exception, so the call then does nothing.
	 */
	public static void hideKeyboard(Activity activity)
	{
	    try 		    
		{
	        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	    } catch (Exception e) 
	    {
	    	 
	    }
	   
	}
	
	/**
	 * Lists the files in one asset folder, for example "Sticker" or "typeface", into the two
	 * shared lists in directory order.
	 */
	final void loadEffectAssets(String name) 
	{
		// Both lists are cleared together so index i in effectPaths and effectNames names the same
		// asset.
		effectNames.clear();
		effectPaths.clear();
	       
		String[] categoryFiles = null;
		try
		{
			categoryFiles = getAssets().list(name);
		
		}	catch (IOException e)
		{
			e.printStackTrace();
		}

		for (int i = 0; i < categoryFiles.length; i++)
		{
			effectPaths.add("assets://" + name + "/" + categoryFiles[i]);
			effectNames.add(name + "/" + categoryFiles[i]);
		}

		Log.e("Effect_name", " is : " + effectNames);
	}

	/**
	 * Returns a folder named after the app under external storage, making it if needed. If it
	 * cannot be made, the external storage root is returned, and saveBitmap then writes there.
	 */
	private File getSaveDirectory()
	{
		int sdkVersion = Build.VERSION.SDK_INT;
		File storage = Environment.getExternalStorageDirectory();
		if (storage == null)
		{
			return Environment.getExternalStorageDirectory();
		}
		File folder = new File(storage, getResources().getString(R.string.app_name));
		if (folder.exists())
		{
			return folder;
		}
		if (folder.mkdirs())
		{
			return folder;
		}
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Puts every text box on main_lay into display mode and hides the keyboard. A box whose text
	 * is empty and whose tag is 2, which addTextView sets, gets the placeholder prompt back, so an
	 * empty box stays visible and editable.
	 */
	final void resetTextViews() 
	{
		int childCount = main_lay.getChildCount();
	
		for (int i = 0; i < childCount; ++i) 
		{
			View view = main_lay.getChildAt(i);
	
			if (view instanceof TextArtView) 
			{
				// Looks the box up again by the id addTextView gave it; view already holds the
				// same child when ids are unique.
				TextArtView textView = (TextArtView) findViewById(main_lay.getChildAt(i).getId());
	
				textView.hideControls();
				if(textView.textView.getText().toString().isEmpty() && (Integer) textView.textView.getTag() == 2)
				{
					textView.setstring("Double Tap To Enter Text");
				}
				hideKeyboard(this);
			}
		}
	}

	/**
	 * Sets the shared image loader to cache in memory and on disk and to honor EXIF rotation; it
	 * must run before any adapter binds an image.
	 */
	private void initImageLoader()
	{
		imageLoader = ImageLoader.getInstance();
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		DisplayImageOptions options = builder.build();
	
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.defaultDisplayImageOptions(options);
		ImageLoaderConfiguration config = configBuilder.build();
		imageLoader.init(config);
	}

	/**
	 * Decodes a file to at most 1080x1920, sampled in a first pass, drawn onto an exact target
	 * size, turned by EXIF orientation and passed through JPEG; null if the file does not decode.
	 */
	public Bitmap loadScaledBitmap(String bitmapFileName)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight, with no pixel memory; b is not used further.
		Bitmap b = BitmapFactory.decodeFile(bitmapFileName, options);
		
		int targetWidth, targetHeight;
		final int origHeight = options.outHeight;
		final int origWidth = options.outWidth;
	
		targetWidth = origWidth;
		targetHeight = origHeight;

		final float MAX_HEIGHT = 1920.0f;
		final float MAX_WIDTH = 1080.0f;

		// Compared with 1080/1920 = 0.5625 to decide which side reaches its limit first.
		float actualRatio = (float) origWidth / (float) origHeight;

		if ((origHeight > MAX_HEIGHT) || (origWidth > MAX_WIDTH))
		{
			if (actualRatio < MAX_WIDTH / MAX_HEIGHT)
			{
				// then calculate width first upon height.
				targetWidth = (int) (MAX_HEIGHT / (float) origHeight * (float) origWidth);
				targetHeight = (int) MAX_HEIGHT;
			} 
			else if (actualRatio > MAX_WIDTH / MAX_HEIGHT)
			{
				// then calculate height first upon width.
				targetHeight = (int) (MAX_WIDTH / (float) origWidth * (float) origHeight);
				targetWidth = (int) MAX_WIDTH;   
			} 
			else
			{ // for the same ratio.
				targetHeight = (int) MAX_HEIGHT;
				targetWidth = (int) MAX_WIDTH;
			}
		}

		// Second pass: the sample size makes the decoder return a smaller bitmap, and the canvas
		// below scales it to the exact target size.
		options.inSampleSize = calculateSampleSize(options,targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		Bitmap scaledBitmap = null;
		// This local shadows the static field; the field is set only from this method's return
		// value in onCreate.
		Bitmap sourceBitmap = null;

		try
		{
			sourceBitmap = BitmapFactory.decodeFile(bitmapFileName, options);
		} 
		catch (OutOfMemoryError exception)
		{
			 exception.printStackTrace();
		}
		// A file that is no picture, or too little memory, leaves nothing to draw.
		if (sourceBitmap == null)
			return null;
		
		try
		{
			scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		}
		catch (OutOfMemoryError exception)
		{
			exception.printStackTrace();
		}

		// After the sampled decode, outWidth and outHeight hold the decoded size, so these ratios
		// stretch the decoded pixels onto the target size.
		float ratioX = targetWidth / (float) options.outWidth;
		float ratioY = targetHeight / (float) options.outHeight;
		float middleX = targetWidth / 2.0f;
		float middleY = targetHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// The bitmap is drawn centered on the target's midpoint, and the matrix scales about that
		// same point, so the picture fills the target exactly.
		canvas.drawBitmap(sourceBitmap, middleX - sourceBitmap.getWidth() / 2,middleY - sourceBitmap.getHeight() / 2,new Paint(Paint.FILTER_BITMAP_FLAG));
		
		ExifInterface exif;
		
		try
		{
			exif = new ExifInterface(bitmapFileName);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();
			
			// EXIF orientation values 6, 3 and 8 are the 90, 180 and 270 degree rotations; any
			// other value leaves the matrix as identity, and the copy is not rotated.
			if (orientation == 6)
			{
				matrix.postRotate(90);
			}
			
			else if (orientation == 3)
			{
				matrix.postRotate(180);
			}
	
			else if (orientation == 8)
			{
				matrix.postRotate(270);
			}
			  
			// A file without readable EXIF data throws IOException here, and the catch keeps the
			// unrotated bitmap.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
		
		} 
		
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 85 and decodes back, so the returned bitmap carries JPEG
		// compression.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytes);

		byte[] byteArray = bytes.toByteArray();
		scaledBitmap = BitmapFactory.decodeByteArray(byteArray, 0,byteArray.length);
		
		return scaledBitmap;
	}

	/**
	 * Renders main_lay through its drawing cache into a new bitmap and then frees the cache; the
	 * saved picture is whatever main_lay shows, with its overlays.
	 */
	public Bitmap captureLayout() 
	{
		main_lay.postInvalidate();
		main_lay.setDrawingCacheEnabled(true);
		main_lay.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(main_lay.getDrawingCache());
		main_lay.destroyDrawingCache();
	
		return bitmap;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mirrorscreen);
				
		// Starts the mobile ads SDK and begins loading the interstitial now, so it can be ready by
		// the time a save finishes.
		MobileAds.initialize(this, getString(R.string.app_id));
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial));
		
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest1);
		
		interstitialAd.setAdListener(new InterstitialListener(this));
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Screen pixel size, used by addTextView to size and place new text boxes.
		screenheight = displayMetrics.heightPixels;
		screenwidth = displayMetrics.widthPixels;

		initImageLoader();

		SAVE_DIRECTORY = getSaveDirectory();
		colorCodes = getResources().getIntArray(R.array.colorcode);
		stickerViews = new ArrayList<StickerView>();
		textViews = new ArrayList<MirrorScreen.TextArtView>();
		assetManager = getAssets();

		// The extra "fc_isFromMain" carries the file path to edit. The picture is decoded before
		// any view lookup, so a failed decode shows a toast and finishes the activity without
		// touching the layout.
		sourceBitmap = loadScaledBitmap(getIntent().getExtras().getString("fc_isFromMain"));
		if (sourceBitmap == null)
		{
			Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mirrorButton = (ImageView) findViewById(R.id.btnmirror);
		btnflip = (ImageView) findViewById(R.id.btnflip);
		btntext = (ImageView) findViewById(R.id.btntext);
		btnsave = (ImageView) findViewById(R.id.btnsave);
		mirrorback = (ImageView) findViewById(R.id.btnmirrorback);
		stickerButton = (ImageView) findViewById(R.id.btnsticker);
		effectLayout = (LinearLayout) findViewById(R.id.effectlay);
		stickerLayout = (LinearLayout) findViewById(R.id.stickerlay);
		textLayout = (LinearLayout) findViewById(R.id.textlay);
		recycler = (RecyclerView) findViewById(R.id.effectdisplayview);
		main_lay = (RelativeLayout) findViewById(R.id.main_layout);
		stickerView = (StickerView) findViewById(R.id.img_stckview);
		color_recyl = (RecyclerView) findViewById(R.id.color_view);
		fontRecycler = (RecyclerView) findViewById(R.id.typeface_view);
		
		mainLayout = (RelativeLayout) findViewById(R.id.effect_view);
		
		LinearLayoutManager horizontalManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recycler.setLayoutManager(horizontalManager1);
		// Fills effectPaths before the adapters below take a reference to it.
		loadEffectAssets("effect_thumb");
		
		sticker_recycler = (RecyclerView) findViewById(R.id.sticker_recyclerview);
		LinearLayoutManager horizontalManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		sticker_recycler.setLayoutManager(horizontalManager2);
		
		adapter= new EffectChangeAdapter(effectPaths);
		recycler.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// The sticker adapter is built on the same effectPaths list as the effect adapter.
		stickeradapter= new StickerAdapter(effectPaths);
		sticker_recycler.setAdapter(stickeradapter);
		stickeradapter.notifyDataSetChanged();
		
		LinearLayoutManager horizontalManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		color_recyl.setLayoutManager(horizontalManager3);
		coloradapter = new ColorAdapter(colorCodes);
        color_recyl.setAdapter(coloradapter);
        
        LinearLayoutManager horizontalManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // fontRecycler gets its adapter only when the text button is pressed, after the typeface
        // folder has been listed.
        fontRecycler.setLayoutManager(horizontalManager4);
		
		mirrorButton.setOnClickListener(this);
		btnflip.setOnClickListener(this);
		btntext.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		btnsave.setOnClickListener(this);
		mirrorback.setOnClickListener(this);
		
		// Places TriplePreviewFragment into effect_view, the container that btnflip turns.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.effect_view, new TriplePreviewFragment(), "Effect_2");
		ft.commit();
		
		mainLayout.setOnClickListener(this);
	}
	
	interface CloseListener
	{
		void close();
	}

	public interface DoubleTapListener
	{
		
	}

	/**
	 * Snapshots main_lay and writes it as a timestamped JPEG at quality 70. It sets uri and
	 * imgpath and asks the media scanner to index the file. If the save directory is missing,
	 * outputFile stays null and the exception raised inside the try returns false. Any write
	 * failure also returns false.
	 */
	private boolean saveBitmap() 
	{
		File outputFile = null;
		String name = "mirror_" + System.currentTimeMillis() + ".jpg";

		if (SAVE_DIRECTORY != null && SAVE_DIRECTORY.exists())
		{
			outputFile = new File(SAVE_DIRECTORY, name);
		}
			
		try
		{
			// Captured before the path is read, so a failed capture also leaves uri and imgpath
			// unchanged.
			Bitmap b = captureLayout();
			uri = Uri.parse("file://"+ outputFile.getPath());
			imgpath = outputFile.getPath();
			
			try (FileOutputStream fos = new FileOutputStream(outputFile))
			{
				b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
		
				fos.flush();
			}

			// Makes the saved file visible to gallery apps.
			MediaScannerConnection.scanFile(MirrorScreen.this, new String[] { outputFile.getAbsolutePath() }, new String[] { "image/jpeg" },null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * A movable, editable text box inflated from R.layout.text_art. It has close, rotate, zoom and
	 * edit buttons around an AutoResizeTextView, with touch and click handling given to listener
	 * objects built with this box and the activity. Its style fields are read by applyStyle.
	 */
	public class TextArtView extends RelativeLayout
	{
		private DoubleTapListener doubleTapListener;
		Context context;
		public LayoutInflater inflater;
		public AutoResizeTextView textView;

		CloseListener closeListener;

		public int index;

		Button close;
		Button rotate;
		Button zoom;
		Button outring;
		Button edit;

		int startx;
		int starty;

		RelativeLayout ondoubletap, container, contentLayout;
		final MirrorScreen screen = MirrorScreen.this;

		int lastx, lasty, offsetx, offsety;
		float distx, disty;
		
		/**
		 * Hides the handles and stops the text from taking focus or showing a cursor, leaving only
		 * the text visible for capture.
		 */
		public void hideControls()
		{
			close.setVisibility(View.GONE);
			rotate.setVisibility(View.INVISIBLE);
			zoom.setVisibility(View.INVISIBLE);
			outring.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.INVISIBLE);
			
			textView.setFocusable(false);
			textView.setFocusableInTouchMode(false);
			textView.setClickable(false);
			textView.setSelected(false);
			textView.setCursorVisible(false);
		}

		public void showControls()
		{
			close.setVisibility(View.VISIBLE);
			rotate.setVisibility(View.VISIBLE);
			zoom.setVisibility(View.VISIBLE);
			outring.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
		}

		@SuppressLint("ClickableViewAccessibility")
		public TextArtView(Context context)
		{
			super(context);

			this.context = context;
			this.container = this;
			this.startx = 0;
			this.starty = 0;

			this.lastx = 0;
			this.lasty = 0;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.text_art, this, true);
			
			// The default size is 320x160; addTextView replaces it with params that depend on the
			// screen.
			container.setLayoutParams(new RelativeLayout.LayoutParams(320, 160));
			
			textView = (AutoResizeTextView) findViewById(R.id.textviewart);
			
			textView.setText("Double Tap To Enter Text");
			// Reads textColor, which is still 0 here because field initializers after the
			// constructor run only after this constructor's super call. setColorText sets the real
			// color afterwards.
			textView.setTextColor(textColor);
			textView.setGravity(Gravity.CENTER);
			textView.setEnableSizeCache(true);
			textView.setTextSize(900.0f);
			
			close = (Button) findViewById(R.id.close);
			rotate = (Button) findViewById(R.id.rotate);
			zoom = (Button) findViewById(R.id.zoom);
			outring = (Button) findViewById(R.id.outring);
			edit = (Button) findViewById(R.id.edit_text);

			textView.setOnEditorActionListener(new EditorActionListener(this, MirrorScreen.this));
			textView.setOnTouchListener(new TextTouchListener(this, MirrorScreen.this));
			zoom.setOnTouchListener(new ZoomTouchListener(this, MirrorScreen.this));
			rotate.setOnTouchListener(new RotateTouchListener(this, MirrorScreen.this));
			close.setOnClickListener(new OverlayCloseListener(this, MirrorScreen.this));
			edit.setOnClickListener(new ResetEffectListener(this, MirrorScreen.this));
		}

		float rotationDegrees;

		boolean freeMode = false;

		private float scale = 1;

		private int shadowSize = 0, shadowOffset = 0, textColor = Color.BLACK, outlineWidth = 0, shadowColor = 0;
		private int shadowDx = 5, shadowDy = 5, shadowRed = 0, shadowGreen = 0, shadowBlue = 0;
		
		/**
		 * Pushes the shadow color, outline and shadow into the text view, then refits the text
		 * size. An outlineWidth of 0 removes the outline.
		 */
		public void applyStyle()
		{
			this.textView.setShadowColor(this.shadowRed, this.shadowGreen, this.shadowBlue);

			if (outlineWidth != 0)
			{
				this.textView.setOutline(10.0F, this.shadowDx, this.shadowDy, this.outlineWidth);
			} 
			else
			{
				this.textView.clearOutline();
			}
			this.textView.setShadow(this.scale, this.shadowSize);
			
			this.container.invalidate();
			this.textView.invalidate();
			this.textView.fitTextSize();
			this.container.invalidate();
		}

		public float getOpacity()
		{
			return textView.getAlpha();
		}
		
		public String getstring()
		{
			return textView.getText().toString();
		}

		public void setstring(String text)
		{
			textView.setText(text);
		}
		
		public void setnum(int text)
		{
			textView.setTag(text);
		}

		/**
		 * Sets the text color, resets the shadow color to black and reapplies the style before
		 * applying the new color.
		 */
		public void setColorText(int text)
		{
			this.textColor = text;
			this.shadowRed = 0;
			this.shadowGreen = 0;
			this.shadowBlue = 0;
			applyStyle();
			this.textView.setTextColor(textColor);
		}

		/**
		 * Refits the text to the new typeface, then fires a long click on the box.
		 */
		public void setFont(Typeface typeFace)
		{
			this.textView.setTypeface(typeFace);
			this.textView.fitTextSize();
			container.performLongClick();
		}
		
		public void setTextGravity(int gravity)
		{
			// Combines the given horizontal gravity with vertical centering.
			textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
			container.performLongClick();
		}

		public void setFree(boolean free)
		{
			this.freeMode = free;
		}

		public void setOnCloseListner(CloseListener l)
		{
			closeListener = l;
		}

		public void setOnDoubleTapListener(DoubleTapListener listener)
		{
			this.doubleTapListener = listener;
		}
	}

	/**
	 * Creates a new text box with the next id, tag 2 and red text. It deselects the other boxes
	 * and the sticker, then adds the new box to main_lay and textViews. On a 1080x1920 screen it
	 * gets 420x200 at left 1080*200/720 = 300 and top 1920*260/1280 = 390. On a 720x1280 screen it
	 * gets 320x160 at left 180 and top 250.
	 */
	private void addTextView()
	{
		lastTextView = new TextArtView(MirrorScreen.this);
		this.textId += 1;
		this.lastTextView.setColorText(Color.RED);
		this.lastTextView.setId(this.textId);
		this.lastTextView.setnum(2);
		this.lastTextView.setstring("Double Tap To Enter Text");
		
		RelativeLayout.LayoutParams params;

		if(screenwidth > 720)
		{
			Log.e("1080p", "1080p");
			params = new RelativeLayout.LayoutParams(420, 200); 
		}
		else
		{
			Log.e("720p", "720p");
			params = new RelativeLayout.LayoutParams(320, 160);
		}
		
		if(screenwidth > 720)
		{
			params.leftMargin = (screenwidth * 200) / 720;
			params.topMargin = (screenheight * 260) / 1280;
		}
		else
		{
			params.leftMargin = (screenwidth * 180) / 720;
			params.topMargin = (screenheight * 250) / 1280;
		}
		
		lastTextView.setLayoutParams(params);
		// Runs before the add, so only the older boxes lose their controls.
		resetTextViews();
		stickerView.clearSelection();
		main_lay.addView(this.lastTextView);
		this.textViews.add(this.lastTextView);
		lastTextView.setOnClickListener(new TextArtClickListener(this, this.lastTextView));
	}

	@Override
	public void onBackPressed() 
	{
		// Back closes the open panel in the order text, sticker, effect; the exit dialog appears
		// only when none is open. effectShown starts true, so the first back press hides the
		// effect panel.
		if(show_text)
		{
			show_text = false;
			textLayout.setVisibility(View.GONE);
		}
		else if(stickerShown)
		{
			stickerShown = false;
			stickerLayout.setVisibility(View.GONE);
			stickerButton.setImageResource(R.drawable.addsticker_normal);
		}
		else if(effectShown)
		{
			effectShown = false;
			effectLayout.setVisibility(View.GONE);
			mirrorButton.setImageResource(R.drawable.mirror_normal);
		}
		else
		{
			DialogInterface.OnClickListener listnr = new ExitDialogListener2(MirrorScreen.this);
			// The dialog is shown before its message view and buttons are looked up, because they
			// exist only after show().
			final AlertDialog.Builder builder = new AlertDialog.Builder(MirrorScreen.this);
			builder.setMessage("Are you sure to exit without saving work ?");
			builder.setNegativeButton("No", listnr);
            builder.setPositiveButton("YES", listnr);
            AlertDialog dialog = builder.show();
            
            TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
            TextView yesbnt = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView nobnt = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            messageText.setTextSize(18.0f);
            nobnt.setTextSize(16.0f);
            yesbnt.setTextSize(16.0f);
            
            Typeface type = Typeface.createFromAsset(getAssets(),"appfont.ttf");
            messageText.setTypeface(type);
            yesbnt.setTypeface(type);
            nobnt.setTypeface(type);
            
            yesbnt.setTextColor(Color.parseColor("#000000"));
            nobnt.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btnsave : 			
				
				// Hides every handle first so none appears in the captured picture.
				resetTextViews();
				for (int i = 0; i < textViews.size(); i++) 
				{	
	            	
					// Boxes still showing the prompt are blanked with a space so the prompt text
					// is not saved into the image.
					if(textViews.get(i).getstring().equalsIgnoreCase("Double Tap To Enter Text"))
		            	{
	            	
							textViews.get(i).setstring(" ");
							Log.e("Hello", "In For Loop");
	            	
		            	}
	            }
				stickerView.clearSelection();
				
				if (saveBitmap()) 
				{
					Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();
					
					// The preview opens and this screen finishes before the ad is shown; an ad
					// that has not loaded is skipped.
					Intent intent = new Intent(MirrorScreen.this, PreviewImageScreen.class);
					intent.putExtra("imgPath", imgpath);
					startActivity(intent);
					finish();

					if (interstitialAd.isLoaded())
					{
						interstitialAd.show();
					} 
					else
					{
						Log.d("TAG","The interstitial wasn't loaded yet.");
					}
				}
								
				break;

			case R.id.btnsticker:
				// Opening or closing stickers always closes the text and effect panels.
				show_text = false;
				textLayout.setVisibility(View.GONE);
				effectShown = false;
				effectLayout.setVisibility(View.GONE);
				mirrorButton.setImageResource(R.drawable.mirror_normal);
				if(!stickerShown)
				{
					// Refills the shared list with sticker files, which the sticker adapter reads.
					loadEffectAssets("Sticker");
					stickerShown = true;
					stickerLayout.setVisibility(View.VISIBLE);
					stickerButton.setImageResource(R.drawable.addsticker_press);
					
				}
				else
				{
					stickerShown = false;
					stickerLayout.setVisibility(View.GONE);
					stickerButton.setImageResource(R.drawable.addsticker_normal);
				}
				break;

			case R.id.btntext:
				effectShown = false;
				effectLayout.setVisibility(View.GONE);
				mirrorButton.setImageResource(R.drawable.mirror_normal);
				stickerShown = false;
				stickerLayout.setVisibility(View.GONE);
				stickerButton.setImageResource(R.drawable.addsticker_normal);
				show_text = true;
				textLayout.setVisibility(View.VISIBLE);
				
				// Every press of the text button adds another text box and rebuilds the font
				// adapter from the typeface folder.
				loadEffectAssets("typeface");
				fontAdapter= new FontAdapter(effectNames);
				fontRecycler.setAdapter(fontAdapter);
				
				addTextView();
				break;

			case R.id.btnflip:
				
				if (!flipped) 
				{
					flipped = true;
					// Turning 180 degrees about the Y axis mirrors the preview horizontally; 360
					// makes it face forward again.
					mainLayout.setRotationY(180f);
				}
				else
				{
					flipped = false;
					mainLayout.setRotationY(360f);
				}
				break;

			case R.id.btnmirror:

				show_text = false;
				textLayout.setVisibility(View.GONE);
				stickerShown = false;
				stickerLayout.setVisibility(View.GONE);
				stickerButton.setImageResource(R.drawable.addsticker_normal);
				
				if(!effectShown)
				{
					// Refills the shared list with effect thumbnails, since an open sticker panel
					// may have replaced them.
					loadEffectAssets("effect_thumb");
					effectShown = true;
					effectLayout.setVisibility(View.VISIBLE);
					mirrorButton.setImageResource(R.drawable.mirror_press);
					
				}
				else
				{
					effectShown = false;
					effectLayout.setVisibility(View.GONE);
					mirrorButton.setImageResource(R.drawable.mirror_normal);
				}
				break;
				
			case R.id.effect_view:
				
				Log.e("OnClick", "OnClick");
				break;
				
			case R.id.btnmirrorback: 	
				
				onBackPressed();
				break;
		}
	}

	/**
	 * Shows one thumbnail per path and highlights the cell at selectedEffect.
	 */
	class EffectChangeAdapter extends RecyclerView.Adapter<EffectChangeAdapter.EffectHolder>
	{
		final MirrorScreen screen = MirrorScreen.this;
		private List<String> imgpath;
			
		public class EffectHolder extends RecyclerView.ViewHolder 
		{
			public ImageView image;
			public LinearLayout layout;
		
			public EffectHolder(View view) 
			{
				super(view);
				
				image = (ImageView) view.findViewById(R.id.effect_image);
				layout = (LinearLayout) view.findViewById(R.id.effectlinearLayout1);
			}
		}
		
		public EffectChangeAdapter(ArrayList<String> path) 
		{
			this.imgpath = path;
		}
		
		@Override
		public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);
			return new EffectHolder(view);
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onBindViewHolder(EffectHolder holder, final int position) 
		{
			imageLoader.displayImage(imgpath.get(position), holder.image);
			
			holder.image.setOnClickListener(new EffectPageClickListener(this, position));
			
			if(selectedEffect == position)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				{
					holder.layout.setBackground(getResources().getDrawable(R.drawable.color_box2));
				} 
				else 
				{
					holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_box2));
				}
			}
			else
			{
				// Recycled cells are cleared here so a reused view does not keep another
				// position's highlight.
				holder.layout.setBackgroundDrawable(null);
			}
		}
		
		@Override
		public int getItemCount()
		{
			return imgpath.size();
		}
	}
	
	/**
	 * Shows sticker thumbnails; a tap is handled by StickerAddClickListener with the cell
	 * position.
	 */
	class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder>
	{
		final MirrorScreen screen = MirrorScreen.this;
		private List<String> imgpath1;
			
		public class StickerHolder extends RecyclerView.ViewHolder 
		{
			public ImageView image;
			public LinearLayout layout;
		
			public StickerHolder(View view) 
			{
				super(view);
				
				image = (ImageView) view.findViewById(R.id._image);
				layout = (LinearLayout) view.findViewById(R.id.linearLayout1);
			}
		}
		
		public StickerAdapter(ArrayList<String> path) 
		{
			this.imgpath1 = path;
		}
		
		@Override
		public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) 
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_cell, parent, false);
			return new StickerHolder(view);
		}


		@Override
		public void onBindViewHolder(StickerHolder holder, final int position) 
		{
			imageLoader.displayImage(imgpath1.get(position), holder.image);
			
			holder.image.setOnClickListener(new StickerAddClickListener(this, position));
			
			// Highlights by selectedEffect, the same index the effect adapter uses.
			if(selectedEffect == position)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				{
					holder.layout.setBackground(getResources().getDrawable(R.drawable.color_box));
				} 
				else 
				{
					holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_box));
				}
			}
			else
			{
				holder.layout.setBackgroundDrawable(null);
			}
		}
				
		@Override
		public int getItemCount()
		{
			return imgpath1.size();
		}
	}
	
	/**
	 * Shows each font file's name in its own typeface; a tap is handled by FontClickListener with
	 * the cell position.
	 */
	class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder>
	{
		final MirrorScreen screen = MirrorScreen.this;
		private List<String> imgpath2;
			
		public class FontHolder extends RecyclerView.ViewHolder 
		{
			public TextView font_Text;		
			
			public FontHolder(View view) 
			{
				super(view);
				
				font_Text = (TextView) view.findViewById(R.id.ffont1);
			}
		}
		
		public FontAdapter(ArrayList<String> path) 
		{
			this.imgpath2 = path;
		}
		
		@Override
		public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) 
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fontitem, parent, false);
			return new FontHolder(view);
		}

		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(FontHolder holder, final int position) 
		{
			// Loads the typeface from an asset path such as "typeface/..." from effectNames each
			// time a cell binds.
			holder.font_Text.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), imgpath2.get(position)));
			
			holder.font_Text.setOnClickListener(new FontClickListener(this, position));
			
			if(selectedFont == position)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				{
					holder.font_Text.setBackground(getResources().getDrawable(R.drawable.color_box));
				} 
				else 
				{
					holder.font_Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_box));
				}
			}
			else
			{
				holder.font_Text.setBackgroundDrawable(null);
			}
		}
		
		@Override
		public int getItemCount()
		{
			return imgpath2.size();
		}
	}
	
	/**
	 * Shows one swatch per color code and highlights the cell at selectedColor.
	 */
	class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder>
	{
		final MirrorScreen screen = MirrorScreen.this;
		int[] c_color;
			
		public class ColorHolder extends RecyclerView.ViewHolder 
		{
			
			public TextView colorTxt;		
			public RelativeLayout layout;
			
			public ColorHolder(View view) 
			{
				super(view);
				
				colorTxt = (TextView) view.findViewById(R.id.colortxt);
				layout = (RelativeLayout) view.findViewById(R.id.color_main);
			}
		}
		
		public ColorAdapter(int[] codes) 
		{
			this.c_color = codes;
		}
		
		@Override
		public int getItemCount() 
		{
			return c_color.length;
		}

		@Override
		public void onBindViewHolder(ColorHolder holder, final int position) 
		{
			// SRC_IN keeps the swatch background's shape and fills it with this position's color.
			holder.colorTxt.getBackground().setColorFilter(c_color[position], PorterDuff.Mode.SRC_IN);
			
			holder.colorTxt.setOnClickListener(new EffectColorClickListener(this, position));
			
			if(selectedColor == position)
			{
				holder.layout.setBackground(getResources().getDrawable(R.drawable.color_box));
			}
			else
			{
				// Transparent background for cells that are not selected, so reused views lose an
				// old highlight.
				holder.layout.setBackgroundColor(0);
			}
			
		}

		@Override
		public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coloritem, parent, false);
			return new ColorHolder(view);
		}
	}
}
