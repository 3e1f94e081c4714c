/*
 * Adds a list of per-service upload outcomes and a separate fatal flag to the base response. The
 * list starts empty and grows only through addUpload.
 */
package Extras;

import java.util.Vector;

public class ServerUploadResponse extends ServerResponse{
	private Vector<ServiceUpload> uploads;
	private boolean fatalError=false;
	
	public ServerUploadResponse() {
		super();
		uploads=new Vector<ServiceUpload>();
	}
	public void addUpload(ServiceUpload service){
		uploads.add(service);
	}
	
	
	

	public Vector<ServiceUpload> getUploads() {
		return uploads;
	}

	public boolean isFatalError() {
		return fatalError;
	}

	public void setFatalError(boolean fatalError) {
		this.fatalError = fatalError;
	}

}
