/*
 * Activity that shows the activity_test layout and keeps a reference to its words TextView, which
 * nothing here reads or changes.
 */
package com.weldalin.mzcz.mvp;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.weldalin.mzcz.R;

public class TestActivity extends AppCompatActivity {
  private TextView wordView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);

    wordView = (TextView) findViewById(R.id.words);
  }
}
