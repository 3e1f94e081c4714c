/*
 * Loads the page named by the "url" extra into a WebView with JavaScript and pop-up windows
 * enabled, and keeps every navigation inside that view. A tip dialog appears when the first page
 * starts loading and closes when the WebView draws a new picture. The home and done buttons each
 * ask the server on a worker thread whether the user's wizard status is complete and post the
 * answer back through myHandler. If it is, the screen finishes, and done also sets RESULT_OK;
 * otherwise a toast asks the user to set up accounts and the screen stays open.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.Settings;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetSettings extends BaseActivity {
    private WebView mWebView;
    /**
     * dialog is the tip shown while the first page loads; checkWizardDialog covers the status
     * request of either button.
     */
    private ProgressDialog dialog = null, checkWizardDialog;
    /**
     * Built on the UI thread so the posted runnables can dismiss dialogs and finish there.
     */
    private Handler myHandler = new Handler();
    private ImageView home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internetsett);
        mWebView = (WebView) findViewById(R.id.webview);
        home = (ImageView) findViewById(R.id.home_on_intenet);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkWizardDialog = ProgressDialog.show(
                        InternetSettings.this, "", "Loading...");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Stays false when the reply has no boolean "response" field, so such a
                        // reply is taken as not complete.
                        boolean wizardOk = false;
                        JSONObject object = Connections.requestServer(
                                Settings.USER_WIZARD_STATUS, null);
                        try {
                            wizardOk = object.getBoolean("response");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (wizardOk) {
                            myHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Finishes without setting a result, so the caller gets
                                    // RESULT_CANCELED, the Activity default.
                                    finish();
                                    if (checkWizardDialog != null
                                            && checkWizardDialog
                                            .isShowing()) {
                                        checkWizardDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            myHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (checkWizardDialog != null
                                            && checkWizardDialog
                                            .isShowing()) {
                                        checkWizardDialog.dismiss();
                                    }
                                    Toast
                                            .makeText(
                                                    InternetSettings.this,
                                                    "Time to setup your accounts",
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        // JavaScript may open windows, and multiple-window support makes the WebView call
        // onCreateWindow in ChromeClient for them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        // The first drawn content closes the tip dialog; later calls find it already hidden.
        mWebView.setPictureListener(new WebView.PictureListener() {

            @Override
            public void onNewPicture(WebView view, Picture picture) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

            }
        });
        ImageView done = (ImageView) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkWizardDialog = ProgressDialog.show(
                        InternetSettings.this, "", "Loading...");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean wizardOk = false;
                        JSONObject object = Connections.requestServer(
                                Settings.USER_WIZARD_STATUS, null);
                        try {
                            wizardOk = object.getBoolean("response");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (wizardOk) {
                            myHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    checkWizardDialog.dismiss();

                                    // RESULT_OK is set only after the server confirms the wizard;
                                    // a negative answer keeps the screen open.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else {
                            myHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    checkWizardDialog.dismiss();
                                    Toast
                                            .makeText(
                                                    InternetSettings.this,
                                                    "Time to setup your accounts",
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back first steps through the WebView's history, and only with no history left does
        // default handling run; true marks the key as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /**
     * Every link loads into the same WebView, and returning true stops the system from handing it
     * to another app.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // dialog is never set back to null, so the tip shows only for the first page that
            // starts loading.
            if (dialog == null)
                dialog = ProgressDialog
                        .show(
                                InternetSettings.this,
                                "",
                                "Tip: Setting up your account is even easier with a web browser ! Login at www.photoshare.example and try for yourself.");
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A page that opens a new window gets one whose first load goes to this WebView, like
            // every other link.
            WebView window = new WebView(InternetSettings.this);
            window.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView window, String url) {
                    mWebView.loadUrl(url);
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
