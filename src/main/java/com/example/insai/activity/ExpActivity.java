/*
 * Shows the user's experience points passed in by the caller, together with a level icon and the
 * bound of the current tier. onCreate reads the "exp" extra and fills the text, then
 * updateLevelView picks the tier. The back image only closes the page.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;

public class ExpActivity extends Activity {
   private Integer exp;
   private ImageView levelIcon;
   private ImageView backButton;
   private TextView expText;
    private TextView expAllText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp);
        // The caller supplies the value as a Serializable Integer under "exp", and it is cast back
        // here.
        exp= (Integer) getIntent().getSerializableExtra("exp");
        levelIcon=(ImageView) findViewById(R.id.iv_exp_icon);
        backButton=(ImageView)findViewById(R.id.iv_exp_back);
        expText=(TextView)findViewById(R.id.tv_exp);
        expAllText=(TextView)findViewById(R.id.tv_exp_all);
        expText.setText(exp+"");
        updateLevelView();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Picks a tier by closed ranges and shows that tier's upper bound plus one as the denominator.
     * For example, exp 150 falls in 101..200, so the text reads "/201" and the icon is leveltwo.
     * Values above 100000 keep "/100001" with the last icon. Negative values match no branch,
     * which leaves the layout's defaults in place.
     */
    private void updateLevelView(){
        if (exp>=0&&exp<=100){
            expAllText.setText("/101");
            levelIcon.setImageResource(R.drawable.levelone);
        }else if (exp>=101&&exp<=200){
            expAllText.setText("/201");
            levelIcon.setImageResource(R.drawable.leveltwo);
        }else if (exp>=201&&exp<=500){
            expAllText.setText("/501");
            levelIcon.setImageResource(R.drawable.levelthree);
        }else if (exp>=501&&exp<=1000){
            expAllText.setText("/1001");
            levelIcon.setImageResource(R.drawable.levelfour);
        }else if (exp>=1001&&exp<=2000){
            expAllText.setText("/2001");
            levelIcon.setImageResource(R.drawable.levelffive);
        }else if (exp>=2001&&exp<=5000){
            expAllText.setText("/5001");
            levelIcon.setImageResource(R.drawable.levelsix);
        }else if (exp>=5001&&exp<=10000){
            expAllText.setText("/10001");
            levelIcon.setImageResource(R.drawable.levelseven);
        }else if (exp>=10001&&exp<=20000){
            expAllText.setText("/20001");
            levelIcon.setImageResource(R.drawable.leveleight);
        }else if (exp>=20001&&exp<=50000){
            expAllText.setText("/50001");
            levelIcon.setImageResource(R.drawable.levelnine);
        }else if (exp>=50001&&exp<=100000){
            expAllText.setText("/100001");
            levelIcon.setImageResource(R.drawable.levelten);
        }else if (exp>=100001){
            expAllText.setText("/100001");
            levelIcon.setImageResource(R.drawable.levelele);
    }
}
}
