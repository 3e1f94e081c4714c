/*
 * Pairs a service name with whether its upload succeeded. JSonParser and
 * ServerUploadServicesResponse create these and add them to a ServerUploadResponse.
 */
package Extras;

public class ServiceUpload {
	private String ServiceNAme;
	private boolean succesUpload;
	
	
	public ServiceUpload(String serviceNAme, boolean succesUpload) {
		super();
		ServiceNAme = serviceNAme;
		this.succesUpload = succesUpload;
	}
	public String getServiceNAme() {
		return ServiceNAme;
	}
	public void setServiceNAme(String serviceNAme) {
		ServiceNAme = serviceNAme;
	}
	public boolean isSuccesUpload() {
		return succesUpload;
	}
	public void setSuccesUpload(boolean succesUpload) {
		this.succesUpload = succesUpload;
	}
	
}
