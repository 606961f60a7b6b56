/*
 * Edits the settings of one user tab, chosen by the intent extra UserTabIndex. onCreate fetches
 * the user config through GUIManager, takes the UserTabData at that index and copies it into plain
 * fields with putUserTabDataToMembers. It then fills labels, edit texts, spinners and check boxes
 * from those fields, clamping spinner indexes into range. The save button runs
 * saveUserTabSettings, which writes the widget values back into the same UserTabData, checks name
 * and account, sends the whole config to GUIManager, calls callReset when the search word changed,
 * and finishes. Finishing, including the early finish calls in onCreate, leads to onDestroy, which
 * sets ActivityManager's main-activity flag.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserTabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * タブ設定画面
 *
 */
public class TabsSettingsActivity extends AbstractActivity {

    /** コンテント「名前」 */
    private EditText nameEditText = null;

    /** コンテント「フォントサイズ」 */
    private SpinnerWithButton fontSizeSpinner = null;

    /** コンテント「アカウント」 */
    private EditText accountEditText = null;

    /** コンテント「アカウント名または名前を表示する。*/
    private SpinnerWithButton idOrNameSpinner = null;

    /** コンテント「更新間隔」 */
    private SpinnerWithButton durationSpinner = null;

    /** コンテント「更新間隔」：時間の単位 */
    private static final int DURATION_HOUR_UNIT = 12;

    /** コンテント「回転する」 */
    private CheckBox goRoundCheckBox = null;

    /** コンテント「ポップアップ表示する」 */
    private CheckBox isPopUpCheckBox = null;

    /** ユーザ設定情報 */
    private UserConfigData userConfigData = null;

    /** ユーザタブ設定情報 */
    private UserTabData userTabData = null;

    /** タブ番号 */
    private int tabIndex = 0;
    /**
     * Position of the edited entry in userConfigData.userTabDataList, also shown one-based in
     * every label. tabIndex is read from the intent but only appears in log messages.
     */
    private int userTabIndex = 0;

    /** 以下設定項目 */
    private String tabName = "";
    /**
     * Filled from UserTabData in onCreate; they keep these initial values when MainActivity.isTest
     * is true, because loading is skipped then.
     */
    private int tabNameFontSizeIndex = 0;
    private String searchWord = "";
    private int viewUserNameMode = 0;
    private int keepHoursIndex = 0;
    private boolean isAutoIn = false;
    private boolean isPopUpUser = false;
    private boolean isPopUpSystem = false;

