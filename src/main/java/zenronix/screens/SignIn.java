/*
 * Registers a new account from the email field and the two password fields. Each click shows a
 * blocking progress dialog. A background thread then checks the input in a fixed order: the
 * retyped password must match, the password must be long enough, the email must be free on the
 * server, and only then is the registration request sent. Every outcome is posted through the
 * shared handler, so toasts, dialog dismissal and navigation all happen on the main thread. A
 * successful registration opens Login with the entered credentials and closes this screen.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.JSonParser;
import Extras.Settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class SignIn  extends BaseActivity{
	
	private EditText email;
	private EditText password;
	private EditText retypePassword;
	private ImageView signUpButton;
	/**
	 * Created in onCreate on the main thread, so every Runnable the worker posts to it runs on the
	 * main thread.
	 */
	private Handler handler;
	private AlertDialog.Builder newAccountCreated;
	/**
	 * Set again on each click and dismissed by whichever branch ends the worker; each branch first
	 * checks that the dialog is still showing.
	 */
	ProgressDialog myLoading;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sigin);
		handler=new Handler();
		newAccountCreated=new AlertDialog.Builder(this);
		newAccountCreated.setMessage("Your account was successfully created! An activation mail has been sent to your email and should arrive in the next minutes.");
		newAccountCreated.setNegativeButton("Close", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           }
	       });
		email=(EditText)findViewById(R.id.signup_username);
		password=(EditText)findViewById(R.id.signup_password);
		retypePassword=(EditText)findViewById(R.id.signup_retypepassword);
		signUpButton=(ImageView)findViewById(R.id.signupbutton);
		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myLoading=ProgressDialog.show(SignIn.this, "", "Loading...");
				// The network requests run on this thread, off the main thread; when a local check
				// fails, its branch posts a message and the later server calls are never made.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SignIn.this, "creating new user account.", Toast.LENGTH_LONG).show();
							}
						});
						
						String userName=email.getText().toString();
						String userPassword=password.getText().toString();
						String retypedPassword=retypePassword.getText().toString();
						// Both server requests get the same two values, email first and password
						// second.
						String[] params={userName,userPassword};
						if(!userPassword.equals(retypedPassword)){
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SignIn.this, "Retyped password does not match password", Toast.LENGTH_LONG).show();
									if(myLoading!=null && myLoading.isShowing())
										myLoading.dismiss();
								}
							});
						}
						else if(userPassword.length()<6){
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SignIn.this, "Password must be at least 6 characters long", Toast.LENGTH_LONG).show();
									if(myLoading!=null && myLoading.isShowing())
										myLoading.dismiss();
								}
							});
						}
						else if(!JSonParser.availableEmail(Connections.requestServer(Settings.CHECK_USER_AVAILBLE, params))){
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(myLoading!=null && myLoading.isShowing())
										myLoading.dismiss();
									Toast.makeText(SignIn.this, "This e-mail is already being used by another user.", Toast.LENGTH_LONG).show();
								}
							});
						}
						else if(JSonParser.succesRegistration(Connections.requestServer(Settings.REGISTER, params))){
							System.out.println("trying to register");
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(myLoading!=null && myLoading.isShowing())
										myLoading.dismiss();
									// The autologin flag is sent together with the values still
									// held in the two fields, read on the main thread when this
									// Runnable runs.
									Intent login=new Intent(SignIn.this,Login.class);
									login.putExtra("autologin", true);
									login.putExtra("username", email.getText().toString());
									login.putExtra("password", password.getText().toString());
									startActivity(login);
									finish();
								}
							});
						}
						else{
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(myLoading!=null && myLoading.isShowing())
										myLoading.dismiss();
									Toast.makeText(SignIn.this, "Your E-Mail and/or passwords are invalid", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
				
			}
		});
	}
	

}
