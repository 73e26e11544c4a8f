/*
 * Builds and shows Android dialogs from the Context given at construction: plain alerts, item
 * lists, name-day and contact editors, a spinner progress dialog and an image viewer. Each dialog
 * kind has its own listener field, set through a setter. Button and cancel handlers read that
 * field only when they fire, so a listener set after a dialog is shown still receives its events.
 * Where the field is null, a press just cancels the dialog. The private build helpers create the
 * styled builder that most dialogs share. progress must be called before showProgress or
 * cancelProgress, because both act on the dialog it stores.
 */
package com.seltalin.saluto.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltalin.saluto.R;

import java.io.File;
import java.util.List;

public class AppDialogs {
	/**
	 * Callbacks for alert; each one receives the DialogInterface so the receiver decides whether
	 * and how to close it.
	 */
	public interface AppDialogsListener {
        public void onAppDialogsPositiveClick(DialogInterface dialog);
        public void onAppDialogsNegativeClick(DialogInterface dialog);
        public void onAppDialogsCancel(DialogInterface dialog);
    }
	
	/**
	 * Callbacks for the name-day editor; the positive callback gets the typed title plus month and
	 * day, each parsed to 0 when blank or non-numeric.
	 */
	public interface AppDialogsNameDayEditListener {
        public void onAppDialogsPositiveClick(DialogInterface dialog, String dayTitle, String dayAlias, int dayMonth, int dayMonthDay);
        public void onAppDialogsNegativeClick(DialogInterface dialog);
        public void onAppDialogsCancel(DialogInterface dialog);
    }
	
	/**
	 * Callbacks for the contact editor; birthday arguments arrive in month, day, year order, each
	 * 0 when blank or non-numeric.
	 */
	public interface AppDialogsContactEditListener {
        public void onAppDialogsPositiveClick(DialogInterface dialog, String contName, String contPhone, String contEmail, int birth_month, int birth_day, int birth_year);
        public void onAppDialogsNegativeClick(DialogInterface dialog);
        public void onAppDialogsCancel(DialogInterface dialog);
    }
	
	/**
	 * Receives the clicked row position together with the numList given to listDialog, passed
	 * through unchanged so the caller can map the position to its own value.
	 */
	public interface AppDialogsListListener {
        public void onAppDialogsListDialog(DialogInterface dialog, int which, List numList);
    }
	
	public interface AppDialogsProgressListener {
        public void onAppDialogsProgressCancel(DialogInterface dialog);
    }
	
	public interface AppDialogsImageAlertListener {
        public void onAppDialogsImageAlertPositiveClick(DialogInterface dialog, int which);
    }
	
    
	/**
	 * Every listener starts null; while a field is null, the matching dialog's buttons and cancel
	 * simply cancel the dialog.
	 */
	private AppDialogsListener mListener = null;
	private AppDialogsNameDayEditListener mNameDayEditListener = null;
	private AppDialogsContactEditListener mContactEditListener = null;
	private AppDialogsProgressListener progressListener = null;
	private AppDialogsListListener listListener = null;
	private AppDialogsImageAlertListener imageAlertListener = null;

	/**
	 * Set by progress and replaced on each call; null until progress has run at least once.
	 */
	private ProgressDialog pd;
	private DatePickerDialog mDatePickerDialog;
	
	private Context context;
	
	public AppDialogs(Context context) {
		this.context = context;
	}

	private AlertDialog.Builder build(boolean cancelable, String title) {
		return build(cancelable, title, null);
	}

	/**
	 * setCancelable is called only when cancelable is true; for false the builder's own default is
	 * left in place. A null title or message is simply not set.
	 */
	private AlertDialog.Builder build(boolean cancelable, String title, String message) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
		if (title != null) {
			ad.setTitle(title);
		}

		if (message != null) {
			ad.setMessage(message);
		}

		if (cancelable) {
			ad.setCancelable(true);
		}

