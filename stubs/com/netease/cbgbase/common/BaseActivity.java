// Stand-in for the cbgbase base screen: a plain Activity.
package com.netease.cbgbase.common;

import android.app.Activity;

public class BaseActivity extends Activity {
}
