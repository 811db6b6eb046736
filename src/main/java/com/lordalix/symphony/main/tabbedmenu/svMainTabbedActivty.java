/*
 * Builds the app's main tabbed home screen, routes its buttons and overflow-menu items to other
 * screens, and manages the profile photo. The tab set depends on the length of the stored employee
 * code. A photo from the camera or the gallery ends up in one per-day file from getCameraPath. It
 * is then shrunk with decodeSampledBitmap, shown in the image view and uploaded on a background
 * thread. The "com.lordalix.symphony.app" preferences file is shared state throughout: it is read
 * for identity and written to pass options (MarkType, scriptcommand, validatemode) to the screens
 * started here. loadData must run before loadFinished, because the callback reads the loader that
 * loadData stores.
 */
package com.lordalix.symphony.main.tabbedmenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.attendance.leave.svApplyLeave;
import com.lordalix.symphony.attendance.leave.svViewLeaves;
import com.lordalix.symphony.attendance.monthly.svMonthViewAttendance;
import com.lordalix.symphony.attendance.svMyTeam;
import com.lordalix.symphony.attendance.svRegularize;
import com.lordalix.symphony.finance.claims.svAddLocal;
import com.lordalix.symphony.finance.claims.svAddLocalOut;
import com.lordalix.symphony.finance.claims.svAskApproval;
import com.lordalix.symphony.finance.claims.svClaimView;
import com.lordalix.symphony.finance.claims.svMobileClaim;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svBankDetails;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.hr.documents.svViewDocuments;
import com.lordalix.symphony.hr.svOtherDocumentsAuto;
import com.lordalix.symphony.main.svLoginScreen;
import com.lordalix.symphony.main.tabbedmenu.fragments.svMainTabTools;
import com.lordalix.symphony.main.tabbedmenu.fragments.svMainTabbedFragmentMenu;
import com.lordalix.symphony.main.tabbedmenu.fragments.svMainTabbedFragmentProfile;
import com.lordalix.symphony.main.tabbedmenu.fragments.svMainTabbedFragmentReports;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuAdmin;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuAttendance;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuEHMRS;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuHO;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuNewJoinee;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuSales;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svDataViewerProfile;
import com.lordalix.symphony.svActivity.svQuestionAnswer;
import com.lordalix.symphony.svActivity.svQuizTime;
import com.lordalix.symphony.svActivity.svValidateEmail;
import com.lordalix.symphony.svHelpers.svDataHelperSalesVertical;
import com.lordalix.symphony.template.svContext;
import com.lordalix.symphony.template.svDataLoader;
import com.lordalix.symphony.trainings.svCatalogue;
import com.lordalix.symphony.utilities.svFileSystem;
import com.lordalix.symphony.utilities.svGCMUtilities;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svScriptManager;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends svContext, which supplies the loadFinished callback overridden below; anonymous
 * listeners reach the activity through gMainMenuAdminActivity rather than a qualified this.
 */
public class svMainTabbedActivty extends svContext {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private svMainTabAdaptor adapter;
    /**
     * Set to this in onCreate so the dialog, result and thread callbacks can use the activity as
     * their Context.
     */
    svMainTabbedActivty gMainMenuAdminActivity;
    private svTabMainMenuAdmin lTabMainMenuAdmin;
    private svTabMainMenuSales lTabMainMenuSales;
    private svTabMainMenuHO lTabMainMenuHO;
    private svMainTabbedFragmentMenu lMainMenuFragment;
    private svMainTabbedFragmentProfile lProfileFragment;
    private svMainTabbedFragmentReports lReportsFragments;
    private svMainTabTools lMainTabTools;
    private svTabMainMenuAttendance lAttendanceFragment;
    private svTabMainMenuEHMRS lEHRMSFragment;
    private svTabMainMenuNewJoinee lNewJoineeFragment;

