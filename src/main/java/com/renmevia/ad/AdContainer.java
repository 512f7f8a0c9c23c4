/*
 * Activity that shows its ad layout, registers itself with the shared AdManager, and asks that
 * manager to show an ad each time the button is tapped.
 */
package com.renmevia.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.x.webshuttle.R;

import unnamed.AdManager;

public class AdContainer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_ad_container);
		// Registration happens once per creation, before any tap can reach showAd.
		AdManager.getInstance().attach(this);
		Button btn = findViewById(R.id.btn_show_ad);
		// If the layout has no btn_show_ad, no listener is set and the screen still opens.
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.getInstance().showAd();
				}
			});
		}
	}

}
