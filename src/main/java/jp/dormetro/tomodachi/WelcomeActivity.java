/*
 * Welcome screen that waits for a touch on its root view, then opens the topics screen with the
 * INIT extra and finishes itself. The menu key is consumed, as on the splash screen.
 */
package jp.dormetro.tomodachi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.dormetro.tomodachi.core.BaseFunctionActivity;
import jp.dormetro.tomodachi.core.intent.IntentFactory;

public class WelcomeActivity extends BaseFunctionActivity implements View.OnTouchListener {

    @Bind(jp.go.japan.japanapp.R.id.welcome)
    View rootView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockPortraitIfNeeded();
        setContentView(jp.go.japan.japanapp.R.layout.activity_welcome);
        ButterKnife.bind(this);

        rootView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_DOWN navigates. The listener is removed first so a later touch cannot start
        // the topics screen a second time, and returning true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rootView.setOnTouchListener(null);
            Intent intent = IntentFactory.createTopicsIntent(this);
            intent.putExtra("INIT", true);
            startActivity(intent);
            finish();
        }

        return true;
    }

}
