package com.ralnovo.android.ralnovo_sdk;

/**
 * Shows an offer's page.
 */
public class UIADUnitActivity extends UIWebViewActivity 
{
}
