/*
 * Toggles selection of one friend row and keeps a shared Vector of selected friends in step:
 * selecting appends the friend and turns the row pink with white text, while deselecting removes
 * it and restores the grey row with black text.
 */
package Extras;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenronix.screens.R;

import java.util.Vector;

public class AddFriendListener implements View.OnClickListener
	{
		
		private ZenronixFriend fr;
		private Vector<ZenronixFriend> list;
		public AddFriendListener(ZenronixFriend fr,Vector<ZenronixFriend> list)
		{
			this.fr = fr;
			this.list = list;
		}
		
		@Override
		public void onClick(View v)
		{
			this.fr.setSelected(!this.fr.isSelected());
			
			if(this.fr.isSelected())
			{
				this.list.add(this.fr);
				((View)v.getParent()).setBackgroundResource(R.color.pink);
				((ImageView)v.findViewById(R.id.select_friend)).setImageResource(R.drawable.unselectfriendfrom);
				((TextView)((View)v.getParent()).findViewById(R.id.friend_name)).setTextColor(Color.WHITE);
			}
			else
			{
				// removeElement drops only the first equal entry, so each friend is expected to
				// appear once in the list.
				this.list.removeElement(this.fr);
				((View)v.getParent()).setBackgroundResource(R.color.greyfriends);
				((ImageView)v.findViewById(R.id.select_friend)).setImageResource(R.drawable.selectfriend);
				((TextView)((View)v.getParent()).findViewById(R.id.friend_name)).setTextColor(Color.BLACK);
			}
		}
	}
