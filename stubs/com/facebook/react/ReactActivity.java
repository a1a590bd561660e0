// Stand-in for React Native's ReactActivity: React Native's JavaScript engine is native code
// and its Android packages are not served here. In place of rendering the JavaScript app,
// it shows the name of the main component that getMainComponentName() gives.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView root = new TextView(this);
    root.setText(getMainComponentName());
    setContentView(root);
  }

  protected abstract String getMainComponentName();
}
