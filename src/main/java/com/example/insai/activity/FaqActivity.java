/*
 * Static FAQ page whose only behavior is closing itself when the header back area is tapped. All
 * of its content comes from the layout.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.insai.R;

public class FaqActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        RelativeLayout backLayout=(RelativeLayout)findViewById(R.id.rl_faq_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
