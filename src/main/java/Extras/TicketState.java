package Extras;

/**
 * states of a ticket
 *
 */
public enum TicketState
{
	/**
	 * Ticket starts in UNKNOWN and moves only to FAILED or COMPLETED_SUCCESSFULLY.
	 */
	FAILED, ACCEPTED, PROCESSING, COMPLETED_SUCCESSFULLY, UNKNOWN
}
