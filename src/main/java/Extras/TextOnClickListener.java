package Extras;

import android.view.View;
import android.widget.EditText;

/**
 * Clears a text box showing the given text when it gets focus, and puts the
 * text back when the box is left empty.
 */
public class TextOnClickListener implements View.OnFocusChangeListener
{
	private String text = "";
	
	/**
	 * The text is shown while the box is empty and unfocused.
	 */
	public TextOnClickListener(String text)
	{
		this.text = text;
	}
	
    @Override
    public void onFocusChange(View v, boolean hasFocus) 
    {
    	// The listener must be attached to an EditText. Any other view throws ClassCastException.
    	EditText textBox = (EditText)v;
    	// Read before branching, so the check compares against the text present when focus
    	// arrives.
    	String newText = textBox.getText().toString();
    	//verify if no focus
        if(!hasFocus) 
        {
        	textBox = (EditText)v;
        	//if the text box is empty
            if(textBox.getText().toString().equals("") )
            	//put the given text
            	textBox.setText(text);
        }
        else
         //the text box has focus
        	//if the given text is currently in the textBox
            if(newText.equals(text))
            	//clean the textbox
            	textBox.setText("");
    }
}
