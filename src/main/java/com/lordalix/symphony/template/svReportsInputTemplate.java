package com.lordalix.symphony.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Report and input screen. The subclass sets gFirstComboUrl / gFirstSheetName / gFirstQuery and starts a load:
 * startFirstLoading() reads the list-feed rows of gFirstComboUrl matching the list-feed query gFirstQuery,
 * startFirstLoadingQ() runs the gviz "Select ..." query gFirstQuery on gFirstComboUrl (worksheet gFirstSheetName
 * when set), startFirstLoadingQ(book) runs it on worksheet gFirstSheetName of the book named book. The column tags
 * land in gFirstHeaderValues, the cells row after row in gFirstValues; then firstLoadCompleted() runs on the UI
 * thread. Pages built with svHTMLTable / svHTMLBSTable are shown by loadDataHTMLWithInterfaceCSS; their controls
 * call back through the JavaScript interface "ok" (callCustom1, callCustom2, callCustom3, performClick, callRadio,
 * callEdit).
 * Input rows are built with addInputRow: the widget ids are numbered in order, so a row's widgets are id-1, id.
 * Handler codes: 1 status line, 27 redraw (searchTextChanged), 31 and 9994 success dialog that closes the screen,
 * 9995 dialog, 9999 plain dialog.
 */
public class svReportsInputTemplate extends svActionBarMenuActivity {

	private static final int REQUEST_IMAGE = 7001;

	protected String gFirstComboUrl = "";
	protected String gFirstSheetName;
	protected String gFirstQuery = "";
	protected String gCacheFileName = "";
	protected List<String> gFirstHeaderValues = new ArrayList<String>();
	protected List<String> gFirstValues = new ArrayList<String>();
	protected CharSequence gSearchString = "";
	/** A load that finds no row shows no "No Data Found" dialog (the screen draws its own empty page). */
	protected boolean gSilentMode;
	protected boolean gComboBoxSelectInitiized;
	/** Image buttons pick a gallery picture (bAllowGallery) or any document (bALlowDoc) instead of using the camera. */
	protected boolean bAllowGallery;
	protected boolean bALlowDoc;
	protected svHTMLBSTable mHTMLBSTables = new svHTMLBSTable();
	protected svHTMLTable mStockHTMLTable = new svHTMLTable(true, "table table-bordered");

