/*
 * Builds a brightness dialog whose content view holds an auto-brightness checkbox and a 0–255 seek
 * bar. The checkbox writes the system brightness mode and sets this activity's window brightness.
 * The seek bar previews the level on the window while it is dragged, and writes the system setting
 * only when the touch ends. System values are integers out of 255, and the window takes fractions
 * of 1, so the code divides and multiplies by 255 as it moves between them. A window value of -1
 * tells the window to follow the system level.
 */
package com.obvadex.renren.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;

import com.obvadex.renren.android.R;

public final class BrightnessSetting {
	private static final String TAG = "BrightnessSetting";
	/**
	 * Equals 15/255. The slider's write floor and the 1/17 preview floor are therefore the same
	 * level.
	 */
	private static final int MINIMUM_BRIGHTNESS = 15;
	private final Activity mActivity;
	private View mView;
	private SeekBar mBrightnessSeekBar;

	public BrightnessSetting(Activity fullActivity) {
		mActivity = fullActivity;
	}

	public AlertDialog getDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				mActivity);
		builder.setTitle(R.string.preference_system_settings_brightness);
		builder.setView(getView());
		return builder.create();
	}

	View getView() {
		// A view can have only one parent, so a view already placed in a dialog is not reused. A
		// fresh one is inflated, and it reads the current settings again and gets new listeners.
		if (mView == null || mView.getParent() != null) {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.v5_0_1_brightness_dialog, null);
			CheckBox chkAutoBrightness = (CheckBox) mView
					.findViewById(R.id.brightness_dialog_auto);
			mBrightnessSeekBar = (SeekBar) mView
					.findViewById(R.id.brightness_dialog_seek_bar);

			if (isAuto()) {
				chkAutoBrightness.setChecked(true);
				mBrightnessSeekBar.setEnabled(false);
			} else {
				chkAutoBrightness.setChecked(false);
				mBrightnessSeekBar.setEnabled(true);
			}
			chkAutoBrightness
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Turning auto on disables the slider and turns it off enables it. The
							// window then either follows the system (-1) or takes the slider
							// level, which getSharedPreferenceBrightness also saves.
							mBrightnessSeekBar.setEnabled(!isChecked);
							setAuto(isChecked);
							if (isChecked) {
								setWindowBrightness(-1f);
							} else {
								setWindowBrightness(getSharedPreferenceBrightness());
							}
						}
					});
			mBrightnessSeekBar
					.setProgress((int) (getSystemBrightness() * 255 + 0.5));
			mBrightnessSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// Progress below 15 is written as 15. The system value can therefore
							// never reach 0, which getSystemBrightness treats as unknown.
							setSystemBrightness(Math
									.max(seekBar.getProgress(),
											MINIMUM_BRIGHTNESS));
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Only previews on the window. Progress 0 gives max(1/255, 1/17) =
							// 1/17, and progress 254 gives 255/255 = 1.0.
							setWindowBrightness(Math.max((progress + 1) / 255f,
									1 / 17f));
						}
					});
		}
		return mView;
	}

	public float getBrightness() {
		// -1 in auto mode lets a caller hand the value straight to a window so it follows the
		// system.
		if (isAuto()) {
			return -1f;
		} else {
			return getSystemBrightness();
		}
	}

	private boolean isAuto() {
		try {
			return Settings.System.getInt(mActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (SettingNotFoundException e) {
			// A missing mode setting counts as manual.
			return false;
		}
	}

	private void setAuto(boolean isAuto) {
		if (isAuto) {
			Settings.System.putInt(mActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(mActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	private float getSystemBrightness() {
		int currentBrightness;
		try {
			final ContentResolver cr = mActivity.getContentResolver();

			currentBrightness = Settings.System.getInt(cr,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			Log.w(TAG, e);
			// -1 here and for a stored 0 means no usable level, and callers treat it like auto.
			return -1f;
		}
		float brightness = currentBrightness / 255f;
		if (brightness == 0) {
			return -1f;
		}
		return brightness;
	}

	private float getWindowBrightness() {
		WindowManager.LayoutParams winParams = mActivity.getWindow()
				.getAttributes();
		// A zero or negative override, such as the -1 for following the system, falls back to the
		// system fraction.
		if (winParams.screenBrightness <= 0) {
			return getSystemBrightness();
		} else {
			return winParams.screenBrightness;
		}
	}

	private void setWindowBrightness(float brightness) {
		WindowManager.LayoutParams winParams = mActivity.getWindow()
				.getAttributes();
		winParams.screenBrightness = brightness;
		mActivity.getWindow().setAttributes(winParams);
	}

	private void setSystemBrightness(int brightness) {
		// In auto mode the slider's value is not written.
		if (!isAuto()) {
			Log.d(TAG, "@setSystemBrightness " + brightness);
			Settings.System.putInt(mActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
	}

	private float getSharedPreferenceBrightness() {
		SharedPreferences preference = mActivity.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		// Each call stores the level the slider currently shows, with the same floor as the preview.
		preference.edit().putFloat("brightness", Math.max(
				(mBrightnessSeekBar.getProgress() + 1) / 255f, 1 / 17f))
				.commit();
		// The read follows the commit, so it returns the value just stored and not the -1 default.
		return preference.getFloat("brightness", -1);
	}
}
