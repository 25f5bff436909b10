/*
 * Stand-in for Sergey Margaritov's ColorPickerDialog (android-colorpickerpreference; no Maven
 * registry serves it). Written from what this app calls: ColorPickerDialog(Context, int color),
 * setOnColorChangedListener and OnColorChangedListener.onColorChanged(int).
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a colour with red, green and blue sliders, starting from the given colour. The old and the
 * new colour are shown side by side; OK reports the new one to the listener and closes.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/** Told the colour chosen with OK. */
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private OnColorChangedListener listener;
	private final int alpha;
	private final SeekBar red;
	private final SeekBar green;
	private final SeekBar blue;
	private final TextView newColor;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		alpha = Color.alpha(initialColor);
		int swatchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout swatches = new LinearLayout(context);
		TextView oldColor = new TextView(context);
		oldColor.setBackgroundColor(initialColor);
		newColor = new TextView(context);
		newColor.setBackgroundColor(initialColor);
		swatches.addView(oldColor, new LinearLayout.LayoutParams(0, swatchHeight, 1));
		swatches.addView(newColor, new LinearLayout.LayoutParams(0, swatchHeight, 1));
		root.addView(swatches);

		red = addSlider(context, root, Color.red(initialColor));
		green = addSlider(context, root, Color.green(initialColor));
		blue = addSlider(context, root, Color.blue(initialColor));

		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		root.addView(ok);

		setContentView(root);
	}

	private SeekBar addSlider(Context context, LinearLayout root, int value) {
		SeekBar slider = new SeekBar(context);
		slider.setMax(255);
		slider.setProgress(value);
		slider.setOnSeekBarChangeListener(this);
		root.addView(slider);
		return slider;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/** The colour the sliders show now, with the alpha of the starting colour. */
	private int currentColor() {
		return Color.argb(alpha, red.getProgress(), green.getProgress(), blue.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		newColor.setBackgroundColor(currentColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onColorChanged(currentColor());
		}
		dismiss();
	}
}
