/*
 * Shows a heading and body text chosen by the "load" extra: "guide" from Main2Activity or "about"
 * from Sett32Activity. Objects.equals handles a missing extra, and any other value leaves the text
 * views as the layout defines them.
 */
package com.ixreto.android.snappycomebacks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Objects;

public class Text33Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text33);

        TextView headingTextTv = findViewById(R.id.headingTV33);
        TextView contentTextTv = findViewById(R.id.contentTV33);

        String loadData = getIntent().getStringExtra("load");

        if(Objects.equals(loadData, "guide")){
            headingTextTv.setText(getResources().getString(R.string.guidehead));
            contentTextTv.setText(getResources().getString(R.string.guide_text));

        } else if(Objects.equals(loadData, "about")){
            headingTextTv.setText(getResources().getString(R.string.abouthead));
            contentTextTv.setText(getResources().getString(R.string.about_text));

        }


    }


}
