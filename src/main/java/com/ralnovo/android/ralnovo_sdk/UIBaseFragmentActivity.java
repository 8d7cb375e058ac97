package com.ralnovo.android.ralnovo_sdk;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the SDK's fragment screens.
 */
public class UIBaseFragmentActivity extends FragmentActivity {
}