    /**
     * One-shot request, read from preferences, to open on the Sales/Stock tab; setIcons consumes
     * it and writes it back as false.
     */
    private boolean gShowSalesTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_main_tab);
        gMainMenuAdminActivity = this;
        svUtils.updateFont(this);
        Toolbar myToolbar = findViewById(R.id.toolbar);

        // Missing keys fall back to "error", so the toolbar title and the code-length test still
        // work when no login data is stored; "error" has 5 characters and gets the four-tab
        // layout.
        SharedPreferences lPreference = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String uname = lPreference.getString("name", "error");
        String lcode = lPreference.getString("code", "error");
        String ltype = lPreference.getString("type", "error");
        gShowSalesTab = lPreference.getBoolean("showsalestab",false);
        myToolbar.setTitleTextAppearance(gMainMenuAdminActivity, R.style.TextAppearance_AppCompat_Caption);
        // Shows, for example, "name - code (type)" with the stored values in place of each word.
        myToolbar.setTitle(uname + " - " + lcode + " (" + ltype + ")");
        setSupportActionBar(myToolbar);
        lTabMainMenuHO = null;
        lMainMenuFragment = null;
        viewPager = findViewById(R.id.main_pager);
        tabLayout = findViewById(R.id.main_tab_layout);
        // The order of addFragment calls sets the tab indices that setIcons relies on: 0
        // ANALYTICS, 1 Sales/Stock, 2 Attendance, 3 eHRMS in the full layout.
        adapter = new svMainTabAdaptor(getSupportFragmentManager());
        // A 10-character code marks a new joinee, who only gets the eHRMS tab
        if ( lcode.length()==10){
            lNewJoineeFragment = new svTabMainMenuNewJoinee();
            adapter.addFragment(lNewJoineeFragment,"eHRMS");
        }else {
            lReportsFragments = new svMainTabbedFragmentReports();
            adapter.addFragment(lReportsFragments, "ANALYTICS");
            lTabMainMenuSales = new svTabMainMenuSales();
            adapter.addFragment(lTabMainMenuSales, "Sales/Stock");
            lAttendanceFragment = new svTabMainMenuAttendance();
            adapter.addFragment(lAttendanceFragment, "Attendance");
            lNewJoineeFragment = new svTabMainMenuNewJoinee();
            adapter.addFragment(lNewJoineeFragment,"eHRMS");
        }

        // The adapter must be set before setupWithViewPager, which creates one tab per page;
        // setIcons then indexes those tabs, so it must come after this.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        RegisterGCMService();
        setIcons();
        // -1 means no picker is pending, so a result that arrives before the user picks an option
        // matches neither branch and is ignored.
        gDlgSelected = -1;

        // The launcher is registered during onCreate, as the Activity Result API requires, and
        // every camera or gallery request in selectImageA goes through this one callback.
        dlgActivityResultLauncher= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if ( result.getResultCode() == RESULT_OK){
                    // gDlgSelected is set just before the launch in selectImageA; 1 means the
                    // camera already wrote the photo to getCameraPath through EXTRA_OUTPUT.
                    if (gDlgSelected == 1) {

                        svUtilities.decodeFile(getCameraPath(), 2);
                        // Loads a reduced copy for display only; the upload reads the file at
                        // getCameraPath itself, not this bitmap.
                        Bitmap photoMain = decodeSampledBitmap(getCameraPath(), 256, 256);

                        // A null bitmap means the file could not be decoded, for example when the
                        // camera was closed without saving, so nothing is shown or uploaded.
                        if (photoMain == null) {
                            return;
                        }
                        uploadImageOnServer();
                        ImageView imageView = (ImageView) findViewById(R.id.img_option_imageviewt);
                        imageView.setImageBitmap(photoMain);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else if (gDlgSelected == 2) {
                        // The gallery branch resolves the picked content URI to a file path
                        // through the MediaStore DATA column, then copies that file onto the
                        // camera path so both branches upload from the same file.
                        Uri selectedImage = result.getData().getData();
                        String[] lFilePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, lFilePathColumn, null, null, null);
                        cursor.moveToFirst();
                        String lPhotohPath = cursor.getString(cursor.getColumnIndex(lFilePathColumn[0]));
                        try {
                            getContentResolver().openInputStream(selectedImage);
                            // After the copy the rest of this branch matches the camera branch,
                            // except that the image is shown before the upload starts.
                            svFileSystem.copyFile(lPhotohPath, getCameraPath());
                        } catch (Exception ex) {
                            return;
                        }
                        cursor.close();
                        svUtilities.decodeFile(getCameraPath(), 2);
                        Bitmap photoMain = decodeSampledBitmap(getCameraPath(), 256, 256);
                        if (photoMain == null) {
                            return;
                        }
                        ImageView imageView = (ImageView) findViewById(R.id.img_option_imageviewt);
                        imageView.setImageBitmap(photoMain);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        uploadImageOnServer();
                    }

                }
            }
        });
    }

    /**
     * Shows an indeterminate progress dialog, then sends the profile photo from a worker thread so
     * network I/O stays off the main thread; the dialog is dismissed on success and on any
     * exception.
     */
    private void uploadImageOnServer() {
        final ProgressDialog progressbar= new ProgressDialog(gMainMenuAdminActivity);
        progressbar.setIndeterminate(true);
        progressbar.setMessage("Updating....");
        progressbar.show();
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The photo file is found again through getCameraPath, so it must still be the
                    // file the result callback just wrote or copied.
                    SharedPreferences lPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    String lcPath = getCameraPath();
                    ArrayList<String> lBookNames = new ArrayList<>();
                    ArrayList<String> lUploadURL = new ArrayList<>();
                    // lPhotoPath and lPhotoFields are parallel lists: the file at index 0 is sent
                    // under the field name at index 0, here "profilepic".
                    List<String> lPhotoPath = new ArrayList<>();
                    List<String> lPhotoFields = new ArrayList<>();
                    String lLogin = lPreferences.getString("code", "error");
                    lPhotoFields.add("profilepic");
                    lPhotoPath.add(lcPath);
                    svGoogleTokenServer lServer = new svGoogleTokenServer(gMainMenuAdminActivity, null);
                    // The request carries the employee code both in the "code=" query and in the
                    // "PRPFILEPIC" key, so the server stores the picture per employee.
                    lServer.setPhotoOnServer(svServerPaths.getParallelLoginURL(gMainMenuAdminActivity),
                            "code=" + lLogin, lPhotoPath, lPhotoFields, -1, "PRPFILEPIC" + lLogin, lBookNames, lUploadURL, true);
                    progressbar.dismiss();
                } catch (Exception ex) {
                    progressbar.dismiss();
                }
            }
        });
        uploadThread.start();
    }

    /**
     * Gives each tab its icon by index, which must match the order the tabs were added in
     * onCreate, then honours the one-shot Sales/Stock request.
     */
    void setIcons(){
        SharedPreferences lPref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lCode = lPref.getString("code","error");
        if ( lCode.length() == 10){
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_profile);
        } else {
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_analytics);
            tabLayout.getTabAt(1).setIcon(R.drawable.ic_home);
            tabLayout.getTabAt(2).setIcon(R.drawable.ic_profile);
            tabLayout.getTabAt(3).setIcon(R.drawable.ic_tools);
        }
        if ( gShowSalesTab ){
            // Index 1 is Sales/Stock in the four-tab layout; a new joinee's one tab is index 0.
            this.tabLayout.getTabAt(lCode.length() == 10 ? 0 : 1).select();
            // The flag is cleared and committed at once, so only the launch that asked for it
            // opens on that tab; later launches start on tab 0.
            SharedPreferences.Editor lEditor = lPref.edit();
            lEditor.putBoolean("showsalestab",false);
            lEditor.commit();
        }
    }

    public void onProfileChange(View v){
        selectImageA();
    }
    void loadSalesData(boolean status){
    }
    /**
     * Click handler shared by the menu buttons; it dispatches on the clicked view's id, and cases
     * that pass options commit them to preferences before startActivity so the stored value is
     * written by the time the next screen starts.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        SharedPreferences mSettings = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
        SharedPreferences.Editor lPreferenceEditor = mSettings.edit();
        Intent lIntent;
        switch (id) {
            case R.id.btn_option_template_1:
                lIntent = new Intent(this, svAttendanceOptions.class);
                // svAttendanceOptions serves both Mark In and Mark Out; the MarkType value
                // committed here is what tells the two apart.
                lPreferenceEditor.putString("MarkType","MarkIn");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_2:
                // getHour24 gives a 0 to 23 hour, so 12 is refused with a dialog and 13 or later
                // goes through; the early return also skips startActivity.
                int hour = svUtilities.getHour24();
                if ( hour < 13){
                    svUtils.dialogBox(gMainMenuAdminActivity,"Mark Out Locked until 1pm.",2);
                    return;
                }
                lIntent = new Intent(this, svAttendanceOptions.class);
                lPreferenceEditor.putString("MarkType","MarkOut");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_3:
                startActivity(new Intent(this, svRegularize.class));
                break;
            case R.id.btn_option_template_4:
                startActivity(new Intent(this, svMonthViewAttendance.class));
                break;
            case R.id.btn_option_template_5:
                // svScriptManager takes its command from the "scriptcommand" preference:
                // "salaryslip" here, and "OFFERLETTER", "APPOINTMENT" or "ESICCARD" in the cases
                // below.
                lIntent = new Intent(this, svScriptManager.class);
                lPreferenceEditor.putString("scriptcommand","salaryslip");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_6:
                startActivity(new Intent(this, svBankDetails.class));
                break;
            case R.id.btn_option_template_9:
                ProcessClaimType();
                break;
            case R.id.btn_option_template_10:
                lIntent = new Intent(this, svClaimView.class);
                // The same set of display flags is passed to the claims, leaves and documents
                // viewers; only the target class and Title vary between them.
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("USEFastServer", true);
                lIntent.putExtra("CallbackLoad", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", false);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "View Claims");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_11:
                lIntent = new Intent(this, svAskApproval.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_13:
                lIntent = new Intent(this, svApplyLeave.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_14:
                lIntent = new Intent(this, svViewLeaves.class);
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("USEFastServer", true);
                lIntent.putExtra("CallbackLoad", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", false);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "View Leaves");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_15:
                lIntent = new Intent(this, svViewDocuments.class);
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("USEFastServer", true);
                lIntent.putExtra("CallbackLoad", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", false);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "View Leaves");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_16:
                lIntent = new Intent(this, svCatalogue.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_17:
                lIntent = new Intent(this, svIDCard.class);
                lIntent.putExtra("Title", "ID Photo");
                lIntent.putExtra("Selector", "Emp ID ");
                lIntent.putExtra("ButtonName", "Select ID Photo");
                lIntent.putExtra("ColumnNumber", "0");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_18:
                lIntent = new Intent(this, svPanCard.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_19:
                lIntent = new Intent(this, svAaDharCard.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_20:
                lIntent = new Intent(this, svOtherDocuments.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_21:
                lIntent = new Intent(this, svScriptManager.class);
                lPreferenceEditor.putString("scriptcommand","OFFERLETTER");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_22:
                lIntent = new Intent(this, svScriptManager.class);
                lPreferenceEditor.putString("scriptcommand","APPOINTMENT");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_23:
                lIntent = new Intent(this, svScriptManager.class);
                lPreferenceEditor.putString("scriptcommand","ESICCARD");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_24:
                lIntent = new Intent(this, svOtherDocumentsAuto.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_tools_1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.symphony")));
                break;
            case R.id.btn_option_tools_2:
                lIntent =  new Intent(this,svQuestionAnswer.class);
                lIntent.putExtra("BookName",svServerPaths.APP_QUESTIONANS_ID);
                lIntent.putExtra("Mode","UPDATE");
                startActivity(lIntent);
                break;
            case R.id.btn_option_tools_3:
                lIntent =  new Intent(this,svQuizTime.class);
                lIntent.putExtra("BookName","questionanswer");
                lIntent.putExtra("SheetName","UPDATE");
                startActivity(lIntent);
                break;
            case R.id.btn_option_tools_4:
                // Runs on the click thread with no confirmation, and this activity keeps running
                // afterwards.
                svUtils.deleteDataDirectory();
                break;
            default:
                break;
        }
    }
    /**
     * Lets the user pick a claim type; the dialog position is matched to the option array, so
     * entries 0, 1 and 2 open local, outstation and mobile claim screens in that order.
     */
    private void ProcessClaimType(){

        final String lOptions[] = {"Local Claim","Outstation Claim","Mobile Claim"};
        AlertDialog.Builder builder2 = new AlertDialog.Builder(gMainMenuAdminActivity);

        builder2.setTitle("Type of Claim To Add");
        builder2.setItems(lOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Intent lIntent;
                // Each case index must follow the order of lOptions; reordering the array without
                // reordering these cases would open the wrong claim screen.
                switch (position) {
                    case 0:
                        lIntent = new Intent(gMainMenuAdminActivity, svAddLocal.class);
                        gMainMenuAdminActivity.startActivity(lIntent);
                        break;
                    case 1:
                        lIntent = new Intent(gMainMenuAdminActivity, svAddLocalOut.class);
                        gMainMenuAdminActivity.startActivity(lIntent);
                        break;
                    case 2:
                        lIntent = new Intent(gMainMenuAdminActivity, svMobileClaim.class);
                        gMainMenuAdminActivity.startActivity(lIntent);
                        break;
                    default:
                        break;
                }
            }
        });
        builder2.create().show();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Finishes directly instead of using the default back handling, which leaves this screen.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The login code and internal type are read once up front because the My Team case needs
        // both; they stay null only if the preferences object is null.
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lLogin = null, lLoginType = null;
        if ( lSharedPreferences != null){
            lLogin = lSharedPreferences.getString("code","error");
            lLoginType = lSharedPreferences.getString("internaltype","error");
        }
        Intent lIntent = null;

        switch (item.getItemId()) {
            case R.id.menu_changepassword:
                lIntent = new Intent(gMainMenuAdminActivity, svValidateEmail.class);
                SharedPreferences.Editor lPreferenceEditor = lSharedPreferences.edit();
                lPreferenceEditor.putString("validatemode","email");
                lPreferenceEditor.commit();
                startActivity(lIntent);
                break;
            case R.id.menu_profile:
                lIntent = new Intent(gMainMenuAdminActivity, svDataViewerProfile.class);
                lIntent.putExtra("Book", "employeedatabase");
                lIntent.putExtra("Sheet", "data");
                lIntent.putExtra("Query", "uin=");
                lIntent.putExtra("Selector", "Emp ID  ");
                startActivity(lIntent);
                break;
            case R.id.menu_refreshdata:
                loadData();
                break;
            case R.id.menu_myteam:
                lIntent = new Intent(gMainMenuAdminActivity, svMyTeam.class);
                lIntent.putExtra("Book", svServerPaths.getParallelLoginURL(gMainMenuAdminActivity));
                lIntent.putExtra("Sheet","ASM");
                // A case-insensitive "HO" internal type sees every row of type ZSM; any other type
                // sees rows whose sssid is its own code, for example "sssid=" followed by the
                // login code.
                if ( lLoginType.compareToIgnoreCase("HO")==0){
                    lIntent.putExtra("Query","type=\"ZSM\"");
                }else {
                    lIntent.putExtra("Query", "sssid=" + lLogin);
                }
                lIntent.putExtra("Level", 1);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector","");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("OnlyViewNoActions", true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("ShowSearch", true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "My Team");
                startActivity(lIntent);
                break;
            case R.id.menu_logout:
                // Logs out first, then opens the login screen and finishes this one, so Back from
                // the login screen cannot return here.
                svUtils.logoutFromSystem(gMainMenuAdminActivity);
                startActivity(new Intent(this,svLoginScreen.class));
                finish();
                break;
            case R.id.menu_upgrade:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.symphony")));
                break;
            case R.id.menu_changelamguage:
                changeLanguage();
                break;
            case R.id.menu_changefont:
                changeFont();
                break;
        }
        // The super call runs for every item, handled or not, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts the server log upload on its own thread, then registers for push messages on the
     * calling thread; onCreate calls this before the tabs get their icons.
     */
    public void RegisterGCMService(){
        Thread uploadThread = new Thread( new Runnable() {
            @Override
            public void run() {
                svMobileServer.saveServerLog(gMainMenuAdminActivity);
            }
        });
        uploadThread.start();
        svGCMUtilities.RegisterGCMService(gMainMenuAdminActivity,gMainMenuAdminActivity);
    }
    /**
     * Kept as a field because the loader reports back through loadFinished, which reads its
     * mHeaders and mValues.
     */
    svDataLoader mDataLoader;
    /**
     * Starts loading the sales report that fits the user's place in the sales hierarchy; the
     * result arrives later in loadFinished.
     */
    void loadData() {

        mDataLoader = new svDataLoader(gMainMenuAdminActivity);
        String lURL  =  svServerPaths.APP_SALESREPORTDHEET_PANINDIA;

        SharedPreferences lPreference = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lCode = lPreference.getString("code", "0");
        String lType = lPreference.getString("type", "0");

        // The stored type gives a hierarchy level, that level picks a sheet number, and level plus
        // code build the row filter.
        int lLevel = svDataHelperSalesVertical.getSalesHeirarchyLevel(lType);
        int lSheetLevel = svDataHelperSalesVertical.getSalesSheetLevel(lLevel);
        String lFilter = svDataHelperSalesVertical.getSalesHeirarchyQuery(lLevel,lCode);
        String lRepleaceValue = lSheetLevel+"/private/full";
        // Swaps the sheet number in the base URL, for example a sheet level of 3 turns
        // "1/private/full" into "3/private/full".
        lURL = lURL.replace("1/private/full",lRepleaceValue);
        // The cache file name joins a fixed prefix, the type, the code and the current date, so
        // each user and day has its own file.
        String filename = "saledataallp"+lType+lCode+svUtilities.getCompleteDate();
        // Deleting that file first makes the loader fetch fresh data instead of reusing a file
        // saved earlier the same day.
        svFileSystem.deleteFile(filename);
        mDataLoader.loadData(lURL,lFilter,filename);
    }
    /**
     * Saves the loaded sales values into numbered preference keys, so the reports tab can read
     * them after the activity is gone.
     */
    @Override
    protected void loadFinished(int status){

        SharedPreferences lPreference = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPreference.edit();
        if ( status == 1) {
            // On success key "vsalesdatat" plus n gets value n; for example three headers write
            // keys 0, 1 and 2.
            for (int lLoop = 0; lLoop < mDataLoader.mHeaders.size(); lLoop++) {
                lEditor.putString("vsalesdatat" + lLoop, mDataLoader.mValues.get(lLoop));
            }
        } else {
            // On any other status the first 150 keys are blanked, so no stale numbers from an
            // earlier load stay visible.
            for (int lLoop = 0; lLoop < 150; lLoop++) {
                lEditor.putString("vsalesdatat" + lLoop, "");
            }
        }
        lEditor.commit();
        // Marks the reports fragment visible again once the stored keys have changed; a new joinee has no such tab.
        if (lReportsFragments != null)
            lReportsFragments.setUserVisibleHint(true);
    }

    /**
     * Only stores the language code "en" or "gu"; svUtils.updateFont applies it when the main
     * screen opens.
     */
    private void changeLanguage(){
        final String lOptions[] = {"English","Gujrati"};
        AlertDialog.Builder builder2 = new AlertDialog.Builder(gMainMenuAdminActivity);

        builder2.setTitle("Choose Language");
        builder2.setItems(lOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                SharedPreferences lPreference = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                SharedPreferences.Editor lPreferenceEditor =lPreference.edit();
                switch (position) {
                    case 0:
                        // Each choice is committed at once; nothing else is refreshed here, so the
                        // new language shows only when the main screen is next opened.
                        lPreferenceEditor.putString("appdeflang", "en");
                        lPreferenceEditor.commit();
                        break;
                    case 1:
                        lPreferenceEditor.putString("appdeflang", "gu");
                        lPreferenceEditor.commit();
                        break;
                    default:
                        break;
                }
            }
        });
        builder2.create().show();
    }
    /**
     * Offers text scale factors; the chosen label is parsed and stored under "appdeffont", then
     * applied to this activity at once.
     */
    private void changeFont(){
        final String lOptions[] = {"0.8f","1.0f","1.2f","1.4f","1.6f","2.0f","2.5f","3.0f"};
        AlertDialog.Builder builder2 = new AlertDialog.Builder(gMainMenuAdminActivity);

        builder2.setTitle("Choose Font");
        builder2.setItems(lOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                SharedPreferences lPreference = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                SharedPreferences.Editor lPreferenceEditor =lPreference.edit();
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Float.parseFloat accepts the trailing "f" of a Java float literal, so
                        // the label "1.2f" is stored as 1.2.
                        lPreferenceEditor.putFloat("appdeffont",Float.parseFloat(lOptions[position]));
                        lPreferenceEditor.commit();
                        // Applies the new scale to this activity right away; svUtils.updateFont is
                        // also the call onCreate makes on each start.
                        svUtils.updateFont(gMainMenuAdminActivity);
                        break;
                }
            }
        });
        builder2.create().show();
    }
    /**
     * Which picker the pending result belongs to: 1 for camera, 2 for gallery, -1 for none; it
     * must be set before each launch because the shared callback branches on it.
     */
    private int gDlgSelected;
    ActivityResultLauncher<Intent> dlgActivityResultLauncher;
    /**
     * Shows a three-choice dialog and launches the camera or the gallery through the shared result
     * launcher; choices are matched by their label text, not by position.
     */
    private void selectImageA() {

        final CharSequence[] lOptions ={"Take Photo","Cancel"};
        final CharSequence[] lOptions1 ={"Choose from Gallery","Cancel"};
        final CharSequence[] lFinaloptions = {"Take Photo","Choose from Gallery","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(gMainMenuAdminActivity);
        builder.setTitle("Add Photo!");
        gMainMenuAdminActivity.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        builder.setItems(lFinaloptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (lFinaloptions[item].equals("Take Photo")) {
                    Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String lCameraPath = getCameraPath();
                    File lCameraFile = new File(lCameraPath);
                    // The authority passed to FileProvider must match the provider declared by the
                    // app, otherwise getUriForFile throws; the camera app then writes the full
                    // photo to this file.
                    Uri lCameraURI = FileProvider.getUriForFile(gMainMenuAdminActivity,"com.lordalix.symphony",lCameraFile);
                    cIntent.putExtra(MediaStore.EXTRA_OUTPUT, lCameraURI);
                    // Set before launch so the callback reads the camera branch when the result
                    // arrives.
                    gDlgSelected = 1;
                    dlgActivityResultLauncher.launch(cIntent);
                } else if (lFinaloptions[item].equals("Choose from Gallery")) {
                    // For the gallery nothing is written yet; the callback copies the picked file
                    // onto the camera path later.
                    gDlgSelected = 2;
                    Intent cGalleryImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    dlgActivityResultLauncher.launch(cGalleryImage);
                } else if (lFinaloptions[item].equals("Attach Document")) {

                } else if (lFinaloptions[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Decodes in two passes: the first reads only the size, which costs no pixel memory, and the
     * second decodes the pixels at the chosen power-of-two reduction.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the file is missing or not an image, and callers here
        // test for that.
        return BitmapFactory.decodeFile(path, options);
    }
    /**
     * Rotates around the origin and returns a new bitmap sized to the rotated bounds, for example
     * 400x300 turned by 90 degrees becomes 300x400; filtering is on, so angles that are not
     * multiples of 90 are smoothed.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
    /**
     * Finds the largest power of two that keeps both halved dimensions at or above the request, so
     * the decoded image stays at least as large as asked while using far less memory.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // When the image is no larger than the request, or its size is unknown and reads as 0 or
        // -1, the sample size stays 1 and the full image is decoded.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Example: 4000x3000 with a 256x256 request halves to 2000x1500; the factor goes 2, 4,
            // 8 and stops when 1500/8 is 187, which is below 256, so it returns 8 and the decode
            // is about 500x375.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    /**
     * Gives the one file that every profile photo step shares: the camera target, the gallery
     * copy, the decode for display and the upload.
     */
    public String getCameraPath() {
        File output = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; callers then get a
        // null path.
        if (output == null) return null;
        if (!output.isDirectory()) {
            output.mkdir();
        }
        // Date as file name prefix
        String lFileName = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The yyyyMMdd prefix means every photo taken on the same day overwrites the same file,
        // and a new day gives a new file name.
        String lCameraPath = output.getPath() + File.separator + lFileName + "profilepic_meconnect.jpg";
        return lCameraPath;
    }

    protected void rotatePicture() {
    }
}
