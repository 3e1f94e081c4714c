/*
 * Response handler for ticket requests that only prints the HTTP response to standard output and
 * always returns null, never a TicketState.
 */
package Extras;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public class TicketHandler implements ResponseHandler<TicketState>
{
	@Override
	public TicketState handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException 
	{
		System.out.println(response.toString());
		return null;
	}
}