    /**
     * Created with the activity on the UI thread, so messages sent to it run there after the
     * current event has been handled.
     */
    private Handler handler = new Handler();
    
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_tabs);

        // get tabIndex
        Intent myIntent = getIntent();
        // getExtras must be non-null here; a missing key yields 0 from Bundle.getInt.
        tabIndex = myIntent.getExtras().getInt("TabIndex");
        userTabIndex = myIntent.getExtras().getInt("UserTabIndex");

        if (true != MainActivity.isTest) {
            GUIManager guiManager = GUIManager.instance;
            guiManager.setCurrentActivity(this);
            userConfigData = guiManager.callGetUserConfig();
            if (null == userConfigData) {
                Log.e("TabsSettingsActivity", "--- userConfigData == null ---");
                finish();
                return;
            }
            List<UserTabData> userTabDataList = 
                userConfigData.userTabDataList;
            // The size check rejects indexes past the end; a negative index passes it and is
            // caught instead by the IndexOutOfBoundsException handler below.
            if (null == userTabDataList 
                    || userTabDataList.size() <= userTabIndex) {
                Log.e("TabsSettingsActivity", "--- userTabDataList ERROR ---");
                finish();
                return;
            }
            try {
                userTabData = userTabDataList.get(userTabIndex);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TabsSettingsActivity", 
                        "--- TAB INDEX IS OUT OF BOUND : index " 
                        + tabIndex + " ---");
                finish();
                return;
            }
            if (null == userTabData) {
                Log.e("TabsSettingsActivity", 
                        "--- userTabData == 0 : tabIndex " 
                        + tabIndex + " ---");
                finish();
                return;
            }
            // Copying into fields lets the widget setup below read the same fields whether or not
            // loading ran.
            putUserTabDataToMembers();
        }

        // update label texts
        TextView nameTextView = (TextView)findViewById(R.id.nameTextViewTabsSettings);
        // Each label becomes the tab prefix, the number userTabIndex + 1, a colon and the title;
        // e.g. index 0 gives the prefix, then 1, then ":" and the name title.
        nameTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.tabNameTabsSettings), userTabIndex)
        );
        TextView fontSizeTextView 
            = (TextView)findViewById(R.id.fontSizeTextViewTabsSettings);
        fontSizeTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.fontSizeTabsSettings), userTabIndex)
        );
        TextView accountTextView 
            = (TextView)findViewById(R.id.accountTextViewTabsSettings);
        accountTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.accountNameTabsSettings), userTabIndex)
        );
        TextView idOrNameTextView 
            = (TextView)findViewById(R.id.idOrNameTextViewTabsSettings);
        idOrNameTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.idOrNameTabsSettings), userTabIndex)
        );
        TextView durationTextView 
            = (TextView)findViewById(R.id.durationTextViewTabsSettings);
        durationTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.keepDurationTabsSettings), userTabIndex)
        );
        TextView goRoundTextView 
            = (TextView)findViewById(R.id.goingRoundTextViewTabsSettings);
        goRoundTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.autoGoingRoundTabsSettings), userTabIndex)
        );
        TextView isPopUpTextView 
            = (TextView)findViewById(R.id.isPopUpTextViewTabsSettings);
        isPopUpTextView.setText(
                uniteUserTabNameTmp(
                        getString(R.string.isPopUpTabsSettings), userTabIndex)
        );
        
        // update explanation text about auto panning 
        TextView goRoundExplainTextView
            = (TextView)findViewById(R.id.goingRoundExplanationTextViewTabsSettings);
        // The explanation texts use the tab name without a colon, joined straight to the
        // explanation string.
        goRoundExplainTextView.setText(getUserTabNameTmp(userTabIndex)
                               + getString(R.string.goingRoundExplanationTabsSettings));
        TextView isPopUpExplainTextView
            = (TextView)findViewById(R.id.isPopUpExplanationTextViewTabsSettings);
        isPopUpExplainTextView.setText(getUserTabNameTmp(userTabIndex)
                               + getString(R.string.isPopUpExplanationTabsSettings));

        // update config settings
        nameEditText = (EditText)findViewById(R.id.nameEditTextTabsSettings);
        nameEditText.setText(tabName);
        fontSizeSpinner 
            = (SpinnerWithButton)findViewById(R.id.fontSizeSpinnerTabsSettings);
        // Out-of-range indexes fall back to item 0. This covers a stored font size past the
        // spinner's last item, and also the -1 that putUserTabDataToMembers gives for keepHours
        // under 720.
        if (0 > tabNameFontSizeIndex 
            || tabNameFontSizeIndex >= fontSizeSpinner.getCount()) {
            tabNameFontSizeIndex = 0;
        }
        fontSizeSpinner.setSelection(tabNameFontSizeIndex);
        // setSelection moves the spinner itself, while setSelectedPosition sets the row its custom
        // dialog shows as checked, so both are needed to keep the two in agreement.
        fontSizeSpinner.setSelectedPosition(tabNameFontSizeIndex);
        fontSizeSpinner.setArrayResource(R.array.fontSizeArrayTabsSettings);
        fontSizeSpinner.setPromptResource(R.string.fontSizeTabsSettings);
        accountEditText = (EditText)findViewById(R.id.accountEditTextTabsSettings);
        accountEditText.setText(searchWord);
        idOrNameSpinner 
            = (SpinnerWithButton)findViewById(R.id.idOrNameSpinnerTabsSettings);
        if (0 > viewUserNameMode 
                || viewUserNameMode >= idOrNameSpinner.getCount()) {
            viewUserNameMode = 0;
        }
        idOrNameSpinner.setSelection(viewUserNameMode);
        idOrNameSpinner.setSelectedPosition(viewUserNameMode);
        idOrNameSpinner.setArrayResource(R.array.idOrNameArrayTabsSettings);
        idOrNameSpinner.setPromptResource(R.string.idOrNameTabsSettings);
        durationSpinner 
            = (SpinnerWithButton)findViewById(R.id.durationSpinnerTabsSettings);
        if (0 > keepHoursIndex 
                || keepHoursIndex >= durationSpinner.getCount()) {
            keepHoursIndex = 0;
        }
        durationSpinner.setSelection(keepHoursIndex);
        durationSpinner.setSelectedPosition(keepHoursIndex);
        durationSpinner.setArrayResource(R.array.durationArrayTabsSettings);
        durationSpinner.setPromptResource(R.string.durationUnitTabsSettings);
        goRoundCheckBox 
            = (CheckBox)findViewById(R.id.goingRoundCheckBoxTabsSettings);
        goRoundCheckBox.setChecked(isAutoIn);
        isPopUpCheckBox 
            = (CheckBox)findViewById(R.id.isPopUpCheckBoxTabsSettings);
        isPopUpCheckBox.setChecked(isPopUpUser);

        ImageView underLineImageView 
            = (ImageView) findViewById(R.id.isPopUpUnderLineTabsSettings);
        // The pop-up row is shown only when isPopUpSystem is true; the check box state is still
        // saved into isPopupUser either way.
        if (false == isPopUpSystem) {
            isPopUpTextView.setVisibility(View.GONE);
            isPopUpExplainTextView.setVisibility(View.GONE);
            isPopUpCheckBox.setVisibility(View.GONE);
            underLineImageView.setVisibility(View.GONE);
        } else {
            isPopUpTextView.setVisibility(View.VISIBLE);
            isPopUpExplainTextView.setVisibility(View.VISIBLE);
            isPopUpCheckBox.setVisibility(View.VISIBLE);
            underLineImageView.setVisibility(View.VISIBLE);
        }
        
        // save button
        Button saveButton = (Button)findViewById(R.id.saveButtonTabsSettings);
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        saveUserTabSettings();
                    }
                })
        ;

        // cancel button
        Button cancelButton  = (Button)findViewById(R.id.cancelButtonTabsSettings);
        // Cancel leaves userTabData and the config untouched, since values are written only in
        // saveUserTabSettings.
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.d("TabSettingsActivity", " --- isPopupSystem : " + isPopUpSystem + " --- ");
                        Log.d("TabSettingsActivity", " --- isPopupUser   : " + isPopUpUser + " --- ");
                        finish();
                    }
                })
        ;
        
        isInit = true;
    }
    
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onStart();
     */
    @Override
    public void onStart() {
        super.onStart();

        if (true != MainActivity.isTest) {
            GUIManager guiManager = GUIManager.instance;
            guiManager.setCurrentActivity(this);
        }

        // focus is re-enabled in onWindowFocusChanged()
        nameEditText.setFocusable(false);
        accountEditText.setFocusable(false);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        if (true == hasFocus) {
            // Message.obtain with a Runnable makes it the message callback; sending it rather than
            // running it now defers the change until the current focus event is done.
            // setFocusableInTouchMode(true) also makes each view focusable again.
            Message m = Message.obtain(handler, new Runnable(){
                public void run() {
                    nameEditText.setFocusableInTouchMode(true);
                    accountEditText.setFocusableInTouchMode(true);
                }
            });
            handler.sendMessage(m);
        }
    }

    /**
     * A null title becomes empty, giving the prefix, 2 and ":" for index 1.
     */
    protected String uniteUserTabNameTmp(String title, int userTabIndex) {
        String userTabNameTmp = getUserTabNameTmp(userTabIndex);
        String genTitle = title;
        if (null == title) {
            genTitle = "";
        }
        return userTabNameTmp + ":" + genTitle;
    }

    /**
     * Adds one so the first tab shows as 1, not 0.
     */
    protected String getUserTabNameTmp(int userTabIndex) {
        return getString(R.string.tabTabsSettings) 
            + (userTabIndex + 1);
    }

    /**
     * Reads every field of userTabData, which must be non-null; the indexes it produces are
     * range-checked later in onCreate, not here.
     */
    protected void putUserTabDataToMembers() {
        tabName 
            = userTabData.tabName;
        tabNameFontSizeIndex 
            = userTabData.tabNameFontSize;
        searchWord 
            = userTabData.searchWord;
        // Below, keepHours in minutes becomes a spinner index in 12-hour steps: 720→0, 1440→1,
        // 2160→2. The 12 is DURATION_HOUR_UNIT, also used on save. Integer division floors, so
        // 1000 minutes gives 0 and anything under 720 gives -1, which onCreate resets to 0.
        viewUserNameMode 
            = userTabData.viewUserNameMode;
        // keepHours is stored in minutes
        keepHoursIndex 
            = (userTabData.keepHours / 60 / DURATION_HOUR_UNIT) - 1;
        isAutoIn 
            = userTabData.isAutoIn;
        isPopUpUser 
            = userTabData.isPopupUser;
        // isPopUpSystem is never written back on save; it only decides whether the pop-up row is
        // visible.
        isPopUpSystem 
            = userTabData.isPopupSystem;
    }

    /**
     * Used only by showDialog; like handler, it posts to the UI thread.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Relies on userTabData and the widgets set up in onCreate. Errors are collected in errorMsg,
     * so name and account problems can appear together in one dialog.
     */
    protected void saveUserTabSettings() {
        String errorMsg = "";

        // update userTabData member due to users' operations
        if (false == StringUtil.isNullBlank(nameEditText.getText().toString())) {
            userTabData.tabName = nameEditText.getText().toString();
        } else {
            errorMsg = "名称が入力されていません。入力してください。\n";
        }

        // Spinner positions are saved directly as stored values, the reverse of the reads in
        // onCreate.
        userTabData.tabNameFontSize 
            = fontSizeSpinner.getSelectedItemPosition();
        // Kept before any change so the reset decision below can compare the old and new search
        // words.
        String oldSearchWord = userTabData.searchWord;
        if (false == StringUtil.isNullBlank(accountEditText.getText().toString())) {
            String account = accountEditText.getText().toString();
            // The class !-~ spans every printable ASCII character from 0x21 to 0x7E, so any
            // non-empty text without spaces or non-ASCII characters passes. For example "user_01"
            // passes, while "ab c" or full-width letters fail and leave searchWord unchanged.
            if (account.matches("[0-9a-zA-Z!-~]+")) {
                userTabData.searchWord = accountEditText.getText().toString();
            } else {
                errorMsg += "アカウントの入力に不正な文字列が含まれています。\n入力しなおしてください。";
            }
        } else {
            // The text is stored as typed, so an empty or whitespace-only field replaces the old
            // search word.
            userTabData.searchWord = accountEditText.getText().toString();
        }
        // Below, duration position p is saved as (p + 1) * 12 * 60 minutes: position 0 gives 720
        // and position 1 gives 1440, which putUserTabDataToMembers maps back to p.
        userTabData.viewUserNameMode 
            = idOrNameSpinner.getSelectedItemPosition();
        // keepHours is stored in minutes
        userTabData.keepHours 
            = (durationSpinner.getSelectedItemPosition() + 1) 
                * DURATION_HOUR_UNIT * 60;
        userTabData.isAutoIn 
            = goRoundCheckBox.isChecked();
        // Takes the check box state even when the row is hidden.
        userTabData.isPopupUser 
            = isPopUpCheckBox.isChecked();

        // The widget values are already in userTabData at this point. After an error the in-memory
        // entry keeps the new valid values, but nothing is sent to GUIManager and the activity
        // stays open for correction.
        if (0 < errorMsg.length()) {
            showDialog(errorMsg);
        } else {
            // update manipulated user tab data
            if (null != userConfigData && null != userConfigData.userTabDataList) {
                // Writes the entry back at its index and passes the whole config to GUIManager for
                // updating.
                userConfigData.userTabDataList.set(userTabIndex, userTabData);
                GUIManager guiManager = GUIManager.instance;
                guiManager.callUpdateUserConfig(userConfigData);
            } else {
                Log.e("TabsSettingsActivity", "--- userTabDataList ERROR ---");
                finish();
            }

            // reset when searchWord is different from old one
            if (true == StringUtil.isNullBlank(oldSearchWord)) {
                if (false == StringUtil.isNullBlank(userTabData.searchWord)) {
                    GUIManager.instance.callReset();
                }
            } else {
                if (true == StringUtil.isNullBlank(userTabData.searchWord)) {
                    GUIManager.instance.callReset();
                } else {
                    if (false == userTabData.searchWord.equals(oldSearchWord)) {
                        GUIManager.instance.callReset();
                    }
                }
            }
            
            // activity manager will be called at the onDestroy()
            finish();
        }
    }

    /**
     * ダイアログを表示する。
     *
     * @param msg
     */
    private void showDialog(final String msg) {
        // Posting through mHandler builds the dialog on the UI thread after the current click
        // handling ends. The YES listener does nothing, so pressing the button only dismisses the
        // dialog.
        mHandler.post(new Runnable() {
            public void run() {
                new android.app.AlertDialog.Builder(TabsSettingsActivity.this)
                    .setMessage(msg)
                    .setNeutralButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                     })
                    .show();
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy();
     */
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after the early finish calls in onCreate.
        ActivityManager activityManager = ActivityManager.instance;
        activityManager.setMainActivity(true);
    }
}
