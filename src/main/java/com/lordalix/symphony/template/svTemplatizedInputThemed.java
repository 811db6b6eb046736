package com.lordalix.symphony.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svDataGet;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form template. The screen builds its form in code, one addInputRow call per row, below a header (txtHeader), an
 * id line (TextView01, txt_outlet_code) and above the buttons btn_back and btn_stock_update (onStockMainClick).
 * Ids are numbered from 101 in call order: a row takes one id for itself and one per field, so a one-field row
 * returns n and the next row's field is n + 2; a row of several fields ("EditNHEditNH", labels "A##B") returns the
 * id of its last field, the others lie just below it. A field's caption has the field's id + 10000. Each field keeps
 * the svFieldType it was added with; autoCheck and checkAllDataAndAdd test it.
 */
public class svTemplatizedInputThemed extends svActionBarMenuActivity {

	private static final String PREFS = "com.lordalix.symphony.app";
	private static final int PICK_PHOTO = 7001;
	private static final Pattern KINDS = Pattern.compile("CheckBox|ImageCallback|ButtonIW|ButtonI|ButtonH|ButtonC|ButtonW|"
			+ "Button|EditNHC|EditNH|EditHL|EditH|EditR|ComboRC|ComboR|ComboB|DateF|TimeF|ViewH|ViewD|ListR|Label|WebView|"
			+ "Details|DRAWLINE");

	/** The screen photos are picked for. */
	protected Activity gImageContext;
	/** A photo may come from the gallery as well as from the camera. */
	protected boolean bAllowGallery = true;
	/** Photos are reduced to 640 px on their longer side (1280 px otherwise). */
	protected boolean bSmallSizePhoto;
	/** Photos come from the gallery only. */
	protected boolean bOnlyGallery;
	/** Photos are kept as picked, not reduced. */
	protected boolean gUsePathDirect;
	/** Captions left of their fields, numbered three ids a row (svTemplatizedInput2Column). */
	boolean mTwoColumn;

