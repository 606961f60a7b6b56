/*
 * Shows the URL passed in the "ContentUrl" extra in an in-app WebView with JavaScript and zoom
 * enabled, with back, forward, open-externally and close buttons. onCreate registers with
 * GUIManager unless MainActivity.isTest is set. It finds the stock browser's launcher icon, scales
 * it onto the open button, and then sets isInit so AbstractActivity reports foreground on resume.
 * open passes the URL to the stock browser, or to any app that can view it, and finishes; close
 * finishes and calls ActivityManager.setMainActivity(true).
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;

public class BrowserActivity  extends AbstractActivity
{
	/**
	 * Bounding box in pixels for the open button's icon; getResizedIcon keeps the icon's aspect
	 * ratio inside it.
	 */
	private static final int MAX_ICON_WIDTH = 48;
	private static final int MAX_ICON_HEIGHT = 48;

	/**
	 * Used both for the icon search in onCreate and for the explicit intent in open.
	 */
	private static final String NORMAL_BROWSER_PACKAGE_NAME = "com.android.browser";
	private static final String NORMAL_BROWSER_CLASS_NAME = "com.android.browser.BrowserActivity";

	private Button prevButton;
	private Button nextButton;
	private Button openButton;
	private Button closeButton;

	private WebView webView;
	/**
	 * URL from the launching intent, loaded in the WebView and reused by open.
	 */
	String uriText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		Intent myIntent = getIntent();
		// Expects the launching intent to carry extras holding the ContentUrl string.
		uriText = myIntent.getExtras().getString("ContentUrl");

		if(!MainActivity.isTest)
		{
			GUIManager.instance.setCurrentActivity(this);
		}

        prevButton = (Button)findViewById(R.id.prevButtonBrowser);
        nextButton = (Button)findViewById(R.id.nextButtonBrowser);
        openButton = (Button)findViewById(R.id.openButtonBrowser);
        closeButton = (Button)findViewById(R.id.closeButtonBrowser);

		webView = (WebView) findViewById(R.id.webViewBrowser);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView, so prev and next can
		// walk its history.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(uriText);
		webView.getSettings().setBuiltInZoomControls(true);

		// アプリ一覧を取得
		PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infoList = pm.queryIntentActivities(mainIntent, 0);

		// 通常ブラウザアプリのアイコン取得
		Drawable browserIcon = null;
		// Matches on activity class name only and stops at the first hit. If there is no match,
		// the button keeps its layout drawable.
		for (int i = 0; i < infoList.size(); i++)
		{
			ResolveInfo info = infoList.get(i);
			String className = info.activityInfo.name;
			if(className.equals(NORMAL_BROWSER_CLASS_NAME))
			{
				browserIcon = info.activityInfo.loadIcon(pm);
				break;
			}
		}
		if(browserIcon != null)
		{
			browserIcon = getResizedIcon(browserIcon, MAX_ICON_WIDTH, MAX_ICON_HEIGHT);
			openButton.setCompoundDrawablesWithIntrinsicBounds(null, browserIcon, null, null);
		}

        prevButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {prev();}
		});
        nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {next();}
		});
        openButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {open();}
		});
        closeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {close();}
		});

        // Set only after all views and listeners exist, so the onResume that follows onCreate
        // reports foreground to GUIManager.
        isInit = true;
	}

	/**
	 * Fits the icon inside maxWidth by maxHeight, keeping its aspect ratio. For example, 96x72
	 * into 48x48: ratioWidth 0.5 gives height 36, which fits, so the result is 48x36. For 72x96:
	 * height 96*0.667=64 exceeds 48, so the width becomes 72*0.5=36 and the result is 36x48.
	 */
	private Drawable getResizedIcon(Drawable icon, int maxWidth, int maxHeight)
	{
		Drawable dr = icon;

		int originalWidth = icon.getIntrinsicWidth();
		int originalHeight = icon.getIntrinsicHeight();

		// Drawables without an intrinsic size report non-positive values and are returned
		// unscaled.
		if ((originalWidth > 0) && (originalHeight > 0) && (maxWidth > 0) && (maxHeight > 0))
		{
			int newWidth = maxWidth;
			int newHeight = maxHeight;

			float ratioWidth = (float) maxWidth / originalWidth;
			float ratioHeight = (float) maxHeight / originalHeight;

			int heightForRatioWidth = (int) (originalHeight * ratioWidth);
			if (heightForRatioWidth > maxHeight)
			{
				newWidth = (int) (originalWidth * ratioHeight);
			} else
			{
				newHeight = heightForRatioWidth;
			}
			Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(bitmap);
			// Changes the bounds of the passed icon itself so that it draws scaled into the
			// bitmap.
			icon.setBounds(0, 0, newWidth, newHeight);
			icon.draw(cv);
			dr = new BitmapDrawable(bitmap);
		}
		return dr;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registers again on every start, so GUIManager targets this screen once it is visible
		// again after another one.
		if(!MainActivity.isTest)
		{
			GUIManager.instance.setCurrentActivity(this);
		}
	}

	protected void prev()
	{
		webView.goBack();
	}

	protected void next()
	{
		webView.goForward();
	}

	protected void open()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriText));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(NORMAL_BROWSER_PACKAGE_NAME, NORMAL_BROWSER_CLASS_NAME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 標準ブラウザが無い端末では、URLを開ける他のアプリで開く
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriText)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		// This screen finishes even when the URL opened in another app.
		finish();
	}

	protected void close()
	{
		finish();
		ActivityManager.instance.setMainActivity(true); 
	}
}
