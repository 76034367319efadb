/*
 * Builds an AlertDialog for an Activity from a ShowAlertDialogInterface that supplies the title,
 * message, button texts, a Runnable per button, an optional custom view and a cancel listener.
 * creatAlertDialog maps left, center and right to the positive, neutral and negative buttons,
 * adding each button only when its text is non-null. createBackDialog fills the interface with
 * string resources for a leave-confirmation dialog, and its jobs call removeDialog with the given
 * id, which ties the dialog to the Activity's managed-dialog ids.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.obvadex.renren.android.R;

public class DialogUtils
{
	public final String TAG=DialogUtils.class.getName();

	/**
	 * Callback that the back dialog's left button runs before the activity finishes.
	 */
	public interface onAction
	{
		public void onClick(Context context);
	}

	public interface DeletePicListener
	{
		public void catchPic();

		public void choose_nativePic();

		public void deletePic();
	};

	public interface ChoosePicListener
	{
		public void catchPic();

		public void choose_nativePic();
	};


	/**
	 * The job and cancel-listener getters are called again on every click or cancel, once for the
	 * null check and once to run the result, so each call must return a usable object.
	 */
	public interface ShowAlertDialogInterface
	{

		public String getMessage();

		public String getTitle();

		public String getRightText();

		public String getLefText();

		public String getCenterText();

		public Runnable getRightJob();

		public Runnable getLeftJob();

		public Runnable getCenterJob();

		public DialogInterface.OnCancelListener getOnCancelListener();

		public View onCreateView(LayoutInflater inflater);
	}

	/**
	 * The left (positive) button removes the dialog, runs cancel if it is non-null and finishes
	 * the activity; the right button and back-key cancel only remove the dialog; there is no
	 * center button because its text is null.
	 */
	public static Dialog createBackDialog( final Activity context, final int dialogid,
			final onAction cancel)
	{

		ShowAlertDialogInterface shoInterface = new ShowAlertDialogInterface()
		{
			public String getTitle()
			{
				return context.getResources().getString(R.string.sound56_backdialogtitle);
			}

			public String getRightText()
			{
				return context.getResources().getString(R.string.sound56_backdialogcancel);
			}

			public Runnable getRightJob()
			{
				return new Runnable()
				{
					public void run()
					{
						// removeDialog drops the managed dialog, so the next showDialog with this
						// id builds a new one.
						context.removeDialog(dialogid);
					}
				};
			}

		    public DialogInterface.OnCancelListener getOnCancelListener()
		    {
		        return new DialogInterface.OnCancelListener() {
		            @Override
		            public void onCancel(DialogInterface dialoginterface) {
		                context.removeDialog(dialogid);
		            }
		        };
		    }

			public View onCreateView(LayoutInflater inflater)
			{
				return null;
			}

			public String getMessage()
			{
				return context.getResources().getString(R.string.sound56_backdialogmessage);
			}

			public Runnable getLeftJob()
			{
				return new Runnable()
				{
					public void run()
					{
						// The callback runs after the dialog is removed but before finish(), while
						// the activity is still running.
						context.removeDialog(dialogid);
						if (cancel != null)
							cancel.onClick(context);
						context.finish();

					}
				};
			}

			public String getLefText()
			{
				return context.getResources().getString(R.string.sound56_backdialogok);
			}

			public Runnable getCenterJob()
			{
				return null;
			}

			public String getCenterText()
			{
				return null;
			}
		};
		return creatAlertDialog(context, shoInterface);

	};


	private static Dialog creatAlertDialog(Activity context,
			final ShowAlertDialogInterface shoInterface)
	{


		AlertDialog.Builder builder = new AlertDialog.Builder(context);


		// Title and message are set only when non-null; each getter is called twice here.
		if (shoInterface.getTitle() != null)
			builder.setTitle(shoInterface.getTitle());
		if (shoInterface.getMessage() != null)
			builder.setMessage(shoInterface.getMessage());


		if (shoInterface.getLefText() != null)
			builder.setPositiveButton(shoInterface.getLefText(),
					new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            // getLeftJob is called twice per click, and the createBackDialog
                            // version builds a new Runnable each time.
                            if(shoInterface.getLeftJob() != null)
                                shoInterface.getLeftJob().run();
                        }
                    });

		if (shoInterface.getCenterText() != null)
			builder.setNeutralButton(shoInterface.getCenterText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            if(shoInterface.getCenterJob() != null)
                                shoInterface.getCenterJob().run();
                        }
                    });

		if (shoInterface.getRightText() != null)
			builder.setNegativeButton(shoInterface.getRightText(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            if(shoInterface.getRightJob()!=null){
                                shoInterface.getRightJob().run();
                            }

                        }
                    });

		// A non-null custom view is added to the dialog along with the title and message.
		View vv=shoInterface.onCreateView(context.getLayoutInflater());
		if(vv!=null)
			builder.setView(vv);

		Dialog dialog = builder.create();
		// Without a cancel listener the dialog can't be cancelled with the back key; with one, a
		// wrapper fetches the listener again on each cancel and delegates to it.
		if(shoInterface.getOnCancelListener() == null)
			dialog.setCancelable(false);
		else
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    shoInterface.getOnCancelListener().onCancel(dialog);
                }

            });
		// Touches outside never dismiss the dialog, even when it can be cancelled.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