	private int mNextId = 1000;
	private final Map<Integer, svFieldType> mFieldTypes = new HashMap<Integer, svFieldType>();
	private final Map<Integer, String> mCaptions = new HashMap<Integer, String>();
	/** The file of each picture taken, by the field name its image button is mapped to in gDataMapping. */
	private final Map<String, String> mImageFiles = new LinkedHashMap<String, String>();
	private final Map<String, String> mEditValues = Collections.synchronizedMap(new HashMap<String, String>());
	private int mImageButton;
	private String mImageName;
	private File mImageFile;
	private int mSelectFirst, mSelectSecond;
	private String mSelectColumn1, mSelectColumn2;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_reports_input);
		mWebView = findViewById(R.id.webViewData);
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String lText = msg.getData().getString("message");
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(lText);
					break;
				case 27:
					searchTextChanged(gSearchString.toString());
					break;
				case 31:
				case 9994:
					new AlertDialog.Builder(svReportsInputTemplate.this).setMessage(lText).setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
					break;
				case 9995:
					svUtils.dialogBox(svReportsInputTemplate.this, lText, 2);
					break;
				case 9999:
					svUtils.dialogBoxNormal(svReportsInputTemplate.this, lText);
					break;
				default:
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
	}

	// ------------------------------------------------------------------ hooks

	protected void firstLoadCompleted() {
	}

	protected void searchTextChanged(String pText) {
	}

	protected void buttonClickedCallback(int pId) {
	}

	protected void textChangeCallback(int pId) {
	}

	protected void comboSelected(AdapterView<?> pParent, View pView, int pPosition, long pId) {
	}

	protected void processComboLast(int pPosition) {
	}

	protected void processInsideCustom1(String pData) {
	}

	protected void processInsideCustom2(String pData) {
	}

	protected void processInsideCustom3(String pData) {
	}

	protected void processInsideClick(String pData) {
	}

	protected void processInsideRadio(String pId, String pIndex, String pText) {
	}

	protected void yesPressed(String pName) {
	}

	protected void donwloadSpecialClicked() {
	}

	protected void showNext() {
	}

	protected void showBack() {
		finish();
	}

	/** The update button: checks the mapped fields, then showNext() unless an update is running. */
	protected void startDataupdate() {
		String lMessage = autoCheck(gDataMapping);
		if (lMessage.length() > 0) {
			sendhandlerMessage(9999, lMessage);
			return;
		}
		if (gIsAdding)
			return;
		gIsAdding = true;
		showNext();
	}

	public void onStockMainClick(View pView) {
		int lId = pView.getId();
		if (lId == R.id.btn_stock_update)
			startDataupdate();
		else if (lId == R.id.btn_back)
			showBack();
		else if (lId == R.id.btn_download_special)
			donwloadSpecialClicked();
	}

	// ------------------------------------------------------------------ loading

	/** Rows of list feed gFirstComboUrl matching list-feed query gFirstQuery (cached in gCacheFileName). */
	protected void startFirstLoading() {
		load(new Loader() {
			public int read(svGoogleTokenServer pServer, List<String> pHeaders, List<String> pValues) {
				return pServer.getDatafromServer(gFirstComboUrl, gFirstQuery, pHeaders, pValues, gCacheFileName, false);
			}
		});
	}

	/** gviz query gFirstQuery on gFirstComboUrl's book, worksheet gFirstSheetName or the URL's own. */
	protected void startFirstLoadingQ() {
		load(new Loader() {
			public int read(svGoogleTokenServer pServer, List<String> pHeaders, List<String> pValues) {
				if (gFirstSheetName == null)
					return pServer.getDatafromServerQ(gFirstComboUrl, gFirstQuery, pHeaders, pValues);
				return pServer.getDatafromServerQ(gFirstComboUrl, gFirstQuery, pHeaders, pValues, gFirstSheetName);
			}
		});
	}

	/** gviz query gFirstQuery on worksheet gFirstSheetName of the book named pBook. */
	protected void startFirstLoadingQ(final String pBook) {
		load(new Loader() {
			public int read(svGoogleTokenServer pServer, List<String> pHeaders, List<String> pValues) {
				return pServer.getDatafromServerQ(pBook, gFirstSheetName, gFirstQuery, pHeaders, pValues);
			}
		});
	}

	private interface Loader {
		int read(svGoogleTokenServer pServer, List<String> pHeaders, List<String> pValues);
	}

	private void load(final Loader pLoader) {
		sendStatusMessage("Loading...");
		new Thread(new Runnable() {
			public void run() {
				final List<String> lHeaders = new ArrayList<String>();
				final List<String> lValues = new ArrayList<String>();
				final int lStatus = pLoader.read(new svGoogleTokenServer(svReportsInputTemplate.this, mMessenger), lHeaders, lValues);
				if (lStatus == 0)
					sendhandlerMessage(9999, "Could Not Connect");
				else if (lStatus == 2 && !gSilentMode)
					sendhandlerMessage(9999, "No Data Found");
				else if (lStatus != 1 && lStatus != 2)
					sendhandlerMessage(9999, "Unable to Fetch Data");
				runOnUiThread(new Runnable() {
					public void run() {
						sendStatusMessage("");
						gFirstHeaderValues.clear();
						gFirstHeaderValues.addAll(lHeaders);
						gFirstValues.clear();
						gFirstValues.addAll(lValues);
						if (lStatus != 1 && lStatus != 2)
							return;
						fillSelectComboBoxes();
						firstLoadCompleted();
					}
				});
			}
		}).start();
	}

	// ------------------------------------------------------------------ HTML pages

	/** Shows pHTML (with the table style sheet) in the page's WebView, with the interface "ok" (any thread). */
	protected void loadDataHTMLWithInterfaceCSS(Activity pActivity, final boolean pJavaScript, final String pHTML) {
		runOnUiThread(new Runnable() {
			public void run() {
				mWebView.getSettings().setJavaScriptEnabled(pJavaScript);
				mWebView.addJavascriptInterface(new svInterface(), "ok");
				mWebView.loadDataWithBaseURL(null, "<html><head>" + svUtils.getCSSForTable() + "</head><body>" + pHTML
						+ "</body></html>", "text/html", "utf-8", null);
			}
		});
	}

	/** What the page's controls call; each call runs its hook on the UI thread. */
	public class svInterface {
		@JavascriptInterface
		public void callCustom1(final String pData) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideCustom1(pData);
				}
			});
		}

		@JavascriptInterface
		public void callCustom2(final String pData) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideCustom2(pData);
				}
			});
		}

		@JavascriptInterface
		public void callCustom3(final String pData) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideCustom3(pData);
				}
			});
		}

		@JavascriptInterface
		public void performClick(final String pData) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideClick(pData);
				}
			});
		}

		/** A radio option was picked: its text is kept under pId (getEditBoxValue). */
		@JavascriptInterface
		public void callRadio(final String pId, final String pIndex, final String pText) {
			mEditValues.put(pId, pText);
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideRadio(pId, pIndex, pText);
				}
			});
		}

		/** A text box changed: its text is kept under pId (getEditBoxValue). */
		@JavascriptInterface
		public void callEdit(String pId, String pText) {
			mEditValues.put(pId, pText);
		}
	}

	/** The last text typed in the page's text box pId, or the text of its picked radio option; null if none. */
	protected String getEditBoxValue(String pId) {
		return mEditValues.get(pId);
	}

	/** Asks pMessage; "Yes" calls yesPressed(pName). */
	protected void dialogBoxYesNo(Activity pActivity, String pMessage, final String pName) {
		new AlertDialog.Builder(pActivity).setMessage(pMessage)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						yesPressed(pName);
					}
				}).setNegativeButton("No", null).show();
	}

	// ------------------------------------------------------------------ input rows

	private LinearLayout newRow() {
		LinearLayout lRow = new LinearLayout(this);
		lRow.setOrientation(LinearLayout.HORIZONTAL);
		((LinearLayout) findViewById(R.id.layout_input_rows)).addView(lRow);
		return lRow;
	}

	/** Adds pWidget (captioned by pCaption when not empty) as a cell of pRow and gives it the next id. */
	private int addCell(LinearLayout pRow, String pCaption, View pWidget, svFieldType pType) {
		LinearLayout lCell = new LinearLayout(this);
		lCell.setOrientation(LinearLayout.VERTICAL);
		if (pCaption != null && pCaption.trim().length() > 0 && !(pWidget instanceof Button)) {
			TextView lCaption = new TextView(this);
			lCaption.setText(pCaption);
			lCell.addView(lCaption);
		}
		lCell.addView(pWidget);
		pRow.addView(lCell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		int lId = mNextId++;
		pWidget.setId(lId);
		mFieldTypes.put(lId, pType);
		mCaptions.put(lId, pCaption);
		return lId;
	}

	private Spinner newSpinner(List<String> pItems) {
		Spinner lSpinner = new Spinner(this);
		lSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pItems));
		return lSpinner;
	}

	private EditText newEdit(String pToken, int pLength, String pText, final boolean pDate) {
		EditText lEdit = new EditText(this);
		lEdit.setText(pText);
		if (pToken.contains("N"))
			lEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (pToken.endsWith("L") && pLength > 0)
			lEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pLength) });
		if (pToken.equals("EditR") || pDate) {
			lEdit.setFocusable(false);
			lEdit.setCursorVisible(false);
		}
		if (pDate) {
			lEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View pView) {
					new DatePickerDialog(svReportsInputTemplate.this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker pPicker, int pYear, int pMonth, int pDay) {
							((EditText) pView).setText(svUtilities.formatCompleteDateHypen(pDay, pMonth + 1, pYear));
						}
					}, svUtilities.getYear(), svUtilities.getMonthNo() - 1, svUtilities.getDay()).show();
				}
			});
		}
		return lEdit;
	}

	/** Widgets of a row description such as "EditHEditNH" or "ComboR" + "ComboR" + "Button" + "C". */
	private static List<String> tokens(String pSpec) {
		List<String> lTokens = new ArrayList<String>();
		java.util.regex.Matcher lMatcher = java.util.regex.Pattern
				.compile("ButtonIW|ButtonC|Button|ComboRC(?!ombo)|ComboR|EditNHL|EditNH|EditHL|EditH|EditR|DateF|Label|ViewH|WebView|DRAWLINE")
				.matcher(pSpec);
		while (lMatcher.find())
			lTokens.add(lMatcher.group());
		return lTokens;
	}

	/**
	 * One row of widgets: EditH (text, caption as hint), EditNH (number), EditHL/EditNHL (at most pResource
	 * characters), EditR (read-only), DateF (date picker), ComboR/ComboRC (list pResource / pResource2, "C" reports
	 * changes to comboSelected; a COMBOFORCE list starts with its caption, which autoCheck refuses), Button/ButtonC
	 * (buttonClickedCallback), ButtonIW (a picture, kept under the field name the button is mapped to in gDataMapping;
	 * captions in pText), Label, ViewH (heading), WebView, DRAWLINE. pLabels holds the captions joined by "##"; a
	 * single widget takes pText as its caption when pLabels is empty, edits take pText as their first text (in a row of
	 * several widgets a pText like "3,4" gives widths, not text). Returns the last widget's id.
	 */
	private int buildRow(String pSpec, String pLabels, int pResource, int pResource2, String pText, svFieldType pType,
			svFieldSize pSize) {
		List<String> lTokens = tokens(pSpec);
		String[] lLabels = pLabels.split("##", -1);
		String[] lTexts = pText.split("##", -1);
		boolean lWidths = lTokens.size() > 1 && pText.contains(",");
		LinearLayout lRow = newRow();
		int lId = -1;
		int lCombo = 0;
		for (int i = 0; i < lTokens.size(); i++) {
			String lToken = lTokens.get(i);
			String lLabel = i < lLabels.length ? lLabels[i] : "";
			if (lLabel.length() == 0 && lTokens.size() == 1)
				lLabel = pText;
			if (lToken.startsWith("Edit")) {
				String lFirst = lWidths || lTokens.size() == 1 && pLabels.length() == 0 ? "" : pText;
				EditText lEdit = newEdit(lToken, pResource, lFirst, false);
				if (lToken.contains("H"))
					lEdit.setHint(lLabel);
				lId = addCell(lRow, lLabel, lEdit, pType);
				final int lEditId = lId;
				lEdit.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						textChangeCallback(lEditId);
					}
				});
			} else if (lToken.equals("DateF")) {
				lId = addCell(lRow, lLabel, newEdit(lToken, -1, "", true), pType);
			} else if (lToken.startsWith("Combo")) {
				int lArray = lCombo++ == 0 || pResource2 == -1 ? pResource : pResource2;
				List<String> lItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(lArray)));
				if (pType == svFieldType.COMBOFORCE)
					lItems.add(0, lLabel);
				Spinner lSpinner = newSpinner(lItems);
				lId = addCell(lRow, lLabel, lSpinner, pType);
				if (lToken.equals("ComboRC"))
					registerComboChange(lSpinner);
			} else if (lToken.equals("ButtonIW")) {
				ImageButton lButton = new ImageButton(this);
				lButton.setImageResource(android.R.drawable.ic_menu_camera);
				lId = addCell(lRow, i < lTexts.length ? lTexts[i] : pText, lButton, pType);
				lButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View pView) {
						takePicture(pView.getId());
					}
				});
			} else if (lToken.startsWith("Button")) {
				Button lButton = new Button(this);
				lButton.setText(lLabel);
				lId = addCell(lRow, lLabel, lButton, pType);
				lButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View pView) {
						buttonClickedCallback(pView.getId());
					}
				});
			} else if (lToken.equals("Label") || lToken.equals("ViewH")) {
				TextView lText = new TextView(this);
				lText.setText(lLabel);
				lText.setTypeface(null, Typeface.BOLD);
				if (pSize != null)
					lText.setTextSize(pSize == svFieldSize.SMALL ? 14 : pSize == svFieldSize.NORMAL ? 16 : pSize == svFieldSize.MEDIUM ? 18 : 22);
				lId = addCell(lRow, "", lText, pType);
			} else if (lToken.equals("WebView")) {
				mWebView = new WebView(this);
				lId = addCell(lRow, "", mWebView, pType);
			} else {
				View lLine = new View(this);
				lLine.setMinimumHeight(2);
				lLine.setBackgroundColor(0xFF37474F);
				lId = addCell(lRow, "", lLine, pType);
			}
		}
		return lId;
	}

	protected int addInputRow(String pSpec, int pColumns) {
		return buildRow(pSpec, "", -1, -1, "", svFieldType.ANY, null);
	}

	protected int addInputRow(String pSpec, String pLabels, int pResource, String pText, svFieldType pType, int pColumns) {
		return buildRow(pSpec, pLabels, pResource, -1, pText, pType, null);
	}

	protected int addInputRow(String pSpec, String pLabels, String pText, svFieldType pType, svFieldSize pSize, int pColumns) {
		return buildRow(pSpec, pLabels, -1, -1, pText, pType, pSize);
	}

	protected int addInputRow(String pSpec, String pLabels, int pResource, String pText, svFieldType pType, int pColumns,
			svFieldSize pSize) {
		return buildRow(pSpec, pLabels, pResource, -1, pText, pType, pSize);
	}

	protected int addInputRow(String pSpec, String pLabels, int pResource, int pResource2, String pText, svFieldType pType,
			int pColumns) {
		return buildRow(pSpec, pLabels, pResource, pResource2, pText, pType, null);
	}

	protected int addInputRow(String pSpec, String pLabels, int pResource, String pText, svFieldType pType, int pColumns,
			Activity pActivity) {
		return buildRow(pSpec, pLabels, pResource, -1, pText, pType, null);
	}

	/** Two lists side by side ("Month##Year"); returns the second one's id. */
	protected int addComboBox(String pLabels, int pResource, int pResource2, int pColumns) {
		return buildRow("ComboRComboR", pLabels, pResource, pResource2, "", svFieldType.ANY, null);
	}

	/** A list of pOptions captioned pLabel. */
	protected int addComboOptions(String[] pOptions, String pLabel, int pColumns) {
		return addCell(newRow(), pLabel, newSpinner(new ArrayList<String>(Arrays.asList(pOptions))), svFieldType.ANY);
	}

	/** A search field; its text goes to gSearchString and searchTextChanged. */
	protected void addSearchBox() {
		addSearchBox("", 6);
	}

	protected void addSearchBox(String pTitle, int pColumns) {
		EditText lEdit = new EditText(this);
		lEdit.setHint("Search");
		addCell(newRow(), pTitle, lEdit, svFieldType.ANY);
		lEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				gSearchString = s.toString();
				searchTextChanged(s.toString());
			}
		});
	}

	/**
	 * Two filter lists captioned pLabel1 / pLabel2, filled after each load with the values of columns pColumn1 /
	 * pColumn2 (with "All" first when pAll). isFilterPart tells the rows they hide. Returns the second one's id.
	 */
	protected int addSelectComboBox(String pLabel1, String pLabel2, String pColumn1, String pColumn2, int pColumns,
			boolean pAll) {
		LinearLayout lRow = newRow();
		List<String> lAll = new ArrayList<String>();
		if (pAll)
			lAll.add("All");
		Spinner lFirst = newSpinner(new ArrayList<String>(lAll));
		Spinner lSecond = newSpinner(new ArrayList<String>(lAll));
		mSelectFirst = addCell(lRow, pLabel1, lFirst, svFieldType.ANY);
		mSelectSecond = addCell(lRow, pLabel2, lSecond, svFieldType.ANY);
		mSelectColumn1 = pColumn1;
		mSelectColumn2 = pColumn2;
		registerComboChange(lFirst);
		registerComboChange(lSecond);
		return mSelectSecond;
	}

	private void fillSelectComboBoxes() {
		if (mSelectColumn1 == null)
			return;
		fillSelectComboBox(mSelectFirst, mSelectColumn1, false);
		fillSelectComboBox(mSelectSecond, mSelectColumn2, false);
		gComboBoxSelectInitiized = true;
	}

	/** Fills filter list pId with the values of column pColumn (of the rows the first list's choice keeps, when pByFirst). */
	@SuppressWarnings("unchecked")
	private void fillSelectComboBox(int pId, String pColumn, boolean pByFirst) {
		ArrayAdapter<String> lAdapter = (ArrayAdapter<String>) ((Spinner) findViewById(pId)).getAdapter();
		int lColumn = svUtils.getHeaderIndex(pColumn, gFirstHeaderValues);
		LinkedHashSet<String> lValues = new LinkedHashSet<String>();
		for (int lRow = 0; lColumn >= 0 && lRow + lColumn < gFirstValues.size(); lRow += gFirstHeaderValues.size())
			if (!pByFirst || matches(mSelectFirst, mSelectColumn1, lRow))
				lValues.add(gFirstValues.get(lRow + lColumn));
		String lAll = lAdapter.getCount() > 0 && "All".equals(lAdapter.getItem(0)) ? "All" : null;
		lAdapter.clear();
		if (lAll != null)
			lAdapter.add(lAll);
		lAdapter.addAll(lValues);
	}

	/** True when the row at pOffset of gFirstValues is hidden by the filter lists of addSelectComboBox. */
	protected boolean isFilterPart(int pOffset) {
		if (mSelectColumn1 == null)
			return false;
		return !matches(mSelectFirst, mSelectColumn1, pOffset) || !matches(mSelectSecond, mSelectColumn2, pOffset);
	}

	private boolean matches(int pSpinner, String pColumn, int pOffset) {
		Object lSelected = ((Spinner) findViewById(pSpinner)).getSelectedItem();
		int lColumn = svUtils.getHeaderIndex(pColumn, gFirstHeaderValues);
		return lSelected == null || lSelected.equals("All") || lColumn < 0
				|| gFirstValues.get(pOffset + lColumn).equals(lSelected);
	}

	/**
	 * True when list pId is one of the filter lists of addSelectComboBox; a new choice in the first one refills the
	 * second with the values of the rows it keeps.
	 */
	protected boolean autoselect(int pId) {
		if (mSelectColumn1 == null)
			return false;
		if (pId == mSelectFirst)
			fillSelectComboBox(mSelectSecond, mSelectColumn2, true);
		return pId == mSelectFirst || pId == mSelectSecond;
	}

	protected void registerComboChange(int pId) {
		registerComboChange((Spinner) findViewById(pId));
	}

	private void registerComboChange(Spinner pSpinner) {
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> pParent, View pView, int pPosition, long pId) {
				comboSelected(pParent, pView, pPosition, pId);
			}

			public void onNothingSelected(AdapterView<?> pParent) {
			}
		});
	}

	/** Replaces the items of the list mapped to field pField by pOptions. */
	@SuppressWarnings("unchecked")
	protected void processComboOptions(String pField, ArrayList<String> pOptions, String pLabel) {
		Spinner lSpinner = findViewById(svUtils.findMap(gDataMapping, pField));
		ArrayAdapter<String> lAdapter = (ArrayAdapter<String>) lSpinner.getAdapter();
		lAdapter.clear();
		lAdapter.addAll(pOptions);
		lSpinner.setPrompt(pLabel);
	}

	/**
	 * Chained lists: the list mapped to pFields[pLevel] gets the values of column pColumns[pLevel] of the rows that
	 * match the choices of the lists before it; then the lists after it are refilled the same way.
	 */
	protected void processOptionsRecurSive(String[] pFields, String[] pLabels, int[] pColumns, int pLevel) {
		if (pLevel >= pFields.length)
			return;
		LinkedHashSet<String> lValues = new LinkedHashSet<String>();
		int lWidth = gFirstHeaderValues.size();
		for (int lRow = 0; lRow + lWidth <= gFirstValues.size(); lRow += lWidth) {
			boolean lMatch = true;
			for (int k = 0; k < pLevel; k++) {
				Object lChoice = ((Spinner) findViewById(svUtils.findMap(gDataMapping, pFields[k]))).getSelectedItem();
				lMatch &= gFirstValues.get(lRow + pColumns[k]).equals(lChoice);
			}
			if (lMatch)
				lValues.add(gFirstValues.get(lRow + pColumns[pLevel]));
		}
		processComboOptions(pFields[pLevel], new ArrayList<String>(lValues), pLabels[pLevel]);
		processOptionsRecurSive(pFields, pLabels, pColumns, pLevel + 1);
	}

	/** Shows pValue in widget pId: the matching list item, or the text of an edit. */
	protected void updateInputRow(String pSpec, int pId, String pValue, Object pUnused) {
		View lView = findViewById(pId);
		if (lView instanceof Spinner) {
			Spinner lSpinner = (Spinner) lView;
			for (int i = 0; i < lSpinner.getCount(); i++)
				if (lSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(pValue))
					lSpinner.setSelection(i);
		} else {
			((TextView) lView).setText(pValue);
		}
	}

	/** Sets the text of widget pId on the UI thread (callable from worker threads). */
	protected void setTextinUILopper(final int pId, final String pText) {
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(pId)).setText(pText);
			}
		});
	}

	/** Shows or hides widget pId with its caption. */
	protected void setVisibility(int pId, int pVisibility) {
		((View) findViewById(pId).getParent()).setVisibility(pVisibility);
	}

	protected void hideShowComboBox(int pId, boolean pShow) {
		setVisibility(pId, pShow ? View.VISIBLE : View.GONE);
	}

	protected void hideShowTextBox(int pId, boolean pShow) {
		setVisibility(pId, pShow ? View.VISIBLE : View.GONE);
	}

	protected void setFieldType(int pId, svFieldType pType) {
		mFieldTypes.put(pId, pType);
	}

	// ------------------------------------------------------------------ checking and sending

	/** The first rule a shown mapped field breaks, as a message; "" when all are right. */
	protected String autoCheck(List<svFieldMapper> pMapping) {
		for (svFieldMapper lMapper : pMapping) {
			View lView = findViewById(lMapper.mId);
			svFieldType lType = mFieldTypes.get(lMapper.mId);
			if (lView == null || lType == null || ((View) lView.getParent()).getVisibility() != View.VISIBLE)
				continue;
			String lCaption = mCaptions.get(lMapper.mId);
			if (lView instanceof Spinner) {
				if (lType == svFieldType.COMBOFORCE && ((Spinner) lView).getSelectedItemPosition() <= 0)
					return "Please select " + lCaption;
				continue;
			}
			if (lView instanceof ImageButton) {
				if (lType == svFieldType.IMAGEBUTTONNONEMPTY && !mImageFiles.containsKey(lMapper.mFieldName))
					return "Please add " + lCaption;
				continue;
			}
			if (!(lView instanceof TextView))
				continue;
			String lText = ((TextView) lView).getText().toString().trim();
			switch (lType) {
			case NONEMPTY:
			case NONEMPTYDATETIME:
				if (lText.length() == 0)
					return "Please enter " + lCaption;
				break;
			case MOBILE:
				if (!lText.matches("[0-9]{10,}"))
					return "Please enter a valid " + lCaption;
				break;
			case EMAIL:
				if (!lText.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					return "Please enter a valid " + lCaption;
				break;
			case NAME:
				if (!lText.matches("[A-Za-z][A-Za-z .]*"))
					return "Please enter a valid " + lCaption;
				break;
			case NAMEONLY:
				if (!lText.matches("[A-Za-z ]*"))
					return "Please enter a valid " + lCaption;
				break;
			default:
			}
		}
		return "";
	}

	/** For each mapped field, its name to pNames and its value to pValues ("Internal" fields: the stored preference). */
	protected void addMappingDataToList(List<String> pValues, List<String> pNames, SharedPreferences pPreferences,
			List<svFieldMapper> pMapping) {
		for (svFieldMapper lMapper : pMapping) {
			String lValue;
			View lView = findViewById(lMapper.mId);
			if (lMapper.mFieldType.equalsIgnoreCase("Internal"))
				lValue = pPreferences.getString(lMapper.mFieldName, "");
			else if (lView instanceof Spinner)
				lValue = String.valueOf(((Spinner) lView).getSelectedItem());
			else if (lView instanceof TextView)
				lValue = ((TextView) lView).getText().toString();
			else
				continue;
			pNames.add(lMapper.mFieldName);
			pValues.add(lValue);
		}
	}

	/** The user's code and name (columns uin, name). */
	protected void addEmployeeDataToList(List<String> pValues, List<String> pNames, SharedPreferences pPreferences) {
		pValues.add(pPreferences.getString("code", "error"));
		pNames.add("uin");
		pValues.add(pPreferences.getString("name", "error"));
		pNames.add("name");
	}

	/** The last position stored (columns latitude, longitude). */
	protected void addGpsDataToList(List<String> pValues, List<String> pNames, SharedPreferences pPreferences) {
		pValues.add(pPreferences.getString("latitude", "error"));
		pNames.add("latitude");
		pValues.add(pPreferences.getString("longitude", "error"));
		pNames.add("longitude");
	}

	/** Today's date and the time now (columns date, time), and the month and year the views filter on (month, year). */
	protected void addTimeAndDate(List<String> pValues, List<String> pNames, SharedPreferences pPreferences) {
		pValues.add(svUtilities.getCompleteDate());
		pNames.add("date");
		pValues.add(svUtilities.getFormattedTime());
		pNames.add("time");
		pValues.add(svUtilities.getMonth());
		pNames.add("month");
		pValues.add("" + svUtilities.getYear());
		pNames.add("year");
	}

	/**
	 * Uploads each picture taken on this screen (worker thread) and stores its link under the field's name in
	 * the preferences, where the "Internal" mapped fields are read from. 0 when all are sent; otherwise the
	 * message is shown and 1 returned.
	 */
	protected int checkAllDataAndAdd(final String pFolder) {
		final SharedPreferences lPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final String lCode = lPreferences.getString("code", "error");
		final svGoogleTokenServer lServer = new svGoogleTokenServer(this, mMessenger);
		final int[] lResult = { 0 };
		// Some screens call this on the UI thread, where Android allows no network use: the uploads get their own.
		Thread lUploads = new Thread(new Runnable() {
			public void run() {
				for (Map.Entry<String, String> lImage : mImageFiles.entrySet()) {
					svMediaData lMedia = lServer.saveMediaOnServer(lImage.getValue(), lCode,
							pFolder + lImage.getKey() + lCode + svUtilities.getCompleteDateTime(), "image/jpeg", false);
					if (lMedia == null) {
						sendhandlerMessage(9999, "Unable to Add Photo..");
						lResult[0] = 1;
						return;
					}
					lPreferences.edit().putString(lImage.getKey(), lMedia.mURL).commit();
				}
			}
		});
		lUploads.start();
		try {
			lUploads.join();
		} catch (InterruptedException e) {
			return 1;
		}
		return lResult[0];
	}

	/** "Please add <name>" for the first of the pictures pFields (names pNames) not taken yet; "" when all are. */
	protected String checkImages(String[] pFields, String[] pNames) {
		for (int i = 0; i < pFields.length; i++)
			if (!mImageFiles.containsKey(pFields[i]))
				return "Please add " + pNames[i];
		return "";
	}

	// ------------------------------------------------------------------ pictures

	private void takePicture(int pButton) {
		mImageButton = pButton;
		mImageName = svUtils.findMap(gDataMapping, pButton);
		mImageFile = new File(getExternalFilesDir(null), mImageName + ".jpg");
		Intent lIntent;
		if (bAllowGallery || bALlowDoc) {
			lIntent = new Intent(Intent.ACTION_GET_CONTENT).setType(bALlowDoc ? "*/*" : "image/*");
		} else {
			lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			lIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lordalix.symphony", mImageFile));
			lIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		startActivityForResult(lIntent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int pRequest, int pResult, Intent pData) {
		super.onActivityResult(pRequest, pResult, pData);
		if (pRequest != REQUEST_IMAGE || pResult != RESULT_OK)
			return;
		try {
			if (pData != null && pData.getData() != null) {
				try (InputStream lIn = getContentResolver().openInputStream(pData.getData());
						OutputStream lOut = new FileOutputStream(mImageFile)) {
					byte[] lBuffer = new byte[8192];
					for (int n; (n = lIn.read(lBuffer)) > 0;)
						lOut.write(lBuffer, 0, n);
				}
			}
			mImageFiles.put(mImageName, mImageFile.getPath());
			((ImageButton) findViewById(mImageButton)).setImageURI(Uri.fromFile(mImageFile));
		} catch (Exception e) {
			sendhandlerMessage(9999, "Unable to read the picture.");
		}
	}
}
