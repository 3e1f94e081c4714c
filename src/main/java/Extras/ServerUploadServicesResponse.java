/*
 * Holds the tickets parsed from an upload answer and turns them into per-service upload outcomes.
 */
package Extras;

import java.util.Vector;

public class ServerUploadServicesResponse extends ServerUploadResponse{
	private Vector<Ticket> tickets;
	public ServerUploadServicesResponse() {
		super();
	}
	
	
	

	public Vector<Ticket> getTickets() {
		return tickets;
	}




	public void setTickets(Vector<Ticket> tickets) {
		this.tickets = tickets;
		
	}

	/**
	 * setTickets must already have stored a non-null vector. This adds one outcome per ticket and
	 * sets the error flag when any ticket is not COMPLETED_SUCCESSFULLY. It never clears a flag
	 * that is already set.
	 */
	public void configUploads() {
		for (Ticket ticket:tickets){
			addUpload(new ServiceUpload(ticket.getTicketService(),ticket.getTicketState()==TicketState.COMPLETED_SUCCESSFULLY));
			if (ticket.getTicketState()!=TicketState.COMPLETED_SUCCESSFULLY){
				setError(true);
			}
		}
	}
}
