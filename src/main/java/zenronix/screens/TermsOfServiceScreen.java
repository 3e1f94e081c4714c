/*
 * Shows a terms page inside an in-app WebView, with a home button that closes the screen. Link
 * clicks stay in the same view. The back key walks the view's history before leaving. A progress
 * dialog, opened when the first page starts loading, is dismissed whenever the view draws new
 * content.
 */
package zenronix.screens;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class TermsOfServiceScreen extends BaseActivity{
	private ImageView home;
	private WebView myWebView;
	/**
	 * Created only by the first onPageStarted and then kept, so a single dialog instance serves
	 * the whole screen.
	 */
	private ProgressDialog dialog;
	
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	              super.onCreate(savedInstanceState);
	              setContentView(R.layout.internetsett);
	              myWebView = (WebView) findViewById(R.id.webview);
	              home=(ImageView)findViewById(R.id.home_on_intenet);
	              home.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	              // Enable the javascript for the WebView
	              myWebView.getSettings().setJavaScriptEnabled(true);
	              myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	              myWebView.getSettings().setSupportMultipleWindows(true);
	              myWebView.setWebChromeClient(new ChromeClient());

	              // Let the WebView itself handle links instead of an external browser
	              myWebView.setWebViewClient(new HelloWebViewClient());

	              myWebView.loadUrl("http://static.photoapp.example/site/terms-of-use");
	              
	              // Fires each time the WebView renders new content, so the loading dialog closes
	              // on the first frame drawn.
	              myWebView.setPictureListener(new WebView.PictureListener() {
				
				@Override
				public void onNewPicture(WebView view, Picture picture) {
					dialog.dismiss();
				}
			});
	 }
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        // Back steps through pages visited inside the view; only when no history is left does
	        // the default handling finish the activity.
	        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
	            myWebView.goBack();
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }

	    private class HelloWebViewClient extends WebViewClient {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                // Loading the URL into the same view and returning true keeps navigation
	                // inside this screen instead of handing it to another app.
	                view.loadUrl(url);
	                return true;
	        }
	        
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                // The null check stops later page loads from opening a second dialog on top of
	                // the first.
	                if(dialog==null)
	                	dialog = ProgressDialog.show(TermsOfServiceScreen.this, "", "Loading. please wait..");
	        };
	        @Override
	        public void onPageFinished(WebView view, String url) {
	                
	        };
	    }

	    private class ChromeClient extends WebChromeClient {
	        
	    }

}