		return ad;
	}

	public void setAppDialogsListener(AppDialogsListener aListener) {
        mListener = aListener;
    }
	
	/**
	 * A null button label leaves that button out, so passing null for both gives a dialog with no
	 * buttons. The cancel listener is attached only when cancelable is true.
	 */
	public void alert(boolean cancelable, String title, String message, String positiveButton, String negativeButton ) {
		AlertDialog.Builder ad = build(cancelable, title, message);

		if (positiveButton != null) {
			ad.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (mListener!=null) {
                        mListener.onAppDialogsPositiveClick(dialog);
                    } else {
                        dialog.cancel();
                    }
				}
			});
		}
		
		if (negativeButton != null) {
			ad.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (mListener!=null) {
                        mListener.onAppDialogsNegativeClick(dialog);
                    } else {
                        dialog.cancel();
                    }
				}
			});
		}

		if (cancelable) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mListener!=null) {
                        mListener.onAppDialogsCancel(dialog);
                    } else {
                        dialog.cancel();
                    }
				}
			});
		}
		
		ad.create().show();
	}
	
	public void setAppDialogsListListener(AppDialogsListListener listListener) {
        this.listListener = listListener;
    }
	
	/**
	 * Shows the list strings as tappable rows, plus a fixed "Cancel" button that only cancels. The
	 * row index given to the listener is the position in list; numList is not read here.
	 */
	public void listDialog(boolean cancelable, String title, String[] list, final List numList) {
		AlertDialog.Builder ad = build(cancelable, title);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list);
		ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		// Tapping a row calls the list listener with that row's position; AlertDialog also
		// dismisses the dialog after an adapter item is clicked.
		ad.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (listListener!=null) {
                    listListener.onAppDialogsListDialog(dialog, id, numList);
                } else {
                    dialog.cancel();
                }
			}
		});
		
		if (cancelable) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.cancel();
				}
			});
		}
				
		ad.create().show();
	}
	
	public void setAppDialogsNameDayEditListener(AppDialogsNameDayEditListener aEditListener) {
        mNameDayEditListener = aEditListener;
    }
	
	/**
	 * Opens the name-day editor pre-filled with dtl, dm and dmd. A month or day of 0 or below
	 * leaves that field blank, which is how a new entry is shown. The dialog is cancelable and has
	 * no title.
	 */
	public void editDialogAddEditNameDay(String dtl, String dal, int dm, int dmd) {

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_day, null);

		AlertDialog.Builder ad = build(true, null);

		
		ad.setView(customView);

		final EditText dayTitleEdit = (EditText) customView.findViewById(R.id.edit_day_title);
		final EditText dayDayEdit = (EditText) customView.findViewById(R.id.edit_nameday_day);
		final EditText dayMonthEdit = (EditText) customView.findViewById(R.id.edit_nameday_month);
        
		dayTitleEdit.setText(dtl);
		if (dm>0) dayMonthEdit.setText(String.valueOf(dm));
		if (dmd>0) dayDayEdit.setText(String.valueOf(dmd));
        
		// With an empty title only a toast is shown and no callback is made; otherwise the fields
		// are read and handed to the listener.
		ad.setPositiveButton("Saugoti", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (mNameDayEditListener!=null) {
					
					String dayTitle = dayTitleEdit.getText().toString();
					
					if (dayTitle.isEmpty()) {
						Toast.makeText(context, "Reikia vardo!", Toast.LENGTH_LONG).show();
					} else {
						
						// The alias passed to the listener is always the empty string.
						String dayAlias = "";
						String dayMonthDayStr = dayDayEdit.getText().toString();
						String dayMonthStr = dayMonthEdit.getText().toString();
						
						int dayMonth = 0;
						int dayMonthDay = 0;
                        
                        // Each parse failure, for example "" or "ab", leaves the value at 0; "12"
                        // gives 12. No range check is made, so a day typed as 45 is passed on as
                        // 45.
                        try {
                        	dayMonthDay = Integer.parseInt(dayMonthDayStr);
                        } catch (Exception e) {}
                        try {
                        	dayMonth = Integer.parseInt(dayMonthStr);
                        } catch (Exception e) {}

						mNameDayEditListener.onAppDialogsPositiveClick(dialog, dayTitle, dayAlias, dayMonth, dayMonthDay);
					}
				} else {
					dialog.cancel();
				}
			}
		});
		
		ad.setNegativeButton("Atgal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (mNameDayEditListener!=null) {
					mNameDayEditListener.onAppDialogsNegativeClick(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mNameDayEditListener!=null) {
					mNameDayEditListener.onAppDialogsCancel(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		
		ad.create().show();
		
		// Focus and the forced soft keyboard are requested after show(), so the title field is
		// active as soon as the dialog appears.
		dayTitleEdit.requestFocus();
		/* set soft keyboard */
		((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dayTitleEdit, InputMethodManager.SHOW_FORCED);
	}
	
	public void setAppDialogsContactEditListener(AppDialogsContactEditListener aEditListener) {
        mContactEditListener = aEditListener;
    }
	
	/**
	 * Opens the contact editor pre-filled with name, phone and email. The birthday block is
	 * filled, ticked and enabled only when cbdd is above 0; then month and year are filled only if
	 * each is above 0. Otherwise the three birthday fields are blank, unticked and disabled.
	 */
	public void editDialogAddEditContact(String cnm, String ctlf, String ceml, int cbdm, int cbdd, int cbdy) {

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_contact, null);

		AlertDialog.Builder ad = build(true, null);

		
		ad.setView(customView);

		final EditText contactNameEdit = (EditText) customView.findViewById(R.id.edit_contact_name);
		final EditText contactPhoneEdit = (EditText) customView.findViewById(R.id.edit_contact_phone);
		final EditText contactEmailEdit = (EditText) customView.findViewById(R.id.edit_contact_email);
		
		final EditText contactBDayDayEdit = (EditText) customView.findViewById(R.id.edit_contact_birthdate_day);
		final EditText contactBDayMonthEdit = (EditText) customView.findViewById(R.id.edit_contact_birthdate_month);
		final EditText contactBDayYearEdit = (EditText) customView.findViewById(R.id.edit_contact_birthdate_year);

		final CheckBox contactBDayOnCheckBox= (CheckBox) customView.findViewById(R.id.checkbox_birthday_on);
        
		contactNameEdit.setText(cnm);
		contactPhoneEdit.setText(ctlf);
		contactEmailEdit.setText(ceml);
		
        if (cbdd>0) {
			if (cbdd>0) contactBDayDayEdit.setText(String.valueOf(cbdd));
			if (cbdm>0) contactBDayMonthEdit.setText(String.valueOf(cbdm));
			if (cbdy>0) contactBDayYearEdit.setText(String.valueOf(cbdy));

			contactBDayOnCheckBox.setChecked(true);
			contactBDayDayEdit.setEnabled(true);
			contactBDayMonthEdit.setEnabled(true);
			contactBDayYearEdit.setEnabled(true);
		} else {
			contactBDayDayEdit.setText("");
			contactBDayMonthEdit.setText("");
			contactBDayYearEdit.setText("");
			
			contactBDayOnCheckBox.setChecked(false);
			contactBDayDayEdit.setEnabled(false);
			contactBDayMonthEdit.setEnabled(false);
			contactBDayYearEdit.setEnabled(false);
		}

		// Ticking the box enables the three birthday fields; unticking disables and clears them. A
		// save after unticking therefore parses three blanks and sends 0, 0, 0.
		contactBDayOnCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        // is the view now checked?
		        contactBDayDayEdit.setEnabled(((CheckBox) v).isChecked());
		        contactBDayMonthEdit.setEnabled(((CheckBox) v).isChecked());
		        contactBDayYearEdit.setEnabled(((CheckBox) v).isChecked());
		        if (!((CheckBox) v).isChecked()) {
		        	contactBDayDayEdit.setText("");
		        	contactBDayMonthEdit.setText("");
					contactBDayYearEdit.setText("");
		        }
		    }
		});
		
		// An empty name shows only a toast and makes no callback; otherwise every field is read as
		// text and the birthday parts are parsed.
		ad.setPositiveButton("Saugoti", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (mContactEditListener!=null) {
					
					String contName = contactNameEdit.getText().toString();
					
					if (contName.isEmpty()) {
						Toast.makeText(context, "Reikia vardo!", Toast.LENGTH_LONG).show();
					} else {
						
						String contPhone = contactPhoneEdit.getText().toString();
						String contEmail = contactEmailEdit.getText().toString();
						String bdayMonthDayStr = contactBDayDayEdit.getText().toString();
						String bdayMonthStr = contactBDayMonthEdit.getText().toString();
						String bdayYearStr = contactBDayYearEdit.getText().toString();
						
						int bdayYear = 0;
						int bdayMonth = 0;
						int bdayMonthDay = 0;
                        
                        // Each birthday part falls back to 0 on its own, so day "5", month "" and
                        // year "1990" give day 5, month 0, year 1990.
                        try {
                        	bdayMonthDay = Integer.parseInt(bdayMonthDayStr);
                        } catch (Exception e) {}
                        try {
                        	bdayMonth = Integer.parseInt(bdayMonthStr);
                        } catch (Exception e) {}
                        try {
                        	bdayYear = Integer.parseInt(bdayYearStr);
                        } catch (Exception e) {}

						// Arguments go out as month, day, year, matching the listener's parameter
						// order rather than the order in which the fields were read.
						mContactEditListener.onAppDialogsPositiveClick(dialog, contName, contPhone, contEmail, bdayMonth, bdayMonthDay, bdayYear);
					}
				} else {
					dialog.cancel();
				}
			}
		});
		
		ad.setNegativeButton("Atgal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				if (mContactEditListener!=null) {
					mContactEditListener.onAppDialogsNegativeClick(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if (mContactEditListener!=null) {
					mContactEditListener.onAppDialogsCancel(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		
		ad.create().show();

		contactNameEdit.requestFocus();

		/* set soft keyboard */
		((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contactNameEdit, InputMethodManager.SHOW_FORCED);
	}
	
	public void setAppDialogsProgressListener(AppDialogsProgressListener progressListener) {
        this.progressListener = progressListener;
    }
	
	/**
	 * Creates a new spinner dialog on every call and stores it in pd, replacing any earlier one.
	 * cancelable controls both the back key and touching outside the dialog. The cancel listener
	 * is attached only when cancelable is true.
	 */
	public void progress(boolean cancelable, String message) {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(message);
		pd.setCancelable(cancelable);
		pd.setCanceledOnTouchOutside(cancelable);
		if (cancelable) {
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (progressListener!=null) {
                        progressListener.onAppDialogsProgressCancel(dialog);
                    } else {
                        dialog.cancel();
                    }
				}
			});
		}
		pd.show();
	}
	
	/**
	 * Shows again the dialog last created by progress; throws NullPointerException if progress was
	 * never called.
	 */
	public void showProgress() {
		pd.show();
	}
	
	/**
	 * Dismisses the dialog stored in pd; a dismissed dialog can be shown again with showProgress.
	 */
	public void cancelProgress() {
		pd.dismiss();
	}

	public void setAppDialogsImageAlertListener(AppDialogsImageAlertListener imageAlertListener) {
        this.imageAlertListener = imageAlertListener;
    }
	
	/**
	 * Inflates the image layout with the context argument, while build uses the context field. The
	 * file is decoded only if it exists; otherwise the ImageView keeps what its layout gives it.
	 * Only the positive button reaches the image listener, which gets the button's which value;
	 * the negative button and cancel just close the dialog.
	 */
	public void customImageDialog(Context context, boolean cancelable, String title, File file, String positiveButton, String negativeButton) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View imageLayout = inflater.inflate(R.layout.dialog_image, null);
		ImageView image = (ImageView) imageLayout.findViewById(R.id.imageView);
		if(file.exists()){
		    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		    image.setImageBitmap(bitmap);
		}
		AlertDialog.Builder ad = build(cancelable, title, null);
		ad.setView(imageLayout);
		
		if (positiveButton != null) {
			ad.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (imageAlertListener!=null) {
                        imageAlertListener.onAppDialogsImageAlertPositiveClick(dialog, id);
                    } else {
                        dialog.cancel();
                    }
				}
			});
		}
		
		if (negativeButton != null) {
			ad.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		}

		if (cancelable) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.cancel();
				}
			});
		}
		
		ad.create().show();
	}

}
