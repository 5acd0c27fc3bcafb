// Stand-in for the ambilwarna colour picker, with the API ClockUI calls (the served library has
// another constructor and listener). An AlertDialog built in code: a preview swatch above one
// SeekBar for each channel; OK hands the chosen colour to onOk, Cancel the starting colour to onCancel.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AmbilWarnaDialog {
	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog, int color);
	}

	final AlertDialog dialog;
	// Alpha, red, green, blue of the colour being picked
	final int[] argb;

	// supportsAlpha adds a bar for alpha; otherwise the starting alpha is kept. type, clockNumber
	// and position tell ClockUI which colour is picked; the picker itself needs none of them.
	public AmbilWarnaDialog(boolean supportsAlpha, int type, String clockNumber, int position,
			Context context, final int color, final OnAmbilWarnaListener listener) {
		// When supportsAlpha is false, this stub keeps the starting colour's alpha through to
		// onOk, whereas the ambilwarna library first makes the colour fully opaque.
		argb = new int[] {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
		String[] names = {"Alpha", "Red", "Green", "Blue"};
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		final View swatch = new View(context);
		swatch.setBackgroundColor(color);
		layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));

		for (int i = supportsAlpha ? 0 : 1; i < 4; i++) {
			final int channel = i;
			TextView label = new TextView(context);
			label.setText(names[i]);
			layout.addView(label);
			SeekBar bar = new SeekBar(context);
			bar.setMax(255);
			bar.setProgress(argb[i]);
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
					argb[channel] = value;
					swatch.setBackgroundColor(getColor());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}

		// This dialog has no cancel listener, so closing it with Back calls neither onOk nor
		// onCancel, whereas the ambilwarna library reports that to onCancel.
		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this, color);
					}
				})
				.create();
	}

	int getColor() {
		return Color.argb(argb[0], argb[1], argb[2], argb[3]);
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
