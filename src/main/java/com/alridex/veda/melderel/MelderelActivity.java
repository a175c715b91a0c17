/*
 * Shows the server's signup page in a WebView built in code, with no layout file. The key is
 * URL-encoded into the query, so spaces or "&" inside it stay part of the key.
 */
package com.alridex.veda.melderel;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.melderel.utils.Store;

/**
 * Melderel's sign-up page for the school's signup_key, at the Melderel address that the checkout
 * uses.
 */
public class MelderelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(Store.server() + "signup?key=" + Uri.encode(getIntent().getStringExtra("signup_key")));
    }
}
