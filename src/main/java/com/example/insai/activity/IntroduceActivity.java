/*
 * Shows the static introduction layout, and its back area closes the screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.insai.R;

public class IntroduceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_intr_back);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns the user to the previous screen on the back stack.
                IntroduceActivity.this.finish();
            }
        });
    }
}
