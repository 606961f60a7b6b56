/*
 * Full-screen image viewer. onCreate hides the status and title bars, loads the ContentUrl extra
 * into a fit-to-center ImageView and registers with GUIManager outside test mode. onStart
 * registers again whenever the screen returns. A tap finishes the screen, and onDestroy hands
 * control back to the main screen.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * Shows the ContentUrl image fitted to the screen. A tap closes it.
 */
public class FullscreenActivity extends AbstractActivity
{
	private ImageView imgView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//フルスクリーン化
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//タイトルバーを消す設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		// Must follow requestWindowFeature, since Android rejects window features requested after
		// content is set.
		setContentView(R.layout.fullscreen);
		
		if(!MainActivity.isTest)
		{
			GUIManager.instance.setCurrentActivity(this);
		}

		Intent myIntent = getIntent();
		// The launching intent must carry extras with a ContentUrl entry.
		String url = myIntent.getExtras().getString("ContentUrl");

		imgView = (ImageView) findViewById(R.id.fullScreenImageView);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A null or blank URL leaves the view empty.
		if(!StringUtil.isNullBlank(url))
		{
			Uri imageUri = Uri.parse(url);
			imgView.setImageURI(imageUri);
		}
		
		imgView.setOnClickListener(new View.OnClickListener()
		{
			 public void onClick(View view)
			 {
		         // Finishing leads to onDestroy, which brings the main screen back.
		         finish();
		     }
		 });
        // Set last so the base onResume treats the screen as foreground only after setup is done.
        isInit = true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if(!MainActivity.isTest)
		{
			GUIManager.instance.setCurrentActivity(this);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs however the screen ends, so the main screen always returns.
		ActivityManager.instance.setMainActivity(true);
	}
}
