/*
 * A thread that asks the server for the state of one ticket, records the outcome as a TicketState,
 * and then meets the other ticket threads at a shared barrier, which must be set with setBarrier
 * before start.
 */
package Extras;

import org.json.JSONException;
import org.json.JSONObject;

public class Ticket extends Thread
{
	/**
	 * Static, so one poll limit holds for all tickets; at 1 the loop runs once, and a reply with
	 * state 2 leaves the ticket UNKNOWN.
	 */
	private static int NUMBER_OF_REQUESTS = 1;
	private String ticketId;
	private String serviceName;
	private TicketState state;
	
	private Barrier myBarrier;
	
	public Ticket(String serviceName, String ticketId)
	{
		this.serviceName = serviceName;
		this.ticketId = ticketId;
		state = TicketState.UNKNOWN;
	}
	
	public String getTicketService()
	{
		return serviceName;
	}
	
	public void setBarrier(Barrier br)
	{
		myBarrier = br;
	}
	
	/**
	 * @return the ticketStatus
	 */
	public TicketState getTicketState() 
	{
		return state;
	}

	@Override
	public void run()
	{
		String [] params = {ticketId};
		int responseCode;
		String err;
		JSONObject answer;
		
		try
		{
			for (int i = 0; i < NUMBER_OF_REQUESTS; i++)
			{
				answer = Connections.requestServer(Settings.CHECK_TICKET, params);
				err = answer.getString("err");
				// Only the first element of "response" is read. A missing key throws
				// JSONException: the ticket fails and still arrives at the barrier.
				responseCode = answer.getJSONArray("response").getJSONObject(0).getInt("state");
				
				if (!err.equals(""))
				{
					state = TicketState.FAILED;
					break;
				}
				
				
				// States other than 2, 0 and 3 also leave the state unchanged and go on to the
				// next poll.
				if (responseCode == 2)
				{
					//still processing, ask again
				}
				else if (responseCode == 0)
				{
					state = TicketState.FAILED;
					break;
				}
				else if (responseCode == 3)
				{
					state = TicketState.COMPLETED_SUCCESSFULLY;
					break;
				}
			}
						
			myBarrier.waitForOthers();
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
			
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			try {
				myBarrier.release();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
	}
}
