/*
 * Shows the protocol text screen from its layout and adds itself to HuiBaoApp's activity list.
 * Creating it turns on TCAgent's reporting of uncaught exceptions, and the back area only finishes
 * the activity.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.tendcloud.tenddata.TCAgent;

public class ProtocolActivity extends Activity{
	private RelativeLayout goBack;
	private TextView textProtocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		HuiBaoApp.getInstance().addActiivty(this);
		TCAgent.setReportUncaughtExceptions(true);
		findViews();
	}

	private void findViews() {
		goBack=(RelativeLayout)findViewById(R.id.goBack);
		textProtocol=(TextView) findViewById(R.id.text_protocol);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