	private LinearLayout mRows;
	// The last id given: rows are numbered from 100, so the first field is 101.
	int mLastId = 99;
	protected final Map<Integer, svFieldType> mFieldTypes = new LinkedHashMap<Integer, svFieldType>();
	private final Map<Integer, String> mCaptions = new HashMap<Integer, String>();
	// The photo being picked: its name, the image field showing it, whether it goes to imageUploadedCallback.
	private String mPickName;
	private int mPickImageId;
	private boolean mPickCallback;
	private final List<String> mEmpHeaders = new ArrayList<String>();
	private final List<String> mEmpValues = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_templatized_input);
		mRows = findViewById(R.id.layout_form_rows);
		gImageContext = this;
		if (savedInstanceState != null) {
			mPickName = savedInstanceState.getString("pickName");
			mPickImageId = savedInstanceState.getInt("pickImageId");
			mPickCallback = savedInstanceState.getBoolean("pickCallback");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pickName", mPickName);
		outState.putInt("pickImageId", mPickImageId);
		outState.putBoolean("pickCallback", mPickCallback);
	}

	/**
	 * Codes 35 (an image upload starts) and 34 (it ended) name the view R.id.BLUpdateImage3 by its number: the busy
	 * indicator is shown, then hidden again. Other codes go to the screen's handler.
	 */
	@Override
	public void sendhandlerMessage(int pType, String aMessage) {
		if (pType == 34 || pType == 35) {
			setVisibility(Integer.parseInt(aMessage), pType == 35 ? View.VISIBLE : View.GONE);
			return;
		}
		super.sendhandlerMessage(pType, aMessage);
	}

	// ------------------------------------------------------------------------------------------------ rows

	protected int addInputRow(String aKind, String aLabel) {
		return addRow(aKind, aLabel, -1, "", svFieldType.ANY, svFieldSize.NORMAL, null);
	}

	/** A line ("DRAWLINE") aHeight px thick. */
	protected int addInputRow(String aKind, int aHeight) {
		return addRow(aKind, "", aHeight, "", svFieldType.ANY, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, String aCaption) {
		return addRow(aKind, aLabel, -1, aCaption, svFieldType.ANY, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, svFieldType aType) {
		return addRow(aKind, aLabel, -1, "", aType, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, int aExtra) {
		return addRow(aKind, aLabel, aExtra, "", svFieldType.ANY, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, int aExtra, String aCaption) {
		return addRow(aKind, aLabel, aExtra, aCaption, svFieldType.ANY, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, int aExtra, String aCaption, svFieldType aType) {
		return addRow(aKind, aLabel, aExtra, aCaption, aType, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, int aExtra, String aCaption, svFieldType aType, int aColumns) {
		return addRow(aKind, aLabel, aExtra, aCaption, aType, svFieldSize.NORMAL, null);
	}

	protected int addInputRow(String aKind, String aLabel, String aCaption, svFieldType aType, svFieldSize aSize, int aColumns) {
		return addRow(aKind, aLabel, -1, aCaption, aType, aSize, null);
	}

	protected int addInputRow(String aKind, String aLabel, int aExtra, String aCaption, svFieldType aType, int aColumns,
			svFieldSize aSize) {
		return addRow(aKind, aLabel, aExtra, aCaption, aType, aSize, null);
	}

	/** An image row whose photo aPicker picks; the photo goes to imageUploadedCallback(id). */
	protected int addInputRow(String aKind, String aLabel, int aExtra, String aCaption, svFieldType aType, int aColumns,
			Activity aPicker) {
		return addRow(aKind, aLabel, aExtra, aCaption, aType, svFieldSize.NORMAL, aPicker);
	}

	/** A drop-down row of aItems captioned aLabel. */
	protected int addComboBox(String aLabel, String[] aItems) {
		int lId = addInputRow("ComboB", aLabel);
		((Spinner) findViewById(lId)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aItems));
		return lId;
	}

	protected void addComboOptions(String[] aItems, String aLabel) {
		addComboBox(aLabel, aItems);
	}

	protected int addComboOptions(String[] aItems, String aLabel, int aColumns) {
		return addComboBox(aLabel, aItems);
	}

	/**
	 * aKind names the row's fields in order (Edit: H text, NH number, HL text of aExtra characters, R read-only, a
	 * trailing C reports changes to textChangeCallback; ComboR/ComboB drop-down of string-array aExtra, ComboRC
	 * reports to comboSelected; ListR radio list; DateF/TimeF date/time picked on a tap; ViewD/ViewH/Details/Label
	 * text; CheckBox; Button, ButtonW, ButtonC reporting to buttonClickedCallback; ButtonI/ButtonIW/ImageCallback
	 * image, ButtonH image with a remarks field at its id + 20000; WebView; DRAWLINE). aLabel and aCaption hold one
	 * "##"-separated part per field.
	 */
	private int addRow(String aKind, String aLabel, int aExtra, String aCaption, svFieldType aType, svFieldSize aSize,
			Activity aPicker) {
		List<String> lKinds = new ArrayList<String>();
		Matcher lMatcher = KINDS.matcher(aKind);
		while (lMatcher.find())
			lKinds.add(lMatcher.group());
		String[] lLabels = aLabel.split("##"), lCaptions = aCaption.split("##");
		if (mTwoColumn && lKinds.get(0).equals("ButtonIW")) {
			// An image goes beside the button of the row before, in the id that row kept for it.
			int lId = mLastId++;
			addField((LinearLayout) mRows.getChildAt(mRows.getChildCount() - 1), "ButtonIW", lId, part(lLabels, 0),
					part(lCaptions, 0), aExtra, aType, aSize, aPicker);
			return lId;
		}
		if (!mTwoColumn && aKind.equals("ButtonIW"))
			addField(newRow(), "Label", ++mLastId, part(lCaptions, 0), "", -1, svFieldType.ANY, aSize, null);
		LinearLayout lRow = newRow();
		for (int i = 0; i < lKinds.size(); i++)
			addField(lRow, lKinds.get(i), ++mLastId, part(lLabels, i), part(lCaptions, i), aExtra, aType, aSize, aPicker);
		if (mTwoColumn)
			return mLastId++;
		return mLastId;
	}

	private static String part(String[] aParts, int aIndex) {
		return aIndex < aParts.length ? aParts[aIndex] : "";
	}

	private LinearLayout newRow() {
		LinearLayout lRow = new LinearLayout(this);
		lRow.setId(++mLastId);
		mRows.addView(lRow);
		return lRow;
	}

	private void addField(LinearLayout aRow, String aKind, final int aId, String aLabel, String aCaption, int aExtra,
			svFieldType aType, svFieldSize aSize, Activity aPicker) {
		String lText = aLabel.length() > 0 ? aLabel : aCaption;
		LinearLayout lCell = new LinearLayout(this);
		lCell.setOrientation(mTwoColumn ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		aRow.addView(lCell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		View lField;
		boolean lCaptioned = true;
		if (aKind.startsWith("Edit") || aKind.equals("DateF") || aKind.equals("TimeF")) {
			EditText lEdit = new EditText(this);
			if (aKind.startsWith("EditN"))
				lEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			if (aKind.startsWith("Edit") && aExtra > 0)
				lEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(aExtra) });
			if (aKind.equals("EditR") || aType == svFieldType.READONLY || !aKind.startsWith("Edit"))
				lEdit.setFocusable(false);
			if (aKind.equals("DateF"))
				lEdit.setOnClickListener(getOnClickDate(aId));
			if (aKind.equals("TimeF"))
				lEdit.setOnClickListener(getOnClickTime(aId));
			lField = lEdit;
		} else if (aKind.startsWith("Combo")) {
			List<String> lItems = new ArrayList<String>();
			if (aType == svFieldType.COMBOFORCE)
				lItems.add("Select " + lText);
			if (aExtra > 0)
				lItems.addAll(Arrays.asList(getResources().getStringArray(aExtra)));
			Spinner lSpinner = new Spinner(this);
			lSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lItems));
			if (aKind.equals("ComboRC"))
				lSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aRowId) {
						comboSelected(aParent, aView, aPosition, aRowId);
					}

					public void onNothingSelected(AdapterView<?> aParent) {
					}
				});
			lField = lSpinner;
		} else if (aKind.equals("ListR")) {
			RadioGroup lGroup = new RadioGroup(this);
			String[] lItems = getResources().getStringArray(aExtra);
			for (int i = 0; i < lItems.length; i++) {
				RadioButton lButton = new RadioButton(this);
				lButton.setId(40000 + aId * 20 + i);
				lButton.setText(lItems[i]);
				lGroup.addView(lButton);
			}
			// A list that must be chosen starts with nothing chosen.
			if (aType != svFieldType.COMBOFORCE)
				lGroup.check(40000 + aId * 20);
			lField = lGroup;
		} else if (aKind.equals("ViewD")) {
			TextView lView = new TextView(this);
			lView.setText(aLabel);
			lText = aCaption;
			lField = lView;
		} else if (aKind.equals("CheckBox") || aKind.startsWith("Button") && !aKind.startsWith("ButtonI")
				&& !aKind.equals("ButtonH")) {
			Button lButton = aKind.equals("CheckBox") ? new CheckBox(this) : new Button(this);
			lButton.setText(lText);
			if (aKind.equals("ButtonC"))
				lButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View aView) {
						buttonClickedCallback(aId);
					}
				});
			lField = lButton;
			lCaptioned = false;
		} else if (aKind.startsWith("ButtonI") || aKind.equals("ButtonH") || aKind.equals("ImageCallback")) {
			ImageButton lImage = new ImageButton(this);
			lImage.setMinimumHeight(aExtra > 0 ? aExtra : 200);
			if (aPicker != null || aKind.equals("ButtonH") || aKind.equals("ImageCallback")) {
				final String lName = aLabel.length() > 0 ? aLabel : "image" + aId;
				final Activity lPicker = aPicker != null ? aPicker : this;
				lImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View aView) {
						pickPhoto(lPicker, lName, aId, true);
					}
				});
			}
			lField = lImage;
			lCaptioned = false;
			if (aKind.equals("ButtonH")) {
				EditText lRemarks = new EditText(this);
				lRemarks.setId(aId + 20000);
				lRemarks.setHint(aCaption);
				aRow.addView(lRemarks, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		} else if (aKind.equals("WebView")) {
			lField = new WebView(this);
			lField.setMinimumHeight(600);
			lCaptioned = false;
		} else if (aKind.equals("DRAWLINE")) {
			lField = new View(this);
			lField.setMinimumHeight(Math.max(aExtra, 1));
			lField.setBackgroundColor(Color.GRAY);
			lCaptioned = false;
		} else {
			// ViewH, Details and Label: text only, headers in the size asked for.
			TextView lView = new TextView(this);
			lView.setText(lText);
			if (!aKind.equals("Label"))
				lView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize(aSize) + 2);
			lField = lView;
			lCaptioned = false;
		}
		if (lCaptioned) {
			TextView lCaption = new TextView(this);
			lCaption.setId(aId + 10000);
			lCaption.setText(lText);
			lCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize(aSize));
			lCell.addView(lCaption, new LinearLayout.LayoutParams(mTwoColumn ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		lField.setId(aId);
		lCell.addView(lField, new LinearLayout.LayoutParams(mTwoColumn ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (aKind.equals("EditNHC"))
			registerTextChange(aId);
		mFieldTypes.put(aId, aType);
		mCaptions.put(aId, lText);
	}

	private static int textSize(svFieldSize aSize) {
		return aSize == svFieldSize.LARGE ? 20 : aSize == svFieldSize.MEDIUM ? 16 : aSize == svFieldSize.SMALL ? 12 : 14;
	}

	/** Sets the type field aId is checked as. */
	protected void setFieldType(int aId, svFieldType aType) {
		mFieldTypes.put(aId, aType);
	}

	/** Fills field aId with the value stored under aKey: a drop-down or radio list picks the entry of that text. */
	protected void updateInputRow(String aKind, int aId, String aKey, SharedPreferences aPrefs) {
		String lValue = aPrefs.getString(aKey, "");
		View lView = findViewById(aId);
		if (lView instanceof Spinner) {
			Spinner lSpinner = (Spinner) lView;
			for (int i = 0; i < lSpinner.getCount(); i++)
				if (lSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(lValue))
					lSpinner.setSelection(i);
		} else if (lView instanceof RadioGroup) {
			RadioGroup lGroup = (RadioGroup) lView;
			for (int i = 0; i < lGroup.getChildCount(); i++)
				if (((RadioButton) lGroup.getChildAt(i)).getText().toString().equalsIgnoreCase(lValue))
					lGroup.check(lGroup.getChildAt(i).getId());
		} else {
			((TextView) lView).setText(lValue);
		}
	}

	/** The view id mapped to aName in aMapping, -1 when none. */
	protected int getFieldID(List<svFieldMapper> aMapping, String aName) {
		return svUtils.findMap(aMapping, aName);
	}

	// ------------------------------------------------------------------------------------------------ checks

	/** The first complaint about the fields of the form, "" when every field holds what its type asks. */
	protected String autoCheck() {
		return check(mFieldTypes.keySet());
	}

	/** The same for the fields of aMapping only. */
	protected String autoCheck(List<svFieldMapper> aMapping) {
		List<Integer> lIds = new ArrayList<Integer>();
		for (svFieldMapper lMapper : aMapping)
			lIds.add(lMapper.mId);
		return check(lIds);
	}

	private String check(Iterable<Integer> aIds) {
		for (int lId : aIds) {
			View lView = findViewById(lId);
			svFieldType lType = mFieldTypes.get(lId);
			// Hidden fields and fields not built by addInputRow are not asked for.
			if (lView == null || lType == null || !lView.isShown())
				continue;
			String lCaption = mCaptions.get(lId);
			if (lView instanceof ImageButton) {
				if (lType == svFieldType.IMAGEBUTTONNONEMPTY && !svUtils.isImageInButton((ImageButton) lView))
					return "Select " + lCaption;
			} else if (lView instanceof Spinner) {
				if (lType == svFieldType.COMBOFORCE && ((Spinner) lView).getSelectedItemPosition() < 1)
					return "Select " + lCaption;
			} else if (lView instanceof RadioGroup) {
				if (lType == svFieldType.COMBOFORCE && ((RadioGroup) lView).getCheckedRadioButtonId() == -1)
					return "Select " + lCaption;
			} else if (lView instanceof TextView) {
				String lValue = ((TextView) lView).getText().toString().trim();
				if ((lType == svFieldType.NONEMPTY || lType == svFieldType.NONEMPTYDATETIME) && lValue.length() == 0)
					return "Enter " + lCaption;
				if (lType == svFieldType.MOBILE && !lValue.matches("[0-9]{10}"))
					return "Enter 10 digit " + lCaption;
				if (lType == svFieldType.EMAIL && !Patterns.EMAIL_ADDRESS.matcher(lValue).matches())
					return "Enter valid " + lCaption;
				if (lType == svFieldType.NAME && !lValue.matches("[A-Za-z. ]+"))
					return "Enter valid " + lCaption;
				if (lType == svFieldType.NAMEONLY && !lValue.matches("[A-Za-z ]+"))
					return "Enter only letters in " + lCaption;
			}
		}
		return "";
	}

	/**
	 * Checks the fields of gDataMapping (a complaint goes to the screen as code 9999 and the failing field's id is
	 * returned), then keeps each field's value under "vasales" + its name for the screens that send the row later;
	 * 0 when all is well.
	 */
	protected int checkAllDataAndAdd(String aForm) {
		for (svFieldMapper lMapper : gDataMapping) {
			String lMessage = check(Collections.singletonList(lMapper.mId));
			if (lMessage.length() > 0) {
				sendhandlerMessage(9999, lMessage);
				return lMapper.mId;
			}
		}
		SharedPreferences lPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		List<String> lValues = new ArrayList<String>(), lNames = new ArrayList<String>();
		addMappingDataToList(lValues, lNames, lPrefs, gDataMapping);
		SharedPreferences.Editor lEditor = lPrefs.edit();
		for (int i = 0; i < lNames.size(); i++)
			lEditor.putString("vasales" + lNames.get(i), lValues.get(i));
		lEditor.commit();
		return 0;
	}

	/**
	 * Adds, for each field of aMapping, its name to aNames and its value to aValues: the text of an Edit, Date or
	 * Time field, the chosen entry of a Combo or List, the value stored under the name for an Internal field (an
	 * uploaded photo's link), "" otherwise.
	 */
	protected void addMappingDataToList(List<String> aValues, List<String> aNames, SharedPreferences aPrefs,
			List<svFieldMapper> aMapping) {
		for (svFieldMapper lMapper : aMapping) {
			String lType = lMapper.mFieldType.toUpperCase(Locale.ROOT);
			View lView = findViewById(lMapper.mId);
			String lValue = "";
			if (lType.startsWith("EDIT") || lType.startsWith("DATE") || lType.startsWith("TIME"))
				lValue = ((TextView) lView).getText().toString();
			else if (lType.startsWith("COMBO"))
				lValue = ((Spinner) lView).getSelectedItem().toString();
			else if (lType.startsWith("LIST"))
				lValue = ((RadioButton) findViewById(((RadioGroup) lView).getCheckedRadioButtonId())).getText().toString();
			else if (lType.equals("INTERNAL"))
				lValue = aPrefs.getString(lMapper.mFieldName, "");
			aNames.add(lMapper.mFieldName);
			aValues.add(lValue);
		}
	}

	/** The signed-in employee: code, name and type. */
	protected void addEmployeeDataToList(List<String> aValues, List<String> aNames, SharedPreferences aPrefs) {
		aNames.add("uin");
		aValues.add(aPrefs.getString("code", "error"));
		aNames.add("name");
		aValues.add(aPrefs.getString("name", "error"));
		aNames.add("type");
		aValues.add(aPrefs.getString("type", "error"));
	}

	/** The last GPS fix: latitude, longitude, accuracy and address. */
	protected void addGpsDataToList(List<String> aValues, List<String> aNames, SharedPreferences aPrefs) {
		aNames.add("latitude");
		aValues.add(aPrefs.getString("latitude", "0.0"));
		aNames.add("longitude");
		aValues.add(aPrefs.getString("longitude", "0.0"));
		aNames.add("accuracy");
		aValues.add(aPrefs.getString("accuracy", "0"));
		aNames.add("address");
		aValues.add(aPrefs.getString("completeaddress", "NA"));
	}

	// ------------------------------------------------------------------------------------------------ view helpers

	/** Sets field aId's text on the UI thread (callable from worker threads). */
	protected void setTextinUILopper(final int aId, final String aText) {
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(aId)).setText(aText);
			}
		});
	}

	protected void setVisibility(final int aId, final int aVisibility) {
		runOnUiThread(new Runnable() {
			public void run() {
				findViewById(aId).setVisibility(aVisibility);
			}
		});
	}

	/** Shows icon aIcon right of label aId, in colour aColor (an image's upload state). */
	protected void setLabelIcon(final int aId, final int aIcon, final int aColor) {
		runOnUiThread(new Runnable() {
			public void run() {
				TextView lLabel = findViewById(aId);
				lLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, aIcon, 0);
				lLabel.setTextColor(aColor);
			}
		});
	}

	protected void setCheckBoxIcon(int aId, int aIcon, int aColor) {
		setLabelIcon(aId, aIcon, aColor);
	}

	/** Calls textChangeCallback(aId) after each change of field aId. */
	protected void registerTextChange(final int aId) {
		((TextView) findViewById(aId)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				textChangeCallback(aId);
			}
		});
	}

	/** A tap picks a date for field aId, shown as dd-MMM-yyyy. */
	protected View.OnClickListener getOnClickDate(final int aId) {
		return new View.OnClickListener() {
			public void onClick(View aView) {
				Calendar lNow = Calendar.getInstance();
				new DatePickerDialog(svTemplatizedInputThemed.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker aPicker, int aYear, int aMonth, int aDay) {
						Calendar lDate = Calendar.getInstance();
						lDate.set(aYear, aMonth, aDay);
						((TextView) findViewById(aId)).setText(new SimpleDateFormat("dd-MMM-yyyy").format(lDate.getTime()));
					}
				}, lNow.get(Calendar.YEAR), lNow.get(Calendar.MONTH), lNow.get(Calendar.DAY_OF_MONTH)).show();
			}
		};
	}

	/** A tap picks a time for field aId, shown as HH:mm. */
	protected View.OnClickListener getOnClickTime(final int aId) {
		return new View.OnClickListener() {
			public void onClick(View aView) {
				Calendar lNow = Calendar.getInstance();
				new TimePickerDialog(svTemplatizedInputThemed.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker aPicker, int aHour, int aMinute) {
						((TextView) findViewById(aId)).setText(String.format(Locale.US, "%02d:%02d", aHour, aMinute));
					}
				}, lNow.get(Calendar.HOUR_OF_DAY), lNow.get(Calendar.MINUTE), true).show();
			}
		};
	}

	/** A message box whose OK calls finshedJob(). */
	protected void dialogBoxCallStandard(Activity aActivity, String aMessage) {
		new AlertDialog.Builder(aActivity).setMessage(aMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface aDialog, int aWhich) {
				finshedJob();
			}
		}).show();
	}

	/**
	 * The handler and messenger of a form that sends one row: message 1 is status text, 3 a message box whose OK
	 * calls finshedJob(), 9999 a message box.
	 */
	protected void createFormHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message aMessage) {
				String lText = aMessage.getData().getString("message");
				if (aMessage.arg1 == 1)
					sendStatusMessage(lText);
				else if (aMessage.arg1 == 3)
					dialogBoxCallStandard(svTemplatizedInputThemed.this, lText);
				else if (aMessage.arg1 == 9999)
					svUtils.dialogBoxNormal(svTemplatizedInputThemed.this, lText);
			}
		};
		mMessenger = new Messenger(gMessageHandler);
	}

	/** aHeader over the form alone: the outlet lines and Back are hidden. */
	protected void setFormHeader(String aHeader) {
		((TextView) findViewById(R.id.txtHeader)).setText(aHeader);
		findViewById(R.id.TextView01).setVisibility(View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setVisibility(View.GONE);
	}

	/** A message box whose OK calls messageBoxOk(). */
	protected void showMessageBox(Activity aActivity, String aMessage) {
		new AlertDialog.Builder(aActivity).setMessage(aMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface aDialog, int aWhich) {
				messageBoxOk();
			}
		}).show();
	}

	// ------------------------------------------------------------------------------------------------ photos

	/** A tap picks a photo stored as file aName (svUtils.getFilePathAppended) and shown in image field aImageId. */
	protected View.OnClickListener getOnClickDoSomething(int aTriggerId, final String aName, final int aImageId) {
		return getOnClickDoSomethingA(aTriggerId, aName, aImageId, this);
	}

	protected View.OnClickListener getOnClickDoSomethingA(int aTriggerId, final String aName, final int aImageId,
			final Activity aActivity) {
		return new View.OnClickListener() {
			public void onClick(View aView) {
				pickPhoto(aActivity, aName, aImageId, false);
			}
		};
	}

	/** Path of the photo picked last. */
	protected String getCameraPath(Activity aActivity) {
		return aActivity.getSharedPreferences(PREFS, MODE_PRIVATE).getString("camerapath", "");
	}

	private void pickPhoto(Activity aActivity, String aName, int aImageId, boolean aCallback) {
		mPickName = aName;
		mPickImageId = aImageId;
		mPickCallback = aCallback;
		Intent lCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		lCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lordalix.symphony", cameraFile()));
		lCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent lGallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		Intent lIntent = bOnlyGallery ? lGallery : !bAllowGallery ? lCamera
				: Intent.createChooser(lGallery, aName).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { lCamera });
		aActivity.startActivityForResult(lIntent, PICK_PHOTO);
	}

	private File cameraFile() {
		return new File(ContextCompat.getExternalFilesDirs(this, null)[0], "camera.jpg");
	}

	/**
	 * A picked photo (a gallery item, else the camera's file) is copied to its file, shown, and remembered: under
	 * "image" + field id for rows reporting to imageUploadedCallback, else under its name; "camerapath" keeps the
	 * latest.
	 */
	@Override
	protected void onActivityResult(int aRequest, int aResult, Intent aData) {
		super.onActivityResult(aRequest, aResult, aData);
		if (aRequest != PICK_PHOTO || aResult != RESULT_OK)
			return;
		String lPath = svUtils.getFilePathAppended(mPickName);
		try (InputStream lIn = aData != null && aData.getData() != null ? getContentResolver().openInputStream(aData.getData())
				: new FileInputStream(cameraFile())) {
			Files.copy(lIn, Paths.get(lPath), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			sendhandlerMessage(9999, "Unable to read the photo.");
			return;
		}
		if (!gUsePathDirect)
			svUtilities.decodeFileMAX(lPath, bSmallSizePhoto ? 640 : 1280);
		((ImageButton) findViewById(mPickImageId))
				.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(lPath)));
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("camerapath", lPath)
				.putString(mPickCallback ? "image" + mPickImageId : mPickName, lPath).commit();
		if (mPickCallback)
			imageUploadedCallback(mPickImageId);
	}

	/**
	 * Uploads the photo at aPath as aName on a worker thread, then calls imageUploadCompletedOnServer(aId, 1, link)
	 * or (aId, 0, "").
	 */
	protected void uploadImageOnServer(final int aId, final Activity aActivity, final String aPath, final String aName) {
		new Thread() {
			public void run() {
				callbackImageStatus(0, aName);
				String lCode = aActivity.getSharedPreferences(PREFS, MODE_PRIVATE).getString("code", "error");
				svMediaData lMedia = new svGoogleTokenServer(aActivity, mMessenger).saveMediaOnServer(aPath, lCode, aName,
						svUtils.getMetatag(aPath), false);
				if (lMedia == null) {
					imageUploadCompletedOnServer(aId, 0, "");
					return;
				}
				callbackImageStatus(100, aName);
				imageUploadCompletedOnServer(aId, 1, lMedia.mURL);
			}
		}.start();
	}

	// ------------------------------------------------------------------------------------------------ employees

	/** Loads the employees reporting to the signed-in user, then calls employeeLoadingCompleted(). */
	protected void startEmpListLoading(final Activity aActivity, boolean aShowProgress) {
		final ProgressDialog lProgress = new ProgressDialog(aActivity);
		lProgress.setMessage("Loading employees...");
		if (aShowProgress)
			lProgress.show();
		new Thread() {
			public void run() {
				final List<String> lHeaders = new ArrayList<String>(), lValues = new ArrayList<String>();
				svDataGet.getActiveEmployees(aActivity, mMessenger, lHeaders, lValues, "", "");
				runOnUiThread(new Runnable() {
					public void run() {
						mEmpHeaders.clear();
						mEmpHeaders.addAll(lHeaders);
						mEmpValues.clear();
						mEmpValues.addAll(lValues);
						lProgress.dismiss();
						employeeLoadingCompleted();
					}
				});
			}
		}.start();
	}

	/** Lists the loaded employees; the one picked goes to employeeSelected(code, name, outlet code, outlet name, type). */
	protected void menu_getemployeelist() {
		if (mEmpHeaders.isEmpty()) {
			sendhandlerMessage(9999, "No employees found.");
			return;
		}
		final int lColumns = mEmpHeaders.size();
		String[] lNames = new String[mEmpValues.size() / lColumns];
		final String[][] lRows = new String[lNames.length][];
		for (int i = 0; i < lNames.length; i++) {
			lRows[i] = new String[] { empValue(i, "code"), empValue(i, "name"), empValue(i, "outletcode"),
					empValue(i, "outletname"), empValue(i, "type") };
			lNames[i] = lRows[i][0] + " " + lRows[i][1];
		}
		new AlertDialog.Builder(this).setTitle("Select Employee").setItems(lNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface aDialog, int aRow) {
				employeeSelected(lRows[aRow][0], lRows[aRow][1], lRows[aRow][2], lRows[aRow][3], lRows[aRow][4]);
			}
		}).show();
	}

	private String empValue(int aRow, String aHeader) {
		int lColumn = svUtils.getHeaderIndex(aHeader, mEmpHeaders);
		return lColumn < 0 ? "" : mEmpValues.get(aRow * mEmpHeaders.size() + lColumn);
	}

	// ------------------------------------------------------------------------------------------------ hooks

	/** A ButtonC row was tapped. */
	protected void buttonClickedCallback(int aId) {
	}

	/** Field aId, registered with registerTextChange, changed. */
	protected void textChangeCallback(int aId) {
	}

	/** An entry of a ComboRC row was chosen. */
	protected void comboSelected(AdapterView<?> aParent, View aView, int aPosition, long aRowId) {
	}

	/** OK of dialogBoxCallStandard. */
	protected void finshedJob() {
	}

	/** OK of showMessageBox. */
	protected void messageBoxOk() {
	}

	/**
	 * A photo was picked for image field aId (path under "image" + aId). A field mapped in gDataMapping is uploaded
	 * at once under its name, which holds "inprogress" meanwhile.
	 */
	protected void imageUploadedCallback(int aId) {
		String lName = svUtils.findMap(gDataMapping, aId);
		if (lName == null)
			return;
		SharedPreferences lPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		lPrefs.edit().putString(lName, "inprogress").commit();
		uploadImageOnServer(aId, this, lPrefs.getString("image" + aId, ""), lName);
	}

	/** An upload ended: the link (or "error") is stored under the field's name. */
	protected void imageUploadCompletedOnServer(int aId, int aStatus, String aUrl) {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit()
				.putString(svUtils.findMap(gDataMapping, aId), aStatus == 1 ? aUrl : "error").commit();
	}

	/** Upload progress of aName, in percent. */
	protected void callbackImageStatus(double aPercent, String aName) {
	}

	protected void employeeLoadingCompleted() {
	}

	protected void employeeSelected(String aCode, String aName, String aOutlet, String aExtra, String aType) {
	}
}
